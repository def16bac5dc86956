/*
 * Lists the interaction messages exchanged with one device and sends text to it. onInit reads
 * device_id, closing at once if it is absent, then builds the list and registers on EventBus.
 * loadMessages refills the list from InteractionMessageDao and marks that device's messages read,
 * and each matching push in onEventMainThread triggers another load. A send goes through
 * MessageService, and its reply returns to onExecute because the activity itself is the callback.
 * onResume and onPause post events 902 and 903 with the device id, and onPause also frees the
 * media player.
 */
package com.garrelor.message.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.api.ApiUrls2;
import com.api.ServiceType;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.config.MiidoEventBus;
import com.galrerex.miido.R;
import com.garrelor.database.InteractionMessageDao;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.message.model.MessageModel;
import com.garrelor.message.service.MessageService;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.net.api.factory.ServiceFactory;
import com.util.DateUtils;
import com.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * 设备互动消息：设备发来的文字、语音和提醒（MiidoService 存入 InteractionMessage 表），
 * 打开即标为已读；底部可给设备发文字消息（命令 11）
 */
public class MessageActivity extends BaseActivity3 {

    /**
     * Taken from the factory by service type and cast, so ServiceType.MESSAGE must map to a
     * MessageService.
     */
    private MessageService messageService = (MessageService) ServiceFactory.getService(ServiceType.MESSAGE);
    private InteractionMessageDao messageDao;
    private String deviceId;
    /**
     * Shared with the adapter. loadMessages refills this same instance, so the adapter's view of
     * it stays valid and only needs notifyDataSetChanged.
     */
    private List<MessageModel> messages = new ArrayList<MessageModel>();
    private MessageListAdapter adapter;
    private ListView listView;
    private EditText inputEdit;
    private View emptyView;
    /**
     * At most one player is kept; playVoice releases the old one before creating another.
     */
    private MediaPlayer mediaPlayer;

    public static void start(Context context, String deviceId) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("device_id", deviceId);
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
        return R.layout.message_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        deviceId = getIntent().getStringExtra("device_id");
        // Without a device id there is nothing to query or filter on, so the page closes before
        // any view or EventBus setup.
        if (TextUtils.isEmpty(deviceId)) {
            finish();
            return;
        }
        messageDao = new InteractionMessageDao();
        DeviceEntity device = UserSession.getDeviceById(deviceId);
        // Falls back to a generic title when the session has no such device.
        titleText.setText(device == null ? getString(R.string.message_title) : device.getFriendUserName());
        titleLeftImage.setImageResource(R.drawable.back);
        emptyView = findViewById(R.id.tv_message_empty);
        listView = (ListView) findViewById(R.id.lv_message);
        adapter = new MessageListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes messages directly, which holds only while listView has no
                // header view.
                MessageModel message = messages.get(position);
                // 命令 10 为语音，Paras 为下载到本地的语音文件
                if (message.Command == 10) {
                    playVoice(message.Paras);
                }
            }
        });
        inputEdit = (EditText) findViewById(R.id.et_message_input);
        findViewById(R.id.btn_message_send).setOnClickListener(this);
        // Guarded so that one instance never registers twice, which EventBus refuses.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must run after adapter, listView and emptyView are set, because loadMessages uses all
        // three.
        loadMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 正在看这台设备的消息时首页不再响提示音
        EventBus.getDefault().post(new MiidoEventBus(902, deviceId));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Counterpart of the 902 event posted in onResume, sent with the same device id.
        EventBus.getDefault().post(new MiidoEventBus(903, deviceId));
        // The player is released on every pause, so a playing voice stops when the page leaves the
        // screen. Nulling the field keeps playVoice from releasing it a second time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because onInit can finish before registering when device_id is missing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Rebuilds the whole list from the table instead of appending the pushed message, so the
     * screen always mirrors what the table holds.
     */
    private void loadMessages() {
        messages.clear();
        messages.addAll(messageDao.queryLatestByFromAndTo(deviceId, UserSession.getUserId()));
        // Runs on every load, including loads set off by new pushes while the page is open, so
        // messages shown here are marked read as they arrive.
        messageDao.markAllRead(deviceId);
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        // Selects the last row. With no messages this passes -1.
        listView.setSelection(messages.size() - 1);
    }

    private void playVoice(String path) {
        // Voice rows without a file path are ignored silently.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            // prepare is synchronous, so the main thread waits while the file is opened.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            ToastUtils.show(R.string.message_voice_error);
        }
    }

    public void onEventMainThread(MiidoEventBus event) {
        // Only these codes reload, and only when the event carries a MessageModel from this
        // device. For example, code 11 with From equal to deviceId reloads, while the same code
        // from another device is ignored.
        switch (event.getStringMsgData()) {
            case 10:
            case 11:
            case 19:
            case 40:
            case 41:
            case 42:
            case 54:
            case 63:
            case 64:
            case 211:
            case 221:
            case 233:
                if (event.getObject() instanceof MessageModel
                        && deviceId.equals(((MessageModel) event.getObject()).From)) {
                    loadMessages();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_message_send) {
            // Trimmed, so input made only of spaces counts as empty and shows the empty-input
            // toast.
            String text = inputEdit.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.show(R.string.message_input_empty);
                return;
            }
            showLoading();
            // Command 11 is a text message. The reply arrives in onExecute under
            // ApiUrls2.deviceMessageCode.
            messageService.sendCommand(this, 11, DateUtils.getCurrentTime(), text, deviceId);
        } else {
            // Any other click goes to the base class.
            super.onClick(v);
        }
    }

    @Override
    public void onExecute(int requestCode, String response) {
        // A reply that arrives after the page has closed is dropped before it touches any view.
        if (isPageClosed()) {
            return;
        }
        // The loading indicator is hidden for any request code, before the code is checked.
        hideLoading();
        if (requestCode == ApiUrls2.deviceMessageCode) {
            BaseModel model = JsonUtils.fromJson(response, BaseModel.class, new BaseModel());
            if (model.getCode() == 0) {
                // The input is cleared only on success, so a failed send keeps the text for
                // another try.
                inputEdit.setText("");
                ToastUtils.show(R.string.message_send_success);
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    /**
     * 一条消息：时间和内容
     */
    private class MessageListAdapter extends BaseAdapter {

        /**
         * One formatter is shared by all rows. showTime goes straight into Date, so it is read as
         * milliseconds since the epoch.
         */
        private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // There is no holder, so child views are looked up on every bind. Visibility and both
            // texts are set on each call, so a recycled row shows nothing stale.
            if (convertView == null) {
                convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.item_message, parent, false);
            }
            MessageModel message = messages.get(position);
            TextView timeText = (TextView) convertView.findViewById(R.id.tv_message_time);
            // isShowTime 为 0 的消息带时间
            timeText.setVisibility(message.isShowTime == 0 ? View.VISIBLE : View.GONE);
            // The time is formatted even when hidden. The content line below shows message_voice
            // for command 10, with time cast to int as its argument (e.g. 5 fills in 5); any other
            // command shows Paras.
            timeText.setText(timeFormat.format(new Date(message.showTime)));
            ((TextView) convertView.findViewById(R.id.tv_message_content)).setText(message.Command == 10
                    ? getString(R.string.message_voice, (int) message.time) : message.Paras);
            return convertView;
        }
    }
}
