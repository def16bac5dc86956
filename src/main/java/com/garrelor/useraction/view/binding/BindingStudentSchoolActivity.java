/*
 * Lets the user pick a school, first from a list near the device's position and then by keyword
 * search. On start it runs an AMap location client. onLocationChanged either records the
 * coordinates or gives up, and in both cases requests nearby schools, sending 0,0 when no position
 * was found. Nearby results fill both allSchools and displaySchools, while keyword results replace
 * only displaySchools, so clearing the search box brings the nearby list back. Tapping a school
 * opens the class picker, and onActivityResult closes this screen when a result of RESULT_OK or 20
 * comes back.
 */
package com.garrelor.useraction.view.binding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.net.api.factory.ServiceFactory;
import com.api.ServiceType;
import com.util.JsonUtils;
import com.util.Logger;
import com.hjq.toast.ToastUtils;
import com.garrelor.useraction.request.UserApi;
import com.garrelor.useraction.model.SchoolInfoModel;
import com.garrelor.useraction.view.binding.adapter.SchoolAdapter;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定学生：选择学校
 */

public class BindingStudentSchoolActivity extends BaseActivity3 implements AMapLocationListener {

    /**
     * 搜索框
     */
    private EditText searchInput;
    /**
     * Shown only while the search box has text; tapping it empties the box, which restores the
     * nearby list.
     */
    private ImageView clearSearchButton;
    /**
     * 搜索按钮
     */
    private TextView searchButton;
    private ListView listView;
    /**
     * The empty placeholder appears only after a keyword search with no hits, and is hidden again
     * when the search box is cleared.
     */
    private LinearLayout emptyView;

    /**
     * 服务层-用户
     */
    private UserApi userAction = (UserApi) ServiceFactory.getService(ServiceType.USER);
    /**
     * 完整学校信息列表
     */
    private List<SchoolInfoModel.DatainfoBean> allSchools = new ArrayList<>();
    /**
     * 显示学校信息列表
     */
    private List<SchoolInfoModel.DatainfoBean> displaySchools = new ArrayList<>();
    /**
     * The adapter holds displaySchools itself, so that list is refilled in place and never
     * replaced.
     */
    private SchoolAdapter schoolAdapter;

    /**
     * Both stay 0.0 unless a fix succeeds, and keyword searches send whatever these fields hold.
     */
    private double latitude = 0.0;//纬度
    private double longitude = 0.0;//经度
    ////////////////////////定位start////////////////////////////////////////////
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Counts error-12 callbacks in a row; it is reset to 0 whenever location stops.
     */
    private int locateRetryCount = 0;
    ////////////////////////定位 end ////////////////////////////////////////////

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.binding_student_school_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Views and the adapter must exist before location starts, because its callback ends in a
        // request whose reply fills the adapter.
        initViews();
        initData();
        startLocation();
    }

    private void initViews() {
        initTitleBar();
        searchInput = findViewById(R.id.editSearch);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box, by typing or by the clear button, swaps the full nearby list
                // back in. Non-empty text only shows the clear button and does not search.
                if (searchInput.getText().length() > 0) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.GONE);
                    //这里设置显示所有学校信息
                    displaySchools.clear();
                    displaySchools.addAll(allSchools);
                    schoolAdapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 抬起回车键时搜索
                if (keyCode == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_UP == event.getAction()) {
                    searchSchools();
                }
                // Searching only on key up gives one search per Enter press, and returning false
                // leaves the key event to its default handling.
                return false;
            }
        });
        clearSearchButton = findViewById(R.id.ivClearSearch);
        clearSearchButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tvSearch);
        searchButton.setOnClickListener(this);

        listView = findViewById(R.id.listView);
        schoolAdapter = new SchoolAdapter(this, displaySchools);
        listView.setAdapter(schoolAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The index refers to the shown list, so the school is read from displaySchools,
                // not allSchools.
                SchoolInfoModel.DatainfoBean bean = displaySchools.get(i);
                //跳转到选择班级界面
                BindingStudentClassActivity.start(getCallback(), bean.getId(), bean.getName(), bean.getAddress());
            }
        });

        emptyView = findViewById(R.id.ll_list_null);

    }

    private void initTitleBar() {
        titleText.setText(R.string.binding_device_title);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }


    private void initData() {

    }

    /**
     * 附近学校信息
     *
     * @param currentLatitude  当前纬度
     * @param currentLongitude 当前经度
     */
    private void loadNearbySchools(double currentLatitude, double currentLongitude) {
        // Uses action 194 and an empty keyword; the coordinates are 0,0 when no position was
        // found.
        showLoading();

        //请求附近学校信息
        userAction.getSchoolList(this, 194, "", currentLatitude, currentLongitude);
    }

    /**
     * 搜索学校
     */
    private void searchSchools() {
        // A blank or spaces-only keyword is refused before any request is sent.
        String searthString = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(searthString)) {
            ToastUtils.show("请输入搜素关键字");
            return;
        }
        hideKeyboard();
        showLoading();
        //按关键字搜索学校信息
        userAction.getSchoolList(this, 195, searthString, latitude, longitude);

    }

    @Override
    public void onExecute(int actionId, String data) {
        if (isPageClosed()) {
            return;
        }
        hideLoading();

        // The nearby reply (194) sets both the full list and the shown list; the empty placeholder
        // is not touched here.
        if (194 == actionId) {
            SchoolInfoModel schoolInfoModel = JsonUtils.fromJson(data, SchoolInfoModel.class, new SchoolInfoModel());
            if ((schoolInfoModel.getCode() == 0) && schoolInfoModel.getDatainfo() != null) {
                //添加学校信息
                allSchools.clear();
                allSchools.addAll(schoolInfoModel.getDatainfo());

                displaySchools.clear();
                displaySchools.addAll(schoolInfoModel.getDatainfo());
                schoolAdapter.notifyDataSetChanged();

            } else {
                // 请求数据失败
                if (TextUtils.isEmpty(schoolInfoModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(schoolInfoModel.getMessage());
                }
            }

        } else if (195 == actionId) {
            // The keyword reply (195) replaces only the shown list, leaving allSchools intact for
            // restoring later.
            SchoolInfoModel schoolInfoModel = JsonUtils.fromJson(data, SchoolInfoModel.class, new SchoolInfoModel());
            if ((schoolInfoModel.getCode() == 0) && schoolInfoModel.getDatainfo() != null) {
                //添加学校信息
                displaySchools.clear();
                displaySchools.addAll(schoolInfoModel.getDatainfo());
                schoolAdapter.notifyDataSetChanged();

                if (displaySchools.size() <= 0) {
                    //显示空布局
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

            } else {
                // 请求数据失败
                if (TextUtils.isEmpty(schoolInfoModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(schoolInfoModel.getMessage());
                }
            }

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                hideKeyboard();
                finish();
                break;

            case R.id.ivClearSearch:
                // Setting empty text fires onTextChanged, which restores the full list.
                searchInput.setText("");
                break;

            case R.id.tvSearch:
                searchSchools();
                break;
            default:
                break;
        }

    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0); //隐藏键盘
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK under request code 0 is passed up as 100. A 20 closes this screen without
        // setting a result, so the caller gets RESULT_CANCELED.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            setResult(100);
            finish();
        } else if (requestCode == 0 && resultCode == 20) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the location client; the null check covers a client that was never created.
        super.onDestroy();
        //关闭定位
        if (locationClient != null) {
            locationClient.onDestroy();

            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // Uses the application context so the long-running client does not hold on to this
        // activity.
        locationClient = new AMapLocationClient(getApplicationContext());
        // 初始化AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();

        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 连续定位
        locationOption.setOnceLocation(false);

        // 给定位客户端对象设置定位参数
        locationClient.setLocationListener(this);
        // Options are filled in before setLocationOption hands them to the client.
        configLocationOption();
        locationClient.setLocationOption(locationOption);

        // 启动定位
        showLoading();
        locationClient.stopLocation();
        locationClient.startLocation();
    }

    private void configLocationOption() {
        // 设置是否返回地址信息
        locationOption.setNeedAddress(true);
        locationOption.setGpsFirst(false);// 设置是否gps优先
        locationOption.setLocationCacheEnable(false);// 设置是否开启缓存
        // 设置定位间隔,单位毫秒
        locationOption.setInterval(2000);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Every outcome except an error-12 retry ends the same way: hide loading, stop updates,
        // reset the counter and request nearby schools.
        if (aMapLocation == null) {
            hideLoading();
            locationClient.stopLocation();
            locateRetryCount = 0;
            //定位失败，不带经纬度请求学校信息
            loadNearbySchools(0, 0);
        } else if (aMapLocation.getErrorCode() == 0) {//地址定位成功
            hideLoading();
            locationClient.stopLocation();
            locateRetryCount = 0;

            Logger.getInstance().info("aMapLocation.getLatitude() = " + aMapLocation.getLatitude());
            Logger.getInstance().info("aMapLocation.getLongitude() = " + aMapLocation.getLongitude());
            // Saved so that later keyword searches carry the same position.
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();

            //获取到经纬度 请求数据
            loadNearbySchools(latitude, longitude);

        } else if (aMapLocation.getErrorCode() == 12) {
            //错误码12时继续定位，重试3次后仍失败则不带经纬度请求学校信息
            if (locateRetryCount >= 3) {
                // The check comes before the increment. The first three error-12 callbacks raise
                // the count to 1, 2 and 3, and the fourth falls back to 0,0.
                hideLoading();
                locationClient.stopLocation();
                locateRetryCount = 0;

                //定位失败，不带经纬度请求学校信息
                loadNearbySchools(0, 0);
            } else {
                // Loading stays visible while continuous location keeps delivering updates at the
                // 2000 ms interval.
                locateRetryCount++;
            }

        } else {
            //定位失败
            hideLoading();
            locationClient.stopLocation();
            locateRetryCount = 0;

            //定位失败，不带经纬度请求学校信息
            loadNearbySchools(0, 0);
        }
    }
}
