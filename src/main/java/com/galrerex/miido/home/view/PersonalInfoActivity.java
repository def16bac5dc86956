/*
 * Shows the user's profile from UserSession and lets the user change avatar, real name, sex and
 * birthday. Each edit keeps the chosen value in a pending field, shows loading and sends a request
 * with this activity as its callback. onExecute copies the matching pending value into the session
 * only after a zero response code, then redraws everything through showInfo. The avatar instead
 * goes through the gallery picker, onActivityResult, a file-path lookup and an upload on a
 * background task; the URL in the reply becomes the session photo. The phone number is only
 * displayed, masked.
 */
package com.galrerex.miido.home.view;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.api.ApiUrls2;
import com.api.ServiceType;
import com.common.MessageHelper;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.config.BaseModelString;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.api.HomeApi;
import com.garrelor.useraction.request.UserApi;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.net.api.factory.ServiceFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvaza.dialog.ConfirmDialog;
import com.syvaza.headprotrait.CircleImageView;
import com.util.ImageOptions;
import com.util.JsonUtils;

import org.aspectj.lang.JoinPoint;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的资料：头像、姓名、性别、生日、手机号（只显示）
 */
public class PersonalInfoActivity extends BaseActivity3 {

    /**
     * Request code for the gallery pick, checked again in onActivityResult.
     */
    private static final int REQUEST_PICK_PHOTO = 1;

    private CircleImageView avatarImage;
    private TextView nameText;
    private TextView sexText;
    private TextView birthdayText;
    private TextView phoneText;

    private HomeApi homeApi = (HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW);
    private UserApi userApi = (UserApi) ServiceFactory.getService(ServiceType.USER);

    // 提交中的值，成功后写入 UserSession
    private String pendingName;
    private String pendingSex;
    private String pendingBirthday;

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        // Starting an activity from a non-activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        titleText.setText(R.string.personal_info_title);
        titleLeftImage.setImageResource(R.drawable.back_new);

        avatarImage = (CircleImageView) findViewById(R.id.iv_personal_avatar);
        nameText = (TextView) findViewById(R.id.tv_personal_name);
        sexText = (TextView) findViewById(R.id.tv_personal_sex);
        birthdayText = (TextView) findViewById(R.id.tv_personal_birthday);
        phoneText = (TextView) findViewById(R.id.tv_personal_phone);
        findViewById(R.id.ll_personal_avatar).setOnClickListener(this);
        findViewById(R.id.ll_personal_name).setOnClickListener(this);
        findViewById(R.id.ll_personal_sex).setOnClickListener(this);
        findViewById(R.id.ll_personal_birthday).setOnClickListener(this);
        showInfo();
    }

    private void showInfo() {
        // Reads every field from the session each time, so the same call fills the screen at start
        // and refreshes it fully after each successful update.
        ImageLoader.getInstance().displayImage(UserSession.getPhoto(), avatarImage, ImageOptions.getAvatarOptions());
        nameText.setText(UserSession.getRealName());
        sexText.setText(UserSession.getSex());
        birthdayText.setText(UserSession.getBirthday());
        String phone = UserSession.getUserName();
        // A value of eleven or more characters keeps its first three and characters eight to
        // eleven around four asterisks; shorter values are shown unmasked.
        if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
        }
        phoneText.setText(phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_personal_avatar:
                choosePhoto();
                break;
            case R.id.ll_personal_name:
                showNameDialog();
                break;
            case R.id.ll_personal_sex:
                showSexDialog();
                break;
            case R.id.ll_personal_birthday:
                showBirthdayDialog();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @com.ninetripods.aopermission.permissionlib.a.a_2(a = Manifest.permission.WRITE_EXTERNAL_STORAGE, b = 10)
    private void choosePhoto() {
        // Passes null as the join point; the code that opens the picker is in aroundBody.
        aroundBody(this, null);
    }

    /**
     * 有存储权限后打开相册选头像
     */
    static final void aroundBody(PersonalInfoActivity activity, JoinPoint joinPoint) {
        // ACTION_PICK on the external image collection lets the user choose a gallery image. The
        // result comes back in onActivityResult under REQUEST_PICK_PHOTO.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    @com.ninetripods.aopermission.permissionlib.a.c_2
    public void dealPermission(com.ninetripods.aopermission.permissionlib.c.b_2 permission) {
        // A null argument is ignored; otherwise its a() value goes to the inherited
        // handlePermission.
        if (permission != null) {
            handlePermission(permission.a());
        }
    }

    private void showNameDialog() {
        final ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setTitle(R.string.personal_info_name);
        builder.setHint(R.string.personal_info_name_hint);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty trimmed name shows a toast and sends nothing.
                String name = builder.getInputText().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(R.string.personal_info_name_empty);
                    return;
                }
                dialog.dismiss();
                // Kept until the reply arrives: onExecute writes it to the session when the reply
                // has request code 13.
                pendingName = name;
                showLoading();
                userApi.changeRealName(PersonalInfoActivity.this, name);
            }
        });
        builder.create().show();
    }

    private void showSexDialog() {
        final String[] sexes = getResources().getStringArray(R.array.personal_info_sexes);
        new android.app.AlertDialog.Builder(this)
                .setItems(sexes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index into the same resource array, so the
                        // stored value is exactly the label the user saw.
                        pendingSex = sexes[which];
                        showLoading();
                        homeApi.updateSex(PersonalInfoActivity.this, pendingSex);
                    }
                }).show();
    }

    private void showBirthdayDialog() {
        // The picker opens on the current date, not on the saved birthday.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence month + 1. The zero-padded pattern turns
                // month index 0 and day 5 into the -01-05 part.
                pendingBirthday = String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth);
                showLoading();
                homeApi.updateBirthday(PersonalInfoActivity.this, pendingBirthday);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks must hold; a cancelled pick returns a non-OK result and is ignored.
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = getImagePath(data.getData());
            if (!TextUtils.isEmpty(path)) {
                uploadAvatar(path);
            }
        }
    }

    private String getImagePath(Uri uri) {
        // A file URI already holds the path. A content URI is resolved through the media store's
        // DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // A null cursor or an empty result gives null, which onActivityResult treats as nothing to
        // upload. The finally block closes the cursor in every case.
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 上传头像（multipart），返回的 datainfo 是新头像地址
     */
    private void uploadAvatar(final String path) {
        showLoading();
        // AsyncTask runs the upload in doInBackground off the main thread and hands the reply
        // string to onPostExecute on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                Map<String, String> params = new HashMap<>();
                // The form sends the session user id as field userid and the chosen file as part
                // file.
                params.put("userid", UserSession.getUserId());
                Map<String, String> files = new HashMap<>();
                files.put("file", path);
                return homeApi.uploadForm(ApiUrls2.uploadPhotoUrl, params, files);
            }

            @Override
            protected void onPostExecute(String result) {
                // A closed page skips all view work, including hiding the loading indicator.
                if (isPageClosed()) {
                    return;
                }
                hideLoading();
                BaseModelString model = JsonUtils.fromJson(result, BaseModelString.class, new BaseModelString());
                // Success needs both a zero code and a non-empty datainfo. Otherwise only a
                // generic failure toast is shown and the old photo stays.
                if (model.getCode() == 0 && !TextUtils.isEmpty(model.getDatainfo())) {
                    UserSession.setPhoto(model.getDatainfo());
                    showInfo();
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        }.execute();
    }

    @Override
    public void onExecute(int requestCode, String response) {
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        BaseModel model = JsonUtils.fromJson(response, BaseModel.class, new BaseModel());
        // On error the server message is shown and the pending value is not saved, so the screen
        // keeps the old session value.
        if (model.getCode() != 0) {
            MessageHelper.showMessage(this, model.getMessage());
            return;
        }
        // Request codes map to fields: 13 to real name, 172 to sex, 171 to birthday. Any other
        // code only redraws the screen.
        if (requestCode == 13) {
            UserSession.setRealName(pendingName);
        } else if (requestCode == 172) {
            UserSession.setSex(pendingSex);
        } else if (requestCode == 171) {
            UserSession.setBirthday(pendingBirthday);
        }
        showInfo();
    }
}
