/*
 * Base class for activities that send requests. Successful responses go to the abstract onExecute.
 * Request errors and network errors hide the loading dialog and show a fixed toast, unless the
 * page is already closed. handlePermission shows a two-button dialog after a permission is denied:
 * cancel only closes it, and the positive button closes it and passes this activity on to another
 * call.
 */
package com.config;

import android.content.DialogInterface;

import com.android.volley.VolleyError;
import com.galrerex.miido.R;
import com.hjq.toast.ToastUtils;
import com.net.api.callback.ResponseCallback;
import com.syvaza.dialog.ConfirmDialog;

/**
 * 发请求的界面的基类：请求结果回调到 onExecute，失败时关闭加载框并提示
 */
public abstract class BaseActivity3 extends ActivityCallback implements ResponseCallback {

    @Override
    public abstract void onExecute(int requestCode, String response);

    @Override
    public void onError(int requestCode, VolleyError error) {
        // On a page that is already closed, the callback changes nothing: no loading dialog is
        // touched and no toast appears.
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        ToastUtils.show(R.string.operation_fail);
    }

    @Override
    public void onNetworkError(int requestCode) {
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        ToastUtils.show(R.string.net_error);
    }

    /**
     * 权限被拒绝（requestCode 为申请权限时的请求码）：提示去设置中开启
     */
    protected void handlePermission(int requestCode) {
        // Nothing is shown for a closed page, because a dialog needs a live activity window to
        // attach to.
        if (isPageClosed()) {
            return;
        }
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setMessage(R.string.permission_denied_tip);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.permission_go_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                com.ninetripods.aopermission.permissionlib.f.b_2.a(BaseActivity3.this);
            }
        });
        builder.create().show();
    }
}
