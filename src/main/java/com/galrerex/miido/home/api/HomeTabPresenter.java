/*
 * Drives the home tab's startup prompts and ad loading for a HomeTabActivity. The constructor
 * registers the activity as the HomeAdManager callback, and releaseAd removes it. Each call to
 * showStartupHint fires at most one prompt, in priority order: an ad, then an add-member dialog
 * shown at most once a day and three times in total, then a once-a-day Weixin status request whose
 * reply arrives in onExecute. setAdType picks the ad type and loads the ad, passing along whether
 * a startup hint was already shown, so its result depends on whether showStartupHint ran first.
 */
package com.galrerex.miido.home.api;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.config.BaseApplication;
import com.manage.UserSession;
import com.api.ServiceType;
import com.net.api.callback.ResponseCallback;
import com.net.api.factory.ServiceFactory;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.useraction.request.UserApi;
import com.galrerex.miido.R;
import com.galrerex.miido.ad.HomeAdManager;
import com.galrerex.miido.home.model.BindWeixinModel;
import com.galrerex.miido.home.view.HomeTabActivity;
import com.galrerex.miido.home.view.HomeWeixinStatusActivity;
import com.galrerex.miido.home.view.MemberManagerActivity;
import com.util.DateUtils;
import com.util.JsonUtils;
import com.util.Logger;
import com.util.PrefsUtil;
import com.syvaza.dialog.ConfirmDialog;

import java.util.Calendar;

public class HomeTabPresenter implements ResponseCallback {
    private HomeTabActivity activity;
    // 启动提示
    private boolean startupHintShown = false;
    /**
     * Empty until setAdType runs; setAdType turns empty or null input into "7".
     */
    private String adType = "";

    public HomeTabPresenter(HomeTabActivity activity) {
        this.activity = activity;
        HomeAdManager.getInstance().setCallback(this.activity);
    }

    /**
     * Undoes the callback registration made in the constructor.
     */
    public void releaseAd() {
        HomeAdManager.getInstance().clearCallback();
    }

    /**
     * Each helper is tried only when the one before it returns false, and the helpers themselves
     * show the dialog or send the request, so one call fires at most one prompt.
     */
    public void showStartupHint() {
        // 第一优先级是广告
        if (HomeAdManager.getInstance().showAdIfNeeded()) {
            Logger.getInstance().log("启动广告");
        }
        // 第二优先级 添加成员提示
        else if (shouldShowAddMemberHint()) {
            startupHintShown = true;
            Logger.getInstance().log("启动添加成员提示");
        }
        // 第三优先级 获取微信绑定状态
        else if (shouldShowWeixinStatus()) {
            startupHintShown = true;
            Logger.getInstance().log("启动获取微信绑定状态");
        }
    }

    /**
     * Preferences are read through the application instance, while the dialog below is built on
     * the activity.
     */
    private Context getContext() {
        return BaseApplication.getInstance();
    }

    /**
     * 是否显示添加成员提示，每天最多提示1次，累计最多提示3次
     */
    private boolean shouldShowAddMemberHint() {
        boolean result = false;
        DeviceEntity deviceEntity = UserSession.getParentDevice();
        if (deviceEntity != null) {
            // 提示3次
            int addMemberShowCount = PrefsUtil.get(getContext(), "add_member_show_count", 0);
            int count = 3;
            if (addMemberShowCount < count) {
                String date = PrefsUtil.getString(getContext(), "add_member_hint_date");
                // 新的一天才提示
                if (!date.equals(DateUtils.getCurrentDate())) {
                    PrefsUtil.put(getContext(), "add_member_hint_date", DateUtils.getCurrentDate());
                    PrefsUtil.put(getContext(), "add_member_show_count", ++addMemberShowCount);
                    showAddMemberDialog(deviceEntity);
                    result = true;
                }
            }
        }
        return result;
    }

    // 添加成员提示
    private void showAddMemberDialog(final DeviceEntity entity) {
        // The message is the friend user name, then 的, then the relationship name, then the fixed
        // invitation text.
        StringBuilder sb = new StringBuilder();
        sb.append(entity.getFriendUserName());
        sb.append("的");
        sb.append(entity.getFriendShipName());
        sb.append("你好！\n邀请其他家庭成员加入，即可和家人一起查看孩子的信息，关注孩子的成长！");
        ConfirmDialog.AlertDialogBuilder alertDialogBuilder = null;
        try {
            alertDialogBuilder = new ConfirmDialog.AlertDialogBuilder(activity);
            // Back and outside touches don't close it, so one of the two buttons must.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setMessage(sb.toString());
            alertDialogBuilder.setCanceledOnTouchOutside(false);
            alertDialogBuilder.setPositiveButton(R.string.invite, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Opens member management with 0 and the friend user's id and name, taken from
                    // the device captured when the dialog was built.
                    MemberManagerActivity.start(activity, 0, entity.getFriendUserID(), entity.getFriendUserName());
                }
            });
            alertDialogBuilder.setNegativeButton(R.string.i_know, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        alertDialogBuilder.create().show();
    }

    /**
     * 是否显示微信状态提示，1天提示1次
     */
    private boolean shouldShowWeixinStatus() {
        boolean result = false;
        // Holds a day-of-year number from 1 to 366; the default of -1 never matches, so the first
        // run always sends the request.
        int day = PrefsUtil.get(getContext(), "KEY_HOME_WEIXIN_STATUS_SHOW_DAY", -1);
        int dayToday = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // This only starts the request. The day is saved in onExecute after a successful reply, so
        // an error leaves the check to run again on the next call. It returns true as soon as the
        // request is sent.
        if (day != dayToday) {
            requestWeixinStatus();
            result = true;
        }
        return result;
    }

    // 获取微信状态
    private void requestWeixinStatus() {
        // This presenter is the callback, so the reply comes back to onExecute, onError or
        // onNetworkError.
        UserApi userApi = (UserApi) ServiceFactory.getService(ServiceType.USER);
        userApi.validateWeixin(this);
    }

    public void setAdType(String adType) {
        this.adType = adType;
        boolean isFromPush = false;
        // Example: setAdType(null) stores "7" and calls loadAd(false), while setAdType("3") keeps
        // "3" and calls loadAd(true).
        if (TextUtils.isEmpty(this.adType)) {
            this.adType = "7";
        } else {
            isFromPush = true;
        }
        // 加载广告
        loadAd(isFromPush);
    }

    // 加载广告
    private void loadAd(boolean isFromPush) {
        // Falls back to "default" when there is no current device or it has no school info.
        String stuId = "default";
        DeviceEntity currentDevice = UserSession.getCurrentDevice();
        if (currentDevice != null && currentDevice.getSchoolInfo() != null) {
            stuId = currentDevice.getSchoolInfo().getId();
        }
        // The last two flags are a fixed true and the current startupHintShown value.
        HomeAdManager.getInstance().loadAd(adType, stuId, isFromPush, true, startupHintShown);
    }

    @Override
    public void onExecute(int actionId, String response) {
        // Only action id 288 is handled; replies for any other id are ignored.
        if (288 == actionId) {
            BindWeixinModel bindWeixinModel = JsonUtils.fromJson(response, BindWeixinModel.class, new BindWeixinModel());
            // The day is recorded only for code 0 with datainfo present, which stops
            // shouldShowWeixinStatus from asking again that day.
            if (bindWeixinModel.getCode() == 0 && bindWeixinModel.getDatainfo() != null) {
                PrefsUtil.put(getContext(), "KEY_HOME_WEIXIN_STATUS_SHOW_DAY", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                // Example: service true and weiXin false opens the status screen with (false,
                // true), the Weixin flag first and the service flag second; when both are true
                // nothing opens.
                if (!bindWeixinModel.getDatainfo().isService() || !bindWeixinModel.getDatainfo().isWeiXin()) {
                    // 跳转微信提醒
                    HomeWeixinStatusActivity.start(activity, bindWeixinModel.getDatainfo().isWeiXin(), bindWeixinModel.getDatainfo().isService());
                }
            }
        }
    }

    /**
     * Errors and network failures are ignored, so no day is stored and the next check sends the
     * request again.
     */
    @Override
    public void onError(int actionId, VolleyError error) {
    }

    @Override
    public void onNetworkError(int actionId) {
    }

}
