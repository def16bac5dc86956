/*
 * Binds a list of users for choosing a plant to water, showing each user's name and round avatar.
 * Rows reuse a view holder and load the avatar by URL through ImageLoader with avatar display
 * options.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.R;
import com.galrerex.miido.seed.model.PlantUserModel;
import com.syvaza.headprotrait.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PlantUserAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor argument; getCount treats a null list as empty, but getItem and
     * getView expect a non-null list.
     */
    private List<PlantUserModel.DatainfoBean> items = new ArrayList<>();
    private Context context;

    public PlantUserAdapter(Context context, List<PlantUserModel.DatainfoBean> items) {
        this.items = items;
        this.context = context;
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
        PlantUserViewHolder holder = null;
        if (convertView == null) {
            holder = new PlantUserViewHolder();
            // Inflated with a null parent, so layout parameters from the row's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_water_palant, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
            holder.iconView = (CircleImageView) convertView.findViewById(R.id.ivIcon);
            convertView.setTag(holder);
        } else {
            holder = (PlantUserViewHolder) convertView.getTag();
        }

        PlantUserModel.DatainfoBean item = items.get(position);
        holder.nameText.setText(item.getUser().getName());
        // Both branches load the user's own photo with the same avatar options, so the "D_" id
        // prefix does not change the result here.
        if (item.getUser().getId().startsWith("D_")) {
            ImageLoader.getInstance().displayImage(item.getUser().getPhoto(), holder.iconView, ImageOptions.getAvatarOptions());
        } else {
            ImageLoader.getInstance().displayImage(item.getUser().getPhoto(), holder.iconView, ImageOptions.getAvatarOptions());
        }
        return convertView;
    }


    /**
     * Holds the two views found once per inflated row, so recycled rows skip findViewById.
     */
    public static class PlantUserViewHolder {
        private CircleImageView iconView;
        public TextView nameText;
    }
}
