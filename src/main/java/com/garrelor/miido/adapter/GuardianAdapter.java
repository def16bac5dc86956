/*
 * Adapter for the member rows on the guardian page, each showing name, phone and a status label.
 * The pending label and the section title depend only on each member's FriendShipType and
 * IsTypeFirst values. The order of the rows, and which member carries IsTypeFirst 1, must
 * therefore come ready from the caller's list.
 */
package com.garrelor.miido.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.garrelor.miido.model.GuardianshipModel;
import com.garrelor.miido.view.GuardianshipActivity;

import java.util.List;

/**
 * 监护人页的成员列表（主监护人在列表头里）：普通成员在前，待确认成员在后，
 * 第一个待确认成员上方显示“待确认”分组标题；点一行交给 GuardianshipActivity.showMemberActions
 */
public class GuardianAdapter extends BaseAdapter {

    /**
     * Held as the concrete activity rather than a Context, because rows call showMemberActions on
     * it.
     */
    private GuardianshipActivity activity;
    private List<GuardianshipModel.DatainfoEntity> members;

    public GuardianAdapter(GuardianshipActivity activity, List<GuardianshipModel.DatainfoEntity> members) {
        this.activity = activity;
        this.members = members;
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public GuardianshipModel.DatainfoEntity getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_guardian, parent, false);
            holder = new ViewHolder();
            holder.sectionText = (TextView) convertView.findViewById(R.id.tv_guardian_section);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_guardian_name);
            holder.phoneText = (TextView) convertView.findViewById(R.id.tv_guardian_phone);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_guardian_type);
            holder.contentView = convertView.findViewById(R.id.ll_guardian_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GuardianshipModel.DatainfoEntity member = members.get(position);
        // Type 4 is the only value treated as pending; every other type gets the member label.
        boolean pending = member.getFriendShipType() == 4;
        // For example, a pending member with IsTypeFirst 1 shows the title, one with 0 hides it,
        // and a member that is not pending hides it whatever the flag. The visibility is set on
        // every bind, so recycled rows never keep a stale title.
        holder.sectionText.setVisibility(pending && member.getIsTypeFirst() == 1 ? View.VISIBLE : View.GONE);
        holder.nameText.setText(member.getFriendShipName());
        holder.phoneText.setText(member.getFriendPhoneNumber());
        holder.typeText.setText(pending ? R.string.guardian_pending : R.string.guardian_member);
        // The member is captured per bind, so a recycled row acts on the entry it currently shows.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showMemberActions(member);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView sectionText;
        TextView nameText;
        TextView phoneText;
        TextView typeText;
        View contentView;
    }
}
