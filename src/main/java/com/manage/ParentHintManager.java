/*
 * Keeps the parent side's red-dot flags in preferences through PrefsUtil, so they outlast the
 * process. Per-device hints are stored under a key built from the push command number and the
 * device id. markHintShown sets these hints from incoming pushes, and the clear methods reset
 * them. Global flags for seed, shop, system notice and association use fixed keys, and the school
 * notice read time is stored as an int. hasAnyHint walks UserSession's device list to see whether
 * any device has any per-device hint.
 */
package com.manage;

import com.config.BaseApplication;
import com.garrelor.home.model.DeviceEntity;
import com.util.PrefsUtil;

import java.util.List;

/**
 * 家长端的红点提示：按设备（孩子）记录的家校提示，以及种子、商城等全局红点
 */
public final class ParentHintManager {

    // 家校提示的种类，值为对应推送的命令号
    private static final int HINT_LEAVE_APPLY = 57;
    private static final int HINT_NOTICE = 78;
    private static final int HINT_SPORT_DEAL = 234;
    private static final int HINT_QUESTION_DEAL = 235;
    private static final int HINT_SCORE_DEAL = 290;
    private static final int HINT_HONOR = 313;

    private static final String KEY_SEED_NOTICE = "FLAG_RED_POINT_SEED_NOTICE";
    private static final String KEY_SEED_STATE = "FLAG_RED_POINT_SEED_STATE";
    private static final String KEY_SEED_WATER_STATE = "FLAG_RED_POINT_SEED_WATER_STATE";
    private static final String KEY_SHOP = "FLAG_RED_POINT_SHOP";
    private static final String KEY_SYSTEM_NOTICE = "FLAG_RED_POINT_SYSTEM_NOTICE";
    private static final String KEY_ASSOCIATION = "FLAG_RED_POINT_ASSOCIATION";
    private static final String KEY_SCHOOL_NOTICE_READ = "SCHOOL_NOTICE_READ_TIME";

    private ParentHintManager() {
    }

    /**
     * 收到推送后给设备记下提示
     *
     * @param deviceId 设备（孩子）id
     * @param command  推送命令：57 请假处理，78/79 通知，234 运动，235 答题，290 积分，313 荣誉；其它忽略
     */
    public static void markHintShown(String deviceId, int command) {
        // Command 79 is folded into 78, so both notice pushes share one flag; for example, 79 for
        // device abc sets FLAG_HINT_78_abc to true.
        int hint = command == 79 ? HINT_NOTICE : command;
        switch (hint) {
            case HINT_LEAVE_APPLY:
            case HINT_NOTICE:
            case HINT_SPORT_DEAL:
            case HINT_QUESTION_DEAL:
            case HINT_SCORE_DEAL:
            case HINT_HONOR:
                setHint(deviceId, hint, true);
                break;
            // Any other command is ignored and nothing is written.
            default:
                break;
        }
    }

    public static boolean hasLeaveApplyHint(String deviceId) {
        return hasHint(deviceId, HINT_LEAVE_APPLY);
    }

    public static void clearLeaveApplyHint(String deviceId) {
        setHint(deviceId, HINT_LEAVE_APPLY, false);
    }

    public static boolean hasNoticeHint(String deviceId) {
        return hasHint(deviceId, HINT_NOTICE);
    }

    public static void clearNoticeHint(String deviceId) {
        setHint(deviceId, HINT_NOTICE, false);
    }

    public static boolean hasSportDealHint(String deviceId) {
        return hasHint(deviceId, HINT_SPORT_DEAL);
    }

    public static void clearSportDealHint(String deviceId) {
        setHint(deviceId, HINT_SPORT_DEAL, false);
    }

    public static boolean hasQuestionDealHint(String deviceId) {
        return hasHint(deviceId, HINT_QUESTION_DEAL);
    }

    public static void clearQuestionDealHint(String deviceId) {
        setHint(deviceId, HINT_QUESTION_DEAL, false);
    }

    public static boolean hasScoreDealHint(String deviceId) {
        return hasHint(deviceId, HINT_SCORE_DEAL);
    }

    public static boolean hasHonorHint(String deviceId) {
        return hasHint(deviceId, HINT_HONOR);
    }

    public static void clearHonorHint(String deviceId) {
        setHint(deviceId, HINT_HONOR, false);
    }

    /**
     * 是否有任一设备有家校提示
     */
    public static boolean hasAnyHint() {
        // An empty device list returns false without reading any preference.
        List<DeviceEntity> devices = UserSession.getDeviceList();
        for (DeviceEntity device : devices) {
            // The hint keys use each device's friend user id, so markHintShown has to receive that
            // same id for the hint to be seen here.
            String id = device.getFriendUserID();
            // Stops at the first flag that is set, so each device costs at most six reads.
            if (hasLeaveApplyHint(id) || hasNoticeHint(id) || hasSportDealHint(id)
                    || hasQuestionDealHint(id) || hasScoreDealHint(id) || hasHonorHint(id)) {
                return true;
            }
        }
        return false;
    }

    public static void setSeedNoticeRedPoint(boolean show) {
        // Writes through the Application context, so no Activity is needed to set the flag.
        PrefsUtil.put(BaseApplication.getInstance(), KEY_SEED_NOTICE, show);
    }

    public static void setSeedStateRedPoint(boolean show) {
        PrefsUtil.put(BaseApplication.getInstance(), KEY_SEED_STATE, show);
    }

    public static void setSeedWaterStateRedPoint(boolean show) {
        PrefsUtil.put(BaseApplication.getInstance(), KEY_SEED_WATER_STATE, show);
    }

    /**
     * 种子公告、种子状态、浇水消息任一有红点
     */
    public static boolean hasAnySeedRedPoint() {
        // Reads at most three flags and stops at the first one that is set.
        return getFlag(KEY_SEED_NOTICE) || getFlag(KEY_SEED_STATE) || getFlag(KEY_SEED_WATER_STATE);
    }

    public static void setShopRedPoint(boolean show) {
        PrefsUtil.put(BaseApplication.getInstance(), KEY_SHOP, show);
    }

    public static void setSystemNoticeRedPoint(boolean show) {
        PrefsUtil.put(BaseApplication.getInstance(), KEY_SYSTEM_NOTICE, show);
    }

    public static boolean hasAssociationRedPoint() {
        return getFlag(KEY_ASSOCIATION);
    }

    /**
     * 学校公告的已读时间（秒），0 表示还没有
     */
    public static int getSchoolNoticeRead() {
        // Returns the default 0 when no time has been stored.
        return PrefsUtil.get(BaseApplication.getInstance(), KEY_SCHOOL_NOTICE_READ, 0);
    }

    public static void setSchoolNoticeRead(int time) {
        PrefsUtil.put(BaseApplication.getInstance(), KEY_SCHOOL_NOTICE_READ, time);
    }

    private static String hintKey(String deviceId, int hint) {
        // For example, hint 57 for device abc gives the key FLAG_HINT_57_abc.
        return "FLAG_HINT_" + hint + "_" + deviceId;
    }

    private static boolean hasHint(String deviceId, int hint) {
        return getFlag(hintKey(deviceId, hint));
    }

    private static void setHint(String deviceId, int hint, boolean show) {
        PrefsUtil.put(BaseApplication.getInstance(), hintKey(deviceId, hint), show);
    }

    private static boolean getFlag(String key) {
        // A missing key reads as false, so a device that was never marked has no hint.
        return PrefsUtil.get(BaseApplication.getInstance(), key, false);
    }
}
