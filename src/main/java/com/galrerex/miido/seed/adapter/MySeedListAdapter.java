/*
 * Shows the user's own plants as rows of a nested list. setPlants copies the given beans into the
 * adapter's own list and asks the host list to redraw, then getView binds one row per bean. Each
 * row shows the plant name, an owner label, the watering count, a growth image chosen by
 * getPlantImageRes from picture style and level, and a status icon. Inflated rows are reused
 * through a holder stored in the view tag. A tap on the star icon goes to OnStarClickListener with
 * the group index given at construction and the row position.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.manage.UserSession;
import com.galrerex.miido.R;
import com.galrerex.miido.seed.model.SeedHomeListModel;
import com.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MySeedListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Index of the outer group this list belongs to. It is set once in the constructor and passed
     * back unchanged with every star click.
     */
    private int groupPosition;
    /**
     * The adapter owns this list: it is never reassigned, and setPlants only replaces its
     * contents, so the caller's list is never held and getCount's null branch cannot occur.
     */
    private List<SeedHomeListModel.DatainfoBean.PlantBeansBean> plantList = new ArrayList<>();

    public MySeedListAdapter(Context context, int groupPosition) {
        this.context = context;
        this.groupPosition = groupPosition;
    }

    /**
     * Optional; while it is null, star taps do nothing.
     */
    private OnStarClickListener starClickListener;

    public void setStarClickListener(OnStarClickListener starClickListener) {
        this.starClickListener = starClickListener;
    }

    /**
     * Clears the list, then refills it, so null or empty input leaves zero rows.
     * notifyDataSetChanged makes the hosting list rebuild its rows from the new contents.
     */
    public void setPlants(List<SeedHomeListModel.DatainfoBean.PlantBeansBean> plantList) {
        this.plantList.clear();
        if (plantList != null) {
            this.plantList.addAll(plantList);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return plantList != null ? plantList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return plantList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A row is inflated only when no recycled view is offered; otherwise the holder stored in its
     * tag is reused, so the id lookups run once per row view.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MySeedViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_home_list_inner_my, parent, false);
            holder = new MySeedViewHolder();
            holder.styleImage = (ImageView) convertView.findViewById(R.id.ivSeedStyle);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.ivSeedStatus);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvSeedName);
            holder.plantText = (TextView) convertView.findViewById(R.id.tvSeedPlant);
            holder.levelText = (TextView) convertView.findViewById(R.id.tvSeedLevel);
            holder.waterText = (TextView) convertView.findViewById(R.id.tvSeedWaters);
            holder.starImage = (ImageView) convertView.findViewById(R.id.iv_star);
            convertView.setTag(holder);
        } else {
            holder = (MySeedViewHolder) convertView.getTag();
        }

        // Every visible property below is set on each bind, in every branch, because a recycled
        // row still shows whatever the previous plant left on it.
        SeedHomeListModel.DatainfoBean.PlantBeansBean plantInfo = plantList.get(position);

        holder.nameText.setText(plantInfo.getBean().getName());
        if (plantInfo.isStar()) {
            holder.starImage.setVisibility(View.VISIBLE);
        } else {
            holder.starImage.setVisibility(View.GONE);
        }
        // A new listener is attached on each bind so that it captures this call's position; a
        // listener kept from an earlier bind of the same recycled row would report an old
        // position.
        holder.starImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (starClickListener != null) {
                    starClickListener.onStarClick(groupPosition, position);
                }
            }
        });
        // A plant whose owner id equals the signed-in user's id gets a fixed own-plant label; any
        // other owner gets their name followed by a fixed suffix. equals is called on the owner
        // id, so that id must not be null.
        if (plantInfo.getPlantRecord().getPlantForUser().getId().equals(UserSession.getUserId())) {
            holder.plantText.setText("自己的豆苗");
        } else {
            holder.plantText.setText(plantInfo.getPlantRecord().getPlantForUser().getName() + "的豆苗");
        }
        // The count sits between a fixed prefix and suffix; a count of 3 gives the prefix, "3",
        // then the suffix.
        holder.waterText.setText("共浇水" + plantInfo.getWateringCount() + "次");
        // The picture string and level pick the image, e.g. picture "1" at level 4 yields
        // ic_seed_new_style2_list4.
        holder.styleImage.setImageResource(getPlantImageRes(plantInfo.getBean().getPicture(), plantInfo.getPlantRecord().getLevel()));
        // Order of precedence: a finished plant always shows the finish icon. A started plant
        // shows the wait-water icon until it has been watered today, and then the icon is hidden.
        // A plant that has not started shows the unstarted icon.
        if (plantInfo.getBean().isFinished()) {

            holder.statusImage.setVisibility(View.VISIBLE);
            holder.statusImage.setImageResource(R.drawable.ic_seed_home_new_finish);
        } else {
            if (plantInfo.getBean().isStarted()) {
                if (plantInfo.isTodayWatered()) {
                    holder.statusImage.setVisibility(View.GONE);
                } else {
                    holder.statusImage.setVisibility(View.VISIBLE);
                    holder.statusImage.setImageResource(R.drawable.ic_seed_home_new_wait_water);
                }
            } else {

                holder.statusImage.setVisibility(View.VISIBLE);
                holder.statusImage.setImageResource(R.drawable.icon_tree_unstarted);
            }
        }
        return convertView;
    }

    /**
     * Holds the child views found once at inflation, so rebinding a recycled row needs no
     * findViewById calls.
     */
    public static class MySeedViewHolder {
        private TextView nameText;//种子名字
        private TextView plantText;//浇水人名字
        private TextView levelText;//升级状态
        private TextView waterText;//浇水次数
        private ImageView styleImage;//种子图片
        private ImageView statusImage;//种子状态
        private ImageView starImage;
    }

    /**
     * Maps a picture-style string and a growth level to a drawable. A style n from 0 to 3 selects
     * image set n+1, and a level from 1 to 10 picks the image within that set. For styles 1 to 3,
     * a level out of range falls back to that set's first image. A non-numeric picture, or a
     * numeric style outside 0 to 3, gives ic_seed_new_style4_list1. For example, "2" with level 7
     * gives ic_seed_new_style3_list7, and "abc" gives ic_seed_new_style4_list1.
     */
    private int getPlantImageRes(String pic, int level) {
        int drawable = R.drawable.ic_seed_new_style1_list1;
        // Integer.parseInt is reached only when DateUtils.isNumeric accepts the string.
        if (DateUtils.isNumeric(pic)) {

            switch (Integer.parseInt(pic)) {
                case 0:
                    // Style 0 has no case for level 1: level 1, and any level outside 2 to 10,
                    // keeps the initial ic_seed_new_style1_list1.
                    switch (level) {
                        case 2:
                            drawable = R.drawable.ic_seed_new_style1_list2;
                            break;
                        case 3:
                            drawable = R.drawable.ic_seed_new_style1_list3;
                            break;
                        case 4:
                            drawable = R.drawable.ic_seed_new_style1_list4;
                            break;
                        case 5:
                            drawable = R.drawable.ic_seed_new_style1_list5;
                            break;
                        case 6:
                            drawable = R.drawable.ic_seed_new_style1_list6;
                            break;
                        case 7:
                            drawable = R.drawable.ic_seed_new_style1_list7;
                            break;
                        case 8:
                            drawable = R.drawable.ic_seed_new_style1_list8;
                            break;
                        case 9:
                            drawable = R.drawable.ic_seed_new_style1_list9;
                            break;
                        case 10:
                            drawable = R.drawable.ic_seed_new_style1_list10;
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    switch (level) {
                        case 1:
                            drawable = R.drawable.ic_seed_new_style2_list1;
                            break;
                        case 2:
                            drawable = R.drawable.ic_seed_new_style2_list2;
                            break;
                        case 3:
                            drawable = R.drawable.ic_seed_new_style2_list3;
                            break;
                        case 4:
                            drawable = R.drawable.ic_seed_new_style2_list4;
                            break;
                        case 5:
                            drawable = R.drawable.ic_seed_new_style2_list5;
                            break;
                        case 6:
                            drawable = R.drawable.ic_seed_new_style2_list6;
                            break;
                        case 7:
                            drawable = R.drawable.ic_seed_new_style2_list7;
                            break;
                        case 8:
                            drawable = R.drawable.ic_seed_new_style2_list8;
                            break;
                        case 9:
                            drawable = R.drawable.ic_seed_new_style2_list9;
                            break;
                        case 10:
                            drawable = R.drawable.ic_seed_new_style2_list10;
                            break;
                        default:
                            drawable = R.drawable.ic_seed_new_style2_list1;
                            break;
                    }
                    break;
                case 2:
                    switch (level) {
                        case 1:
                            drawable = R.drawable.ic_seed_new_style3_list1;
                            break;
                        case 2:
                            drawable = R.drawable.ic_seed_new_style3_list2;
                            break;
                        case 3:
                            drawable = R.drawable.ic_seed_new_style3_list3;
                            break;
                        case 4:
                            drawable = R.drawable.ic_seed_new_style3_list4;
                            break;
                        case 5:
                            drawable = R.drawable.ic_seed_new_style3_list5;
                            break;
                        case 6:
                            drawable = R.drawable.ic_seed_new_style3_list6;
                            break;
                        case 7:
                            drawable = R.drawable.ic_seed_new_style3_list7;
                            break;
                        case 8:
                            drawable = R.drawable.ic_seed_new_style3_list8;
                            break;
                        case 9:
                            drawable = R.drawable.ic_seed_new_style3_list9;
                            break;
                        case 10:
                            drawable = R.drawable.ic_seed_new_style3_list10;
                            break;
                        default:
                            drawable = R.drawable.ic_seed_new_style3_list1;
                            break;
                    }
                    break;
                case 3:
                    switch (level) {
                        case 1:
                            drawable = R.drawable.ic_seed_new_style4_list1;
                            break;
                        case 2:
                            drawable = R.drawable.ic_seed_new_style4_list2;
                            break;
                        case 3:
                            drawable = R.drawable.ic_seed_new_style4_list3;
                            break;
                        case 4:
                            drawable = R.drawable.ic_seed_new_style4_list4;
                            break;
                        case 5:
                            drawable = R.drawable.ic_seed_new_style4_list5;
                            break;
                        case 6:
                            drawable = R.drawable.ic_seed_new_style4_list6;
                            break;
                        case 7:
                            drawable = R.drawable.ic_seed_new_style4_list7;
                            break;
                        case 8:
                            drawable = R.drawable.ic_seed_new_style4_list8;
                            break;
                        case 9:
                            drawable = R.drawable.ic_seed_new_style4_list9;
                            break;
                        case 10:
                            drawable = R.drawable.ic_seed_new_style4_list10;
                            break;
                        default:
                            drawable = R.drawable.ic_seed_new_style4_list1;
                            break;
                    }
                    break;
                // Numeric styles other than 0 to 3 get the same drawable as a non-numeric picture
                // below.
                default:
                    drawable = R.drawable.ic_seed_new_style4_list1;
                    break;
            }
        } else {
            drawable = R.drawable.ic_seed_new_style4_list1;
        }
        return drawable;
    }

    /**
     * Receives star taps; childPosition is the row index within the group's nested list.
     */
    public interface OnStarClickListener {
        void onStarClick(int groupPosition, int childPosition);
    }
}
