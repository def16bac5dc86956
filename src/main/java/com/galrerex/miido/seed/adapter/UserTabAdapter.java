/*
 * Renders one tab per user, showing the user's plant count and name. The tab at selectedIndex gets
 * dark text and a bottom line, and all other tabs get lighter colors with no bottom line.
 * setSelectedIndex moves the highlight and triggers a redraw of every visible row. A divider
 * separates the tabs, and the last tab has none.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.galrerex.miido.seed.model.SeedMyHomeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : tab适配器
 */
public class UserTabAdapter extends BaseAdapter {

    private Context context;
    /**
     * After construction this is the caller's list reference, not a copy.
     */
    private List<SeedMyHomeModel.DatainfoBean.UserBeansBean> users = new ArrayList<>();
    /**
     * Position of the highlighted tab. A value outside 0 to count-1 leaves every tab
     * unhighlighted.
     */
    private int selectedIndex = 0;


    public UserTabAdapter(Context context, List<SeedMyHomeModel.DatainfoBean.UserBeansBean> users){
        this.users = users;
        this.context = context;
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }

    /**
     * Calls notifyDataSetChanged so every visible row rebinds with the new highlight colors.
     */
    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_home_tab,parent,false);
            holder = new TabViewHolder();
            holder.tabCount = (TextView) convertView.findViewById(R.id.tvTabCount);
            holder.tabName = (TextView) convertView.findViewById(R.id.tvTabName);
            holder.line = (TextView) convertView.findViewById(R.id.tvLine);
            holder.bottomLine = (TextView) convertView.findViewById(R.id.tvBottomLine);
            convertView.setTag(holder);
        }else{
            holder = (TabViewHolder) convertView.getTag();
        }

        SeedMyHomeModel.DatainfoBean.UserBeansBean user = users.get(position);

        // Both branches set the colors and the bottom line visibility, because a recycled row may
        // carry the opposite state.
        if(position == selectedIndex){
            holder.tabCount.setTextColor(context.getResources().getColor(R.color.text_33));
            holder.tabName.setTextColor(context.getResources().getColor(R.color.text_33));
            holder.bottomLine.setVisibility(View.VISIBLE);
        }else{
            holder.tabCount.setTextColor(context.getResources().getColor(R.color.text_content_color_2));
            holder.tabName.setTextColor(context.getResources().getColor(R.color.text_sub_content_color));
            holder.bottomLine.setVisibility(View.GONE);
        }

        // Appending "" turns the int count into text; an int passed to setText would be taken as a
        // string resource id.
        holder.tabCount.setText(user.getPlantCount() + "");
        holder.tabName.setText(user.getName());
        // The divider after a tab is hidden only on the last tab. With three users, positions 0
        // and 1 show it and position 2 does not.
        if(position == getCount() - 1){
            holder.line.setVisibility(View.GONE);
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public static class TabViewHolder{
        private TextView tabCount;
        private TextView tabName;
        private TextView line;
        private TextView bottomLine;
    }
}
