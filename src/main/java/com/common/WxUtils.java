/*
 * Handles WeChat sharing and a Base64 helper. All three public share methods funnel into
 * sendToWeixin. It creates and registers an IWXAPI with the app id from MiidoApplication, checks
 * that WeChat is installed, and then sends the title, description and URL as one plain-text
 * ACTION_SEND aimed at WeChat's friend or timeline share screen.
 */
package com.common;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.config.MiidoApplication;
import com.galrerex.miido.R;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信相关：是否安装、分享网页
 */
public final class WxUtils {

    // 分享到微信好友
    private static final int SCENE_SESSION = 0;

    private static final String WX_PACKAGE = "com.tencent.mm";

    private WxUtils() {
    }

    /**
     * A null API counts as not installed.
     */
    public static boolean isWxInstalled(IWXAPI api) {
        return api != null && api.isWXAppInstalled();
    }

    /**
     * 把网页分享到微信
     *
     * @param scene 0 好友，1 朋友圈
     */
    public static void shareWebPage(Context context, int scene, String title, String description, String url) {
        sendToWeixin(context, scene, title, description, url);
    }

    /**
     * @param thumbRes 分享卡片的缩略图（微信卡片分享时使用，文本分享不带图）
     */
    public static void shareWebPage(Context context, int scene, String title, String description, String url, int thumbRes) {
        // This overload builds the same text share as the one without thumbRes.
        sendToWeixin(context, scene, title, description, url);
    }

    /**
     * @param imgUrl 分享卡片的缩略图地址（微信卡片分享时使用，文本分享不带图）
     */
    public static void shareToWeixin(Context context, int scene, String title, String description, String url, String imgUrl) {
        // imgUrl is not part of the text that is sent.
        sendToWeixin(context, scene, title, description, url);
    }

    /**
     * 解码 Base64（可带 data:...;base64, 前缀），失败返回 null
     */
    public static byte[] decodeBase64(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        int comma = base64.indexOf("base64,");
        // Everything up to and including "base64," is dropped, so "data:image/png;base64,AAAA"
        // decodes just "AAAA". Malformed input returns null instead of throwing.
        String data = comma >= 0 ? base64.substring(comma + "base64,".length()) : base64;
        try {
            return Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 未安装微信时提示；否则把标题、描述和链接作为文本交给微信的分享界面
     */
    private static void sendToWeixin(Context context, int scene, String title, String description, String url) {
        String appId = MiidoApplication.getInstance().getWxAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        if (!isWxInstalled(api)) {
            ToastUtils.show(R.string.pay_wx_not_installed);
            return;
        }
        // Empty parts are skipped, so the text is "title\ndescription\nurl" at most and just the
        // URL at least.
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            text.append(title).append('\n');
        }
        if (!TextUtils.isEmpty(description)) {
            text.append(description).append('\n');
        }
        text.append(url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // Scene 0 targets the friend share screen. Any other value targets the timeline screen.
        intent.setComponent(new ComponentName(WX_PACKAGE, scene == SCENE_SESSION
                ? "com.tencent.mm.ui.tools.ShareImgUI" : "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The installed check can pass while the targeted share screen is missing, so a failed
            // launch shows the same not-installed toast.
            ToastUtils.show(R.string.pay_wx_not_installed);
        }
    }
}
