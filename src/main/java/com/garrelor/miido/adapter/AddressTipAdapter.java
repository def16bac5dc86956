/*
 * RecyclerView adapter for a list of map PoiItem entries, showing each entry's title and snippet.
 * A click on a row hands the view, position, item and the adapter's fixed tag to the shared
 * OnItemClickListener. One listener can therefore serve several lists and tell them apart by tag.
 */
package com.garrelor.miido.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.common.OnItemClickListener;
import com.galrerex.miido.R;

import java.util.List;

/**
 * 地址列表（附近的地点 / 输入提示），点击时把 tag 交回给 OnItemClickListener
 */
public class AddressTipAdapter extends RecyclerView.Adapter<AddressTipAdapter.TipHolder> {

    private Context context;
    private OnItemClickListener listener;
    private List<PoiItem> items;
    /**
     * Returned unchanged with every click, so the listener can tell which list the click came
     * from.
     */
    private int tag;

    public AddressTipAdapter(Context context, OnItemClickListener listener, List<PoiItem> items, int tag) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.tag = tag;
    }

    @Override
    public TipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_address_tip, parent, false);
        return new TipHolder(view);
    }

    @Override
    public void onBindViewHolder(TipHolder holder, final int position) {
        // Item and position are captured at bind time, so a click reports the position the row had
        // when it was last bound.
        final PoiItem item = items.get(position);
        // Null entries are allowed and show as blank rows; clicking one still hands back the null
        // item.
        holder.titleText.setText(item == null ? "" : item.getTitle());
        holder.snippetText.setText(item == null ? "" : item.getSnippet());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, clicks do nothing.
                if (listener != null) {
                    listener.onItemClick(v, position, item, tag);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    static class TipHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView snippetText;

        TipHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_address_title);
            snippetText = (TextView) itemView.findViewById(R.id.tv_address_snippet);
        }
    }
}
