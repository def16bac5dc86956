/*
 * Shows a home-page section of HomeNewEducationModel rows in a list, with a header title and a
 * look-more row, and forwards clicks to a LayoutCallback. initView inflates the layout and wires
 * listeners but, unlike the grid sections, builds no adapter. The first setData call creates the
 * EducationListAdapter and attaches it, and later calls only refill the shared rows list and
 * notify it. The section is hidden whenever the supplied list is null or empty, and clicks report
 * typeId -1 before setData runs.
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

import com.galrerex.miido.home.model.HomeNewEducationModel;
import com.galrerex.miido.lib.R;
import com.syvaza.listview.MiidoListView;

import java.util.ArrayList;
import java.util.List;

public class LayoutEducation extends LinearLayout {
    private Context context;
    private int typeId = -1;
    private LayoutCallback callback;
    private TextView typeNameView;
    private String typeName;
    private LinearLayout contentLayout;
    private LinearLayout lookMoreLayout;
    private MiidoListView listView;
    /**
     * Stays null until the first setData, which is what decides between creating the adapter and
     * just notifying it.
     */
    private EducationListAdapter adapter;
    private List<HomeNewEducationModel.DatainfoBean.RowsBean> rows = new ArrayList<HomeNewEducationModel.DatainfoBean.RowsBean>();

    public LayoutEducation(Context context) {
        super(context);
        initView(context);
    }

    public LayoutEducation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LayoutEducation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setCallBack(LayoutCallback callback) {
        this.callback = callback;
    }

    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_layout_education, this, true);
        contentLayout = (LinearLayout) findViewById(R.id.llAll);
        lookMoreLayout = (LinearLayout) findViewById(R.id.llLookMore);
        lookMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onMoreClick(typeId);
                }
            }
        });
        typeNameView = (TextView) findViewById(R.id.tvTypeName);
        listView = (MiidoListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    // A list tap fires onMoreClick with the section's typeId first, and then
                    // onRangeSelected with the tapped row's position.
                    callback.onMoreClick(typeId);
                }

                if (callback != null) {
                    callback.onRangeSelected(typeId, position);
                }
            }
        });
    }

    public void setData(int typeId, String typeName, List<HomeNewEducationModel.DatainfoBean.RowsBean> list) {
        this.typeId = typeId;
        this.typeName = typeName;
        // The list is cleared and refilled in place, so an adapter created earlier keeps seeing
        // current data through the same reference.
        rows.clear();
        if (list != null && list.size() > 0) {
            rows.addAll(list);
        }
        if (adapter==null) {
            // typeId is handed to the adapter only here, so the adapter keeps the typeId from the
            // first setData even when later calls pass another.
            adapter = new EducationListAdapter(context, rows,typeId);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Visibility depends only on whether the incoming list had rows, since rows is never
        // reassigned.
        if (rows != null && rows.size() > 0) {
            contentLayout.setVisibility(VISIBLE);
            typeNameView.setText(TextUtils.isEmpty(this.typeName) ? "" : this.typeName);
        } else {
            contentLayout.setVisibility(GONE);
        }
    }
}
