/*
 * Builds the home screen's list of seed groups, one row per DatainfoBean, each row holding a
 * nested list or grid of plants. A group of type 0 binds its plants into the row's reused
 * MySeedListAdapter list and shows an empty-state layout when it has none. Every other type gets a
 * fresh SeedPlantGridAdapter grid. Click listeners are attached once, when a row is inflated, and
 * find their group by reading the position tag that each bind writes on the header and on both
 * nested views. Plant taps, header taps and the add-seed button report to OnSeedActionListener;
 * star taps arrive at onStarClick and are forwarded to OnInnerItemClickListener.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.galrerex.miido.seed.model.SeedHomeListModel;
import com.syvaza.gridview.MiidoGridView;
import com.syvaza.listview.MiidoListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 首页种子适配器
 */

public class SeedHomeListAdapter extends BaseAdapter implements MySeedListAdapter.OnStarClickListener {
    private Context context;
    private List<SeedHomeListModel.DatainfoBean> seedList = new ArrayList<>();
    private OnSeedActionListener actionListener;

    /**
     * The given list is kept by reference and replaces the field's initial empty list, so the
     * caller's later changes appear after notifyDataSetChanged. A null list yields zero rows.
     */
    public SeedHomeListAdapter(Context context, List<SeedHomeListModel.DatainfoBean> seedList, OnSeedActionListener actionListener) {
        this.context = context;
        this.seedList = seedList;
        this.actionListener = actionListener;
    }

    @Override
    public void onStarClick(int groupPosition, int position) {
        if (innerItemListener != null) {
            innerItemListener.onInnerItemClick(groupPosition, position);
        }
    }

    @Override
    public int getCount() {
        return seedList != null ? seedList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return seedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HomeViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_home_list, parent, false);
            holder = new HomeViewHolder();
            holder.moreLayout = (RelativeLayout) convertView.findViewById(R.id.ll_more);
            // A group of any other type reports its type, while the own-seed group reports its row
            // position instead.
            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // type 0 is the user's own seed group
                    if (seedList.get(((Integer) v.getTag())).getType() != 0) {
                        if (actionListener != null) {
                            actionListener.onTypeClick(seedList.get(((Integer) v.getTag())).getType());

                        }
                    } else {
                        if (actionListener != null) {
                            actionListener.onMoreClick(((Integer) v.getTag()));
                        }

                    }
                }
            });
            holder.typeNameText = (TextView) convertView.findViewById(R.id.tvTypeName);
            holder.listView = (MiidoListView) convertView.findViewById(R.id.listView);
            // Each inflated row view gets one nested adapter. On later binds of a type-0 group it
            // is refilled through setPlants, not replaced.
            holder.plantAdapter = new MySeedListAdapter(context, position);
            holder.plantAdapter.setStarClickListener(this);
            holder.listView.setAdapter(holder.plantAdapter);
            holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The group index comes from the tag written at the end of getView, because
                    // this listener was created for whichever group first inflated the row.
                    int groupPostion = ((Integer) parent.getTag());
                    if (actionListener != null) {
                        actionListener.onPlantItemClick(groupPostion, position);
                    }
                }
            });
            holder.gridView = (MiidoGridView) convertView.findViewById(R.id.gridView);
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int groupPostion = ((Integer) parent.getTag());
                    if (actionListener != null) {
                        actionListener.onPlantItemClick(groupPostion, position);
                    }
                }
            });
            holder.nullLayout = (LinearLayout) convertView.findViewById(R.id.ll_null);
            holder.addSeedButton = (Button) convertView.findViewById(R.id.btnAddSeed);
            holder.addSeedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        //type 0 为我的种子
                        actionListener.onTypeClick(0);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (HomeViewHolder) convertView.getTag();
        }
        SeedHomeListModel.DatainfoBean seedInfo = seedList.get(position);
        holder.typeNameText.setText(seedInfo.getName());
        // Every row contains both nested views, and each branch sets their visibility, so a
        // recycled row that switches between group types hides the view it no longer uses.
        if (seedInfo.getType() == 0) {
            holder.plantAdapter.setPlants(seedInfo.getPlantBeans());
            holder.gridView.setVisibility(View.GONE);
            if (seedInfo.getPlantBeans() != null && seedInfo.getPlantBeans().size() > 0) {
                holder.listView.setVisibility(View.VISIBLE);
                holder.nullLayout.setVisibility(View.GONE);
            } else {
                holder.listView.setVisibility(View.GONE);
                holder.nullLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // A grid group gets a new adapter on every bind, and the action listener is passed
            // through to it.
            holder.gridView.setAdapter(new SeedPlantGridAdapter(context, seedInfo.getPlantBeans(), actionListener));
            holder.gridView.setVisibility(View.VISIBLE);
            holder.listView.setVisibility(View.GONE);
            holder.nullLayout.setVisibility(View.GONE);
        }

        // These tags must be written on every bind: the click listeners above read them to learn
        // which group their row now shows.
        holder.gridView.setTag(position);
        holder.listView.setTag(position);
        holder.moreLayout.setTag(position);
        return convertView;
    }

    public static class HomeViewHolder {
        private TextView typeNameText;
        private MiidoListView listView; //我的种子
        private MiidoGridView gridView; //其他种子
        private RelativeLayout moreLayout;
        private MySeedListAdapter plantAdapter;
        private Button addSeedButton;
        private LinearLayout nullLayout;
    }

    public interface OnSeedActionListener {
        void onMoreClick(int groupPosition);

        void onTypeClick(int type);

        void onPlantItemClick(int groupPosition, int position);
    }

    private OnInnerItemClickListener innerItemListener;

    /**
     * Receives the relayed star taps from onStarClick; it may be set after construction and is
     * checked for null on each tap.
     */
    public void setOnInnerItemClickListener(OnInnerItemClickListener innerItemListener) {
        this.innerItemListener = innerItemListener;
    }

    public interface OnInnerItemClickListener {
        void onInnerItemClick(int groupPosition, int position);
    }

}
