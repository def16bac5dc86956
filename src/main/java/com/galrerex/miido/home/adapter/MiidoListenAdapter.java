/*
 * Shows a child's listen list, where each row carries a number, title, date, length, a "new" mark,
 * and a like count with its icon. The row whose id equals the selected id is highlighted with a
 * play icon and a different title colour. Clicks on the like area and the share icon go to
 * ListenActionListener, with the row position read from tags set on every bind.
 */
package com.galrerex.miido.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrerex.miido.home.model.MiidoListenModel;
import com.galrerex.miido.lib.R;
import com.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 儿童聆听
 */

public class MiidoListenAdapter extends BaseAdapter {
    private Context context;
    /**
     * -1 means no row is highlighted, as long as no record has that id.
     */
    private int selectedId = -1;
    private List<MiidoListenModel.DatainfoBean.RowsBean> items = new ArrayList<MiidoListenModel.DatainfoBean.RowsBean>();
    private ListenActionListener listener;

    public MiidoListenAdapter(Context context, List<MiidoListenModel.DatainfoBean.RowsBean> items, ListenActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Does not redraw; the caller needs notifyDataSetChanged for the new highlight to show.
     */
    public void setSelectedId(int id) {
        this.selectedId = id;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_miido_listen, viewGroup, false);
            holder.numText = (TextView) convertView.findViewById(R.id.tv_num);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.lengthText = (TextView) convertView.findViewById(R.id.tv_count);
            holder.newIcon = (ImageView) convertView.findViewById(R.id.iv_new);
            holder.enjoyText = (TextView) convertView.findViewById(R.id.tv_enjoy);
            holder.enjoyLayout = (LinearLayout) convertView.findViewById(R.id.ll_enjoy);
            // Attached once per inflated row; the position is read from the tag written at the end
            // of getView.
            holder.enjoyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEnjoyClick((Integer) v.getTag());
                    }
                }
            });
            holder.shareIcon = (ImageView) convertView.findViewById(R.id.id_iv_share);
            holder.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShareClick((Integer) v.getTag());
                    }
                }
            });

            holder.enjoyIcon = (ImageView) convertView.findViewById(R.id.id_iv_enjoy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MiidoListenModel.DatainfoBean.RowsBean item = items.get(position);
        // Shows the record's own number, which need not match the row position.
        holder.numText.setText(String.valueOf(items.get(position).getNo()));
        // Both branches set colour and visibility because a recycled row may have been the
        // highlighted one.
        if (selectedId == item.getId()) {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.text_17));
        } else {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.text_content_color));
            holder.playIcon.setVisibility(View.GONE);
        }
        holder.titleText.setText(item.getTitle());
        // Drops the first five characters, so the date string must be at least five characters
        // long; a value shaped like YYYY-MM-DD HH:MM is shown as MM-DD HH:MM.
        holder.dateText.setText(item.getShowdate().substring(5));
        holder.lengthText.setText("时长" + DateUtils.formatSeconds(item.getLength()));

        if (item.getIsNew() == 1) {
            holder.newIcon.setVisibility(View.VISIBLE);
        } else {
            holder.newIcon.setVisibility(View.GONE);
        }

        // A count of zero or below shows the like label instead of a number.
        if (item.getEnjoy() <= 0) {
            holder.enjoyText.setText("赞");
        } else {
            holder.enjoyText.setText(String.valueOf(item.getEnjoy()));
        }

        // hadLike 1 shows the filled like icon; any other value shows the outline one.
        if (item.getHadLike() == 1) {
            holder.enjoyIcon.setImageResource(R.drawable.story_fabulous_act);
        } else {
            holder.enjoyIcon.setImageResource(R.drawable.story_fabulous);
        }
        holder.enjoyLayout.setTag(position);
        holder.shareIcon.setTag(position);

        return convertView;
    }

    public static class ViewHolder {
        private TextView numText;
        private ImageView playIcon;
        private TextView titleText;
        private TextView dateText;
        private TextView lengthText;
        private ImageView newIcon;
        private TextView enjoyText;
        private LinearLayout enjoyLayout;
        private ImageView shareIcon;

        private ImageView enjoyIcon;
    }

    public interface ListenActionListener {
        public void onEnjoyClick(int position);

        public void onShareClick(int position);
    }
}
