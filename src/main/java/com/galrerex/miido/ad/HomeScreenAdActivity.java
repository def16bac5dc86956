/*
 * Shows the home-screen ad full screen from a DatainfoBean passed in the Intent. It decodes the
 * cached cover file, using the same MD5 file naming as HomeAdManager, and sizes the image to fit
 * the screen minus fixed margins. After a scale-in animation it places optional "no" and "right"
 * buttons, mapping their coordinates from the settings through the computed scale factor. The
 * close buttons play an exit animation and then finish the activity. Tapping the cover follows the
 * ad's jump target unless flag is set. The "right" button and the confirm dialog report a choice
 * through the AdController, and when the request succeeds, onExecute either follows the jump or
 * closes the activity. The back key is disabled.
 */
package com.galrerex.miido.ad;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseApplication;
import com.config.BaseModel;
import com.config.MiidoEventBus;
import com.common.MessageHelper;
import com.manage.AdLogManager;
import com.api.ServiceType;
import com.net.api.service.LibServiceLocator;
import com.galrerex.miido.ad.controller.AdController;
import com.galrerex.miido.ad.model.ADSettingModel;
import com.galrerex.miido.ad.model.HomeScreenAdModel;
import com.galrerex.miido.answer.view.AnswerHomeActivity;
import com.galrerex.miido.answer.view.QuestionDetailActivity;
import com.galrerex.miido.association.ui.AssociationMainActivity;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.view.MiidoListenActivity;
import com.galrerex.miido.lib.R;
import com.short_video.VideoListActivity;
import com.tencent.stat.StatService;
import com.util.DateUtils;
import com.util.JsonUtils;
import com.util.Logger;
import com.util.Md5Utils;
import com.util.PrefsUtil;
import com.util.StorageUtils;
import com.syvaza.dialog.ConfirmDialog;
import com.hjq.toast.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

public class HomeScreenAdActivity extends BaseActivity3 {

    private RelativeLayout backLayout;
    private ImageView coverImage;
    private ImageView closeButton1;
    private ImageView closeButton2;
    private TextView noButton;
    private TextView rightButton;
    private View coverLayout;
    private ADSettingModel settings;
    private HomeScreenAdModel.DatainfoBean adInfo;
    /**
     * This is the original image width divided by the displayed width. It stays 1 when the image
     * already fits, and it converts button positions and sizes given in original image pixels.
     */
    private float scale;
    /**
     * When this is true, tapping the cover does nothing.
     */
    private boolean flag;
    private AdController adController = (AdController) LibServiceLocator.getService(ServiceType.AD);
    /**
     * Records which choice was last reported, so onExecute knows whether to follow the ad's jump
     * or just finish.
     */
    private boolean clicked = false;

    /**
     * The caller receives the result through onActivityResult with the given request code; jump
     * types 0 to 2 return RESULT_OK.
     */
    public static void start(Activity activity, int code, HomeScreenAdModel.DatainfoBean adInfo, boolean flag) {
        Intent intent = new Intent();
        intent.setClass(activity, HomeScreenAdActivity.class);
        intent.putExtra("model", adInfo);
        intent.putExtra("flag", flag);
        activity.startActivityForResult(intent, code);
    }

    @Override
    protected ActivityCallback getCallback() {
        // The activity itself serves as the ActivityCallback and as the Context passed to helpers.
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_screen_ad;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        flag = getIntent().getBooleanExtra("flag", false);
        adInfo = (HomeScreenAdModel.DatainfoBean) getIntent().getSerializableExtra("model");
        // If the model or its settings JSON is missing, the activity finishes before any view is
        // set up.
        if (adInfo == null || adInfo.getSettings() == null) {
            finish();
        } else {
            settings = (ADSettingModel) JsonUtils.fromJson(adInfo.getSettings(), ADSettingModel.class);
            initViews();
            showCover();
        }
    }

    private void initViews() {
        // Logs event type 2 for this ad's relId each time the activity opens.
        AdLogManager.getInstance().recordEvent(2, adInfo.getRelId());
        backLayout = (RelativeLayout) findViewById(R.id.rlBack);
        backLayout.setVisibility(View.GONE);
        backLayout.setOnClickListener(this);

        coverImage = (ImageView) findViewById(R.id.ivCover);
        coverImage.setOnClickListener(this);

        closeButton1 = (ImageView) findViewById(R.id.ivClose1);
        closeButton1.setOnClickListener(this);

        closeButton2 = (ImageView) findViewById(R.id.ivClose2);
        closeButton2.setOnClickListener(this);

        coverLayout = findViewById(R.id.llCover);

        noButton = (TextView) findViewById(R.id.id_bt_no);
        noButton.setOnClickListener(this);

        rightButton = (TextView) findViewById(R.id.id_bt_right);
        rightButton.setOnClickListener(this);

        // A closeButton value of 1 shows ivClose2, 2 shows ivClose1, and -1 hides both because the
        // settings buttons replace them. Any other value, or an exception while reading settings,
        // falls back to ivClose2.
        try {
            if (settings.getCloseButton() == 1) {
                closeButton2.setVisibility(View.VISIBLE);
                closeButton1.setVisibility(View.GONE);
            } else if (settings.getCloseButton() == 2) {
                closeButton2.setVisibility(View.GONE);
                closeButton1.setVisibility(View.VISIBLE);
            } else if (settings.getCloseButton() == -1) {
                closeButton2.setVisibility(View.GONE);
                closeButton1.setVisibility(View.GONE);
            } else {
                closeButton2.setVisibility(View.VISIBLE);
                closeButton1.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            closeButton2.setVisibility(View.VISIBLE);
            closeButton1.setVisibility(View.GONE);
        }
    }

    private void showCover() {
        String fileName = StorageUtils.getImageCacheDir(BaseApplication.getInstance()) + File.separator +
                Md5Utils.md5(adInfo.getCover()) + ".jpg";

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The image must fit inside the screen minus 30 dp of width and 180 dp of height.
        int maxWidth = metrics.widthPixels - MessageHelper.dp2px(getCallback(), 30.0F);
        int maxHeight = metrics.heightPixels - MessageHelper.dp2px(getCallback(), 180.0F);
        Logger.getInstance().debug("maxWidth = " + maxWidth + " --  maxHeight = " + maxHeight);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This bounds-only decode reads the original width and height without allocating pixel
            // memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            Logger.getInstance().debug("imageWidth = " + imageWidth + " --  imageHeight = " + imageHeight);

            // ARGB_4444 uses 2 bytes per pixel, and inSampleSize lowers the decoded size further.
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            options.inSampleSize = calculateSampleSize(options, maxWidth, maxHeight);

            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);
            int decodeWidth = options.outWidth;
            int decodeHeight = options.outHeight;
            Logger.getInstance().debug("decodeWidth = " + decodeWidth + " --  decodeHeight = " + decodeHeight);

            int destWidth = imageWidth;
            int destHeight = imageHeight;
            scale = 1;
            // The loop shrinks one side at a time while keeping the aspect ratio. For example,
            // 1080x1920 with a limit of 1020x1500 first becomes 1020x1813, then 843x1500, which
            // gives a scale of 1080/843 ≈ 1.281.
            while (destWidth > maxWidth || destHeight > maxHeight) {
                if (destWidth > maxWidth) {
                    scale = (float) destWidth / maxWidth;
                    destHeight = (int) ((float) destHeight / scale);
                    destWidth = maxWidth;
                } else {
                    scale = (float) destHeight / maxHeight;
                    destWidth = (int) ((float) destWidth / scale);
                    destHeight = maxHeight;
                }
                // The scale is recomputed from the widths so that it reflects the total reduction
                // relative to the original image, not just the last step.
                scale = (float) imageWidth / destWidth;

                Logger.getInstance().debug("destWidth = " + destWidth + " destHeight = " +
                        destHeight + " inSampleSize=" + scale);
            }

            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) coverImage.getLayoutParams();
            layoutParams.width = destWidth;
            layoutParams.height = destHeight;
            coverImage.setLayoutParams(layoutParams);
            // Scale stays exactly 1 only when the image already fits. Then the file is passed to
            // Glide unchanged. Otherwise the sampled bitmap is stretched to the exact target size.
            if (scale == 1) {
                Glide.with(getCallback())
                        .load(new File(fileName))
                        .into(coverImage);
            } else {
                // The decoded bitmap may already be smaller because of inSampleSize, and this
                // stretches it to exactly destWidth by destHeight.
                Bitmap bm = scaleBitmap(bitmap, destWidth, destHeight);
                coverImage.setImageBitmap(bm);
            }

            // Button sizes in the settings are in original image pixels. For example, a width of
            // 200 at a scale of 1.281 becomes 156 px.
            if (settings.getCloseButton() == -1) {
                for (ADSettingModel.BtnInfo item : settings.getBtn()) {
                    if (item.getType().equals("no")) {
                        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) noButton.getLayoutParams();
                        params1.width = (int) (item.getWidth() / scale);
                        params1.height = (int) (item.getHeight() / scale);
                        noButton.setLayoutParams(params1);
                    } else if (item.getType().equals("right")) {
                        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) rightButton.getLayoutParams();
                        params2.width = (int) (item.getWidth() / scale);
                        params2.height = (int) (item.getHeight() / scale);
                        rightButton.setLayoutParams(params2);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.getInstance().info("show ad error");
            // Any failure while decoding or laying out closes the activity, so the enter animation
            // never runs.
            finish();
            return;
        }

        // The 100 ms delay lets the new layout params apply before the animation starts.
        backLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                startEnterAnimation();
            }
        }, 100);
    }

    /**
     * This runs only after the enter animation ends, so coverLayout has its final position. Each
     * button is offset from that position by its settings coordinates divided by scale.
     */
    private void showButtons() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        Logger.getInstance().debug("cover.x=" + coverLayout.getX() + " cover.y=" + coverLayout.getY() + " status.h=" + frame.top);
        Logger.getInstance().debug("cover.w=" + coverLayout.getWidth() + " cover.h=" + coverLayout.getHeight());

        if (settings.getCloseButton() == -1) {
            for (ADSettingModel.BtnInfo item : settings.getBtn()) {
                if (item.getType().equals("no")) {
                    noButton.setX(coverLayout.getX() + item.getX() / scale);
                    noButton.setY(coverLayout.getY() + item.getY() / scale);
                    noButton.setVisibility(View.VISIBLE);
                } else if (item.getType().equals("right")) {
                    rightButton.setX(coverLayout.getX() + item.getX() / scale);
                    rightButton.setY(coverLayout.getY() + item.getY() / scale);
                    rightButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The sample size doubles while both halved dimensions still exceed the limits, so it is
     * always a power of two. For example, 4000x6000 with a limit of 1020x1500 halves to 2000x3000
     * and gives 2, because 1000 is not greater than 1020.
     */
    public int calculateSampleSize(BitmapFactory.Options options, int maxWidth,
                                   int maxHieght) {
        int sourceWidth = options.outWidth;
        int sourceHeight = options.outHeight;
        int sampleSize = 1;
        if (sourceWidth > maxWidth || sourceHeight > maxHieght) {
            int halfWidth = sourceWidth / 2;
            int halfHeight = sourceHeight / 2;
            while ((halfWidth / sampleSize) > maxWidth
                    && (halfHeight / sampleSize) > maxHieght) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * Width and height are scaled by separate factors, so the aspect ratio of the input is not
     * preserved.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }

    /**
     * Only request code 299 is handled. A code of 0 in the result either follows the jump, when
     * the "right" choice was reported, or finishes the activity. Any other code shows the server
     * message and leaves the ad open.
     */
    @Override
    public void onExecute(int requestCode, String message) {
        if (!isPageClosed()) {
            hideLoading();
            if (299 == requestCode) {
                BaseModel result = JsonUtils.fromJson(message, BaseModel.class,
                        new BaseModel());
                if (result.getCode() == 0) {
                    if (clicked) {
                        handleAdClick();
                    } else {
                        finish();
                    }
                } else {
                    MessageHelper.showMessage(this, result.getMessage());
                }
            }
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        if (!isPageClosed()) {
            hideLoading();
            super.onNetworkError(requestCode);
        }
    }

    @Override
    public void onError(int requestCode, VolleyError errorMessage) {
        if (!isPageClosed()) {
            hideLoading();
            super.onError(requestCode, errorMessage);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlBack) {
            // 点击背景不做处理
        } else if (v.getId() == R.id.ivClose1 || v.getId() == R.id.ivClose2) {
            // Logs event type 6 for a close before the exit animation starts.
            AdLogManager.getInstance().recordEvent(6, adInfo.getRelId());
            startExitAnimation();
        } else if (v.getId() == R.id.ivCover) {
            if (!flag) {
                handleAdClick();
            }
        } else if (v.getId() == R.id.id_bt_no) {
            showConfirmDialog();
        } else if (v.getId() == R.id.id_bt_right) {
            // Sets clicked to true before reporting choice 1, so that a successful response leads
            // onExecute into handleAdClick.
            clicked = true;
            showLoading();
            adController.reportAdChoice(this, 1);
        }
    }

    /**
     * Logs event type 3 and sets HomeAdManager's clicked flag, which stops one-time ads. Jump
     * types 0 to 2 let the caller act on RESULT_OK. Type 3 opens the answer home when content is
     * empty, or a question when content is numeric. Types 6 and 8 start their page without
     * finishing this activity. Types 5 and 7 post EventBus codes 60011 and 60012. Any other type
     * only shows a toast.
     */
    public void handleAdClick() {
        AdLogManager.getInstance().recordEvent(3, adInfo.getRelId());
        HomeAdManager.setAdClicked(true);
        if (adInfo.getJumpType() == 0 ||
                adInfo.getJumpType() == 1 ||
                adInfo.getJumpType() == 2) {
            Intent intent = new Intent();
            intent.putExtra("adModel", adInfo);
            setResult(Activity.RESULT_OK);
            finish();
        } else if (adInfo.getJumpType() == 3) {
            if (TextUtils.isEmpty(adInfo.getContent())) {
                AnswerHomeActivity.start(getCallback());
            } else if (DateUtils.isNumeric(adInfo.getContent())) {
                QuestionDetailActivity.start(getCallback(), Integer.parseInt(adInfo.getContent()));
            } else {
                ToastUtils.show("无效的ID");
            }
            finish();
        } else if (adInfo.getJumpType() == 4) {
            StatService.trackCustomKVEvent(getCallback(), "layout_button_douxiangting", null);
            MiidoListenActivity.start(getCallback(), 1, -1);
            // Stores the current date under the listen_clicked_date preference key.
            PrefsUtil.put(getCallback(), "listen_clicked_date", DateUtils.getCurrentDate());
            finish();
        } else if (adInfo.getJumpType() == 6) {
            Intent intent = new Intent(getCallback(), VideoListActivity.class);
            intent.putExtra("isShow", true);
            startActivity(intent);
        } else if (adInfo.getJumpType() == 5) {
            StatService.trackCustomKVEvent(getCallback(), "layout_button_miido", null);
            EventBus.getDefault().post(new MiidoEventBus(60011, ""));
            finish();
        } else if (adInfo.getJumpType() == 7) {
            EventBus.getDefault().post(new MiidoEventBus(60012, ""));
            finish();
        } else if (adInfo.getJumpType() == 8) {
            Intent assctivity = new Intent(HomeScreenAdActivity.this, AssociationMainActivity.class);
            startActivity(assctivity);
        } else {
            ToastUtils.show("请升级新版APP查看");
        }
    }

    /**
     * The background stays transparent during the scale-in animation and switches to black_seventy
     * when it ends. The settings buttons are placed at that point.
     */
    private void startEnterAnimation() {
        backLayout.setBackgroundColor(getResources().getColor(R.color.color_transparent));
        Animation scaleAnimation = AnimationUtils.loadAnimation(getCallback(), R.anim.ad_scale_in);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                backLayout.setBackgroundColor(getResources().getColor(R.color.black_seventy));
                showButtons();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        backLayout.startAnimation(scaleAnimation);
        backLayout.setVisibility(View.VISIBLE);
    }

    /**
     * finish runs only at the end of the animation, so the scale-out animation stays visible until
     * then.
     */
    private void startExitAnimation() {
        backLayout.setBackgroundColor(getResources().getColor(R.color.color_transparent));
        Animation scaleAnimation = AnimationUtils.loadAnimation(getCallback(), R.anim.ad_scale_out);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        backLayout.startAnimation(scaleAnimation);
        backLayout.setVisibility(View.GONE);
    }

    /**
     * 监听android手机返回实体键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //把返回键禁用
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key means the ad can only be closed through its own buttons or by
            // its click handling.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * btncontent is split on '|': index 0 labels the positive button and index 1 the negative one,
     * so "yes|no" puts yes on the positive side. The positive button reports choice 1 with clicked
     * set to true, and the negative button reports choice 0 with clicked set to false, which
     * onExecute then answers by finishing.
     */
    public void showConfirmDialog() {
        ConfirmDialog.AlertDialogBuilder dialogBuilder = new ConfirmDialog.AlertDialogBuilder(this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setCanceledOnTouchOutside(true);
        dialogBuilder.setMessage(settings.getContent());
        dialogBuilder.setNegativeButton(settings.getBtncontent().split("\\|")[1],
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clicked = false;
                        showLoading();
                        adController.reportAdChoice(HomeScreenAdActivity.this, 0);
                    }
                });
        dialogBuilder.setPositiveButton(
                settings.getBtncontent().split("\\|")[0],
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clicked = true;
                        showLoading();
                        adController.reportAdChoice(HomeScreenAdActivity.this, 1);
                    }
                })
                .create().show();
    }
}
