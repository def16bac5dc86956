/*
 * Lists candidates to plant a seed for, each with a name, an avatar and an action button. A zero
 * plant id shows a plant button, blue when planting is allowed and gray otherwise; any other plant
 * id shows a yellow water button. Button taps go to the single OnClickListener given to the
 * constructor, with the row position stored in the button's tag.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.util.ImageOptions;
import com.manage.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.R;
import com.galrerex.miido.seed.model.PlantChooseObjectModel;

import java.util.ArrayList;
import java.util.List;

public class PlantChooseAdapter extends BaseAdapter {
    private List<PlantChooseObjectModel.DatainfoBean> items = new ArrayList<>();
    private Context context;
    private View.OnClickListener itemClickListener;

    public PlantChooseAdapter(Context context, List<PlantChooseObjectModel.DatainfoBean> items, View.OnClickListener listener) {
        this.items = items;
        this.context = context;
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlantChooseViewHolder holder = null;
        if (convertView == null) {
            holder = new PlantChooseViewHolder();
            // Inflated with a null parent, so the layout parameters of the layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_plant_seed_choose_object, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.chooseTag = (TextView) convertView.findViewById(R.id.chooseTag);
            // Created once per inflated row and kept across recycling; it only forwards the view,
            // so the caller tells rows apart by the tag set during binding.
            holder.chooseTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v);
                    }
                }
            });
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (PlantChooseViewHolder) convertView.getTag();
        }

        PlantChooseObjectModel.DatainfoBean item = items.get(position);
        holder.name.setText(item.getName());
        // A plant id of 0 is treated as nothing planted yet for this candidate.
        if (item.getPlantId() == 0) {
            holder.chooseTag.setText("种下");
            if (item.isCanPlant()) {
                holder.chooseTag.setBackgroundResource(R.drawable.shape_round_solid_blue_color);
            } else {
                holder.chooseTag.setBackgroundResource(R.drawable.shape_round_solid_gray_color);
            }
        } else {
            holder.chooseTag.setText("去浇水");
            holder.chooseTag.setBackgroundResource(R.drawable.shape_round_solid_yellow_color);
        }
        // Refreshed on every bind, since a recycled button may still carry an earlier row's
        // position.
        holder.chooseTag.setTag(position);
        // Ids starting with "D_" get a fixed head drawable; all other ids show a placeholder and
        // then load the logged-in user's photo from UserSession, not a photo from the item.
        if (item.getId().startsWith("D_")) {
            holder.image.setImageResource(R.drawable.ic_stu_head);
        } else {
            holder.image.setImageResource(R.drawable.ic_studet_avatar);
            ImageLoader.getInstance().displayImage(UserSession.getPhoto(), holder.image, ImageOptions.getAvatarOptions());
        }
        return convertView;
    }

    public static class PlantChooseViewHolder {
        public ImageView image;
        public TextView name;
        public TextView chooseTag;
    }
}
