/*
 * Shows the "my" tab: the signed-in user's name, avatar and score, plus rows that open other
 * screens, two of which depend on there being a current device. The inflated view is cached in
 * rootView, so onCreateView builds and wires views only once. It still re-reads the current device
 * and re-registers with EventBus each time, and onDestroyView unregisters. onResume refreshes name
 * and avatar from UserSession and asks homePresenter for user status, while replies arrive in
 * onExecute keyed by an int code. Device changes broadcast on EventBus are handled on the main
 * thread by onEventMainThread.
 */
package com.galrerex.miido.home.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.config.BaseModelString;
import com.config.MiidoEventBus;
import com.util.ImageOptions;
import com.util.JsonUtils;
import com.util.Logger;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrelor.database.DeviceManager;
import com.garrelor.home.model.DeviceEntity;
import com.galrerex.miido.R;
import com.galrerex.miido.fragment.BaseFragment;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.ScoreModel;
import com.syvaza.headprotrait.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyFragment extends BaseFragment {

    protected ViewGroup titleView;
    protected ViewGroup titleLeftView;
    protected ViewGroup titleRightView;
    protected ImageView titleLeftIcon;
    protected ImageView titleLeftRedPoint;
    protected ImageView titleRightIcon;
    protected TextView titleText;
    protected TextView titleRightText;
    protected TextView titleLeftText;
    protected ViewGroup titleLeftView1;
    protected ImageView titleLeftIcon1;
    protected ViewGroup titleRightView1;
    protected ImageView titleRightIcon1;


    private CircleImageView avatarImage;
    private TextView nameTextView;
    private LinearLayout miidoPayLayout;
    private LinearLayout miidoLayout;
    private LinearLayout settingLayout;
    private LinearLayout serviceLayout;
    private LinearLayout miidoServiceLayout;
    private LinearLayout integralLayout;
    private TextView integralTextView;


    /**
     * Cached query string for the score task page. It is built on first use and then reused for
     * this fragment instance's lifetime.
     */
    private String integralQuery;
    /**
     * Current device from UserSession, or null when there is none. It drives row visibility and is
     * passed to the pay and after-sales screens.
     */
    private DeviceEntity device;

    private View rootView;
    private HomeApi homePresenter;
    private String logTag = MyFragment.class.getSimpleName();

    public MyFragment() {
        // The service is fetched at construction, so it exists before any lifecycle callback uses
        // it.
        homePresenter = (HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The guard avoids registering twice, since onCreateView can run again after onDestroyView
        // on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Views are inflated and wired only on the first call. Later calls return the same
        // rootView and only refresh the device state below.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my, container, false);
            initTitleBar(rootView);
            setupTitleBar();
            initViews(rootView);

            Log.e(logTag, "FragmentMy rootView is null");
        } else {
            Log.e(logTag, "FragmentMy rootView not null");
        }
        // Re-read on every view creation because the current device may have changed while the
        // view was gone.
        device = UserSession.getCurrentDevice();
        refreshDeviceState();

        return rootView;
    }

    private void setupTitleBar(){
        titleText.setText("我的");
        titleLeftView.setVisibility(View.GONE);
        // The right title button opens the personal info screen through onClick; the left one is
        // hidden.
        titleRightView.setVisibility(View.VISIBLE);
        titleRightIcon.setImageResource(R.drawable.home_my_edit_top_black);
    }

    private void initViews(View rootView) {
        //积分
        integralLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_integral);
        integralLayout.setOnClickListener(this);
        // miido支付
        miidoPayLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_miido_pay);
        miidoPayLayout.setOnClickListener(this);
        miidoLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_miido);
        miidoLayout.setOnClickListener(this);
        serviceLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_service);
        serviceLayout.setOnClickListener(this);
        // miido服务（售后）
        miidoServiceLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_miido_service);
        miidoServiceLayout.setOnClickListener(this);
        // 设置
        settingLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_setting);
        settingLayout.setOnClickListener(this);
        // 头像
        avatarImage = (CircleImageView) rootView.findViewById(R.id.userImage);
        avatarImage.setOnClickListener(this);

        // 姓名
        nameTextView = (TextView) rootView.findViewById(R.id.tvName);
        // Also set again in onResume, so later changes in UserSession show up.
        nameTextView.setText(UserSession.getRealName());

        rootView.findViewById(R.id.ll_my_miido_collection).setOnClickListener(this);
        // Filled in by onExecute when a score reply with code 0 arrives; until then it shows the
        // layout's own text.
        integralTextView = (TextView) rootView.findViewById(R.id.tv_integral_total);

    }

    /**
     * Hides the pay and after-sales rows and their dividers when there is no current device, and
     * shows them again once there is one.
     */
    private void refreshDeviceState() {
        // GONE views get no clicks, so the pay and after-sales handlers, which pass device on, are
        // reachable only while it is set.
        if (device == null) {
            miidoPayLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_my_miido_pay_divider).setVisibility(View.GONE);
            miidoServiceLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_my_service_divider).setVisibility(View.GONE);
        } else {
            miidoPayLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_my_miido_pay_divider).setVisibility(View.VISIBLE);
            miidoServiceLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_my_service_divider).setVisibility(View.VISIBLE);
        }
        refreshPayStatus();
    }

    private void refreshPayStatus() {
        if (device != null) {
        }
    }

    public void onEventMainThread(MiidoEventBus miidoEventBus) {
        // Only two codes act. 50000 re-reads the device and refreshes pay status alone. 50004
        // re-reads it and also redoes row visibility. Any other code is ignored.
        switch (miidoEventBus.getStringMsgData()) {
            case 50000:
                Log.e(logTag, "EVENT_DEVICE_PAY_STATUS_CHANGE = 50000");
                device = UserSession.getCurrentDevice();
                refreshPayStatus();
                break;
            case 50004:
                Log.e(logTag, "EVENT_DEVICE_LIST_CHANGED = 50004");
                device = UserSession.getCurrentDevice();
                refreshDeviceState();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        nameTextView.setText(UserSession.getRealName());       //  用户的头像也需要更新一下
        ImageLoader.getInstance().displayImage(UserSession.getPhoto(), avatarImage, ImageOptions.getAvatarOptions());
        // Passes this fragment to the presenter along with the value 1; replies are handled in
        // onExecute.
        homePresenter.getUserStatus(this, 1);
        Log.e(logTag, "onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e(logTag, "onSaveInstanceState");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(logTag, "onPause");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(logTag, "onDestroyView");
        // Pairs with the registration in onCreateView. Since rootView is kept, the next
        // onCreateView registers again.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(logTag, "onDestroy");
    }

    @Override
    public void onExecute(int what, String json) {
        // Replies that arrive after the fragment has lost its activity are dropped, so
        // getActivity() and getString() below never run without a host.
        if (getActivity() == null || isDetached())
            return;
        hideLoading();
        if (120 == what) {
            // The third argument is a fresh default model. Code 0 means success; any other code
            // shows a failure toast.
            BaseModelString userInfo = JsonUtils.fromJson(json, BaseModelString.class, new BaseModelString());
            if (userInfo.getCode() == 0) {
                // Opens a web view titled with the score string, passing the returned datainfo.
                MiidoWebViewActivity.openWithOptions(getActivity(), getString(R.string.home_right_integral), false, userInfo.getDatainfo(), false, false);
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        } else if (1200 == what) {
            ScoreModel modelString = JsonUtils.fromJson(json, ScoreModel.class, new ScoreModel());
            if (modelString.getCode() == 0) {
                // For example, a score of 35 is shown as "35积分". A non-zero code leaves the text
                // unchanged.
                int score = modelString.getDatainfo().getScore();
                integralTextView.setText(score + "积分");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The title's right button and the avatar share one branch. The settings branch casts the
        // host to HomeTabActivity, so the fragment must be hosted there or a ClassCastException
        // follows. IDs with no case, such as the two left title views, are ignored.
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_RIGHT:
            case R.id.userImage:
                PersonalInfoActivity.start(activity);
                break;
            // 积分
            case R.id.ll_my_integral:
                openIntegralPage();
                break;
            //miido支付
            case R.id.ll_my_miido_pay:
                DevicePayActivity.start(getActivity(), device);
                break;
            case R.id.ll_my_miido:
                Intent myMiido = new Intent(getActivity(), MiidoListActivity.class);
                startActivity(myMiido);
                break;
            case R.id.ll_my_miido_collection: {
                String url = ApiUrls2.nearCollectUrl;
                MiidoWebViewActivity.open(activity, url);
                break;
            }

            case R.id.ll_my_service:
                Intent message = new Intent(getActivity(), MyServiceActivity.class);
                startActivity(message);
                break;
            // miido售后
            case R.id.ll_my_miido_service:
                DeviceSaleServiceActivity.start(getActivity(), device);
                break;
            //设置
            case R.id.ll_my_setting:
                ((HomeTabActivity) getActivity()).openSettings();
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is acted on, and then it is only logged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Logger.getInstance().log("OK===========");
        }
    }

    private void openIntegralPage() {
        // Built once, so devices added or removed later are not reflected while this instance
        // lives.
        if (integralQuery == null) {
            StringBuilder sb = new StringBuilder("&userid=");
            List<DeviceEntity> deviceList = DeviceManager.getInstance().queryDevices();
            int hasDevice = 0;
            // Appends each device's friend user ID, with commas only between entries, and sets
            // hasDevice to 1 if any device reports 1. For example, IDs 7 and 9 with the second
            // flagged give "?hasdevice=1&userid=7,9", and an empty list gives
            // "?hasdevice=0&userid=".
            for (int i = 0; i < deviceList.size(); i++) {
                DeviceEntity info = deviceList.get(i);
                sb.append(info.getFriendUserID());

                if (info.getHasDevice() == 1) {
                    hasDevice = 1;
                }

                if (i + 1 < deviceList.size()) {
                    sb.append(",");
                }
            }
            integralQuery = "?hasdevice=" + hasDevice + sb.toString();
        }
        MiidoWebViewActivity.openWithFlags(getActivity(), "积分任务", true, ApiUrls2.integralTaskUrl + integralQuery, false, false, true);
    }

    private void initTitleBar(View rootView) {

        titleView = (ViewGroup) rootView.findViewById(R.id.ID_VIEW_TITLE);
        // Only the title container is checked. The lookups below assume the other title views
        // exist, and setOnClickListener would throw NullPointerException if one were missing.
        if (titleView == null) {
            throw new RuntimeException("Error haven't find title view");
        }
        titleLeftView = (ViewGroup) rootView.findViewById(R.id.ID_VIEW_TITLE_LEFT);
        // Both left views get this fragment as listener, though onClick has no case for them.
        titleLeftView.setOnClickListener(this);
        titleRightView = (ViewGroup) rootView.findViewById(R.id.ID_VIEW_TITLE_RIGHT);
        titleRightView.setOnClickListener(this);
        titleLeftIcon = (ImageView) rootView.findViewById(R.id.ID_IV_TITLE_LEFT);
        titleLeftRedPoint = (ImageView) rootView.findViewById(R.id.ID_TV_TITLE_LEFT_RED_POINT);
        titleRightIcon = (ImageView) rootView.findViewById(R.id.ID_IV_TITLE_RIGHT);
        titleText = (TextView) rootView.findViewById(R.id.ID_TV_TITLE_TEXT);
        titleRightText = (TextView) rootView.findViewById(R.id.ID_TV_TITLE_RIGHT);
        titleLeftText = (TextView) rootView.findViewById(R.id.ID_TV_TITLE_LEFT);

        titleLeftView1 = (ViewGroup) rootView.findViewById(R.id.ID_VIEW_TITLE_LEFT1);
        titleLeftView1.setOnClickListener(this);
        titleLeftIcon1 = (ImageView) rootView.findViewById(R.id.ID_IV_TITLE_LEFT1);
        titleRightView1 = (ViewGroup) rootView.findViewById(R.id.ID_VIEW_TITLE_RIGHT1);
        titleRightView1.setOnClickListener(this);
        titleRightIcon1 = (ImageView) rootView.findViewById(R.id.ID_IV_TITLE_RIGHT1);

    }

}
