/*
 * Shows an offer page filled from server data. On init it shows loading and calls
 * getSchoolSettings, and the reply with action 234 sets the title, description and struck-through
 * original price, then adds one screen-wide image per URL. Buttons open a video player, the order
 * screen with the "miidoId" extra given to start, and two help web pages. When request 555 comes
 * back with RESULT_OK, this page passes RESULT_OK to its caller and closes.
 */
package com.galrerex.miido.home.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoVideoPayerActivity;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.MiidoAdModel;
import com.util.ImageOptions;
import com.util.JsonUtils;

public class DevicePay0InfoActivity extends BaseActivity3 {
    private HomeApi homeModel = (HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW);
    private TextView deviceTitleView; //标题
    private TextView deviceSummaryView;
    private TextView moneyNewView; //新价格
    private TextView moneyOldView; //原价
    private LinearLayout imageContent;

    /**
     * Always launched with request code 444; the id travels as the "miidoId" extra and is only
     * read when the pay button is pressed.
     */
    public static void start(Activity activity, String id) {
        Intent intent = new Intent();
        intent.setClass(activity, DevicePay0InfoActivity.class);
        intent.putExtra("miidoId", id);
        activity.startActivityForResult(intent, 444);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        initTitle();
        initViews();
        showLoading();
        homeModel.getSchoolSettings(this);
    }

    private void initTitle() {
        titleText.setText("0元申领觅豆");

        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void initViews() {
        deviceTitleView = (TextView) findViewById(R.id.tv_device_title);
        deviceSummaryView = (TextView) findViewById(R.id.tv_device_summary);
        moneyNewView = (TextView) findViewById(R.id.tv_money_new);
        moneyOldView = (TextView) findViewById(R.id.tv_money_old);
        // ORs the strike-through flag into the existing paint flags so other flags stay set.
        moneyOldView.getPaint().setFlags(moneyOldView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
        imageContent = (LinearLayout) findViewById(R.id.view_image_content);
        findViewById(R.id.bt_pay).setOnClickListener(this);
        findViewById(R.id.iv_video_image).setOnClickListener(this);
        findViewById(R.id.llPayHelp1).setOnClickListener(this);
        findViewById(R.id.llPayHelp2).setOnClickListener(this);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_pay_0_info_activity;
    }

    @Override
    public void onExecute(int action, String resultJsonString) {
        // Replies arriving after the page closed are ignored before any view is touched.
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        // 获取广告数据
        if (action == 234) {
            MiidoAdModel model = JsonUtils.fromJson(resultJsonString, MiidoAdModel.class, new MiidoAdModel());
            // A non-zero code leaves the views as laid out in the layout file.
            if (model.code == 0) {
                moneyOldView.setText(" " + model.getDatainfo().getCharge() + " ");
                deviceTitleView.setText(model.getDatainfo().getTitle());
                deviceSummaryView.setText(model.getDatainfo().getContent());
                // Each image URL gets its own ImageView, at most screen width wide and five screen
                // widths tall; on a 1080-pixel-wide screen that is 1080 by at most 5400 pixels,
                // with adjustViewBounds keeping the aspect ratio inside those limits.
                int size = model.getDatainfo().getImages().size();
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenW = dm.widthPixels;
                for (int i = 0; i < size; i++) {
                    MiidoAdModel.MiidoAdDataInfo data = model.getDatainfo();
                    ImageView iv = new ImageView(this);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setAdjustViewBounds(true);
                    iv.setMaxWidth(screenW);
                    iv.setMaxHeight(screenW*5);
                    imageContent.addView(iv, new ViewGroup.LayoutParams(screenW, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Each list entry is cast to String and loaded asynchronously by ImageLoader
                    // with the shared default options.
                    ImageLoader.getInstance().displayImage((String) data.getImages().get(i), iv, ImageOptions.getDefaultOptions());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.iv_video_image:
                MiidoVideoPayerActivity.start(getCallback(), 1, "");
                break;
            case R.id.bt_pay:
                // The order screen gets the same id this page was started with.
                DevicePayOrderActivity.start(getCallback(), getIntent().getStringExtra("miidoId"));
                break;
            case R.id.llPayHelp1:
                MiidoWebViewActivity.openWithOptions(getCallback(), getString(R.string.pay_device_help_1),
                        false, ApiUrls2.feesUrl, false, false);
                break;
            case R.id.llPayHelp2:
                MiidoWebViewActivity.openWithOptions(getCallback(), getString(R.string.pay_device_help_2),
                        false, ApiUrls2.afterSaleUrl, false, false);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 555 with RESULT_OK is passed up; other results leave this page open.
        if (requestCode == 555 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
