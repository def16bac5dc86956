/*
 * RecyclerView adapter that draws each BottomItemEntity as an icon and a label from
 * item_home_bottom_grid and reports taps to one shared OnItemClickListener. setItems replaces the
 * list without notifying the view, so the caller must trigger the refresh itself.
 */
package com.garrelor.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.OnItemClickListener;
import com.galrerex.miido.R;
import com.garrelor.home.model.BottomItemEntity;

import java.util.List;

/**
 * 首页底部功能菜单（WiFi、安全区域、监护人、好友、设置、远程控制）
 */
public class BottomGridAdapter extends RecyclerView.Adapter<BottomGridAdapter.ItemHolder> {

    private Context context;
    private List<BottomItemEntity> items;
    private OnItemClickListener onItemClickListener;

    public BottomGridAdapter(Context context, List<BottomItemEntity> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 换一组菜单（不同类型的设备菜单不同），调用方随后 notifyDataSetChanged
     */
    public void setItems(List<BottomItemEntity> items) {
        this.items = items;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_bottom_grid, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        // The position and item are captured when the row is bound. The fourth argument passed to
        // onItemClick is always 0 here.
        final BottomItemEntity item = items.get(position);
        holder.iconView.setImageResource(item.getIconRes());
        holder.nameView.setText(item.getTextRes());
        // The listener field is read at click time, so a listener set after binding still receives
        // taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position, item, 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list means zero items, so after setItems(null) and a refresh the grid is empty.
        return items == null ? 0 : items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;

        ItemHolder(View itemView) {
            super(itemView);
            // Both ids must exist in item_home_bottom_grid, or binding fails on a null view.
            iconView = (ImageView) itemView.findViewById(R.id.iv_bottom_item_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_bottom_item_name);
        }
    }
}
