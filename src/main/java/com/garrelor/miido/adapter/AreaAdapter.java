/*
 * Adapter for the safe-area list. Each row shows an area's name and address in a content part
 * sized to the screen width, with a delete text beside it. Taps on the content call
 * ItemListener.onItemClick and taps on the delete text call onItemDelete, both with the row
 * position. setData does not refresh the list, so the caller must call notifyDataSetChanged after
 * it.
 */
package com.garrelor.miido.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.garrelor.miido.model.AreaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全区域列表：每行左滑露出“删除”，行内容宽度为屏幕宽度
 */
public class AreaAdapter extends BaseAdapter {

    /**
     * 行点击（编辑）和删除
     */
    public interface ItemListener {
        void onItemClick(int position);

        void onItemDelete(int position);
    }

    private Context context;
    private ItemListener listener;
    private int screenWidth;
    /**
     * Starts as an empty list, so getCount works before setData is called.
     */
    private List<AreaModel.DatainfoEntity> data = new ArrayList<AreaModel.DatainfoEntity>();

    public AreaAdapter(Context context, ItemListener listener, int screenWidth) {
        this.context = context;
        this.listener = listener;
        this.screenWidth = screenWidth;
    }

    public void setData(List<AreaModel.DatainfoEntity> data) {
        // Stores the caller's list as given; a null list counts as empty in getCount.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public AreaModel.DatainfoEntity getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_area, parent, false);
            holder = new ViewHolder();
            holder.contentView = convertView.findViewById(R.id.ll_area_content);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_area_name);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_area_address);
            holder.deleteText = (TextView) convertView.findViewById(R.id.tv_area_delete);
            // Set only when a row is first inflated, and recycled rows keep this width, so
            // screenWidth is fixed for the adapter's life.
            holder.contentView.getLayoutParams().width = screenWidth;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AreaModel.DatainfoEntity item = data.get(position);
        holder.nameText.setText(item.getName());
        holder.addressText.setText(item.getAddress());
        // Both listeners are reset on every bind rather than at inflation, so a recycled row
        // reports its current position, not the one it was created for.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so the adapter needs a non-null ItemListener.
                listener.onItemClick(position);
            }
        });
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemDelete(position);
            }
        });
        return convertView;
    }

    /**
     * Keeps the four child views on the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        View contentView;
        TextView nameText;
        TextView addressText;
        TextView deleteText;
    }
}
