/*
 * Routes the user to a first screen based on UserSession: the login page when signed out, the
 * nickname page when the real name is empty, and otherwise a home screen chosen by user type and
 * device list. Logout clears the session first. If a known home screen is running, that screen
 * gets an intent carrying logout_flag so it can close and restart itself; if none is running,
 * navigation starts over through launchApp. start adds the new-task flag whenever the context is
 * not an Activity.
 */
package com.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalvivan.TeachersHomeActivity;
import com.galrerex.miido.home.view.HomeTabActivity;
import com.garrelor.home.view.MiidoHomeActivity;
import com.garrelor.useraction.view.LoginActivity;
import com.garrelor.useraction.view.WelcomeEditNicknameActivity;
import com.garrelor.useraction.view.binding.BindingDevices;

/**
 * 按登录状态和身份进入对应的首页
 */
public final class AppNavigator {

    // 登录返回的用户类型：老师
    private static final int USER_TYPE_TEACHER = 13;

    private AppNavigator() {
    }

    /**
     * 从头进入：未登录 → 登录页；没有真实姓名 → 填写昵称；否则进入身份对应的首页（见 goHome）
     */
    public static void launchApp(Context context) {
        if (!UserSession.isLoggedIn()) {
            Intent intent = new Intent(context, LoginActivity.class);
            // 登录页是新任务的唯一页面
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } else if (TextUtils.isEmpty(UserSession.getRealName())) {
            // Goes through start so that a non-Activity context still gets FLAG_ACTIVITY_NEW_TASK.
            start(context, new Intent(context, WelcomeEditNicknameActivity.class));
        } else {
            goHome(context);
        }
    }

    /**
     * 身份对应的首页：老师 → 老师首页；家长没有设备 → 绑定设备；家长有设备 → 家长首页
     */
    public static void goHome(Context context) {
        Intent intent;
        // The teacher type is checked first, so a teacher lands on the teacher home whether or not
        // any devices are bound.
        if (UserSession.getUserType() == USER_TYPE_TEACHER) {
            intent = new Intent(context, TeachersHomeActivity.class);
        } else if (UserSession.getDeviceList().isEmpty()) {
            intent = new Intent(context, BindingDevices.class);
            // 0：从登录进入
            intent.putExtra("type", 0);
        } else {
            intent = new Intent(context, HomeTabActivity.class);
        }
        start(context, intent);
    }

    /**
     * 退出登录并回到登录页：正在运行的首页收到 logout_flag=1 后自行关闭并重新进入
     *
     * @param clearDevices 是否同时清除本地缓存的设备列表
     */
    public static void logoutAndRestart(Context context, boolean clearDevices) {
        // The session is cleared first, so when no home screen is running, launchApp checks the
        // updated state.
        UserSession.onLogout();
        if (clearDevices) {
            UserSession.clearDevices();
        }
        // The first match wins, in this order: teacher home, parent home, device binding, nickname
        // editing.
        Class<?> root = getRunningRoot();
        if (root == null) {
            launchApp(context);
        } else {
            Intent intent = new Intent(context, root);
            intent.putExtra("logout_flag", 1);
            // With CLEAR_TOP and SINGLE_TOP together, the running instance comes to the front and
            // receives this intent through onNewIntent instead of a second copy being created.
            // NEW_TASK allows the start from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * 正在运行、处理 logout_flag 的首页
     */
    private static Class<?> getRunningRoot() {
        // Reads static flags that each screen keeps for itself; null means none of these screens
        // is running.
        if (TeachersHomeActivity.isRunning) {
            return TeachersHomeActivity.class;
        } else if (MiidoHomeActivity.isActive) {
            return MiidoHomeActivity.class;
        } else if (BindingDevices.isActive) {
            return BindingDevices.class;
        } else if (WelcomeEditNicknameActivity.editingNickname) {
            return WelcomeEditNicknameActivity.class;
        }
        return null;
    }

    private static void start(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the Application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
