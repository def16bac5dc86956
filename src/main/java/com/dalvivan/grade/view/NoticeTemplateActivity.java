/*
 * Lets the user pick a notice template and returns its text to the screen that opened it. onInit
 * sets up the list and its click handler, then asks the presenter to load the templates. onExecute
 * fills the shared templates list when the reply carries the notice-template request code. A tap
 * puts that row's content under the extra key templateStr, sets RESULT_OK and finishes, so the
 * caller must start this screen for a result to receive it.
 */
package com.dalvivan.grade.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.api.ApiUrls2;
import com.api.ServiceType;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.dalvivan.appraise.presenter.AppraisePresenter;
import com.dalvivan.grade.adapter.NoticeTemplateAdapter;
import com.dalvivan.grade.model.NoticeTemplateModel;
import com.galrerex.miido.R;
import com.hjq.toast.ToastUtils;
import com.net.api.factory.ServiceFactory;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知模板：选中一条后把内容（templateStr）返回给发布页
 */
public class NoticeTemplateActivity extends BaseActivity3 {

    /**
     * The presenter gets this activity as the callback, so the template reply comes back in
     * onExecute.
     */
    private AppraisePresenter presenter = (AppraisePresenter) ServiceFactory.getService(ServiceType.RAISE);
    /**
     * The adapter shares this list, and the click handler indexes straight into it, so it must
     * match what the adapter shows.
     */
    private List<NoticeTemplateModel.DatainfoBean.RowsBean> templates = new ArrayList<>();
    private NoticeTemplateAdapter adapter;
    private TextView emptyView;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.notice_template_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
        titleText.setText(R.string.teacher_notice_template);

        emptyView = (TextView) findViewById(R.id.ID_TV_EMPTY);
        ListView listView = (ListView) findViewById(R.id.ID_LV_TEMPLATE);
        adapter = new NoticeTemplateAdapter(this, templates);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // For example, a tap on the third row sends templates.get(2).getContent() back to
                // the caller.
                data.putExtra("templateStr", templates.get(position).getContent());
                setResult(RESULT_OK, data);
                finish();
            }
        });

        showLoading();
        presenter.loadNoticeTemplates(this);
    }

    @Override
    public void onExecute(int requestCode, String response) {
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        // Replies with other request codes only hide the loader.
        if (requestCode == ApiUrls2.noticeTemplateRequest) {
            NoticeTemplateModel model = JsonUtils.fromJson(response, NoticeTemplateModel.class, new NoticeTemplateModel());
            // All three must be present: code 0, a datainfo object and a rows list; otherwise a
            // failure toast appears and the old rows stay.
            if (model.getCode() == 0 && model.getDatainfo() != null && model.getDatainfo().getRows() != null) {
                templates.clear();
                templates.addAll(model.getDatainfo().getRows());
                adapter.notifyDataSetChanged();
                // An empty rows list counts as success and shows the empty hint.
                emptyView.setVisibility(templates.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }
}
