/*
 * Shows why a scan failed and lets the user go back to try again. onInit wires the title bar back
 * area and the retry button to this activity's click handler, then reads the title and message
 * extras. Each extra replaces the layout's default text only when it is non-empty. Both controls
 * just finish the screen.
 */
package com.garrelor.useraction.view.binding;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.ActivityCallback;
import com.galrerex.miido.R;

public class DiscernFailActivity extends ActivityCallback {
    private LinearLayout titleLeft;
    private ImageView titleLeftImage;
    private TextView titleView;
    private Button againButton;
    private TextView failTitleView;
    private TextView failCauseView;
    private String title;
    private String message;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.discern_fail_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("重新扫描");

        titleLeft = (LinearLayout) findViewById(R.id.title_left);
        titleLeftImage = (ImageView) findViewById(R.id.title_leftimg);
        // The back arrow is set as a background, and the left area is made visible and routed to
        // onClick.
        titleLeftImage.setBackgroundResource(R.drawable.back);
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setOnClickListener(this);

        failTitleView = (TextView) findViewById(R.id.tvFailTitle);
        failCauseView = (TextView) findViewById(R.id.tvFailCause);

        againButton = (Button) findViewById(R.id.btnAgainTry);
        againButton.setOnClickListener(this);

        // Both extras are read once at init; an empty value keeps the text from
        // discern_fail_activity.
        title = getIntent().getStringExtra("title");
        message = getIntent().getStringExtra("message");

        if (!title.isEmpty()) {
            failTitleView.setText(title);
        }

        if (!message.isEmpty()) {
            failCauseView.setText(message);
        }
    }

    @Override
    public void onClick(View view) {
        // Retry and back behave the same here and set no result of their own, so the caller simply
        // comes back into view.
        switch (view.getId()) {
            case R.id.btnAgainTry:
                finish();
                break;
            case R.id.title_left:
                finish();
                break;
            default:
                break;
        }
    }
}
