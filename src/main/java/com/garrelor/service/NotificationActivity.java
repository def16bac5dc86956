/*
 * Shows queued guardianship push notices one at a time, each as a dialog that can only be closed
 * with its buttons. onInit clears the status-bar notification with id 0 and starts the loop.
 * showNextNotification pops a JSON notice from NoticeCache, parses it into a GuardianChangeModel
 * and builds its dialog; once the cache is empty the activity finishes. A positive button may open
 * another screen before it moves on. The refuse button, which only command 471 has, sends a
 * request through GuardianRepository, and the loop goes on in onExecute once that reply arrives.
 */
package com.garrelor.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.hjq.toast.ToastUtils;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.manage.NoticeCache;
import com.garrelor.miido.view.GuardianshipActivity;
import com.garrelor.service.repositories.GuardianChangeModel;
import com.garrelor.service.repositories.GuardianRepository;
import com.galrerex.miido.R;
import com.galrerex.miido.home.view.MemberManagerActivity;
import com.util.JsonUtils;
import com.syvaza.dialog.ConfirmDialog;

public class NotificationActivity extends BaseActivity3 {
    private GuardianRepository guardianRepository;

    public NotificationActivity() {
        // The factory result is cast, so it must return a GuardianRepository for
        // ServiceType.NOTIFI or construction fails with a ClassCastException.
        this.guardianRepository = (GuardianRepository) ServiceFactory.getService(ServiceType.NOTIFI);
    }

    @Override
    protected ActivityCallback getCallback() {
        return getActivity();
    }

    protected NotificationActivity getActivity() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.notification_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
        // Starting here with an empty cache finishes the activity at once, without showing
        // anything.
        showNextNotification();
    }
	 /**
     * 显示下一个消息
     */
    private void showNextNotification() {
        // The count is checked before popping, so popNotice is only reached when a notice exists.
        if(NoticeCache.getNoticeCount()>0){
            String notice = NoticeCache.popNotice();
            // Notices are stored as JSON text and become a GuardianChangeModel here, so the
            // command and payload fields must match that class.
            showNotificationDialog((GuardianChangeModel) JsonUtils.fromJson(notice,GuardianChangeModel.class));
        }else   {
        	finish();
        }
    }
    /**
     * 显示通知消息
     * @param model
     */
    private void showNotificationDialog(final GuardianChangeModel model) {
        final ConfirmDialog.AlertDialogBuilder dialog = new ConfirmDialog.AlertDialogBuilder(this);
        // Commands 59 and 68 get the "look" label and open MemberManagerActivity; every other
        // command gets "i know".
        dialog.setPositiveButton(model.Command != 59 && model.Command != 68
                ? R.string.i_know : R.string.look, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        // Each branch calls showNextNotification after starting any screen, so the
                        // queue keeps draining in this activity.
                        if (model.Command == 471) {
                            GuardianshipActivity.start(getActivity(), model.getData().MiidoId, model.getData().MiidoName, 2);
                            showNextNotification();
                        } else if (model.Command == 59 || model.Command == 68) {
                            MemberManagerActivity.start(getActivity(), 0, model.getData().MiidoId, model.getData().MiidoName);
                            showNextNotification();
                        } else {
                            showNextNotification();
                        }
                        
                    }
                });

        // Refusing sends agree 0 and does not advance the queue itself; onExecute hides the
        // loading view and shows the next notice when the reply comes back.
        if (model.Command == 471) {
        	dialog.setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                    showLoading();
                    guardianRepository.respondToGuardian(NotificationActivity.this, 0, model.getData().GuardianId, model.getData().MiidoId);
                }
            });
        }
        // 设置弹出框为只能点击按钮关闭
        dialog.setMessage(buildNotificationText(model));
        ConfirmDialog show = dialog.create();
        show.setCancelable(false);
        show.setCanceledOnTouchOutside(false);
        show.show();
    }

    /**
     * 构建显示的信息
     * @param model
     * @return 返回信息字符串
     */
    private String buildNotificationText(GuardianChangeModel model) {
        // A command outside this switch, for example 100, leaves the text empty, and the dialog is
        // then shown with no message.
        String text = "";
        switch (model.Command) {
        case 59:
            text = String.format(getString(R.string.home_notification_new), model.getData().MiidoName, model.getData().GuardianShip);
            break;
        case 67:
            text = String.format(getString(R.string.home_notification_verify_cancel), model.getData().MiidoName);
            break;
        case 68:
            text = String.format(getString(R.string.home_notification_verify_become), model.getData().MiidoName);
            break;
        case 591:
            text = String.format(getString(R.string.home_notification_become_content), model.getData().MiidoName);
            break;
        case 471:
            // Command 471 fills two placeholders, the guardian name first and the member name
            // second; every other case fills the member name, and case 59 also fills the
            // guardianship text.
            text = String.format(getString(R.string.home_notification_verify_apply), model.getData().GuardianName, model.getData().MiidoName);
            break;
        case 49:
            text = String.format(getString(R.string.home_notification_verify_refuse), model.getData().MiidoName);
            break;
        case 48:
            text = String.format(getString(R.string.home_notification_verify_agree), model.getData().MiidoName);
            break;
        }
        return text;
    }

    @Override
    public void onExecute(int actionId, String data) {
        // A reply that arrives after the page has closed is dropped, so no toast appears and the
        // queue does not move.
        if (isPageClosed())
            return;
        hideLoading();
        // Action 7 is the id respondToGuardian passes to sendRequest, so only a refuse reply is
        // parsed, and a code of 0 shows the success toast.
        if (7 == actionId) {
            BaseModel modelresult = (BaseModel) JsonUtils.fromJson(data, BaseModel.class, new BaseModel());
            if (modelresult.code == 0) {
            	ToastUtils.show(R.string.operation_success);
            } else {
            	ToastUtils.show(R.string.operation_fail);
            }
        }
        // Any reply, whether it succeeded or failed, moves the queue on to the next notice.
        showNextNotification();
    }

    @Override
    public void onClick(View v) {
    }
}
