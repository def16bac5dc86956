/*
 * Fills a ListView with WeChat accounts, using a row layout chosen by the caller, and shows each
 * account's name with a bind or unbind label. Taps on the label go to the listener together with
 * the row position, and the listener decides what to do. Rows are recycled through a holder stored
 * in the view tag. setData swaps the whole list and redraws it.
 */
package com.galrerex.miido.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.galrerex.miido.user.model.BindWeixinVo;

import java.util.List;

/**
 * 已绑定微信列表：微信名，已绑定的显示“解绑”，未绑定的显示“绑定”
 */
public class BindWeixinAdapter extends BaseAdapter {

    /**
     * Which method fires depends on the item's bind flag when the label is tapped, not when the
     * row was drawn.
     */
    public interface OnBindActionListener {
        void onUnbindClick(int position);

        void onBindClick(int position);
    }

    private Context context;
    private List<BindWeixinVo> items;
    private int layoutId;
    private OnBindActionListener listener;

    public BindWeixinAdapter(Context context, List<BindWeixinVo> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    public void setListener(OnBindActionListener listener) {
        this.listener = listener;
    }

    public void setData(List<BindWeixinVo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    public BindWeixinVo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The caller's layout must contain tv_weixin_name and tv_weixin_action; otherwise the
            // holder views are null and the setText calls below throw a NullPointerException.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_weixin_name);
            holder.actionView = (TextView) convertView.findViewById(R.id.tv_weixin_action);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BindWeixinVo item = items.get(position);
        holder.nameView.setText(item.getWeiXinName());
        holder.actionView.setText(item.isBind() ? R.string.weixin_unbind : R.string.weixin_bind);
        // A new click listener is set on every bind, so a recycled label reports its current
        // position and item rather than the ones it was first drawn with.
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (item.isBind()) {
                    listener.onUnbindClick(position);
                } else {
                    listener.onBindClick(position);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView actionView;
    }
}
