/*
 * Tells the user their account was logged out from another place, in a dialog that only its single
 * button can close, then logs out and restarts. Confirming sets acknowledged and calls
 * logoutAndRestart with true. If the activity is destroyed before that, onDestroy calls it with
 * false instead, so only one of the two paths runs. The back key is consumed so the dialog cannot
 * be skipped.
 */
package com.garrelor.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.manage.AppNavigator;
import com.galrerex.miido.R;
import com.syvaza.dialog.ConfirmDialog;

public class ReloginKnowActivity extends BaseActivity3 {
    private boolean acknowledged=false;
    public static void start(Context context) {
        Intent intent = new Intent();
        // The new-task flag lets start be called from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, ReloginKnowActivity.class);
        context.startActivity(intent);
    }

    public ReloginKnowActivity() {
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.relogin_know_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Any exception from the base init is swallowed, so the dialog is still shown.
        try {
            super.onInit(savedInstanceState);
        } catch (Exception e) {
        }
        this.showReloginDialog();
    }

    private void showReloginDialog() {
        ConfirmDialog.AlertDialogBuilder dialog = new ConfirmDialog.AlertDialogBuilder(this);
        dialog.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            	// This is set before finish so that onDestroy does not log out a second time.
            	acknowledged=true;
                arg0.dismiss();
                AppNavigator.logoutAndRestart(getCallback(), true);
                ReloginKnowActivity.this.finish();
            }
        });
        dialog.setTitle(R.string.home_logout_by_other_place);
        dialog.setMessage(R.string.home_logout_by_other_place_message);
        ConfirmDialog show = dialog.create();
        show.setCancelable(false);
        show.setCanceledOnTouchOutside(false);
        show.show();
    }

    @Override
    public void onExecute(int actionId, String data) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(!acknowledged) {
        	AppNavigator.logoutAndRestart(getCallback(), false);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
        // Returning true consumes the back key; all other keys fall through to the default
        // handling.
        case KeyEvent.KEYCODE_BACK:
        	result=true;
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }
}
