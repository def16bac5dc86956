/*
 * Lets the user pick the weekdays a reminder repeats on. start opens this page for a result with
 * the current days string. onInit ticks box i when that string contains the digit i+1. The done
 * button on the right of the title builds a new string from the ticked boxes and returns it under
 * "days" with RESULT_OK. Any other click goes to the base class, and this page sets no result for
 * it.
 */
package com.garrelor.remind.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.config.ActivityCallback;
import com.galrerex.miido.R;

/**
 * 选择叮嘱的重复日：返回 "days"（1 周一 … 7 周日 的数字串，空为不重复）
 */
public class ChooseRepeatActivity extends ActivityCallback {

    /**
     * DAY_IDS and dayBoxes line up by index: index 0 is day 1 and index 6 is day 7. Both must keep
     * seven entries in this order.
     */
    private static final int[] DAY_IDS = {R.id.cb_repeat_1, R.id.cb_repeat_2, R.id.cb_repeat_3,
            R.id.cb_repeat_4, R.id.cb_repeat_5, R.id.cb_repeat_6, R.id.cb_repeat_7};

    private CheckBox[] dayBoxes = new CheckBox[7];

    /**
     * 以请求码 1 打开，RemindDetailActivity.onActivityResult 读取 "days"
     */
    public static void start(Activity activity, String days) {
        Intent intent = new Intent(activity, ChooseRepeatActivity.class);
        intent.putExtra("days", days);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choose_repeat_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        titleText.setText(R.string.remind_repeat);
        titleLeftImage.setImageResource(R.drawable.back);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.done);
        String days = getIntent().getStringExtra("days");
        for (int i = 0; i < 7; i++) {
            dayBoxes[i] = (CheckBox) findViewById(DAY_IDS[i]);
            // Each day is a digit-contains check. For example, "135" ticks the first, third and
            // fifth boxes, while an empty or null string ticks none.
            dayBoxes[i].setChecked(!TextUtils.isEmpty(days) && days.contains(String.valueOf(i + 1)));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ID_VIEW_TITLE_RIGHT) {
            StringBuilder days = new StringBuilder();
            // Boxes are read in index order, so the result is always ascending digits with no
            // repeats. Ticking days 7 and 2 gives "27"; ticking nothing gives "".
            for (int i = 0; i < 7; i++) {
                if (dayBoxes[i].isChecked()) {
                    days.append(i + 1);
                }
            }
            Intent data = new Intent();
            data.putExtra("days", days.toString());
            setResult(RESULT_OK, data);
            finish();
        } else {
            super.onClick(v);
        }
    }
}
