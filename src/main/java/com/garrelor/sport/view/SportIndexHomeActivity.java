/*
 * Shows a child's daily sport index: it loads the latest record on start, lets the user pick
 * another day from a calendar dialog, and offers sharing to WeChat. Responses from
 * SportRecordRepository come back through onExecute, onError and onNetworkError; a successful
 * parse is stored in sportIndexModel and drawn by showIndexData, which fills the text fields and
 * the line chart. Task 112 is treated as the full load: failure opens a blocking dialog whose
 * retry reruns loadData. Task 113 is treated as a date query: failure only shows a toast. The
 * ranking and statDate fields, set when a record is shown, decide whether sharing is offered and
 * feed the calendar preset and the share link.
 */
package com.garrelor.sport.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.common.WxUtils;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.hjq.toast.ToastUtils;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.garrelor.miido.view.WebViewActivity;
import com.garrelor.sport.model.SportIndexModel;
import com.garrelor.sport.api.SportRecordRepository;
import com.galrerex.miido.R;
import com.util.DateUtils;
import com.util.JsonUtils;
import com.syvaza.calendar.CalendarViewMiido;
import com.syvaza.dialog.ConfirmDialog;
import com.syvaza.mpandroidchart.animation.Easing;
import com.syvaza.mpandroidchart.charts.LineChart;
import com.syvaza.mpandroidchart.components.Legend;
import com.syvaza.mpandroidchart.components.XAxis;
import com.syvaza.mpandroidchart.components.YAxis;
import com.syvaza.mpandroidchart.data.Entry;
import com.syvaza.mpandroidchart.data.LineData;
import com.syvaza.mpandroidchart.data.LineDataSet;
import com.syvaza.mpandroidchart.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the calendar's date listener so that a pick in the calendar dialog arrives in
 * onDateChanged.
 */
public class SportIndexHomeActivity extends BaseActivity3 implements CalendarViewMiido.OnDateChangeListener {

    /**
     * The activity passes itself to every repository call, so results are delivered to its own
     * callback methods.
     */
    private SportRecordRepository sportRepository=(SportRecordRepository)ServiceFactory.getService(ServiceType.SPORT);

    private String miidoId;
    private String miidoName;
    private boolean hasNotice;
    /**
     * Replaced on every successful parse, including date queries that turn out to have no data.
     */
    private SportIndexModel sportIndexModel;
    /**
     * Read as a percentage: shown with a "%" suffix and compared against the 50 and 80 thresholds.
     */
    private int ranking=0;
    /**
     * Date of the record on screen; it sets the day label, the calendar's preset day and the date
     * in the share link.
     */
    private String statDate;
    //第一个界面
    private RelativeLayout firstLayout;//第一个界面
    private ImageView firstImageBack;
    private TextView firstTvName;
    private TextView firstTvDes;
    private TextView firstTvIndex1;
    private TextView firstTvIndex2;
    private TextView firstTvIndex3;
    private Button firstBtnShare;//分享
    private Button firstBtnLookDetail;//查看详情
    //第2个界面
    private ScrollView scrollContent;
    private TextView tvName;//miido名字
    private LinearLayout llWhat;//问号
    private TextView tvTotalCount;//总次数
    private LinearLayout llDayContent;//日期内容
    private TextView tvDate;//日期
    private TextView tvSchoolIn;//是否达标
    private TextView tvSchoolOut;//校外时长
    private TextView tvClassPercent;//班级排名
    private TextView tvDayCount;
    private LinearLayout llHelp;//帮助文档
    private LinearLayout llNullContent;//没有数据
    private Button btnHelp;//没有数据界面帮助文档

    private ConfirmDialog errorDialog;//错误提示窗口
    private AlertDialog calendarDialog;
    private CalendarViewMiido calendarView;
    private Dialog shareDialog;

    private LineChart lineChart;//曲线图
    /**
     * Both lists are reused across updates and cleared by updateChart before refilling.
     */
    private ArrayList<String> xLabels=new ArrayList<>();
    private ArrayList<Entry> chartEntries=new ArrayList<>();


    /**
     *
     * @param context
     * @param miidoId
     * @param miidoName
     * @param hasNotice 是否有弹出项
     */
    public static void start(Context context,String miidoId,String miidoName,boolean hasNotice){
        // These three extra keys must match the ones initData reads back.
        Intent intent=new Intent();
        intent.putExtra("miidoId",miidoId);
        intent.putExtra("miidoName",miidoName);
        intent.putExtra("hasNotice",hasNotice);
        intent.setClass(context,SportIndexHomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sport_index_home_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        // Views are bound first because initData writes miidoName into tvName and starts the load.
        initViews();
        initData();
    }

    private void initViews(){
        initTitleBar();
        firstLayout=(RelativeLayout)findViewById(R.id.firstRl);
        firstImageBack=(ImageView)findViewById(R.id.firstImageBack);
        firstTvName=(TextView)findViewById(R.id.firstTvName);
        firstTvDes=(TextView)findViewById(R.id.firstTvDes);
        firstTvIndex1=(TextView)findViewById(R.id.firstTvIndex1);
        firstTvIndex2=(TextView)findViewById(R.id.firstTvIndex2);
        firstTvIndex3=(TextView)findViewById(R.id.firstTvIndex3);
        firstBtnShare=(Button)findViewById(R.id.firstBtnShare);
        firstBtnShare.setOnClickListener(this);
        firstBtnLookDetail=(Button)findViewById(R.id.firstBtnLookDetail);
        firstBtnLookDetail.setOnClickListener(this);
        scrollContent=(ScrollView)findViewById(R.id.scrollContent);
        tvName=(TextView)findViewById(R.id.tvName);
        llWhat=(LinearLayout)findViewById(R.id.llWhat);
        llWhat.setOnClickListener(this);
        tvTotalCount=(TextView)findViewById(R.id.tvTotalCount);
        llDayContent=(LinearLayout)findViewById(R.id.llDayContent);
        tvDate=(TextView)findViewById(R.id.tvDate);
        tvSchoolIn=(TextView)findViewById(R.id.tvSchoolIn);
        tvSchoolOut=(TextView)findViewById(R.id.tvSchoolOut);
        tvClassPercent=(TextView)findViewById(R.id.tvClassPercent);
        tvDayCount=(TextView)findViewById(R.id.tvDayCount);
        llHelp=(LinearLayout)findViewById(R.id.llHelp);
        llHelp.setOnClickListener(this);
        llNullContent=(LinearLayout)findViewById(R.id.llNullContent);
        btnHelp=(Button)findViewById(R.id.btnHelp);
        btnHelp.setOnClickListener(this);
        lineChart=(LineChart)findViewById(R.id.lineChart);
        // Chart styling is applied once here; updateChart only swaps in data later.
        initChart(lineChart);
    }

    private void initTitleBar(){
        titleText.setText(R.string.parents_sport_index);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
        // The right icon opens the calendar and the second right icon opens sharing (see onClick);
        // showIndexData later decides which of their layouts are visible.
        titleRightIcon.setBackgroundResource(R.drawable.index_date);
        titleRightIcon.setVisibility(View.VISIBLE);
        titleRight1Icon.setBackgroundResource(R.drawable.index_share);
        titleRight1Icon.setVisibility(View.VISIBLE);
    }

    private void initData(){
        miidoId=getIntent().getStringExtra("miidoId");
        miidoName=getIntent().getStringExtra("miidoName");
        // A missing flag counts as false, so the share screen is never shown first unless the
        // caller asks for it.
        hasNotice=getIntent().getBooleanExtra("hasNotice",false);

        tvName.setText(miidoName);
        loadData();
    }

    private void loadData(){
        // Each showLoading is paired with a hideLoading in whichever callback answers.
        showLoading();
        sportRepository.loadSportRecord(this,miidoId);
    }

    private void loadByDate(String date){
        showLoading();
        sportRepository.loadSportRecordByDate(this,miidoId,date);
    }

    @Override
    public void onExecute(int taskId, String value) {
        // Skips all view work when a response arrives after the page has closed.
        if(!isPageClosed()) {
            hideLoading();
            // Full load: code 0 with a missing day record shows the empty-content help view, and a
            // non-zero code opens the error dialog.
            if (taskId == 112) {
                sportIndexModel = JsonUtils.fromJson(value, SportIndexModel.class, new SportIndexModel());
                if (sportIndexModel.getCode() == 0) {
                    if (sportIndexModel.getDatainfo() == null||sportIndexModel.getDatainfo().getTodaydata()==null) {
                        firstLayout.setVisibility(View.GONE);
                        scrollContent.setVisibility(View.VISIBLE);
                        llDayContent.setVisibility(View.GONE);
                        llNullContent.setVisibility(View.VISIBLE);
                    } else {
                        showIndexData(hasNotice);
                    }
                } else {
                    showErrorDialog();
                }
            } else if (taskId == 113) {
                // Date query: when the chosen day has no record, only a toast appears, and ranking
                // and statDate keep the values of the day still on screen, so sharing and the
                // calendar preset still refer to it.
                sportIndexModel = JsonUtils.fromJson(value, SportIndexModel.class, new SportIndexModel());
                if (sportIndexModel.getCode() == 0) {
                    if (sportIndexModel.getDatainfo() == null||sportIndexModel.getDatainfo().getTodaydata()==null) {
                        ToastUtils.show(R.string.parents_index_question_day_data_null);
                    } else {
                        // hasNotice is forced to false so a date change never switches back to the
                        // share screen.
                        showIndexData(false);
                    }
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        }
    }

    private void showIndexData(boolean hasNotice){
        // Both are cached in fields because the share link, share titles and calendar preset read
        // them later.
        ranking=sportIndexModel.getDatainfo().getTodaydata().getRanking();
        statDate=sportIndexModel.getDatainfo().getTodaydata().getDate();
        firstLayout.setVisibility(View.GONE);
        scrollContent.setVisibility(View.VISIBLE);
        llDayContent.setVisibility(View.VISIBLE);
        llNullContent.setVisibility(View.GONE);
        // The total is concatenated with "" to turn it into a string format argument.
        tvTotalCount.setText(getString(R.string.parents_index_sport_total_count,sportIndexModel.getDatainfo().getMotionbeanstotal()+""));
        // A date equal to today or yesterday is shown as a word; any other date is shown as given.
        tvDate.setText(getString(R.string.parents_index_stat_date,getDayLabel(statDate)));
        // State 0 is shown as not meeting the standard; any other value is shown as meeting it.
        if(sportIndexModel.getDatainfo().getTodaydata().getState()==0)
            tvSchoolIn.setText("未达标");
        else
            tvSchoolIn.setText("达标");
        tvSchoolOut.setText(sportIndexModel.getDatainfo().getTodaydata().getOutsidetime()+"分钟");
        // The format takes the class average time and the ranking with a "%" appended.
        tvClassPercent.setText(getString(R.string.parents_index_sport_class_percent,sportIndexModel.getDatainfo().getTodaydata().getAvgtime()+"",ranking+"%"));
        tvDayCount.setText(sportIndexModel.getDatainfo().getTodaydata().getMotionbeans()+"个");
        updateChart(sportIndexModel.getDatainfo().getTodaydata().getMotiondata());

        // The calendar icon appears only once a record has been shown.
        titleRightLayout.setVisibility(View.VISIBLE);
        // Sharing is offered only from 50 upward; for example, ranking 49 hides the share icon and
        // 50 shows it.
        if(ranking>=50){
            titleRight1Layout.setVisibility(View.VISIBLE);
        }else{
            titleRight1Layout.setVisibility(View.GONE);
        }

        // 排名达到50%且需要提示时，先显示分享界面
        if(hasNotice&&ranking>=50){
            // With a notice requested and ranking at least 50, both title icons are hidden and the
            // share screen replaces the scroll content until the user taps share or view details.
            titleRightLayout.setVisibility(View.GONE);
            titleRight1Layout.setVisibility(View.GONE);
            firstLayout.setVisibility(View.VISIBLE);
            scrollContent.setVisibility(View.GONE);
            // Example: ranking 85 uses index_motion_2, and ranking 65 uses index_motion_1.
            if(ranking>=80){
                firstImageBack.setBackgroundResource(R.drawable.index_motion_2);
            }else{
                firstImageBack.setBackgroundResource(R.drawable.index_motion_1);
            }
            firstTvName.setText(getString(R.string.parents_index_share_name,miidoName));
            // The description receives the ranking with "%" and the band title from getSportTitle.
            firstTvDes.setText(getString(R.string.parents_index_share_sport_des,ranking+"%",getSportTitle(ranking)));
            if(sportIndexModel.getDatainfo().getTodaydata().getState()==0)
                firstTvIndex1.setText("未达标");
            else
                firstTvIndex1.setText("达标");
            firstTvIndex2.setText(sportIndexModel.getDatainfo().getTodaydata().getOutsidetime()+"分钟");
            firstTvIndex3.setText(sportIndexModel.getDatainfo().getTodaydata().getMotionbeans()+"个");
        }else{
            showDetailContent();
        }
    }

    private void showDetailContent(){

    }

    @Override
    public void onClick(View view) {
        // Title bar ids come from the base layout, and the remaining ids are bound in initViews.
        switch (view.getId()){
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                showCalendar();
                break;
            // The title share icon and the share-screen button both open the same dialog.
            case R.id.ID_VIEW_TITLE_RIGHT1:
            case R.id.firstBtnShare:
                showShareDialog();
                break;
            // All three help entries open the same web page.
            case R.id.llWhat:
            case R.id.llHelp:
            case R.id.btnHelp:
                openHelp();
                break;
            case R.id.firstBtnLookDetail:
                // Restores the detail layout and title icons exactly as showIndexData does when no
                // notice screen is shown.
                firstLayout.setVisibility(View.GONE);
                scrollContent.setVisibility(View.VISIBLE);
                llDayContent.setVisibility(View.VISIBLE);
                llNullContent.setVisibility(View.GONE);

                titleRightLayout.setVisibility(View.VISIBLE);
                if(ranking>=50){
                    titleRight1Layout.setVisibility(View.VISIBLE);
                }else{
                    titleRight1Layout.setVisibility(View.GONE);
                }
                showDetailContent();
                break;
        }
    }

    private void openHelp(){
        // Opens the help URL in WebViewActivity with the title "帮助" and the argument 6.
        WebViewActivity.start(this,6,"帮助",ApiUrls2.beansHelpUrl);
    }

    @Override
    public void onError(int taskId, VolleyError value) {
        // The base class handles the error first, and then only the page-specific handling
        // follows.
        super.onError(taskId, value);
        if(!isPageClosed()) {
            hideLoading();
            // Only the full load gets the blocking dialog; for other tasks the spinner is simply
            // hidden.
            if(taskId==112){
                showErrorDialog();
            }
        }
    }

    @Override
    public void onNetworkError(int taskId) {
        super.onNetworkError(taskId);
        if(!isPageClosed()) {
            hideLoading();
            // Same rule as onError: a network failure on task 112 opens the retry dialog.
            if(taskId==112){
                showErrorDialog();
            }
        }
    }

    private void showErrorDialog() {
        // Back closes the activity, and retry repeats the full load rather than any date query.
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setNegativeButton(com.m7.imkfsdk.R.string.back, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                loadData();
            }
        });
        builder.setTitle(R.string.parents_index_error_title);
        builder.setMessage(R.string.parents_index_error_content);
        errorDialog = builder.create();
        // These calls come after create and override the builder settings, so the dialog can only
        // be left through its two buttons.
        errorDialog.setCancelable(false);
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.show();
    }

    private String getDayLabel(String date){
        // Example: when the formatted current date equals date, the result is "今日"; when it
        // matches one day earlier, the result is "昨日"; otherwise the string is returned unchanged.
        // A match needs date to be in the same format DateUtils.formatDate produces.
        Calendar calendar=Calendar.getInstance();
        if(DateUtils.formatDate(calendar.getTimeInMillis()).equals(date)){
            date="今日";
        }else{
            calendar.add(Calendar.DAY_OF_MONTH,-1);
            if(DateUtils.formatDate(calendar.getTimeInMillis()).equals(date)){
                date="昨日";
            }
        }
        return date;
    }

    /**
     * Picks a title string by ranking band: for example, 85 gives the leave5 string, 60 gives the
     * leave4 string, and 30 gives the leave5 string.
     */
    private String getSportTitle(int value){
        String title="";
        if(value>=80){
            title=getString(R.string.parents_index_sport_title_leave5);
        }else if(value>=50){
            title=getString(R.string.parents_index_sport_title_leave4);
        }else{
            title=getString(R.string.parents_index_sport_title_leave5);
        }
        return title;
    }

   /**************************************************************日历提示框********************************************************************/

    private void showCalendar(){
        // Built on first use and then reused; calendarView is bound only in this branch, so the
        // else branch depends on it having run once.
        if(calendarDialog==null){
            calendarDialog=new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.calendar_dialog, null);
            calendarView=(CalendarViewMiido)view.findViewById(R.id.calendarDialog);
            calendarView.setSelectType(1);
            calendarView.setChangeDateListener(this);
            // Presets the calendar to the shown record's day, or to now before any record has
            // loaded.
            if(TextUtils.isEmpty(statDate)){
                calendarView.setDate(System.currentTimeMillis());
            }else{
                calendarView.setDate(statDate);
            }
            calendarDialog.setCanceledOnTouchOutside(true);
            calendarDialog.show();
            // The view is added after show and then the window is pinned to the top, full width,
            // shifted down by the calendar_dialog_index_top_margin dimension.
            calendarDialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = calendarDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.TOP);
            window.getDecorView().setPadding(0, 0, 0, 0);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.y = getResources().getDimensionPixelSize(R.dimen.calendar_dialog_index_top_margin);
            window.setAttributes(lp);
        }else{
            // On reuse, the preset is refreshed so the calendar follows the day currently on
            // screen.
            if(TextUtils.isEmpty(statDate)){
                calendarView.setDate(System.currentTimeMillis());
            }else{
                calendarView.setDate(statDate);
            }
            calendarDialog.show();
        }

    }


    @Override
    public void onDateChanged(String dateStr, long timeInMillis) {
        // Closes the picker before the query starts so the loading indicator is visible.
        if(calendarDialog!=null){
            calendarDialog.dismiss();
        }
        // The millisecond value is reformatted with DateUtils rather than using dateStr, so the
        // request date has the same format getDayLabel compares against.
        loadByDate(DateUtils.formatDate(timeInMillis));
    }

    /**************************************************************分享********************************************************************/

    private void showShareDialog(){
        // Built once, like the calendar dialog; each icon closes the dialog before starting its
        // share.
        if(shareDialog==null){
            shareDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.seed_rewards_share_dialog, null);
            ImageView ivFriends=(ImageView)view.findViewById(R.id.ivFriends);
            ivFriends.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(shareDialog!=null)
                        shareDialog.dismiss();
                    // The two icons differ only in the target number passed to
                    // WxUtils.shareWebPage, 0 here and 1 below.
                    shareToWeixin(0);
                }
            });
            ImageView ivFriend=(ImageView)view.findViewById(R.id.ivFriend);
            ivFriend.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(shareDialog!=null)
                        shareDialog.dismiss();
                    shareToWeixin(1);
                }
            });
            shareDialog.setCanceledOnTouchOutside(true);
            shareDialog.show();
            shareDialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }else{
            shareDialog.show();
        }
    }

    private void shareToWeixin(int shareTo){
        // The link embeds miidoId and statDate as query parameters; the values are concatenated as
        // they are, without encoding.
        String url= ApiUrls2.sportsUrl+"?miidoid="+miidoId+"&date="+statDate;
        // Title and description use the same three arguments: name, ranking with "%", and the band
        // title.
        String title=getString(R.string.parents_index_sport_winxin_share_title,miidoName,ranking+"%",getSportTitle(ranking));
        String des=getString(R.string.parents_index_sport_winxin_share_content,miidoName,ranking+"%",getSportTitle(ranking));
        WxUtils.shareWebPage(getApplication(),shareTo,title,des,url);
    }



    private void updateChart(List<SportIndexModel.DatainfoBean.TodaydataBean.MotiondataBean> data){
        // Points are rebuilt from scratch, and each sample's index is its x position.
        xLabels.clear();
        chartEntries.clear();
        for(int i=0;i<data.size();i++){
            xLabels.add(data.get(i).getTime());
            // Example: three samples give labels [t0, t1, t2] and entries (ei0, 0), (ei1, 1),
            // (ei2, 2).
            chartEntries.add(new Entry((float)data.get(i).getEi(),i));
        }
        // This only runs when the chart already holds data from an earlier record, before
        // setChartData replaces it.
        if (lineChart.getData() != null) {
            lineChart.k();
            lineChart.w();
            lineChart.v();
        }
        setChartData(lineChart, xLabels, chartEntries);
    }

    private void setChartData(LineChart chart,ArrayList<String> dateArray,ArrayList<Entry> values){
        LineDataSet set1;
        // A new data set is created on every update rather than changing the old one.
        set1 = new LineDataSet(values, "运动曲线");

        set1.b(getResources().getColor(R.color.text_4));
        set1.b(false);
        set1.c(false);
        set1.j(Color.RED);
        set1.k(getResources().getColor(R.color.text_4));
        set1.d(true);
        set1.setMode(LineDataSet.Mode.LINEAR);
        set1.a(false);
        set1.e(false);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1);
        // The x labels come from the sample times, so the label list and the entry list must have
        // the same length and order.
        LineData chartData = new LineData(dateArray, dataSets);

        // Replaces any earlier data, then starts 500 ms linear animations and redraws.
        chart.setData(chartData);
        chart.b(500, Easing.EasingOption.Linear);
        chart.a(500, Easing.EasingOption.Linear);
        chart.invalidate();
    }

    private void initChart(LineChart chart) {
        chart.setDescription("运动量曲线图");
        // An empty no-data text keeps the chart blank until the first record arrives.
        chart.setNoDataText("");
        chart.setAlpha(1.0f);
        chart.setBorderColor(getResources().getColor(R.color.text_sub_content_color));
        chart.setDrawBorders(false);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        // Scaling stays on but vertical scaling is off, so pinch-zoom only stretches the time
        // axis.
        chart.setScaleYEnabled(false);
        chart.b(0.5f, 1f);
        chart.setPinchZoom(true);

        // A transparent background lets the layout behind the chart show through.
        chart.setBackgroundColor(Color.TRANSPARENT);

        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.a(false);

        XAxis xl = chart.getXAxis();
        // Time labels are drawn under the plot using the divider and sub-content colours.
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.b(getResources().getColor(R.color.divider_color));
        xl.a(1f);
        xl.a(false);
        xl.a(getResources().getColor(R.color.text_sub_content_color));

        xl.b(true);


        // Only the left axis carries value labels and styling; the right axis is configured
        // separately below.
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.b(getResources().getColor(R.color.divider_color));
        leftAxis.a(1f);
        leftAxis.a(false);
        leftAxis.a(getResources().getColor(R.color.text_sub_content_color));
        leftAxis.c(0);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.b(false);

    }

}
