/*
 * Renders one home-page section of course rows as a grid, with a header title and a look-more row,
 * and forwards taps to a LayoutCallback. Every constructor runs initView, which inflates the
 * layout, builds the grid adapter over the shared rows list and wires both click listeners.
 * setData later refills that same list, refreshes the adapter and hides the whole section when
 * nothing was supplied. Both listeners report the current typeId, which stays -1 until setData
 * runs, so callers should call setCallBack and setData before the section can be tapped.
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
import com.galrerex.miido.home.model.HomeNewCourseModel;
import com.syvaza.gridview.MiidoGridView;

import java.util.ArrayList;
import java.util.List;

public class LayoutCourse extends LinearLayout {
    private Context context;
    private int typeId = -1;
    private LayoutCallback callback;
    private TextView typeNameView;
    private String typeName;
    private LinearLayout contentLayout;
    private LinearLayout lookMoreLayout;
    private MiidoGridView gridView;
    private CourseListAdapter adapter;
    /**
     * The adapter is built over this list once and keeps it, so setData clears and refills it
     * rather than replacing it. Field initializers run right after super() returns, so the list
     * already exists when initView hands it to the adapter.
     */
    private List<HomeNewCourseModel.DatainfoBean.RowsBean> rows = new ArrayList<HomeNewCourseModel.DatainfoBean.RowsBean>();

    public LayoutCourse(Context context) {
        super(context);
        initView(context);
    }

    public LayoutCourse(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LayoutCourse(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setCallBack(LayoutCallback callback) {
        this.callback = callback;
    }

    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_layout_course, this, true);
        contentLayout = (LinearLayout) findViewById(R.id.llAll);
        lookMoreLayout = (LinearLayout) findViewById(R.id.llLookMore);
        lookMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that arrives before setCallBack is ignored.
                if (callback != null) {
                    callback.onMoreClick(typeId);
                }
            }
        });
        typeNameView = (TextView) findViewById(R.id.tvTypeName);
        gridView = (MiidoGridView) findViewById(R.id.gridView);
        adapter = new CourseListAdapter(LayoutCourse.this.context, rows);
        gridView.setAdapter(adapter);
        gridView.setFocusable(false);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    // The grid position indexes the rows in the same order as the list given to
                    // setData, because rows is filled with addAll in that order.
                    callback.onRangeSelected(typeId, position);
                }
            }
        });
    }

    public void setData(int typeId, String typeName, List<HomeNewCourseModel.DatainfoBean.RowsBean> list) {
        this.typeId = typeId;
        this.typeName = typeName;
        // Clearing first means a null or empty list leaves the grid with no rows rather than the
        // previous data.
        rows.clear();
        if (list!=null && list.size()>0) {
            rows.addAll(list);
        }
        // The refresh runs before the visibility check, so the grid is emptied even when the
        // section is then hidden.
        adapter.notifyDataSetChanged();
        if (rows!=null && rows.size()>0) {
            contentLayout.setVisibility(VISIBLE);
            // The title is only written when there are rows, and a null or empty name is shown as
            // an empty string.
            typeNameView.setText(TextUtils.isEmpty(this.typeName)?"":this.typeName);
        } else {
            contentLayout.setVisibility(GONE);
        }
    }
}
