/*
 * Shows a header for a user's video screen: the back button, the title, the avatar loaded from the
 * user_photo extra and the user_name text. The back button is the only click handled; tapping it
 * finishes the activity.
 */
package com.short_video.my_video;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ImageOptions;

/**
 * 我的视频（上传和喜欢）
 * Extras: "user_photo" (avatar url) and "user_name" of the user whose videos are shown; the
 * starter also passes "user_id", which no request here needs.
 */
public class MyUploadAndLikeActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_upload_and_like);

        String userPhoto = getIntent().getStringExtra("user_photo");
        String userName = getIntent().getStringExtra("user_name");

        findViewById(R.id.ID_VIEW_TITLE_LEFT).setOnClickListener(this);
        ((TextView) findViewById(R.id.ID_TV_TITLE)).setText(R.string.my_video_title);

        ImageView photoImage = (ImageView) findViewById(R.id.iv_user_photo);
        // With no avatar URL, the image view keeps whatever the layout gives it; the name is set
        // even when it is null.
        if (!TextUtils.isEmpty(userPhoto)) {
            ImageLoader.getInstance().displayImage(userPhoto, photoImage, ImageOptions.getAvatarOptions());
        }
        ((TextView) findViewById(R.id.tv_user_name)).setText(userName);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            finish();
        }
    }
}
