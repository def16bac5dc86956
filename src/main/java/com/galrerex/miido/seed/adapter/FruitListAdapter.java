/*
 * Lists harvested fruits, one row each with an image, a name and a creation time, reading the
 * caller's list directly. getView inflates a row only when no recycled view is given; otherwise it
 * reuses the holder stored in the view's tag, so the findViewById lookups run once per row view.
 * Images load through the shared ImageLoader with the default options.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.galrerex.miido.seed.model.SeedFruitListModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 我家的果实：图片、名称、收获时间。
 */
public class FruitListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty list here is replaced by the constructor argument, which may be null; getCount
     * then reports 0.
     */
    private List<SeedFruitListModel.DatainfoBean.ResultsBean> fruits = new ArrayList<>();

    public FruitListAdapter(Context context, List<SeedFruitListModel.DatainfoBean.ResultsBean> fruits) {
        this.context = context;
        // The list is kept by reference, so changes the caller makes appear after
        // notifyDataSetChanged.
        this.fruits = fruits;
    }

    @Override
    public int getCount() {
        return fruits == null ? 0 : fruits.size();
    }

    @Override
    public Object getItem(int position) {
        return fruits.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FruitViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_fruit, parent, false);
            holder = new FruitViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.ivFruit);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
            holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            // The holder rides on the view's tag so a recycled row can skip the lookups below.
            convertView.setTag(holder);
        } else {
            holder = (FruitViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call because a recycled row still shows its previous
        // fruit.
        SeedFruitListModel.DatainfoBean.ResultsBean fruit = fruits.get(position);
        holder.nameText.setText(fruit.getName());
        holder.timeText.setText(fruit.getCreationTime());
        ImageLoader.getInstance().displayImage(fruit.getPicture(), holder.image, ImageOptions.getDefaultOptions());
        return convertView;
    }

    static class FruitViewHolder {
        ImageView image;
        TextView nameText;
        TextView timeText;
    }
}
