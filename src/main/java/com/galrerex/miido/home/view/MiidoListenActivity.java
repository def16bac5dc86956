/*
 * Shows one page of audio items for a section type and plays at most one at a time through
 * MediaPlayerUtils. The playing id is kept in playId, which is also passed to the adapter as the
 * highlighted row. When the screen is opened with an id, that item starts playing once the list
 * arrives. Only one like request can be in flight at a time; likePosition tracks it, and every
 * like reply, error or network failure resets it to -1. Playback stops when the screen is
 * destroyed.
 */
package com.galrerex.miido.home.view;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.common.MessageHelper;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.adapter.MiidoListenAdapter;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.MiidoListenModel;
import com.net.api.factory.ServiceFactory;
import com.utils.MediaPlayerUtils;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 豆象听：音频列表，点一条播放/停止，可以点赞、分享到微信
 */
public class MiidoListenActivity extends BaseActivity3 implements MiidoListenAdapter.ListenActionListener {

    private ListView listView;
    private MiidoListenAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    private final List<MiidoListenModel.DatainfoBean.RowsBean> items = new ArrayList<>();
    private HomeApi homeApi = (HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW);

    private int type;
    // 打开后先播放的音频 id，-1 不播放
    private int playId;
    /**
     * Row of the like request in flight, or -1 when there is none. It blocks a second like until a
     * reply or a failure arrives.
     */
    private int likePosition = -1;

    /**
     * @param type 栏目（1 豆象听）
     * @param id   打开后播放的音频 id，-1 不播放
     */
    public static void start(Context context, int type, int id) {
        Intent intent = new Intent(context, MiidoListenActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        // Starting from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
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
        return R.layout.activity_miido_listen;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        // With no extras the type is 1 and nothing plays automatically.
        type = getIntent().getIntExtra("type", 1);
        playId = getIntent().getIntExtra("id", -1);
        titleText.setText(R.string.miido_listen_title);
        titleLeftImage.setImageResource(R.drawable.back_new);

        listView = (ListView) findViewById(R.id.lv_miido_listen);
        adapter = new MiidoListenAdapter(this, items, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                togglePlay(items.get(position));
            }
        });
        showLoading();
        // Only page 1 is requested, and only once, here.
        homeApi.getListenPage(this, type, 1);
    }

    /**
     * Always stops the current audio first. Then, if the tapped item is the one playing, it only
     * clears playId; otherwise it plays the tapped item. For example, with playId 5, tapping id 5
     * stops it and sets -1, while tapping id 7 stops 5 and plays 7.
     */
    private void togglePlay(final MiidoListenModel.DatainfoBean.RowsBean item) {
        MediaPlayerUtils.stop();
        if (playId == item.getId()) {
            playId = -1;
        } else {
            playId = item.getId();
            MediaPlayerUtils.play(item.getUrl(), new MediaPlayerUtils.PlayerCallback() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When playback ends on its own, the playing id and the highlight are cleared.
                    playId = -1;
                    adapter.setSelectedId(-1);
                    adapter.notifyDataSetChanged();
                }
            });
        }
        adapter.setSelectedId(playId);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEnjoyClick(int position) {
        MiidoListenModel.DatainfoBean.RowsBean item = items.get(position);
        // Rows that are already liked, and taps while a like is pending, are both ignored.
        if (item.getHadLike() == 1 || likePosition >= 0) {
            return;
        }
        likePosition = position;
        homeApi.likeListen(this, item.getId());
    }

    @Override
    public void onShareClick(int position) {
        MiidoListenModel.DatainfoBean.RowsBean item = items.get(position);
        com.common.WxUtils.shareWebPage(this, 0, item.getTitle(), getString(R.string.miido_listen_title),
                item.getUrl());
    }

    @Override
    public void onExecute(int requestCode, String response) {
        // Replies that arrive after the screen has closed are dropped.
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        if (requestCode == ApiUrls2.listenPageCode) {
            MiidoListenModel model = JsonUtils.fromJson(response, MiidoListenModel.class, new MiidoListenModel());
            // A missing rows list counts as a failure: the server message is shown and the old
            // list stays.
            if (model.getCode() == 0 && model.getDatainfo() != null && model.getDatainfo().getRows() != null) {
                items.clear();
                items.addAll(model.getDatainfo().getRows());
                adapter.notifyDataSetChanged();
                // Autoplay: playId is set to -1 first so that togglePlay treats the item as new
                // and starts it rather than stopping it. Only the first matching item is played.
                for (MiidoListenModel.DatainfoBean.RowsBean item : items) {
                    if (item.getId() == playId) {
                        playId = -1;
                        togglePlay(item);
                        break;
                    }
                }
            } else {
                MessageHelper.showMessage(this, model.getMessage());
            }
        } else if (requestCode == ApiUrls2.listenLikeCode) {
            BaseModel model = JsonUtils.fromJson(response, BaseModel.class, new BaseModel());
            // The like is applied only while likePosition still points into the list. The count is
            // raised locally instead of reloading; for example, enjoy 9 becomes 10 and hadLike
            // becomes 1.
            if (model.getCode() == 0 && likePosition >= 0 && likePosition < items.size()) {
                MiidoListenModel.DatainfoBean.RowsBean item = items.get(likePosition);
                item.setHadLike(1);
                item.setEnjoy(item.getEnjoy() + 1);
                adapter.notifyDataSetChanged();
            } else {
                MessageHelper.showMessage(this, model.getMessage());
            }
            // Reset whatever the reply, so the next like can be sent.
            likePosition = -1;
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        // Failures also release the like lock; otherwise likes would stay blocked for the rest of
        // the screen's life.
        if (requestCode == ApiUrls2.listenLikeCode) {
            likePosition = -1;
        }
        super.onError(requestCode, error);
    }

    @Override
    public void onNetworkError(int requestCode) {
        if (requestCode == ApiUrls2.listenLikeCode) {
            likePosition = -1;
        }
        super.onNetworkError(requestCode);
    }

    @Override
    protected void onDestroy() {
        // Stops playback when the screen is destroyed, so the audio does not outlive it.
        MediaPlayerUtils.stop();
        super.onDestroy();
    }
}
