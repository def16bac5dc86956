/*
 * Lists medal records, one row per medal, showing the reason, the time it was added and who sent
 * it. Rows are reused through a holder kept in the view's tag, so each call only rebinds the three
 * text views.
 */
package com.galrerex.miido.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.home.model.SchoolMedalRecordModel;
import com.galrerex.miido.lib.R;

import java.util.ArrayList;
import java.util.List;

public class MedalRecordAdapter extends BaseAdapter{

    private Context context;
    /**
     * Replaced by the constructor's list and kept by reference; a null list shows zero rows.
     */
    private List<SchoolMedalRecordModel.Medal> medals = new ArrayList<>();

    public MedalRecordAdapter(List<SchoolMedalRecordModel.Medal> medals, Context context) {
        this.medals = medals;
        this.context = context;
    }

    @Override
    public int getCount() {
        return medals == null ? 0 : medals.size();
    }

    @Override
    public Object getItem(int position) {
        return medals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MedalRecordViewHolder holder = null;
        // Inflation and findViewById run only for a new row; a recycled row returns its holder
        // from the tag.
        if (convertView == null) {
            holder = new MedalRecordViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_medal_record, null);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.from = (TextView) convertView.findViewById(R.id.from);
            convertView.setTag(holder);
        } else {
            holder = (MedalRecordViewHolder) convertView.getTag();
        }
        SchoolMedalRecordModel.Medal medal = medals.get(position);
        holder.content.setText(medal.getReason());
        holder.date.setText(medal.getAddtime());
        // Sender name and role are joined with no separator, so "X" and "Y" give "XY", and a null
        // part prints as "null".
        holder.from.setText(medal.getSendname() + medal.getRole());
        return convertView;
    }

    public static class MedalRecordViewHolder {
        public TextView content;
        public TextView date;
        public TextView from;
    }

}
