/*
 * Adapter for the checkout order item list. It binds each ItemListBean's name, optional
 * description and charge into a row. The three TextViews are cached in a ViewHolder stored as the
 * row tag, so findViewById runs only when a row is first inflated.
 */
package com.galrerex.miido.pay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.galrerex.miido.pay.model.OrderModel;
import com.util.DateUtils;

import java.util.List;

/**
 * 收银台订单明细：每项的名称、说明和金额（分）
 */
public class OrderItemAdapter extends BaseAdapter {

    private List<OrderModel.DatainfoBean.ItemListBean> items;
    private Context context;

    public OrderItemAdapter(List<OrderModel.DatainfoBean.ItemListBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows get a holder stored as their tag, and recycled rows read it back from the tag,
        // so every row from this adapter carries one.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_order, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.descText = (TextView) convertView.findViewById(R.id.tv_item_desc);
            holder.chargeText = (TextView) convertView.findViewById(R.id.tv_item_charge);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderModel.DatainfoBean.ItemListBean item = items.get(position);
        holder.nameText.setText(item.getName());
        // An empty or null description hides that line entirely.
        if (TextUtils.isEmpty(item.getDescript())) {
            holder.descText.setVisibility(View.GONE);
        } else {
            // Visibility is set back explicitly because a recycled row may have been hidden for an
            // earlier item.
            holder.descText.setVisibility(View.VISIBLE);
            holder.descText.setText(item.getDescript());
        }
        // The charge goes through DateUtils.formatMoney and is shown after a yuan sign.
        holder.chargeText.setText("￥" + DateUtils.formatMoney(item.getCharge()));
        return convertView;
    }

    static class ViewHolder {
        TextView nameText;
        TextView descText;
        TextView chargeText;
    }
}
