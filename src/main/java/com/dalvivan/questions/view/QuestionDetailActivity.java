/*
 * Shows one question's page in a WebView above the child's result: right or wrong, the submitted
 * answer, the correct answer and the class accuracy. start puts these values into intent extras,
 * and onInit reads them back once and fills the text views through format string resources. It
 * then loads questionDetailUrl with the question id appended and hides the loader when the page
 * finishes. No API request is made, so onExecute does nothing, and no field keeps any state.
 */
package com.dalvivan.questions.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.api.ApiUrls2;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.WebViewUtils;
import com.galrerex.miido.R;

/**
 * 题目详情（答题宝）：题目内容页面，下面是孩子的答案、正确答案和班级正确率
 */
public class QuestionDetailActivity extends BaseActivity3 {

    /**
     * @param isRight 1 答对，其他答错
     * @param rate    班级正确率（已带 %）
     */
    public static void start(Context context, String questionId, int isRight, String commitAnswer,
                             String rightAnswer, String rate) {
        Intent intent = new Intent(context, QuestionDetailActivity.class);
        intent.putExtra("question_id", questionId);
        intent.putExtra("is_right", isRight);
        intent.putExtra("commit_answer", commitAnswer);
        intent.putExtra("right_answer", rightAnswer);
        intent.putExtra("rate", rate);
        context.startActivity(intent);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.questions_detail_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
        titleText.setText(R.string.questions_detail_title);

        Intent intent = getIntent();
        // Only exactly 1 counts as right; a missing extra defaults to 0, and a value such as 2
        // also shows as wrong.
        boolean right = intent.getIntExtra("is_right", 0) == 1;
        TextView resultView = (TextView) findViewById(R.id.ID_TV_RESULT);
        resultView.setText(right ? R.string.questions_answer_right : R.string.questions_answer_wrong);
        // The colour follows the same flag: the positive colour for right, the teacher_absence
        // colour otherwise.
        resultView.setTextColor(getResources().getColor(right ? R.color.text_positive_color : R.color.teacher_absence));
        ((TextView) findViewById(R.id.ID_TV_COMMIT_ANSWER)).setText(
                getString(R.string.questions_commit_answer, intent.getStringExtra("commit_answer")));
        ((TextView) findViewById(R.id.ID_TV_RIGHT_ANSWER)).setText(
                getString(R.string.questions_right_answer, intent.getStringExtra("right_answer")));
        ((TextView) findViewById(R.id.ID_TV_RATE)).setText(
                getString(R.string.questions_class_rate, intent.getStringExtra("rate")));

        // A local is enough here because back presses are not routed through the WebView history
        // on this screen.
        WebView webView = (WebView) findViewById(R.id.ID_WEB_VIEW);
        WebViewUtils.applyWebSettings(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        });
        showLoading();
        // A missing question id makes the URL end with the text null, because string concatenation
        // turns null into that text.
        WebViewUtils.loadUrl(webView, ApiUrls2.questionDetailUrl + intent.getStringExtra("question_id"), true);
    }

    @Override
    public void onExecute(int requestCode, String response) {
    }
}
