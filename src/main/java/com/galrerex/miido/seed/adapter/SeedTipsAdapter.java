/*
 * Shows the name of each SeedTipsModel entry in a single text cell per item.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.galrerex.miido.seed.model.SeedTipsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 豆苗标签的格子：每格一个标签名。
 */
public class SeedTipsAdapter extends BaseAdapter {
    private Context context;
    private List<SeedTipsModel.DatainfoBean> tips = new ArrayList<>();

    public SeedTipsAdapter(Context context, List<SeedTipsModel.DatainfoBean> tips) {
        this.context = context;
        // The list is kept by reference, so it is read at bind time.
        this.tips = tips;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return tips == null ? 0 : tips.size();
    }

    @Override
    public Object getItem(int position) {
        return tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView nameText;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_tips, parent, false);
            nameText = (TextView) convertView.findViewById(R.id.tvName);
            // The tag holds the TextView itself instead of a holder object, since the cell has
            // only one view to bind.
            convertView.setTag(nameText);
        } else {
            nameText = (TextView) convertView.getTag();
        }
        nameText.setText(tips.get(position).getName());
        return convertView;
    }
}
