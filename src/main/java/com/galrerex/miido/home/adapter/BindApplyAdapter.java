/*
 * Displays the list of bind applications, one row per record, showing the name, major name and
 * major phone on three lines with a resend button below. Rows are recycled through a ViewHolder
 * kept in the row view's tag. The resend listener is attached only when a row is inflated, and it
 * reads the row's position from the button's tag, which every bind rewrites. The callback
 * therefore reports the index of the record the recycled row shows now.
 */
package com.galrerex.miido.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.galrerex.miido.home.model.BindApplyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请绑定列表
 */

public class BindApplyAdapter extends BaseAdapter {
    private Context context;
    private ResendListener listener;

    private List<BindApplyModel.DatainfoBean> devices = new ArrayList<BindApplyModel.DatainfoBean>();

    /**
     * 初始化
     *
     * @param context
     */
    public BindApplyAdapter(Context context, List<BindApplyModel.DatainfoBean> devices, ResendListener listener) {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it show up once the caller
        // notifies the adapter.
        this.devices = devices;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so no row is requested from it.
        return devices != null ? devices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup parent) {
        BindApplyModel.DatainfoBean item = devices.get(position);

        ViewHolder holder = null;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_bind_apply_list, parent, false);

            holder = new ViewHolder();
            holder.nameText = (TextView) itemView.findViewById(R.id.tv_info_content);
            holder.resendButton = (Button) itemView.findViewById(R.id.btn_resend);
            holder.resendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onResend((Integer) v.getTag());
                    }
                }
            });

            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        // Must run on every bind: a recycled row keeps its listener, and without this the button
        // would report the position it had when it was first inflated.
        holder.resendButton.setTag(position);

        // For example, name "A", major name "B" and phone "123" render as A, B and 123 on separate
        // lines.
        holder.nameText.setText(item.getName() + "\n" + item.getMajorName() + "\n" + item.getMajorPhone());

        return itemView;
    }

    public static class ViewHolder {
        private TextView nameText;
        private Button resendButton;
    }

    public interface ResendListener {
        public void onResend(int index);
    }
}
