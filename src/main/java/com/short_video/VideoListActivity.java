/*
 * Plays one short video at a time from a list of VideoInfoVo, with prev/next buttons stepping the
 * position and showVideo refreshing the title, like count, index, cover and player. The list comes
 * from intent extras; if it is missing or empty, the activity switches to recommend mode and
 * fetches page 1 through HomeApi. Page responses come back through the ResponseCallback methods,
 * where code 306 appends the page and jumps to its first new video. The loading flag keeps at most
 * one page request outstanding.
 */
package com.short_video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.VolleyError;
import com.api.ServiceType;
import com.galrerex.miido.R;
import com.galrerex.miido.home.api.HomeApi;
import com.hjq.toast.ToastUtils;
import com.net.api.callback.ResponseCallback;
import com.net.api.factory.ServiceFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.short_video.net.model.MiidoVideoModel;
import com.short_video.net.model.VideoInfoVo;
import com.util.ImageOptions;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 短视频播放列表
 * Extras: "videoList" (ArrayList of VideoInfoVo), "position" (index to play first), "isShow"
 * (shows the title/like panel), "isVideoList" (3 = the list is the recommend pages, so the next
 * page can be fetched) and "pageNumber" (last recommend page already in the list). Started with
 * no list, it loads recommend page 1 itself.
 */
public class VideoListActivity extends FragmentActivity implements View.OnClickListener, ResponseCallback {

    /**
     * Resolved when the activity object is created, so HOME_NEW must already be registered in
     * ServiceFactory; otherwise this is null and the first loadNextPage call fails.
     */
    private HomeApi homeApi = (HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW);

    private ArrayList<VideoInfoVo> videoList;
    private int position;
    private boolean isShow;
    /**
     * Only the value 3 is tested: it lets a tap on next at the last video fetch another page
     * instead of showing the no-more toast.
     */
    private int isVideoList;
    /**
     * Last recommend page already in videoList; the next request asks for pageNumber + 1, and the
     * counter only advances after a non-empty page arrives.
     */
    private int pageNumber;
    /**
     * True from a page request until its 306 response, error or network failure comes back, so
     * repeated taps on next send one request.
     */
    private boolean loading;

    private VideoView videoView;
    private ImageView coverImage;
    private View infoLayout;
    private TextView videoTitle;
    private TextView likeCountText;
    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        videoList = getIntent().getParcelableArrayListExtra("videoList");
        position = getIntent().getIntExtra("position", 0);
        isShow = getIntent().getBooleanExtra("isShow", false);
        isVideoList = getIntent().getIntExtra("isVideoList", 0);
        pageNumber = getIntent().getIntExtra("pageNumber", 0);

        initViews();

        if (videoList == null || videoList.isEmpty()) {
            // 没有传入视频：从精选第一页开始
            videoList = new ArrayList<>();
            position = 0;
            isVideoList = 3;
            pageNumber = 0;
            // showVideo is not called here because the list is still empty; the first video plays
            // when onExecute appends page 1.
            loadNextPage();
        } else {
            showVideo();
        }
    }

    private void initViews() {
        findViewById(R.id.ID_VIEW_TITLE_LEFT).setOnClickListener(this);
        ((TextView) findViewById(R.id.ID_TV_TITLE)).setText(R.string.short_video_title);

        videoView = (VideoView) findViewById(R.id.video_view);
        coverImage = (ImageView) findViewById(R.id.iv_video_cover);
        infoLayout = findViewById(R.id.layout_video_info);
        videoTitle = (TextView) findViewById(R.id.tv_video_title);
        likeCountText = (TextView) findViewById(R.id.tv_video_like_count);
        indexText = (TextView) findViewById(R.id.tv_video_index);
        // 封面盖住视频，直到视频准备好
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                coverImage.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.tv_video_prev).setOnClickListener(this);
        findViewById(R.id.tv_video_next).setOnClickListener(this);

        // This relies on isShow having been read from the extras before initViews runs in
        // onCreate.
        infoLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 播放当前位置的视频
     */
    private void showVideo() {
        // Out-of-range indexes fall back to the first video, e.g. a position extra of 5 with 3
        // videos plays index 0. Every caller reaches this only with a non-empty list, so
        // get(position) below is in range.
        if (position < 0 || position >= videoList.size()) {
            position = 0;
        }
        VideoInfoVo video = videoList.get(position);

        videoTitle.setText(video.getTitle());
        // Picks the liked or not-liked format string from iLike and fills it with the like count.
        likeCountText.setText(getString(video.isiLike() ? R.string.short_video_liked_count
                : R.string.short_video_like_count, video.getLikeCount()));
        // One-based display, e.g. the second of 10 videos shows 2/10.
        indexText.setText((position + 1) + "/" + videoList.size());

        if (TextUtils.isEmpty(video.getCoverUrl())) {
            coverImage.setImageResource(R.color.color_ececec);
        } else {
            ImageLoader.getInstance().displayImage(video.getCoverUrl(), coverImage, ImageOptions.getDefaultOptions());
        }
        // The cover is shown again for every switch and stays until the prepared listener hides
        // it; with an empty video URL nothing is prepared, so the cover stays up.
        coverImage.setVisibility(View.VISIBLE);

        // Stops the previous video before the new URI is set, so two sources never play at once.
        videoView.stopPlayback();
        if (!TextUtils.isEmpty(video.getVideoUrl())) {
            videoView.setVideoURI(Uri.parse(video.getVideoUrl()));
            videoView.start();
        }
    }

    /**
     * 请求精选视频的下一页
     */
    private void loadNextPage() {
        if (loading) {
            return;
        }
        loading = true;
        homeApi.getRecommendPage(this, pageNumber + 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ID_VIEW_TITLE_LEFT) {
            finish();
        } else if (id == R.id.tv_video_prev) {
            if (position > 0) {
                position--;
                showVideo();
            }
        } else if (id == R.id.tv_video_next) {
            // Only when position is the last index; in recommend mode the new page, not this
            // branch, advances position.
            if (position < videoList.size() - 1) {
                position++;
                showVideo();
            } else if (isVideoList == 3) {
                // 已是最后一个：精选列表继续加载下一页
                loadNextPage();
            } else {
                ToastUtils.show(R.string.short_video_no_more);
            }
        }
    }

    @Override
    public void onExecute(int requestCode, String response) {
        // Late responses after finish() are ignored so no toasts or views are touched on a closing
        // screen.
        if (isFinishing()) {
            return;
        }
        // Only code 306 resets loading here; a response with any other code leaves it unchanged.
        if (requestCode == 306) {
            loading = false;
            MiidoVideoModel model = JsonUtils.fromJson(response, MiidoVideoModel.class, new MiidoVideoModel());
            // A non-zero code shows the server message and leaves pageNumber unchanged, so the
            // next tap asks for the same page again.
            if (model.getCode() != 0) {
                ToastUtils.show(model.getMessage());
                return;
            }
            List<VideoInfoVo> videos = model.getDatainfo() == null ? null : model.getDatainfo().getVideos();
            if (videos == null || videos.isEmpty()) {
                ToastUtils.show(R.string.short_video_no_more);
                return;
            }
            // Counting only non-empty pages keeps the next request at the first page not yet
            // shown.
            pageNumber++;
            // The first page starts at 0; a later page continues after the last video shown.
            if (!videoList.isEmpty()) {
                // With 10 videos (indexes 0 to 9) and a new page of 10, position becomes 10, the
                // first new video; on the initial load the list is empty and position stays 0.
                position = videoList.size();
            }
            videoList.addAll(videos);
            showVideo();
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        // Cleared for any request code, so a failed page request can be retried by tapping next
        // again.
        loading = false;
        if (!isFinishing()) {
            ToastUtils.show(R.string.operation_fail);
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        loading = false;
        if (!isFinishing()) {
            ToastUtils.show(R.string.net_error);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing keeps the current position of the VideoView.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before super.onDestroy so the player is released while the view
        // still exists.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
