/*
 * Shows the details of one release entry. start packs the entity, a view type and a judge type
 * into an intent. onInit sets up the back title bar, then reads the extras and fills the score
 * line, tag, time, content and title from them. The judge type chooses the score color, whether a
 * plus sign is shown, and the wording appended to the title.
 */
package com.dalvivan.release.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.DeviceEvaluateEntity;
import com.config.ActivityCallback;
import com.galrerex.miido.R;
import com.util.DateUtils;

/**
 * Class:教师发布详情页面
 */
public class TeachersReleaseInfoActivity extends ActivityCallback {

    private TextView titleView;// 标题文本

    private ImageView leftImage;// 左边图片

    private LinearLayout leftButton; // 点击返回图片区域

    private boolean visible = true;

    // MARK VIEW
    private TextView timeView, contentView, countView, sendTitleView,tagView;

    private DeviceEvaluateEntity entity;

    /**
     * The entity is read back with getSerializableExtra under the key data, so it travels as a
     * Serializable.
     */
    public static void start(Context context, int viewType, int judgeType, DeviceEvaluateEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("data", entity);
        intent.putExtra("view_type", viewType);
        intent.putExtra("judge_type", judgeType);
        intent.setClass(context, TeachersReleaseInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.teachersreleaseinfo_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText(R.string.teacher_judge_detail);
        leftButton = (LinearLayout) findViewById(R.id.title_left);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        leftImage = (ImageView) findViewById(R.id.title_leftimg);
        leftImage.setBackgroundResource(R.drawable.back);

        // 评价数据
        timeView = (TextView) findViewById(R.id.releaseinfotime);
        contentView = (TextView) findViewById(R.id.releaseinfocontent);
        countView = (TextView) findViewById(R.id.releaseinfocount);
        sendTitleView = (TextView) findViewById(R.id.releaseinfotitle);
        tagView= (TextView) findViewById(R.id.tvTag);

        entity = (DeviceEvaluateEntity) getIntent().getSerializableExtra("data");
        // Both types default to 1 when the extra is absent.
        int viewType = getIntent().getIntExtra("view_type",1);
        int judgeType = getIntent().getIntExtra("judge_type" , 1);
        // Without an entity, only the title bar is set up and the detail views keep their layout
        // content.
        if (entity == null) {
            return;
        }

        // View type 1 selects the home label and every other value selects the school label;
        // ReleaseFragment passes 13.
        String baomu = viewType == 1 ? getString(R.string.home) : getString(R.string.school);
        // Judge types 1 and 3 use the honor color and put a plus sign before the score. For
        // example, a score of 5 reads with +5. Other types show the score as is in the content
        // color.
        if(judgeType == 1 || judgeType == 3){
            countView.setTextColor(getResources().getColor(R.color.honor_text_color));
            countView.setText(baomu + getString(R.string.beans) + " +" + entity.getScore());
        } else {
            countView.setTextColor(getResources().getColor(R.color.text_content_color_3));
            countView.setText(baomu + getString(R.string.beans) +" " + entity.getScore());
        }
        //显示标签
        if(TextUtils.isEmpty(entity.getTag()) ){
            // An empty or null tag clears the text and removes the view from layout.
            tagView.setText("");
            tagView.setVisibility(View.GONE);
        }else{
            tagView.setText(entity.getTag());
            tagView.setVisibility(View.VISIBLE);
        }

        if (entity != null) {
            // addtime is rendered through DateUtils with a minute-precision pattern.
            timeView.setText(DateUtils.formatDate(entity.getAddtime(), "yyyy-MM-dd HH:mm"));
            contentView.setText(entity.getContent());
            String judgeText = getJudgeText(judgeType);
            if(viewType == 13){
                sendTitleView.setText(String.format(getString(R.string.honor_get_whose_beans),entity.getSendname()) +judgeText);
            } else {
                sendTitleView.setText(String.format(getString(R.string.honor_get_whose_beans), entity.getSendname()) + judgeText);
            }
        }
    }

    /**
     * Judge types 1 and 2 map to the appraise text and 3 and 4 to the modify text; any other value
     * returns null.
     */
    private String getJudgeText(int judgeType){
        String judgeText = null;
        switch (judgeType) {
            case 1:
            case 2:
                judgeText = getString(R.string.teacher_appraise_2);
                break;
            case 3:
            case 4:
                judgeText = getString(R.string.modify);
                break;
        }

        return judgeText;
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled; other clicks do nothing.
        switch (v.getId()) {
            // 返回
            case R.id.title_left:
                finish();
                break;
        }

    }

}
