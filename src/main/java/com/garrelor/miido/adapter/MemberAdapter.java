/*
 * Adapter that lists members by name and phone for handing over admin rights. It reads the
 * caller's list directly, so changes show up after notifyDataSetChanged. No click handling is set
 * here, so the list that hosts the adapter decides what selecting a row does.
 */
package com.garrelor.miido.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.garrelor.miido.model.GuardianshipModel;

import java.util.List;

/**
 * 移交管理权时可选的成员列表
 */
public class MemberAdapter extends BaseAdapter {

    private Context context;
    private List<GuardianshipModel.DatainfoEntity> members;

    public MemberAdapter(Context context, List<GuardianshipModel.DatainfoEntity> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public int getCount() {
        // A null list shows no rows; getItem and getView assume positions below this count.
        return members == null ? 0 : members.size();
    }

    @Override
    public GuardianshipModel.DatainfoEntity getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id does not keep naming the same member once the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are found once per inflated row and kept in a ViewHolder on the tag, so
        // recycled rows only rebind the two texts.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_member, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_member_name);
            holder.phoneText = (TextView) convertView.findViewById(R.id.tv_member_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GuardianshipModel.DatainfoEntity member = members.get(position);
        holder.nameText.setText(member.getFriendShipName());
        holder.phoneText.setText(member.getFriendPhoneNumber());
        return convertView;
    }

    static class ViewHolder {
        TextView nameText;
        TextView phoneText;
    }
}
