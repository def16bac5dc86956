/*
 * Shows one student's score list, using the studentId and studentName extras that start puts in
 * the intent. loadScores runs when the page opens and on each pull from the top. While the page is
 * open, each outcome (result, error or network error) hides the loading indicator and ends the
 * pull animation. A successful result replaces the list and shows the empty-state text only when
 * it has no rows.
 */
package com.galrerex.miido.home.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.adapter.StudentScoreAdapter;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.StudentScoreModel;
import com.util.JsonUtils;

import java.util.ArrayList;

/**
 * 学生成绩
 */
public class StudentScoreActivity extends BaseActivity3 {

    private PullToRefreshListView refreshListView;
    private ListView scoreList;
    private TextView emptyView;

    private String studentId;
    private String studentName;

    private StudentScoreAdapter scoreAdapter;
    /**
     * List shared with scoreAdapter. It is cleared and refilled in place, never reassigned.
     */
    private ArrayList<StudentScoreModel.DatainfoBean> scores = new ArrayList<>();
    private HomeApi scoreService = (HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW);

    public static void start(Activity activity, String studentId, String studentName) {
        Intent intent = new Intent();
        intent.setClass(activity, StudentScoreActivity.class);
        intent.putExtra("studentId", studentId);
        intent.putExtra("studentName", studentName);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_score;
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {

        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);

        initViews();
        readIntentAndLoad();
    }

    private void initViews() {

        initTitleBar();
        initListView();

        emptyView = (TextView) findViewById(R.id.tv_null);
    }

    private void initTitleBar() {
        titleText.setText("学生成绩");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void initListView() {

        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        scoreList = refreshListView.getRefreshableView();

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadScores();
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Only pull-from-top refresh is enabled. With no paging, each load fetches and replaces
        // the whole list.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        scoreAdapter = new StudentScoreAdapter(this, scores);
        refreshListView.setAdapter(scoreAdapter);
    }

    private void readIntentAndLoad() {

        studentId = getIntent().getStringExtra("studentId");
        studentName = getIntent().getStringExtra("studentName");

        // This replaces the fixed title set in initTitleBar with the student's name followed by
        // the suffix.
        titleText.setText(studentName + "的成绩");

        loadScores();
    }

    private void loadScores() {
        showLoading();
        // The first load and every refresh both go through here. onExecute matches the result
        // against ApiUrls2.allScoreCode.
        scoreService.getSchoolRecord(this, studentId);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onExecute(int apiCode, String result) {

        if (isPageClosed()) return;
        hideLoading();
        // The pull animation ends before the code check, so it stops even for a result that is not
        // matched or that failed.
        refreshListView.onRefreshComplete();

        if (ApiUrls2.allScoreCode == apiCode) {

            StudentScoreModel thisResult = JsonUtils.fromJson(result, StudentScoreModel.class, new StudentScoreModel());

            // Success needs code 0 and non-null data. Example: an empty list clears the rows and
            // makes emptyView visible, while three rows hide it.
            if (thisResult.getCode() == 0 && thisResult.getDatainfo() != null) {
                scores.clear();
                scores.addAll(thisResult.getDatainfo());
                scoreAdapter.notifyDataSetChanged();

                if (scores.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }

            } else {
                // TextUtils.isEmpty is true for both null and "", so a missing server message
                // falls back to the generic failure string.
                if (TextUtils.isEmpty(thisResult.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(thisResult.getMessage());
                }
            }
        }
    }

    @Override
    public void onError(int apiCode, VolleyError error) {
        // super.onError runs even after the page has closed. Only the local view updates are
        // skipped then.
        super.onError(apiCode, error);
        if (isPageClosed()) return;
        hideLoading();
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onNetworkError(int apiCode) {
        super.onNetworkError(apiCode);

        if (isPageClosed()) return;
        hideLoading();
        refreshListView.onRefreshComplete();
    }
}
