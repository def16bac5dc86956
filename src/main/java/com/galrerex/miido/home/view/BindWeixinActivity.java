/*
 * Shows the user's bound WeChat accounts and runs the WeChat authorization flow for binding
 * another. Tapping the bind text sends a SendAuth request through the WeChat SDK, and the returned
 * code arrives as event 10003 on EventBus. onEventMainThread stores that code and sets
 * authPending, so the next onResume calls bind instead of reloading the list. Replies come back
 * through onExecute keyed by request id: 323 fills bindList, 322 reloads the list and starts the
 * WeChat validation, and 288 may offer the follow dialog. bindList is shared with the adapter, and
 * the single dialog field lets only one confirm dialog show at a time.
 */
package com.galrerex.miido.home.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.service.LibServiceLocator;
import com.net.api.factory.ServiceFactory;
import com.common.WxUtils;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;
import com.garrelor.useraction.request.UserApi;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.model.BindWeixinModel;
import com.galrerex.miido.user.adapter.BindWeixinAdapter;
import com.galrerex.miido.user.api.WeixinModel;
import com.galrerex.miido.user.model.BindWeixinListVo;
import com.galrerex.miido.user.model.BindWeixinVo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syvaza.dialog.ConfirmDialog;
import com.syvaza.listview.MiidoListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定微信
 */
public class BindWeixinActivity extends BaseActivity3 implements BindWeixinAdapter.OnBindActionListener {

    /**
     * Every WeChat call passes this activity as the callback, so each reply comes back through
     * onExecute.
     */
    WeixinModel weixinModel = (WeixinModel) LibServiceLocator.getService(ServiceType.WEIXIN);

    private UserApi userActionModel = (UserApi) ServiceFactory.getService(ServiceType.USER);

    private MiidoListView bindListView;
    private List<BindWeixinVo> bindList = new ArrayList<BindWeixinVo>();
    private BindWeixinAdapter bindAdapter;

    /**
     * Holds the code from event 10003 until the next onResume uses it, and it is never cleared
     * afterwards.
     */
    private String authCode;

    private int authPending;//收到微信授权码后待绑定的标志

    private Dialog dialog;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_weixin;
    }


    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);
        initViews();
        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After an authorization, bind runs in place of a list reload, and the flag is reset so a
        // later resume reloads normally. In this branch the list is refreshed only when the 322
        // reply arrives.
        if (authPending == 1) {
            weixinModel.bind(this, authCode);
            authPending = 0;
        } else {
            loadBindList();
        }
    }

    private void initAdapter() {
        // The guard avoids a second registration when this runs again; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(getCallback())) {
            EventBus.getDefault().register(getCallback());
        }
        // The adapter receives the same bindList instance that onExecute clears and refills.
        bindAdapter = new BindWeixinAdapter(BindWeixinActivity.this, bindList, R.layout.item_bind_weixin);
        bindAdapter.setListener(this);
        bindListView.setAdapter(bindAdapter);
    }

    private void initViews() {
        initTitleBar();
        bindListView = (MiidoListView) findViewById(R.id.lv_bind_weixin);
        TextView bindFont = (TextView) findViewById(R.id.tv_bind_font);
        bindFont.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleText.setText("已绑定微信");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
        backLayout.setOnClickListener(this);
    }

    private void loadBindList() {
        showLoading();
        weixinModel.queryList(this);
    }

    private void loadUserAction() {
        userActionModel.validateWeixin(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_bind_font) {
            // The app id from the application object is used both to create the API and to
            // register it, and both must match for WeChat to answer the request.
            IWXAPI api = WXAPIFactory.createWXAPI(getCallback(), MiidoApplication.getInstance().getWxAppId(), true);
            // 将该app注册到微信
            api.registerApp(MiidoApplication.getInstance().getWxAppId());
            // When WeChat is missing, only a toast is shown and no request is sent.
            if (!WxUtils.isWxInstalled(api)) {
                ToastUtils.show(getString(R.string.pay_wx_not_installed));
            } else {
                SendAuth.Req req = new SendAuth.Req();
                //授权读取用户信息
                req.scope = "snsapi_userinfo";
                //自定义信息
                req.state = "com.galrerex.miido";
                //向微信发送请求
                api.sendReq(req);
            }
        } else if (v.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            finish();
        }
    }

    @Override
    public void onExecute(int requestId, String value) {
        if (requestId == 323) {
            hideLoading();
            // A 323 reply with a nonzero code leaves the current list untouched, and the loading
            // indicator is already hidden.
            BindWeixinListVo weixinList = JsonUtils.fromJson(value, BindWeixinListVo.class, new BindWeixinListVo());
            if (weixinList.code == 0) {
                bindList.clear();
                // An empty or missing list closes the screen, since there is nothing left to show.
                if (weixinList.getDatainfo() == null || weixinList.getDatainfo().size() <= 0) {
                    //没绑定微信
                    finish();
                } else {
                    bindList.addAll(weixinList.getDatainfo());
                    bindAdapter.setData(bindList);
                }
            }
        } else if (requestId == 325) {
            loadBindList();
        } else if (requestId == 322) {
            loadBindList();
            // Both calls run on each 322 reply: one refreshes the list, and one asks whether the
            // account follows the official account, which is answered as 288.
            loadUserAction();
        } else if (requestId == 288) {
            BindWeixinModel bindWeixinModel = JsonUtils.fromJson(value, BindWeixinModel.class, new BindWeixinModel());
            //已绑定微信,但未关注公众号
            if (bindWeixinModel.getDatainfo().isWeiXin() && !bindWeixinModel.getDatainfo().isService()) {
                showBindSuccessDialog();
            }
        }
    }

    @Override
    public void onUnbindClick(int position) {
        showUnbindDialog(position);
    }

    @Override
    public void onBindClick(int position) {
        // The name shown in the confirm dialog is taken from the row that was tapped.
        showBindConfirmDialog(bindList.get(position).getWeiXinName());
    }

    private void openFollowPage() {
        MiidoWebViewActivity.openWithOptions(this, "", true, ApiUrls2.howWechatUrl, false, false);
    }

    /**
     * Only event 10003 with non-empty content is acted on, and all other codes are ignored.
     * Binding is deferred to onResume because this event arrives while the user is coming back
     * from WeChat.
     */
    public void onEventMainThread(MiidoEventBus event) {
        switch (event.getStringMsgData()) {
            case 10003:
                if (!TextUtils.isEmpty(event.getMstrContent())) {
                    authCode = event.getMstrContent();
                    authPending = 1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The request sends the row's user id and its bind id as a string, for example bind id 42
     * becomes "42", and the 325 reply reloads the list.
     */
    private void unbind(int position) {
        showLoading();
        weixinModel.unbind(this,
                bindList.get(position).getUserId(),
                String.valueOf(bindList.get(position).getWeiBindId()));
    }

    private void showBindConfirmDialog(final String weChatName) {
        // The dialog field is shared by all three dialogs, so a tap that arrives while any of them
        // is showing is dropped.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(getCallback());
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setTitle("提示");
        builder.setMessage("确定当前手机上登录的是“" + weChatName + "”的微信，否则将无法关联状态");
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Event 10004 is posted before the follow page opens, the same as in the unbind
                // dialog.
                EventBus.getDefault().post(new MiidoEventBus(10004));
                openFollowPage();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    private void showBindSuccessDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(getCallback());
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setTitle("微信绑定成功");
        builder.setMessage("现在去关注觅豆公众号，即可从微信接收通知，避免遗漏重要信息");
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("去关注", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The positive button leads to the same follow page as the bind confirm dialog.
                openFollowPage();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    private void showUnbindDialog(final int position) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(getCallback());
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setTitle("提示");
        builder.setMessage("确定要解除绑定吗？");
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //解除绑定
                EventBus.getDefault().post(new MiidoEventBus(10004));
                // The position is captured when the dialog is built, so it refers to the bindList
                // entry at the moment of the tap.
                unbind(position);
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes the registration made in initAdapter, so EventBus no longer calls
        // onEventMainThread on this destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
