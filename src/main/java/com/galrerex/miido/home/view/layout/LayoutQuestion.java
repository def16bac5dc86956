/*
 * Shows a home-page section of question rows in a list, using QuestionAdapter from the answer
 * module, with a header title and a look-more row, and forwards clicks to a LayoutCallback.
 * initView inflates the layout, attaches an initial adapter over the shared rows list and
 * registers the listeners. Each setData refills rows, replaces the list's adapter with a new one
 * over the same list and shows the section only if rows were supplied. Clicks made before setData
 * report the default typeId of -1.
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

import com.galrerex.miido.answer.adapter.QuestionAdapter;
import com.galrerex.miido.answer.model.QuestionModel;
import com.galrerex.miido.lib.R;
import com.syvaza.listview.MiidoListView;

import java.util.ArrayList;
import java.util.List;

public class LayoutQuestion extends LinearLayout {
    private Context context;
    private int typeId = -1;
    private LayoutCallback callback;
    private TextView typeNameView;
    private String typeName;
    private LinearLayout contentLayout;
    private LinearLayout lookMoreLayout;
    private MiidoListView listView;
    private QuestionAdapter adapter;

    /**
     * Kept for the view's lifetime and refilled in place; every adapter this class creates wraps
     * this same list.
     */
    private List<QuestionModel.DatainfoBean.RowsBean> rows = new ArrayList<QuestionModel.DatainfoBean.RowsBean>();

    public LayoutQuestion(Context context) {
        super(context);
        initView(context);
    }

    public LayoutQuestion(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LayoutQuestion(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setCallBack(LayoutCallback callback) {
        this.callback = callback;
    }

    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_layout_question, this, true);
        contentLayout = (LinearLayout) findViewById(R.id.llAll);
        lookMoreLayout = (LinearLayout) findViewById(R.id.llLookMore);
        lookMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Nothing happens if no callback has been registered yet.
                    callback.onMoreClick(typeId);
                }
            }
        });
        typeNameView = (TextView) findViewById(R.id.tvTypeName);
        listView = (MiidoListView) findViewById(R.id.listView);
        adapter = new QuestionAdapter(LayoutQuestion.this.context, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    // A row tap fires onMoreClick with the section's typeId first, and then
                    // onRangeSelected with the tapped row's position.
                    callback.onMoreClick(typeId);
                }

                if (callback != null) {
                    callback.onRangeSelected(typeId, position);
                }
            }
        });
    }

    public void setData(int typeId, String typeName, List<QuestionModel.DatainfoBean.RowsBean> list) {
        this.typeId = typeId;
        this.typeName = typeName;
        // Clearing first means a null or empty list leaves no old questions behind.
        rows.clear();
        if (list!=null && list.size()>0) {
            rows.addAll(list);
        }
        // Instead of notifying the existing adapter, a new one is built and set on every call, so
        // the list rebinds all of its rows.
        adapter = new QuestionAdapter(LayoutQuestion.this.context, rows);
        listView.setAdapter(adapter);
        // rows is never reassigned, so the result depends only on whether the incoming list had
        // elements.
        if (rows!=null && rows.size()>0) {
            contentLayout.setVisibility(VISIBLE);
            // The title is only written when rows exist, and a null or empty name shows as an
            // empty string.
            typeNameView.setText(TextUtils.isEmpty(this.typeName)?"":this.typeName);
        } else {
            contentLayout.setVisibility(GONE);
        }
    }
}
