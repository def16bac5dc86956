/*
 * Binds one user's plant entries to ListView rows, using two layouts chosen by selectedTab. Tab 2
 * shows a creation date, a planted or unplanted icon and a fixed level-10 style image. Every other
 * tab shows the watering count, a star, a result marker, the creator name, a growth-status icon
 * and a style image that getStyleResource picks from style and level. updatePlants swaps the items
 * and the tab together. The star icon in each row reports its position through an optional
 * PlantClickListener.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.MessageHelper;
import com.util.DateUtils;
import com.util.Logger;
import com.galrerex.miido.R;
import com.galrerex.miido.seed.model.SeedMyHomeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 种子列表适配器
 */
public class SeedPlantAdapter extends BaseAdapter {

    private Context context;
    /**
     * After construction this holds the caller's own list, and updatePlants clears and refills it
     * in place, so the caller sees those changes too.
     */
    private List<SeedMyHomeModel.DatainfoBean.UserBeansBean.PlantBeansBean> plantBeans = new ArrayList<>();
    /**
     * Picks the row layout in getView: only the value 2 selects the date layout, and any other
     * value selects the watering layout.
     */
    private int selectedTab = 0;
    private PlantClickListener plantClickListener;


    /**
     * Stores the given list without copying it. A null list shows as empty, but updatePlants needs
     * it to be non-null because it calls clear on it.
     */
    public SeedPlantAdapter(Context context, List<SeedMyHomeModel.DatainfoBean.UserBeansBean.PlantBeansBean> plantBeans){
        this.context = context;
        this.plantBeans = plantBeans;
    }

    public int getSelectedTab(){
        return selectedTab;
    }

    /**
     * Sets the tab before replacing the items, so the next getView pass uses both together. It
     * does not call notifyDataSetChanged, so the caller must do so or the list keeps showing the
     * old rows.
     */
    public void updatePlants(List<SeedMyHomeModel.DatainfoBean.UserBeansBean.PlantBeansBean> list,int selectedTab){
        this.selectedTab = selectedTab;
        this.plantBeans.clear();
        this.plantBeans.addAll(list);
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView still index into it directly.
        return plantBeans == null ? 0 : plantBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return plantBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PlantViewHolder holder = null;
        // Views are inflated and looked up once per new row; recycled rows take their holder from
        // the view tag.
        if(convertView == null){
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_seed_my_home,parent,false);
            holder = new PlantViewHolder();
            holder.styleIcon = (ImageView) convertView.findViewById(R.id.ivSeedStyle);
            holder.name = (TextView) convertView.findViewById(R.id.tvSeedName);
            holder.info = (TextView) convertView.findViewById(R.id.tvSeedInfo);
            holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.llSeedInfo);
            holder.createTime = (TextView) convertView.findViewById(R.id.tvSeedCreateTime);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.ivStatus);
            holder.hasSeed = (TextView) convertView.findViewById(R.id.tv_has_seed);
            holder.waters = (TextView) convertView.findViewById(R.id.tvSeedWaters);
            holder.starIcon = (ImageView) convertView.findViewById(R.id.iv_set_star);
            convertView.setTag(holder);
        }else{
            holder = (PlantViewHolder) convertView.getTag();
        }

        SeedMyHomeModel.DatainfoBean.UserBeansBean.PlantBeansBean plantBean = plantBeans.get(position);
        holder.name.setText(plantBean.getBean().getName());
        // Reset to visible first because a recycled row may still have it GONE from a plant
        // watered today in the other branch.
        holder.statusIcon.setVisibility(View.VISIBLE);
        Logger.getInstance().log(selectedTab + "");
        // Date layout: the star and the info line are hidden, and the creation time is shown in
        // their place.
        if(selectedTab == 2){
            holder.starIcon.setVisibility(View.GONE);
            // The picture field holds a style number as text. Numeric values 0 to 3 pick styles 1
            // to 4 at level 10, so "2" gives style3_list10. Any other number or non-numeric text
            // falls back to style 1.
            if(DateUtils.isNumeric(plantBean.getBean().getPicture())){
                switch (Integer.parseInt(plantBean.getBean().getPicture())){
                    case 0:
                        holder.styleIcon.setBackgroundResource(R.drawable.create_seed_home_my_style1_list10);
                        break;
                    case 1:
                        holder.styleIcon.setBackgroundResource(R.drawable.create_seed_home_my_style2_list10);
                        break;
                    case 2:
                        holder.styleIcon.setBackgroundResource(R.drawable.create_seed_home_my_style3_list10);
                        break;
                    case 3:
                        holder.styleIcon.setBackgroundResource(R.drawable.create_seed_home_my_style4_list10);
                        break;
                    default:
                        holder.styleIcon.setBackgroundResource(R.drawable.create_seed_home_my_style1_list10);
                        break;
                }
            }else{
                holder.styleIcon.setBackgroundResource(R.drawable.create_seed_home_my_style1_list10);
            }
            holder.infoLayout.setVisibility(View.GONE);
            holder.createTime.setVisibility(View.VISIBLE);
            // The creation time is a string of seconds; multiplying by 1000 gives the milliseconds
            // passed to formatDate, so "1500000000" becomes 1500000000000. A non-numeric string
            // makes Long.parseLong throw NumberFormatException.
            holder.createTime.setText("" + DateUtils.formatDate(Long.parseLong(plantBean.getBean().getCreationTime()) * 1000L));
            // A non-empty status counts as planted and shows the watered count. An empty or null
            // status shows the unplanted icon and clears any text left over from a recycled row.
            if(!TextUtils.isEmpty(plantBean.getBean().getStatus()) && !plantBean.getBean().getStatus().equals("")){
                holder.statusIcon.setImageResource(R.drawable.seed_home_list_top_plant);
                holder.info.setText("" + plantBean.getWateredCount() + "");
            }else{
                holder.statusIcon.setImageResource(R.drawable.seed_home_list_top_un_plant);
                holder.info.setText("");
            }


        }else{
            // Every tab other than 2: the row is filled from watering, star and creator data, and
            // the views that the date layout hides are shown again.
            Logger.getInstance().log("");
            // Concatenating with "" turns the int count into text; passing an int straight to
            // setText would be read as a string resource id.
            holder.waters.setText("" + plantBean.getWateredCount() + "");
            holder.starIcon.setVisibility(View.VISIBLE);

            if (plantBean.isStar()){
                holder.starIcon.setImageResource(R.drawable.icon_already_star);
            }else{
                holder.starIcon.setImageResource(R.drawable.icon_unstar);
            }

            // Uses INVISIBLE rather than GONE, so the marker keeps its space and the row layout
            // does not shift between plants.
            if(plantBean.getPlantRecord().isHasResult()){
                holder.hasSeed.setVisibility(View.VISIBLE);
            }else{
                holder.hasSeed.setVisibility(View.INVISIBLE);
            }

            // Creators of type 13 have their name passed through MessageHelper before display;
            // others show the raw name. The "" + prefix turns a null name into the text "null"
            // instead of throwing.
            if(plantBean.getBean().getCreator().getType() == 13){
                String s = "" + plantBean.getBean().getCreator().getName();
                s = MessageHelper.decorateName(s);
                holder.info.setText(MessageHelper.toSpannable(context,s));
            }else{
                holder.info.setText("" + plantBean.getBean().getCreator().getName());
            }

            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.createTime.setVisibility(View.GONE);
            // Status icon precedence: finished first, then not started, then watered today (icon
            // hidden), and otherwise waiting for water.
            if(plantBean.getBean().isFinished()){
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.ic_seed_home_new_finish);
            }else{
                if(!plantBean.getBean().isStarted()){
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    holder.statusIcon.setImageResource(R.drawable.icon_tree_unstarted);
                }else{
                    if(plantBean.isTodayWatered()){
                        holder.statusIcon.setVisibility(View.GONE);
                    }else{
                        //waiting for watered
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        holder.statusIcon.setImageResource(R.drawable.ic_seed_home_new_wait_water);
                    }
                }
            }

            // Unlike tab 2, the style image here also follows the plant record's level.
            holder.styleIcon.setBackgroundResource(getStyleResource(plantBean.getBean().getPicture(),
                    plantBean.getPlantRecord().getLevel()));

        }

        // A new listener is attached on every bind, so the captured position matches the row
        // currently shown. Taps do nothing until setOnPlantClickListener has been called.
        holder.starIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (plantClickListener != null){
                    plantClickListener.onPlantClick(position);
                }
            }
        });

        return convertView;
    }

    /**
     * 根据等级和样式选择对应的资源
     */
    private int getStyleResource(String style,int level){
        // Starts from the style 1 level 1 image, which is returned whenever no case below matches:
        // a non-numeric style, a style outside 0 to 3, or a level outside 1 to 10. Style 0 has no
        // level-1 case because this default already covers it. For example, style "2" with level 5
        // gives style3_list5, and style "1" with level 12 stays at style1_list1.
        int resId = R.drawable.create_seed_home_my_style1_list1;
        if (DateUtils.isNumeric(style)){
            // Style numbers count from zero while drawable names count from one: style 0 maps to
            // style1 and style 3 maps to style4.
            switch (Integer.parseInt(style)) {
                case 0:
                    switch (level) {
                        case 2:
                            resId = R.drawable.create_seed_home_my_style1_list2;
                            break;
                        case 3:
                            resId = R.drawable.create_seed_home_my_style1_list3;
                            break;
                        case 4:
                            resId = R.drawable.create_seed_home_my_style1_list4;
                            break;
                        case 5:
                            resId = R.drawable.create_seed_home_my_style1_list5;
                            break;
                        case 6:
                            resId = R.drawable.create_seed_home_my_style1_list6;
                            break;
                        case 7:
                            resId = R.drawable.create_seed_home_my_style1_list7;
                            break;
                        case 8:
                            resId = R.drawable.create_seed_home_my_style1_list8;
                            break;
                        case 9:
                            resId = R.drawable.create_seed_home_my_style1_list9;
                            break;
                        case 10:
                            resId = R.drawable.create_seed_home_my_style1_list10;
                            break;
                    }
                    break;
                case 1:
                    switch (level) {
                        case 1:
                            resId = R.drawable.create_seed_home_my_style2_list1;
                            break;
                        case 2:
                            resId = R.drawable.create_seed_home_my_style2_list2;
                            break;
                        case 3:
                            resId = R.drawable.create_seed_home_my_style2_list3;
                            break;
                        case 4:
                            resId = R.drawable.create_seed_home_my_style2_list4;
                            break;
                        case 5:
                            resId = R.drawable.create_seed_home_my_style2_list5;
                            break;
                        case 6:
                            resId = R.drawable.create_seed_home_my_style2_list6;
                            break;
                        case 7:
                            resId = R.drawable.create_seed_home_my_style2_list7;
                            break;
                        case 8:
                            resId = R.drawable.create_seed_home_my_style2_list8;
                            break;
                        case 9:
                            resId = R.drawable.create_seed_home_my_style2_list9;
                            break;
                        case 10:
                            resId = R.drawable.create_seed_home_my_style2_list10;
                            break;
                    }
                    break;
                case 2:
                    switch (level) {
                        case 1:
                            resId = R.drawable.create_seed_home_my_style3_list1;
                            break;
                        case 2:
                            resId = R.drawable.create_seed_home_my_style3_list2;
                            break;
                        case 3:
                            resId = R.drawable.create_seed_home_my_style3_list3;
                            break;
                        case 4:
                            resId = R.drawable.create_seed_home_my_style3_list4;
                            break;
                        case 5:
                            resId = R.drawable.create_seed_home_my_style3_list5;
                            break;
                        case 6:
                            resId = R.drawable.create_seed_home_my_style3_list6;
                            break;
                        case 7:
                            resId = R.drawable.create_seed_home_my_style3_list7;
                            break;
                        case 8:
                            resId = R.drawable.create_seed_home_my_style3_list8;
                            break;
                        case 9:
                            resId = R.drawable.create_seed_home_my_style3_list9;
                            break;
                        case 10:
                            resId = R.drawable.create_seed_home_my_style3_list10;
                            break;
                    }
                    break;
                case 3:
                    switch (level) {
                        case 1:
                            resId = R.drawable.create_seed_home_my_style4_list1;
                            break;
                        case 2:
                            resId = R.drawable.create_seed_home_my_style4_list2;
                            break;
                        case 3:
                            resId = R.drawable.create_seed_home_my_style4_list3;
                            break;
                        case 4:
                            resId = R.drawable.create_seed_home_my_style4_list4;
                            break;
                        case 5:
                            resId = R.drawable.create_seed_home_my_style4_list5;
                            break;
                        case 6:
                            resId = R.drawable.create_seed_home_my_style4_list6;
                            break;
                        case 7:
                            resId = R.drawable.create_seed_home_my_style4_list7;
                            break;
                        case 8:
                            resId = R.drawable.create_seed_home_my_style4_list8;
                            break;
                        case 9:
                            resId = R.drawable.create_seed_home_my_style4_list9;
                            break;
                        case 10:
                            resId = R.drawable.create_seed_home_my_style4_list10;
                            break;
                    }
                    break;
                default:
                    break;
            }
        }


        return resId;
    }


    /**
     * Caches the row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    public static class PlantViewHolder{
        private ImageView styleIcon;
        private TextView name;
        private TextView info;
        private LinearLayout infoLayout;
        private TextView createTime;
        private ImageView statusIcon;
        private TextView hasSeed;
        private TextView waters;
        private ImageView starIcon;
    }

    /**
     * Replaces any earlier listener; passing null turns star taps off.
     */
    public void setOnPlantClickListener(PlantClickListener plantClickListener){
        this.plantClickListener = plantClickListener;
    }

    /**
     * Receives the adapter position of the row whose star icon was tapped.
     */
    public interface PlantClickListener{
        void onPlantClick(int position);
    }
}
