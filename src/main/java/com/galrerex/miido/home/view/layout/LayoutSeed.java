/*
 * Renders a home-page section of HomeNewSeedModel beans in a grid, with a header title and a
 * look-more row, and forwards taps to a LayoutCallback. Every constructor calls initView, which
 * inflates the layout, builds a SeedListAdapter over the shared rows list and sets up the
 * listeners. setData copies a new list into rows, notifies the adapter and hides the section when
 * nothing was supplied. Both listeners send the typeId stored by the last setData, which is -1
 * before the first call.
 */
package com.galrerex.miido.home.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.galrerex.miido.home.model.HomeNewSeedModel;
import com.syvaza.gridview.MiidoGridView;

import java.util.ArrayList;
import java.util.List;

public class LayoutSeed extends LinearLayout {
    private Context context;
    private int typeId = -1;
    private LayoutCallback callback;
    private TextView typeNameView;
    private String typeName;
    private LinearLayout contentLayout;
    private LinearLayout lookMoreLayout;
    private MiidoGridView gridView;
    private SeedListAdapter adapter;
    /**
     * The adapter keeps this exact list, so its contents are replaced in place and the list itself
     * is never reassigned.
     */
    private List<HomeNewSeedModel.DatainfoBean.BeansBean> rows = new ArrayList<HomeNewSeedModel.DatainfoBean.BeansBean>();

    public LayoutSeed(Context context) {
        super(context);
        initView(context);
    }

    public LayoutSeed(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LayoutSeed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setCallBack(LayoutCallback callback) {
        this.callback = callback;
    }

    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_layout_seed, this, true);
        contentLayout = (LinearLayout) findViewById(R.id.llAll);
        lookMoreLayout = (LinearLayout) findViewById(R.id.llLookMore);
        lookMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A look-more tap before setCallBack is silently ignored.
                if (callback != null) {
                    callback.onMoreClick(typeId);
                }
            }
        });
        typeNameView = (TextView) findViewById(R.id.tvTypeName);
        gridView = (MiidoGridView) findViewById(R.id.gridView);
        // The adapter starts empty here and only shows data after the first setData fills rows.
        adapter = new SeedListAdapter(LayoutSeed.this.context, rows);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    // The grid position is the index into rows, which keeps the order of the list
                    // given to setData.
                    callback.onRangeSelected(typeId, position);
                }
            }
        });
    }

    public void setData(int typeId, String typeName, List<HomeNewSeedModel.DatainfoBean.BeansBean> list) {
        this.typeId = typeId;
        this.typeName = typeName;
        // A null or empty argument results in an empty grid instead of leaving the previous beans
        // in place.
        rows.clear();
        if (list!=null && list.size()>0) {
            rows.addAll(list);
        }
        // The adapter is notified before the visibility decision, so the grid empties even when
        // the section is hidden.
        adapter.notifyDataSetChanged();
        if (rows!=null && rows.size()>0) {
            contentLayout.setVisibility(VISIBLE);
            // A null or empty name is shown as an empty string, and the header is only touched
            // when there are rows.
            typeNameView.setText(TextUtils.isEmpty(this.typeName)?"":this.typeName);
        } else {
            contentLayout.setVisibility(GONE);
        }
    }
}
