/*
 * Shows the four fixed seed-style drawables in a grid and highlights one selected index.
 * setSelected stores the index and redraws the grid. Each bind picks the chosen or the normal
 * frame background for its container.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrerex.miido.R;

public class SeedStyleAdapter extends BaseAdapter {
    /**
     * Order matters: the selected index refers to positions in this array.
     */
    private int[] styles = {R.drawable.create_seed_style1, R.drawable.create_seed_style2, R.drawable.create_seed_style3, R.drawable.create_seed_style4};
    private Context context;
    /**
     * Defaults to 0, so the first style is highlighted until setSelected is called; an index
     * outside 0 to 3 highlights none.
     */
    private int selected = 0;

    public SeedStyleAdapter(Context context) {
        this.context = context;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return styles == null ? 0 : styles.length;
    }

    @Override
    public Object getItem(int position) {
        return styles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeedStyleViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_create_seed_style_grid, parent, false);
            holder = new SeedStyleViewHolder();
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_out);
            holder.image = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (SeedStyleViewHolder) convertView.getTag();
        }

        // Both branches set a background, so a recycled cell never keeps the highlight of a
        // previous position.
        if (selected == position) {
            holder.container.setBackgroundResource(R.drawable.style_seed_choose);
        } else {
            holder.container.setBackgroundResource(R.drawable.style_seed_normal);
        }

        // The style drawable is set as the image's background, not as its source.
        holder.image.setBackgroundResource(styles[position]);
        return convertView;
    }

    public static class SeedStyleViewHolder {
        private LinearLayout container;
        private ImageView image;
    }
}
