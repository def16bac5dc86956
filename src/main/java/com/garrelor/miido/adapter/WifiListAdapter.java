/*
 * Fills an Android list with WiFi rows whose layout depends on each bean's type. Type 0 is a
 * network row with a name, a signal icon and a lock or status icon. Types 1 and 2 show a progress
 * bar that follows the loading flag, and type 3 shows an alert text. The type is also the view
 * type, so getView can reuse convertView inside each branch. Only type 0 rows are enabled, and
 * their status icon opens WIFIActivity.showStatusDialog, so the context must be that activity.
 */
package com.garrelor.miido.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrelor.miido.model.WifiListModel;
import com.garrelor.miido.view.WIFIActivity;
import com.galrerex.miido.R;

import java.util.List;

public class WifiListAdapter extends BaseAdapter {

    private Context context;// 上下文对象
    private List<WifiListModel.DatainfoBean> beans;// 数据源
    /**
     * The list is kept by reference, not copied, so edits the caller makes to it show up once the
     * list view refreshes.
     */
    public WifiListAdapter(Context context, List<WifiListModel.DatainfoBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows; the other accessors index the list directly and assume it
        // is set.
        return beans == null ? 0 : beans.size();
    }
    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        return beans.get(position).getType();
    }
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only network rows of type 0 respond to row clicks; progress and alert rows do not.
        if (beans.get(position).getType() == 0)
            return true;
        else
            return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WifiListModel.DatainfoBean bean = beans.get(position);
        if (bean.getType() == 0) {
            ViewHolder holder = null;
            // The first bind inflates the type 0 layout and caches its four views in a ViewHolder
            // on the tag; a recycled view reuses them without findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_wifi_type0, null);
                holder = new ViewHolder();
                holder.tvWifiName = (TextView) convertView.findViewById(R.id.tvWifiName);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                holder.ivSignal = (ImageView) convertView.findViewById(R.id.ivSignal);
                holder.ivStatus = (ImageView) convertView.findViewById(R.id.ivStatus);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvWifiName.setText(bean.getName());
            // Signal levels 0 to 3 pick the matching icon; any other value, negative or above 3,
            // falls back to the level 3 icon.
            switch (bean.getSignal()){
                case 0:
                    holder.ivSignal.setImageResource(R.drawable.wifi_status_0);
                    break;
                case 1:
                    holder.ivSignal.setImageResource(R.drawable.wifi_status_1);
                    break;
                case 2:
                    holder.ivSignal.setImageResource(R.drawable.wifi_status_2);
                    break;
                case 3:
                    holder.ivSignal.setImageResource(R.drawable.wifi_status_3);
                    break;
                default:
                    holder.ivSignal.setImageResource(R.drawable.wifi_status_3);
                    break;
            }
            // For status 0, the lock shows only when encrypt is nonzero, and canUse 0 greys the
            // name and shows the unsupported label. Colour and visibility are set on every path
            // because a recycled row may still carry another row's settings.
            if (bean.getStatus() == 0) {
                if(bean.getEncrypt() == 0){
                    holder.ivStatus.setVisibility(View.INVISIBLE);
                }else{
                    holder.ivStatus.setVisibility(View.VISIBLE);
                    holder.ivStatus.setImageResource(R.drawable.wifi_lock);
                }

                if(bean.getCanUse() == 0){
                    holder.tvStatus.setVisibility(View.VISIBLE);
                    holder.tvStatus.setText("不支持");
                    holder.tvWifiName.setTextColor(context.getResources().getColor(R.color.text_content_color_3));
                }else{
                    holder.tvStatus.setVisibility(View.GONE);
                    holder.tvWifiName.setTextColor(context.getResources().getColor(R.color.black));
                }
            } else {
                holder.tvWifiName.setTextColor(context.getResources().getColor(R.color.black));
                holder.tvStatus.setVisibility(View.GONE);
                holder.ivStatus.setVisibility(View.VISIBLE);
                // Only statuses 1, 2 and 3 set an image; any other nonzero status keeps whatever
                // drawable the recycled view last showed, although the icon is made visible.
                switch (bean.getStatus()){
                    case 1:
                        holder.ivStatus.setImageResource(R.drawable.wifi_setup);
                        break;
                    case 2:
                        holder.ivStatus.setImageResource(R.drawable.wifi_unavailable);
                        break;
                    case 3:
                        holder.ivStatus.setImageResource(R.drawable.wifi_available);
                        break;
                }
            }
            // The position goes on the icon's tag so the click can read the bean for the row as it
            // was last bound. The dialog opens only for type 0 beans with a nonzero status, and
            // the cast requires the context to be a WIFIActivity.
            holder.ivStatus.setTag(position);
            holder.ivStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WifiListModel.DatainfoBean bean = beans.get((Integer) v.getTag());
                    if(bean.getType() == 0 && bean.getStatus() != 0){
                        ((WIFIActivity)context).showStatusDialog(bean.getStatus(), bean.getName());
                    }
                }
            });
        } else if (bean.getType() == 1) {
            // Types 1 and 2 keep no holder and look up the progress bar on every bind; loading 0
            // hides it and any other value shows it.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_wifi_type1, null);
            }
            ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            if (bean.getLoading() == 0) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else if (bean.getType() == 2) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_wifi_type2, null);
            }
            ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            if (bean.getLoading() == 0) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else if (bean.getType() == 3) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_wifi_type3, null);
            }
            TextView tvAlert = (TextView) convertView.findViewById(R.id.tvAlert);
            tvAlert.setText(bean.getAlertName());
        }
        return convertView;
    }

    /**
     * 缓存
     */
    static final class ViewHolder
    {
        private TextView tvWifiName; // wifi名称
        private TextView tvStatus; // 可用状态
        private ImageView ivSignal; // 信号
        private ImageView ivStatus; // 修改状态
    }
}
