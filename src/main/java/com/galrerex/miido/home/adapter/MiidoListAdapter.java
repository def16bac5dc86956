/*
 * Draws the user's list of children, each with a name, a status icon, a service-expiry line and up
 * to three action buttons (look, person, buy). On each bind, every optional control is hidden
 * first, and then the record's status code and remark decide which ones reappear. Button listeners
 * are attached once per inflated row and report the position stored in each button's tag, so the
 * MiidoActionListener callbacks receive the record's index in the list.
 */
package com.galrerex.miido.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrelor.home.model.DeviceEntity;
import com.galrerex.miido.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 儿童列表
 */

public class MiidoListAdapter extends BaseAdapter {
    private Context context;
    private MiidoActionListener listener;

    /**
     * Replaced by the constructor argument; the caller's list is used directly, and a null list
     * shows as empty.
     */
    private List<DeviceEntity> devices = new ArrayList<DeviceEntity>();

    /**
     * 初始化
     *
     * @param context
     */
    public MiidoListAdapter(Context context, List<DeviceEntity> devices, MiidoActionListener listener) {
        this.context = context;
        this.devices = devices;
        this.listener = listener;
    }

    @Override
    public int getCount() {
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
        DeviceEntity item = devices.get(position);

        ViewHolder holder = null;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_miido_list, parent, false);

            holder = new ViewHolder();
            holder.avatarView = (ImageView) itemView.findViewById(R.id.iv_miido_avatar);
            holder.statusView = (ImageView) itemView.findViewById(R.id.iv_miido_status);
            holder.nameText = (TextView) itemView.findViewById(R.id.tv_miido_name);
            holder.serviceText = (TextView) itemView.findViewById(R.id.tv_miido_service);
            holder.lookButton = (Button) itemView.findViewById(R.id.btn_look);

            // Set up once per inflated row; the position comes from the tag written on every bind
            // below.
            holder.lookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLookClick((Integer) v.getTag());
                    }
                }
            });

            holder.personButton = (Button) itemView.findViewById(R.id.btn_person);
            holder.personButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPersonClick((Integer) v.getTag());
                    }
                }
            });

            holder.buyButton = (Button) itemView.findViewById(R.id.btn_buy);
            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBuyClick((Integer) v.getTag());
                    }
                }
            });

            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        holder.nameText.setText(item.getFriendUserName());

        // All optional controls start hidden so a recycled row does not keep controls from its
        // previous record; each status case below turns on only what it needs.
        holder.lookButton.setVisibility(View.GONE);
        holder.personButton.setVisibility(View.GONE);
        holder.buyButton.setVisibility(View.GONE);
        holder.statusView.setVisibility(View.GONE);
        holder.serviceText.setVisibility(View.GONE);
        // A record with status 0 and an empty remark shows only the name. Status 0 with a remark,
        // or any other status, goes on to the icon, buttons and expiry line below.
        if (item.getStatus() != 0 || !TextUtils.isEmpty(item.getRemark())) {
            switch (item.getStatus()) {
                // Status 0 and 11 get their icon plus the look and person buttons, while 5, 7, 8
                // and 9 get their icon plus buy. Status 12 gets only its icon, and any other code
                // shows no icon or buttons, though the expiry line below still applies.
                case 0:
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setImageResource(R.drawable.my_miido_list_item_status0);
                    holder.lookButton.setVisibility(View.VISIBLE);
                    holder.personButton.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setImageResource(R.drawable.my_miido_list_item_status5);
                    holder.buyButton.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setImageResource(R.drawable.my_miido_list_item_status7);
                    holder.buyButton.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setImageResource(R.drawable.my_miido_list_item_status8);
                    holder.buyButton.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setImageResource(R.drawable.my_miido_list_item_status9);
                    holder.buyButton.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setImageResource(R.drawable.my_miido_list_item_status11);
                    holder.lookButton.setVisibility(View.VISIBLE);
                    holder.personButton.setVisibility(View.VISIBLE);
                    break;
                case 12:
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setImageResource(R.drawable.my_miido_list_item_status12);
                    holder.buyButton.setVisibility(View.GONE);
                    break;
                default:
                    holder.statusView.setVisibility(View.GONE);
                    break;
            }

            // With no expiry time the line stays hidden and its text is cleared; otherwise the
            // time is formatted into the string resource and the line is shown.
            if (TextUtils.isEmpty(item.getServiceExpireTime())) {
                holder.serviceText.setText("");
            } else {
                holder.serviceText.setVisibility(View.VISIBLE);
                holder.serviceText.setText(context.getString(R.string.pay_service_expire_time_item, item.getServiceExpireTime()));
            }
        }

        // Tags are written even on hidden buttons, so a button that becomes visible on a later
        // bind of the recycled row already reports the right index.
        holder.lookButton.setTag(position);
        holder.personButton.setTag(position);
        holder.buyButton.setTag(position);

        return itemView;
    }

    public static class ViewHolder {
        private ImageView avatarView;
        private ImageView statusView;
        private TextView nameText;
        private TextView serviceText;
        private Button lookButton;
        private Button personButton;
        private Button buyButton;
    }

    /**
     * Each index is the row position, which is also the index into the list passed to the
     * constructor.
     */
    public interface MiidoActionListener {
        public void onLookClick(int index);

        public void onPersonClick(int index);

        public void onBuyClick(int index);
    }
}
