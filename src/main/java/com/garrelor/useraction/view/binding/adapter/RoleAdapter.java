/*
 * Single-choice grid adapter for bindable roles. Each cell shows the role name, a check mark
 * visible only at selectedIndex, and a background chosen by whether the role is enabled and by its
 * position. The selection is kept here and redrawn through notifyDataSetChanged.
 */
package com.garrelor.useraction.view.binding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrelor.useraction.model.RoleModel;
import com.galrerex.miido.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>账号绑定角色列表[单选]</p>
 */
public class RoleAdapter extends BaseAdapter {

    //应用上下文
    private Context context;

    //当前选中的条目
    private int selectedIndex = -1;

    //数据
    private List<RoleModel.DatainfoBean> roles = new ArrayList<>();

    private LayoutInflater inflater;

    public RoleAdapter(Context context, List<RoleModel.DatainfoBean> roles) {
        this.context = context;
        this.roles = roles;
        inflater = LayoutInflater.from(context);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Any value is stored as given; -1, the starting value, leaves every check mark hidden.
     */
    public void setSelectedIndex(int is) {
        this.selectedIndex = is;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == roles ? 0 : roles.size();
    }

    @Override
    public Object getItem(int position) {
        return roles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final RoleModel.DatainfoBean model = roles.get(position);

        RoleViewHolder holder;
        if (null == convertView) {
            holder = new RoleViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout
                    .item_identity_gridview, null);
            holder.roleView = convertView.findViewById(R.id.tvRole);
            holder.backgroundView = convertView.findViewById(R.id.ivBg);
            holder.selectView = convertView.findViewById(R.id.ivSelect);
            convertView.setTag(holder);

        } else {
            holder = (RoleViewHolder) convertView.getTag();
        }

        holder.roleView.setText(model.getRole());
        // Visibility is set in both branches because a recycled cell may keep the mark from an
        // earlier position.
        if (selectedIndex == position) {
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setVisibility(View.GONE);
        }
        //是否可以绑定
        if (model.getEnable() == 1) {
            // Enabled roles take colours in pairs by position, so positions 0–1, 2–3 and 4–5 share
            // a drawable; from position 6 on, the final entry gets the last-item drawable and the
            // rest get the other drawable. For example, with 8 roles position 7 gets
            // color_parents_last and position 6 gets color_parents_other. With 5 roles, position 4
            // still gets color_parents_4 because the pair checks run first.
            if (position == 0 || position == 1) {
                holder.backgroundView.setBackgroundResource(R.drawable.color_parents_0);
            } else if (position == 2 || position == 3) {
                holder.backgroundView.setBackgroundResource(R.drawable.color_parents_2);
            } else if (position == 4 || position == 5) {
                holder.backgroundView.setBackgroundResource(R.drawable.color_parents_4);
            } else if (position == roles.size() - 1) {
                holder.backgroundView.setBackgroundResource(R.drawable.color_parents_last);
            } else {
                holder.backgroundView.setBackgroundResource(R.drawable.color_parents_other);
            }
        } else {
            // Roles whose enable value is anything other than 1 get the disabled background
            // whatever their position.
            holder.backgroundView.setBackgroundResource(R.drawable.color_parents_disable);
        }

        return convertView;
    }

    static final class RoleViewHolder {
        private TextView roleView;
        private ImageView backgroundView;
        private ImageView selectView;
    }
}
