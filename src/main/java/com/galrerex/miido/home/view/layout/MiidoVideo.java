/*
 * Builds a home-page section that shows short videos in a horizontal scrolling list. init inflates
 * the layout, sets a horizontal layout manager with item spacing, and sends taps on "more" and
 * "new video" to the LayoutCallback, if one is set. bindVideos copies the given videos into the
 * view's own list, creates the adapter on the first call and refreshes it on later calls. Tapping
 * a video starts VideoListActivity with the whole list and the tapped index.
 */
package com.galrerex.miido.home.view.layout;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.MessageHelper;
import com.galrerex.miido.lib.R;
import com.short_video.VideoListActivity;
import com.short_video.net.model.VideoInfoVo;

import java.util.ArrayList;
import java.util.List;

public class MiidoVideo extends LinearLayout implements VideoAdapter.OnItemClickListener {

    private int position;
    private Context context;
    private LinearLayout allLayout;
    private LinearLayout lookMoreLayout;
    private TextView titleView;
    private RecyclerView videoList;
    /**
     * One list instance is shared with the adapter and with the launch intent. Binds clear and
     * refill it rather than replacing it, so the adapter keeps seeing the current data.
     */
    private ArrayList<VideoInfoVo> videos = new ArrayList<>();
    private VideoAdapter adapter;
    private LayoutCallback callBack;

    public MiidoVideo(Context context) {
        super(context);
        init(context);
    }

    public MiidoVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MiidoVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCallBack(LayoutCallback callBack) {
        this.callBack = callBack;
    }

    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_layout_video, this, true);

        allLayout = (LinearLayout) findViewById(R.id.llAll);
        lookMoreLayout = (LinearLayout) findViewById(R.id.llLookMore);
        TextView more = (TextView) findViewById(R.id.tv_more);
        TextView newv = (TextView) findViewById(R.id.tv_new_video);
        titleView = (TextView) findViewById(R.id.tvTypeName);
        videoList = (RecyclerView) findViewById(R.id.rv_video);
        // Horizontal orientation, not reversed, so the first video sits at the left.
        videoList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The two spacing values are converted from dp to pixels before being given to the
        // decoration.
        videoList.addItemDecoration(new SpaceItemDecoration(MessageHelper.dp2px(context, 4.0F), MessageHelper.dp2px(context, 15.0F)));

        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no callback is set. The stored section position is passed
                // on.
                if (callBack != null){
                    callBack.onMoreClick(position);
                }
            }
        });

        newv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null){
                    callBack.onNewVideoClick();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void bindVideos(int position, List<VideoInfoVo> data) {
        this.position = position;
        // Clearing first means a null or empty input leaves the list empty.
        videos.clear();
        if (data != null && data.size() > 0) {
            videos.addAll(data);
        }

        // The adapter is created on the first bind. Later binds notify it and scroll back to the
        // first item, so a rebound strip starts at the beginning.
        if (adapter == null) {
            adapter = new VideoAdapter(context, videos);
            adapter.setOnItemClickListener(this);
            videoList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            videoList.scrollToPosition(0);
        }

        // The whole section is hidden when there are no videos to show.
        if (videos != null && videos.size() > 0) {
            allLayout.setVisibility(VISIBLE);
        } else {
            allLayout.setVisibility(GONE);
        }
    }

    @Override
    public void openVideo(int position) {
        Intent intent = new Intent(context, VideoListActivity.class);
        intent.putParcelableArrayListExtra("videoList", videos);
        intent.putExtra("position", position);
        intent.putExtra("isShow", true);
        context.startActivity(intent);
    }
}
