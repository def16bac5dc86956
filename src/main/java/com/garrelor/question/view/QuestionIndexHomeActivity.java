/*
 * Shows a child's answer report. On start it reads the id, name and notice flag from the intent
 * and requests the latest report, then fills a summary scroll view and a per-question list from
 * the parsed QuestionIndexModel. Replies arrive through onExecute keyed by method id: 110 is the
 * latest report and 111 is a report for a date picked in the calendar dialog. Errors and non-zero
 * codes for 110 open a blocking retry-or-leave dialog, while a non-zero code for 111 only shows a
 * toast. indexModel, averageScore and currentDate hold the last report shown and feed the share
 * text, share link and calendar start date.
 */
package com.garrelor.question.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.common.WxUtils;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.hjq.toast.ToastUtils;
import com.garrelor.miido.view.WebViewActivity;
import com.garrelor.question.adapter.QuestionIndexAdapter;
import com.garrelor.question.model.QuestionIndexModel;
import com.garrelor.question.request.QuestionIndexRequest;
import com.galrerex.miido.R;
import com.dalvivan.questions.view.QuestionDetailActivity;
import com.util.DateUtils;
import com.util.JsonUtils;
import com.syvaza.dialog.ConfirmDialog;
import com.syvaza.calendar.CalendarViewMiido;
import com.syvaza.listview.MiidoListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 答题宝首页
 *
 */
public class QuestionIndexHomeActivity extends BaseActivity3 implements CalendarViewMiido.OnDateChangeListener{

    /**
     * readIntentAndLoad reads these extras back under the same keys. hasNotice decides whether the
     * first latest-report reply may open the full-screen card.
     */
    public static void start(Context context, String miidoId, String miidoName,boolean hasNotice) {
        Intent intent = new Intent();
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("miidoName", miidoName);
        intent.putExtra("hasNotice", hasNotice);
        intent.setClass(context, QuestionIndexHomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * The factory result is cast, so the QUESTION_PARENTS service must be a QuestionIndexRequest
     * or a ClassCastException is thrown when the activity is created.
     */
    private QuestionIndexRequest questionRequest = (QuestionIndexRequest) ServiceFactory.getService(ServiceType.QUESTION_PARENTS);

    private String miidoId;
    private String miidoName;
    private boolean hasNotice;
    /**
     * Average correct rate of the last shown report, in percent. The 50 and 80 thresholds decide
     * whether sharing and the card appear and which card background and title are used.
     */
    private int averageScore=0;
    /**
     * Date string of the last shown report, null until showContent first runs. It seeds the
     * calendar and the date parameter of the share link.
     */
    private String currentDate;

    private RelativeLayout firstLayout;//第一页卡片，当有通知的时候弹出
    private ImageView cardBackImage;//卡片背景
    private TextView cardNameText;//卡片宝宝的名字
    private TextView cardDesText;//卡片评语
    private TextView cardIndex1Text;
    private TextView cardIndex2Text;
    private TextView cardIndex3Text;
    private Button shareButton;
    private Button lookDetailButton;

    private ScrollView contentScroll;
    private TextView nameText;//宝宝名字
    private LinearLayout whatLayout;//什么是答题宝
    private TextView totalCountText;//课程总数
    private LinearLayout dayContentLayout;
    private TextView dateText;//截止某天
    private TextView answerCountText;//认真答题了多少题
    private TextView answerPercentText;//答对率
    private TextView classPercentText;//班级排名
    private TextView dayCountText;//获得答题豆豆数量
    private LinearLayout helpLayout;//答题保帮助
    private LinearLayout nullContentLayout;//没有答题的视图
    private Button helpButton;//帮助按钮

    private MiidoListView questionListView;
    private QuestionIndexAdapter questionAdapter;
    /**
     * Backs questionAdapter. showContent clears and refills this same list in place rather than
     * replacing it, and the item click handler reads rows from it by position.
     */
    private List<QuestionIndexModel.DatainfoBean.RowsBean> indexRows = new ArrayList<>();

    private Dialog shareDialog;//分享
    private AlertDialog calendarDialog;
    private ConfirmDialog loadErrorDialog;
    /**
     * Parsed body of the most recent reply to either request. It is replaced even when the code is
     * non-zero or the report is missing.
     */
    private QuestionIndexModel indexModel;
    private CalendarViewMiido calendarView;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.question_index_home_activity;
    }

    /**
     * Views must be bound first, because readIntentAndLoad writes the name text and starts the
     * first request.
     */
    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);

        initViews();
        readIntentAndLoad();
    }

    private void initViews() {
        initTitleBar();

        firstLayout=findViewById(R.id.firstRl);
        cardBackImage=findViewById(R.id.firstImageBack);
        cardNameText=findViewById(R.id.firstTvName);
        cardDesText=findViewById(R.id.firstTvDes);
        cardIndex1Text=findViewById(R.id.firstTvIndex1);
        cardIndex2Text=findViewById(R.id.firstTvIndex2);
        cardIndex3Text=findViewById(R.id.firstTvIndex3);
        shareButton=findViewById(R.id.firstBtnShare);
        // The activity is the click listener for these views, and onClick dispatches on the view
        // id.
        shareButton.setOnClickListener(this);
        lookDetailButton=findViewById(R.id.firstBtnLookDetail);
        lookDetailButton.setOnClickListener(this);

        contentScroll=findViewById(R.id.scrollContent);
        nameText=findViewById(R.id.tvName);
        whatLayout=findViewById(R.id.llWhat);
        whatLayout.setOnClickListener(this);
        totalCountText=findViewById(R.id.tvTotalCount);
        dayContentLayout=findViewById(R.id.llDayContent);
        dateText=findViewById(R.id.tvDate);
        answerCountText=findViewById(R.id.tvAnswerCount);
        answerPercentText=findViewById(R.id.tvAnswerPercent);
        classPercentText=findViewById(R.id.tvClassPercent);
        dayCountText=findViewById(R.id.tvDayCount);
        helpLayout=findViewById(R.id.llHelp);
        helpLayout.setOnClickListener(this);
        nullContentLayout=findViewById(R.id.llNullContent);
        helpButton=findViewById(R.id.btnHelp);
        helpButton.setOnClickListener(this);

        questionListView=findViewById(R.id.listview);
        questionAdapter= new QuestionIndexAdapter(this,indexRows);
        questionListView.setAdapter(questionAdapter);
        // Opens the detail screen for the tapped row, passing the question id and rate as strings
        // with "%" appended to the rate.
        questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuestionIndexModel.DatainfoBean.RowsBean model=indexRows.get(position);
                QuestionDetailActivity.start(getCallback(), model.getQuestionid()+"",model.getIsright(),model.getCommitanswer(),model.getRightanswer(),model.getRate()+"%");
            }
        });
    }

    /**
     * The right-hand icons are made visible here, but their enclosing layouts are switched on only
     * by showContent and the card's detail button.
     */
    private void initTitleBar() {
        titleText.setText(R.string.questions_index_title);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
        titleRightIcon.setBackgroundResource(R.drawable.index_date);
        titleRightIcon.setVisibility(View.VISIBLE);
        titleRight1Icon.setBackgroundResource(R.drawable.index_share);
        titleRight1Icon.setVisibility(View.VISIBLE);
    }

    /**
     * hasNotice falls back to false when the extra is absent.
     */
    private void readIntentAndLoad() {
        miidoId = getIntent().getStringExtra("miidoId");
        miidoName = getIntent().getStringExtra("miidoName");
        hasNotice=getIntent().getBooleanExtra("hasNotice",false);
        nameText.setText(miidoName);
        loadIndex();
    }

    /**
     * 加载首页数据
     */
    private void loadIndex() {
        // The loading indicator is hidden again in onExecute, onError or onNetworkError. The retry
        // button also comes through here.
        showLoading();
        questionRequest.requestQuestionIndex(this, miidoId);
    }

    /**
     * 加载指定日期数据
     */
    private void loadIndexByDate(String date) {
        showLoading();
        questionRequest.requestQuestionIndexByDate(this, miidoId, date);
    }

    /**
     * Nothing is touched when isPageClosed reports true, so a late reply cannot update views after
     * the page is closed.
     */
    @Override
    public void onExecute(int methodId, String json) {
        if (!isPageClosed()) {
            hideLoading();
            if (methodId == 110) {
                // The result is used with no null check, and a fresh QuestionIndexModel is passed
                // as the default.
                indexModel = JsonUtils.fromJson(json, QuestionIndexModel.class, new QuestionIndexModel());
                if (indexModel.getCode() == 0) {
                    // A successful reply without a report is not an error. It shows the scroll
                    // view with the day summary hidden and the empty-state layout shown.
                    if (indexModel.getDatainfo() != null && indexModel.getDatainfo().getAnswerReport() != null) {
                        // hasNotice is passed only on this first load, so the card can follow the
                        // latest report but never a date pick.
                        showContent(hasNotice);
                    } else {
                        //显示空视图
                        firstLayout.setVisibility(View.GONE);
                        contentScroll.setVisibility(View.VISIBLE);
                        dayContentLayout.setVisibility(View.GONE);
                        nullContentLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    showErrorDialog();
                }
            }else if (methodId == 111) {//获取指定日期的
                indexModel = JsonUtils.fromJson(json, QuestionIndexModel.class, new QuestionIndexModel());
                if (indexModel.getCode() == 0) {
                    if (indexModel.getDatainfo() != null && indexModel.getDatainfo().getAnswerReport() != null) {
                        showContent(false);
                    } else {
                        ToastUtils.show(R.string.parents_index_question_day_data_null);
                    }
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        }
    }

    /**
     * Callers must already have checked that getDatainfo and getAnswerReport are non-null. getRows
     * may be null or empty, which leaves the list empty. The parameter shadows the hasNotice
     * field.
     */
    private void showContent(boolean hasNotice){
        averageScore=indexModel.getDatainfo().getAnswerReport().getAvgRet();
        currentDate=indexModel.getDatainfo().getAnswerReport().getDate();
        firstLayout.setVisibility(View.GONE);
        contentScroll.setVisibility(View.VISIBLE);
        dayContentLayout.setVisibility(View.VISIBLE);
        nullContentLayout.setVisibility(View.GONE);
        totalCountText.setText(getString(R.string.parents_index_question_total_count, indexModel.getDatainfo().getKnowledgeCount() + ""));
        dateText.setText(getString(R.string.parents_index_stat_date, formatDate(currentDate)));
        answerCountText.setText(indexModel.getDatainfo().getAnswerReport().getAnswerCount() + "题");
        answerPercentText.setText(averageScore + "%");
        // The class line combines the right-answer count with the class rate, the rate given a "%"
        // suffix.
        classPercentText.setText(getString(R.string.parents_index_question_class_percent, indexModel.getDatainfo().getAnswerReport().getRightCount() + "",
                indexModel.getDatainfo().getAnswerReport().getClassRet() + "%"));
        dayCountText.setText(indexModel.getDatainfo().getAnswerReport().getBeanCount() + "个");
        indexRows.clear();
        if (indexModel.getDatainfo().getRows() != null && indexModel.getDatainfo().getRows().size() > 0) {
            indexRows.addAll(indexModel.getDatainfo().getRows());
        }
        if (questionAdapter != null) {
            questionAdapter.notifyDataSetChanged();
        }
        //分享标题
        titleRightLayout.setVisibility(View.VISIBLE);
        // The date picker is always offered once content shows, but sharing only at an average of
        // 50 or more.
        if(averageScore>=50){
            titleRight1Layout.setVisibility(View.VISIBLE);
        }else{
            titleRight1Layout.setVisibility(View.GONE);
        }
        // With the notice flag set and an average of at least 50, the card replaces the scroll
        // view and both right title icons are hidden. The card is then left via its share or
        // detail button, or back. Below 50 the card never shows and the page scrolls to the top.
        if(hasNotice&&averageScore>=50){//显示卡片
            titleRight1Layout.setVisibility(View.GONE);
            titleRightLayout.setVisibility(View.GONE);
            firstLayout.setVisibility(View.VISIBLE);
            contentScroll.setVisibility(View.GONE);
            // Example: an average of 85 picks index_dt_2, while 65 picks index_dt_1.
            if(averageScore>=80){
                cardBackImage.setBackgroundResource(R.drawable.index_dt_2);
            }else{
                cardBackImage.setBackgroundResource(R.drawable.index_dt_1);
            }
            //设置卡片内容
            cardNameText.setText(getString(R.string.parents_index_share_name,miidoName));
            cardDesText.setText(getString(R.string.parents_index_share_question_des,getQuestionTitle(averageScore)));
            cardIndex1Text.setText(indexModel.getDatainfo().getAnswerReport().getAnswerCount()+"题");
            cardIndex2Text.setText(averageScore +"%");
            cardIndex3Text.setText(indexModel.getDatainfo().getAnswerReport().getBeanCount()+"个");
        }else{//滚动到顶部
            scrollToTop();
        }
    }

    /**
     * 滚动到顶部
     */
    private void scrollToTop(){
        //模拟初始化在顶部
        showLoading();
        contentScroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                contentScroll.scrollTo(0,0);
            }
        },500);
    }

    @Override
    public void onClick(View v) {
        // The first right icon opens the calendar, and the second right icon and the card's share
        // button open the same share dialog. Three help views open the same page.
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                showCalendarDialog();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT1:
            case R.id.firstBtnShare:
                showShareDialog();
                break;
            // Leaving the card applies the same layout and title-icon rules showContent uses when
            // no card is shown.
            case R.id.firstBtnLookDetail:
                firstLayout.setVisibility(View.GONE);
                contentScroll.setVisibility(View.VISIBLE);
                dayContentLayout.setVisibility(View.VISIBLE);
                nullContentLayout.setVisibility(View.GONE);
                titleRightLayout.setVisibility(View.VISIBLE);
                if(averageScore>=50){
                    titleRight1Layout.setVisibility(View.VISIBLE);
                }else{
                    titleRight1Layout.setVisibility(View.GONE);
                }
                scrollToTop();
                break;
            case R.id.btnHelp:
            case R.id.llHelp:
            case R.id.llWhat:
                openHelp();
                break;
            default:
                break;
        }
    }

    /**
     * 答题宝帮助
     */
    private void openHelp(){
        WebViewActivity.start(this, 6, "帮助", ApiUrls2.beansHelpUrl);
    }

    /**
     * Only the first-load request (110) gets the retry dialog here. A failed date request (111)
     * just hides the loading indicator after the base handling.
     */
    @Override
    public void onError(int mothedId, VolleyError volleyError) {
        super.onError(mothedId, volleyError);

        if (!isPageClosed()) {
            hideLoading();
            if (mothedId == 110) {
                showErrorDialog();
            }
        }
    }

    /**
     * Same split as onError: only request 110 leads to the retry dialog.
     */
    @Override
    public void onNetworkError(int mothedId) {
        super.onNetworkError(mothedId);

        if (!isPageClosed()) {
            hideLoading();
            if (mothedId == 110) {
                showErrorDialog();
            }
        }
    }

    /**
     * 显示错误提示
     */
    private void showErrorDialog() {

        ConfirmDialog.AlertDialogBuilder builder
                = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setShowPositive(true);
        builder.setShowCancel(true);
        builder.setNegativeButton(com.m7.imkfsdk.R.string.back, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });

        builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                loadIndex();
            }
        });

        builder.setTitle(R.string.parents_index_error_title);
        builder.setMessage(R.string.parents_index_error_content);

        loadErrorDialog = builder.create();
        loadErrorDialog.setCancelable(false);
        loadErrorDialog.setCanceledOnTouchOutside(false);
        loadErrorDialog.show();
    }


    /**
     * 格式化统计日期
     */
    private String formatDate(String d){
        String date=d;
        Calendar calendar=Calendar.getInstance();
        String today=DateUtils.formatDate(calendar.getTimeInMillis());
        if(today.equals(date)){
            date= "今日";
        }else{
            // The same Calendar is moved back one day, so this branch only runs when d is not
            // today.
            calendar.add(Calendar.DATE,-1);
            String yestoday=DateUtils.formatDate(calendar.getTimeInMillis());
            if(yestoday.equals(date)){
                date="昨日";
            }
        }
        return date;
    }

    /**
     * Averages of 80 and up and averages below 50 both return the leave5 string, and only 50 to 79
     * returns leave4. Example: 65 gives leave4, 30 and 90 give leave5.
     */
    private String getQuestionTitle(int percent){
        return percent>=80? getString(R.string.parents_index_question_title_leave5):(percent>=50?getString(R.string.parents_index_question_title_leave4):getString(R.string.parents_index_question_title_leave5));
    }

    /**
     * The dialog and calendar view are built once and kept. Later calls only reset the calendar to
     * currentDate, or to now when no report has set it, and show the dialog again.
     */
    private void showCalendarDialog() {
        if (calendarDialog == null) {
            calendarDialog = new AlertDialog.Builder(this).create();
            View viewCalendar = LayoutInflater.from(this).inflate(R.layout.calendar_dialog, null);
            calendarView=viewCalendar.findViewById(R.id.calendarDialog);
            calendarView.setSelectType(1);
            calendarView.setChangeDateListener(this);
            if(TextUtils.isEmpty(currentDate)){
                calendarView.setDate(System.currentTimeMillis());
            }else{
                calendarView.setDate(currentDate);
            }
            calendarDialog.setCanceledOnTouchOutside(true);
            // Content is added after show, the same order showShareDialog uses.
            calendarDialog.show();

            calendarDialog.addContentView(viewCalendar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window dialogWindow = calendarDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The window is pinned to the top at full width with no decor padding, pushed down by
            // the calendar_dialog_index_top_margin dimension.
            dialogWindow.setGravity(Gravity.TOP);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            int topMargin = getResources().getDimensionPixelSize(R.dimen.calendar_dialog_index_top_margin);
            lp.y = topMargin;
            dialogWindow.setAttributes(lp);
        } else {
            if(TextUtils.isEmpty(currentDate)){
                calendarView.setDate(System.currentTimeMillis());
            }else{
                calendarView.setDate(currentDate);
            }
            calendarDialog.show();
        }
    }

    @Override
    public void onDateChanged(String dateString, long dateLong) {
        if(calendarDialog!=null){
            calendarDialog.dismiss();
        }
        loadIndexByDate(DateUtils.formatDate(dateLong));
    }

    /**
     * Built once and reused. Each icon dismisses the dialog before sharing: 0 for the friends icon
     * and 1 for the moments icon.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            //初始化
            shareDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.seed_rewards_share_dialog, null);
            //微信好友
            ImageView ivFriends = (ImageView) view.findViewById(R.id.ivFriends);
            ivFriends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    shareToWeixin(0);
                }
            });

            //微信朋友圈
            ImageView ivFriend = (ImageView) view.findViewById(R.id.ivFriend);
            ivFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    shareToWeixin(1);
                }
            });
            shareDialog.setCanceledOnTouchOutside(true);
            shareDialog.show();
            //注意此处要放在show之后 否则会报异常
            shareDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            shareDialog.show();
        }
    }

    /**
     * The link carries miidoId and currentDate, so it points at the last shown report. Title and
     * description use the name, the average percent and the same tier title as the card. Example:
     * an average of 72 gives "72%" and the leave4 title.
     */
    private void shareToWeixin(int shareTo) {
        String url=ApiUrls2.habitAnswerUrl+"?miidoid="+miidoId+"&date="+currentDate;
        String title=getString(R.string.parents_index_question_winxin_share_title,miidoName,averageScore+"%",getQuestionTitle(averageScore));
        String desc=getString(R.string.parents_index_question_winxin_share_content,miidoName,averageScore+"%",getQuestionTitle(averageScore));
        WxUtils.shareWebPage(getApplication(), shareTo, title, desc, url);
    }


}
