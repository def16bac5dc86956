/*
 * Shows the plants of a group other than the user's own as grid cells, each with a name and one
 * image. When a plant has a cover URL, Universal Image Loader loads it into the cover view and the
 * style view is hidden. Otherwise the style view shows the final, level-10 image of the plant's
 * picture style as its background. Cells are recycled through a holder kept in the view tag.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.R;
import com.galrerex.miido.seed.model.SeedHomeListModel;
import com.util.DateUtils;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class SeedPlantGridAdapter extends BaseAdapter {
    private Context context;
    private List<SeedHomeListModel.DatainfoBean.PlantBeansBean> plantList = new ArrayList<>();
    private SeedHomeListAdapter.OnSeedActionListener actionListener;

    /**
     * The list is held by reference; null is allowed and gives an empty grid.
     */
    public SeedPlantGridAdapter(Context context, List<SeedHomeListModel.DatainfoBean.PlantBeansBean> plantList, SeedHomeListAdapter.OnSeedActionListener actionListener) {
        this.context = context;
        this.plantList = plantList;
        this.actionListener = actionListener;
    }

    @Override
    public int getCount() {
        return plantList == null ? 0 : plantList.size();
    }

    @Override
    public Object getItem(int position) {
        return plantList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlantViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_home_list_inner, parent, false);
            holder = new PlantViewHolder();
            holder.styleImage = (ImageView) convertView.findViewById(R.id.ivSeedStyle);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.ivSeedCover);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvSeedName);
            convertView.setTag(holder);
        } else {
            holder = (PlantViewHolder) convertView.getTag();
        }
        SeedHomeListModel.DatainfoBean.PlantBeansBean plantInfo = plantList.get(position);
        holder.nameText.setText(plantInfo.getBean().getName());

        // A null cover and an empty cover both take the style-image path, because
        // TextUtils.isEmpty treats them alike.
        if (TextUtils.isEmpty(plantInfo.getBean().getCover())) {
            holder.coverImage.setVisibility(View.GONE);
            holder.styleImage.setVisibility(View.VISIBLE);
            // A style n from 0 to 3 picks the level-10 image of set n+1; for example, picture "3"
            // gives ic_seed_new_style4_list10. Any other number, or a non-numeric picture, falls
            // back to style 1.
            if (DateUtils.isNumeric(plantInfo.getBean().getPicture())) {

                switch (Integer.parseInt(plantInfo.getBean().getPicture())) {
                    case 0:
                        holder.styleImage.setBackgroundResource(R.drawable.ic_seed_new_style1_list10);
                        break;
                    case 1:
                        holder.styleImage.setBackgroundResource(R.drawable.ic_seed_new_style2_list10);
                        break;
                    case 2:
                        holder.styleImage.setBackgroundResource(R.drawable.ic_seed_new_style3_list10);
                        break;
                    case 3:
                        holder.styleImage.setBackgroundResource(R.drawable.ic_seed_new_style4_list10);
                        break;
                    default:
                        holder.styleImage.setBackgroundResource(R.drawable.ic_seed_new_style1_list10);
                        break;
                }
            } else {
                holder.styleImage.setBackgroundResource(R.drawable.ic_seed_new_style1_list10);
            }
        } else {
            // Both visibilities are set in each branch so that a recycled cell never shows two
            // images.
            holder.coverImage.setVisibility(View.VISIBLE);
            holder.styleImage.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(plantInfo.getBean().getCover(), holder.coverImage, ImageOptions.getDefaultOptions());
        }

        return convertView;
    }

    /**
     * Caches the cell's child views at inflation so that rebinding a recycled cell skips the id
     * lookups.
     */
    public static class PlantViewHolder {
        private ImageView styleImage;
        private ImageView coverImage;
        private TextView nameText;
    }
}
