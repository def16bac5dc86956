/*
 * Shop web screen that reuses all of MiidoWebViewActivity's page handling. It is reached through
 * its own action, shopPageTag, rather than the base page's, so both open methods pass that tag to
 * the inherited open.
 */
package com.galrerex.miido.commonview;

import android.content.Context;

/**
 * 商城网页：与 MiidoWebViewActivity 同样的网页桥（分享、微信支付等），单独的界面栈
 */
public class MiidoShopWebViewActivity extends MiidoWebViewActivity {

    /**
     * Used as the intent action, so it has to match the action this activity is registered under.
     */
    public static String shopPageTag = "com.galrerex.miido.shopwebview";

    public static void start(Context context, String title, boolean isAutoChangeTitle, String url, boolean showMenu, boolean isShowWxShare) {
        open(context, shopPageTag, title, isAutoChangeTitle, url, showMenu, isShowWxShare);
    }

    /**
     * Short form: no fixed title, the page title is shown, and both the menu and the share button
     * are hidden.
     */
    public static void open(Context context, String url) {
        open(context, shopPageTag, "", true, url, false, false);
    }
}
