/*
 * Adapter for the communication service choices on the buy screen. Each ServiceBean is bound into
 * a recycled row through a ViewHolder. The entry whose itemid is -1 shows the no-service title and
 * notice from resources instead of its own data.
 */
package com.galrerex.miido.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.galrerex.miido.pay.model.BuyOrderModel;
import com.util.DateUtils;

import java.util.List;

/**
 * 通信服务选择列表；itemid 为 -1 的一项表示不选服务
 */
public class ServiceListAdapter extends BaseAdapter {

    private List<BuyOrderModel.DatainfoBean.ServiceBean> services;
    private Context context;

    public ServiceListAdapter(List<BuyOrderModel.DatainfoBean.ServiceBean> services, Context context) {
        this.services = services;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list is treated as having no rows.
        return services == null ? 0 : services.size();
    }

    @Override
    public Object getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is created once per inflated row and fetched from the tag afterwards.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_service, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_service_name);
            holder.chargeText = (TextView) convertView.findViewById(R.id.tv_service_charge);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BuyOrderModel.DatainfoBean.ServiceBean service = services.get(position);
        // The -1 sentinel is the same value PayApi's order calls document as choosing no service.
        if (service.getItemid() == -1) {
            holder.nameText.setText(R.string.pay_buy_service_no_title);
            holder.chargeText.setText(R.string.pay_buy_service_no_alert);
        } else {
            // Name and months are joined with one space, so name "Basic" with mons 12 shows "Basic
            // 12". Both branches set both texts, so a recycled row never keeps stale values.
            holder.nameText.setText(service.getName() + " " + service.getMons());
            holder.chargeText.setText("￥" + DateUtils.formatMoney(service.getServicecharge()));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView nameText;
        TextView chargeText;
    }
}
