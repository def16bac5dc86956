/*
 * Receives push payloads as a JSON string in the "data" extra of each start intent, drops short,
 * unparsable or repeated ones, and routes each by its Command number to a handler. Handlers save
 * the payload through stores and session helpers, set red-point flags and post a MiidoEventBus
 * event so open screens can refresh. They then either vibrate when the app is in the foreground or
 * post a system notification whose tap opens PushReceiveActivity with the command and a JSON paras
 * string. Some commands start network work: voice and monitor files are fetched on a background
 * thread and then dispatched like text, friend lists are requested with this service as the
 * ResponseCallback so results come back in onExecute, and a log archive is zipped and uploaded.
 * The cached device list is reloaded on every start and decides which device messages are
 * accepted.
 */
package com.garrelor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.volley.VolleyError;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.callback.ResponseCallback;
import com.net.api.factory.ServiceFactory;
import com.config.AppConfig;
import com.config.AppPrefs;
import com.config.BaseModel;
import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.utils.AsyncTaskBase;
import com.util.DateUtils;
import com.util.JsonUtils;
import com.util.Logger;
import com.util.StorageUtils;
import com.hjq.toast.ToastUtils;
import com.m7.imkfsdk.R;
import com.manage.SystemMessageFlags;
import com.manage.NoticeCache;
import com.manage.ParentHintManager;
import com.manage.UserSession;
import com.garrelor.database.DeviceManager;
import com.garrelor.database.InteractionMessageDao;
import com.garrelor.database.SeedStateDao;
import com.garrelor.database.WaterStateDao;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.home.model.MiidoFriendListEntity;
import com.garrelor.honor.data.RedPointManager;
import com.garrelor.honor.model.HonorPushMsgModel;
import com.garrelor.leave.model.PushLeaveModel;
import com.garrelor.message.service.MessageService;
import com.garrelor.message.model.MessageModel;
import com.garrelor.service.repositories.GuardianChangeModel;
import com.galrerex.miido.im.model.PushOnlyNotificationModel;
import com.galrerex.miido.message.store.SystemMessageStore;
import com.galrerex.miido.message.store.UserAnswerStore;
import com.galrerex.miido.message.store.UserReplyStore;
import com.galrerex.miido.message.model.MessageUserAnswerModel;
import com.galrerex.miido.message.model.MessageUserReplyModel;
import com.galrerex.miido.message.model.SystemMessageModel;
import com.galrerex.miido.push.model.ParasDeviceMsgModel;
import com.galrerex.miido.push.model.ParasLeaveModel;
import com.galrerex.miido.push.model.ParasMessageAnswerModel;
import com.galrerex.miido.push.model.ParasMessageReplyModel;
import com.galrerex.miido.push.model.ParasNoticeModel;
import com.galrerex.miido.push.model.ParasSystemMsgModel;
import com.galrerex.miido.push.model.PushAdmireModel;
import com.galrerex.miido.push.view.PushReceiveActivity;
import com.galrerex.miido.seed.model.PushSeedStateModel;
import com.galrerex.miido.seed.model.PushWaterStateModel;
import com.galrerex.miido.service.MiidoServiceLib;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;

/**
 * Started-only service: each push arrives through onStartCommand, and the same instance receives
 * HTTP results as the ResponseCallback for requests it issues with this as the callback.
 */
public class MiidoService extends MiidoServiceLib implements ResponseCallback {

    private static boolean running = false;
    /**
     * Devices known to the user, reloaded from DeviceManager on each start; findDevice scans it to
     * decide whether a device message comes from a known sender.
     */
    private List<DeviceEntity> devices;

    /**
     * Fetched from ServiceFactory when the instance is constructed; used to send the command-19
     * receipt after text or voice messages are stored.
     */
    private MessageService messageService = (MessageService) ServiceFactory.getService(ServiceType.MESSAGE);
    /**
     * Created in onCreate, which Android runs before onStartCommand, so handleMessage and
     * dispatchMessage can rely on it being set.
     */
    private InteractionMessageDao messageStore;

    private NotificationManager notificationManager;

    @Override
    public void onExecute(int tag, String responseJson) {
        BaseModel model = JsonUtils.fromJson(responseJson, BaseModel.class, new BaseModel());
        // Tag 200 only logs whether the server answered with code 0; no state changes.
        if (tag == 200) {
            if (model.code == 0) {
                Log.d("MiidoService", "Message receipt was sent successfully");
            } else {
                Log.w("MiidoService", "Message receipt was sent unsuccessfully");
            }
        }
        // Tag 2 replaces the stored device list; event 903 is posted only when the list has
        // exactly one entry, not for zero or several.
        if (2 == tag) {
            MiidoFriendListEntity entity = JsonUtils.fromJson(responseJson, MiidoFriendListEntity.class, new MiidoFriendListEntity());
            if (entity.code == 0 && entity.getDatainfo() != null) {
                UserSession.setDeviceList(entity.getDatainfo());
                if (entity.getDatainfo().size() == 1) {
                    EventBus.getDefault().post(new MiidoEventBus(903, ""));
                }
            }
        }
        // Tag 3 merges the returned list through updateDeviceList and forwards the raw JSON in
        // event 222 so listeners can parse it themselves.
        if (3 == tag) {
            MiidoFriendListEntity entity = JsonUtils.fromJson(responseJson, MiidoFriendListEntity.class, new MiidoFriendListEntity());
            if (entity.getCode() == 0 && entity.getDatainfo() != null) {
                UserSession.updateDeviceList(entity.getDatainfo());
                EventBus.getDefault().post(new MiidoEventBus(222, responseJson));
            }
        }
    }

    @Override
    public void onError(int tag, VolleyError error) {

    }

    @Override
    public void onNetworkError(int tag) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        messageStore = new InteractionMessageDao();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Starts empty so findDevice has a list to scan even before onStartCommand reloads it.
        devices = new ArrayList<>();

        // On Android O and later the service enters the foreground at once, showing a bare
        // Notification under this fixed id; onDestroy removes it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(2147483646, new Notification());
        }
    }

    @Override
    public void onDestroy() {
        // Passing true removes the foreground notification before the service is torn down.
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Builds the notification for InnerService by setting the legacy icon and contentView fields
     * directly instead of using a builder.
     */
    private static Notification buildForegroundNotification(Context context) {
        Notification notification = new Notification();
        notification.icon = R.drawable.abc_ab_share_pack_mtrl_alpha;
        notification.contentView = new RemoteViews(context.getPackageName(), com.galrerex.miido.R.layout.notification_view);
        return notification;
    }

    /**
     * Helper service that enters the foreground with id 10086 and stops itself within the same
     * onCreate, so each instance lives only briefly.
     */
    public static class InnerService extends Service {

        @Override
        public void onCreate() {
            super.onCreate();
            Log.e("MiidoInnerService", "before startForeground");
            startForeground(10086, buildForegroundNotification(this));
            Log.e("MiidoInnerService", "before stopSelf()");
            // stopSelf runs right after startForeground; the following onDestroy then removes the
            // notification.
            stopSelf();
        }

        @Override
        public void onDestroy() {
            stopForeground(true);
            super.onDestroy();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reloaded on every start so a device added or removed since the last push is seen by
        // findDevice.
        devices = DeviceManager.getInstance().queryDevices();
        // Android passes a null intent when it restarts a sticky service; then there is no payload
        // to handle.
        if (intent != null) {
            handlePush(intent.getStringExtra("data"));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void handlePush(String data) {
        // Parses the common PushModel envelope first; most handlers later parse the same string
        // again into their own model.
        Logger.tag("Miido").log("push:" + data);
        // Null input and strings of at most four characters are ignored, so "null" or "{}" never
        // reach parsing.
        if (data == null || data.length() <= 4) {
            return;
        }

        PushModel pushBaseModel = null;
        // A parse failure is logged with the raw payload and the push is dropped.
        try {
            pushBaseModel = JsonUtils.fromJson(data, PushModel.class);
        } catch (Exception e) {
            Logger.getInstance().log("push消息解析错误 ：" + data);
            return;
        }

        // The dedupe key is built from MessageId and Time together, so a resend with the same pair
        // is only logged and never handled again.
        if (AppPrefs.isDuplicateMessage(pushBaseModel.MessageId + pushBaseModel.Time)) {
            Logger.getInstance().log("重复消息 ：" + data);
            //已存在
        } else {
            final int command = pushBaseModel.Command;
            // Command numbers are grouped by handler; any number not listed falls to default and
            // is ignored.
            switch (command) {
                // Device chat, alert and receipt commands all go to handleMessage, which switches
                // on Command again.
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
                    handleMessage(data);
                    break;


                // Leave, notice and friend-list commands; any exception from parsing or handling
                // is printed and swallowed so one bad push cannot end the service.
                case 57:
                case 65:
                case 78:
                case 79:
                case 280:
                    try {
                        handleNoticeCommand(pushBaseModel, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Guardian changes always cache the raw payload and post an event, then vibrate or
                // notify; for 48, 49 and 471 handleGuardianChange changes nothing and the
                // notification keeps its default verify title.
                case 48:
                case 49:
                case 59:
                case 67:
                case 68:
                case 471:
                case 591:
                    handleGuardianChange(data);
                    NoticeCache.addNotice(data);
                    EventBus.getDefault().post(new MiidoEventBus(command, ""));
                    if (AppConfig.isAppForeground()) {
                        vibrate2();
                    } else {
                        notifyGuardianChange(command, data);
                    }
                    break;

                // Forwards only the sender id; nothing is stored and no alert is given.
                case 60:
                    EventBus.getDefault().post(new MiidoEventBus(command, pushBaseModel.From));
                    break;

                // Stores the honor text only when Paras is non-empty; no event or alert follows.
                case 66:// 校园荣誉
                    HonorPushMsgModel honorModel = (HonorPushMsgModel) JsonUtils.fromJson(data, HonorPushMsgModel.class);
                    if (!TextUtils.isEmpty(honorModel.getParas())) {
                        UserSession.setHonorMessage(honorModel.getParas());
                    }
                    break;

                // Vibrates whether or not the app is in front, then notifies; nextInt(1000) + 1000
                // gives an id from 1000 to 1999, so two such notices usually stay side by side
                // instead of replacing each other.
                case 111:
                case 270:
                    try {
                        PushOnlyNotificationModel noticeModel = JsonUtils.fromJson(data, PushOnlyNotificationModel.class);
                        vibrate2();
                        showPushNotification(noticeModel.Title, noticeModel.getParas(), new Random().nextInt(1000) + 1000, pushBaseModel.Command, "");
                    } catch (Exception e) {

                    }

                    break;

                // Sets the shop red point and forwards the sender id.
                case 120:
                    ParentHintManager.setShopRedPoint(true);
                    EventBus.getDefault().post(new MiidoEventBus(pushBaseModel.Command, pushBaseModel.From));
                    break;

                case 112://点赞
                    Logger.getInstance().log("push:qq");
                    try {
                        // Shows a toast joining task and reward, e.g. task "Read" and reward "+5"
                        // give "Read+5"; it is skipped when either is empty, and a parse error is
                        // only logged.
                        PushAdmireModel pushAdmireModel = JsonUtils.fromJson(data, PushAdmireModel.class);
                        if (pushAdmireModel.getParas() != null
                                && !TextUtils.isEmpty(pushAdmireModel.getParas().getTask())
                                && !TextUtils.isEmpty(pushAdmireModel.getParas().getReward())) {
                            ToastUtils.show(pushAdmireModel.getParas().getTask() + pushAdmireModel.getParas().getReward());
                        }
                    } catch (Exception e) {
                        Logger.getInstance().log("push:WW");
                    }
                    break;

                // When ParasExt passes the check, marks the red point for sender and school and
                // records hint 313 rather than 173; the notification uses the fixed id 173, so a
                // newer ranking notice replaces the older one.
                case 173:
                    HonorPushMsgModel honorRankModel = (HonorPushMsgModel) JsonUtils.fromJson(data, HonorPushMsgModel.class);
                    if (honorRankModel.getParasExt() != null && !honorRankModel.getParasExt().equals(UserSession.getUserId())) {
                        String schoolId = honorRankModel.getParasExt().getSchoolid();
                        String from = pushBaseModel.From;
                        RedPointManager.getInstance().pushRedPoint(from, schoolId);
                        ParentHintManager.markHintShown(from, 313);
                        EventBus.getDefault().post(new MiidoEventBus(honorRankModel.Command, honorRankModel.From));
                        showPushNotification(honorRankModel.Title, honorRankModel.getParas(), 173, command, "");
                    }
                    break;

                // Asks HomeApi to refresh the friend list with this service as callback; the
                // result is handled in onExecute.
                case 220:
                case 222:
                    ((com.garrelor.home.request.HomeApi) ServiceFactory.getService(ServiceType.HOME_OLD)).refreshFriendList(this);
                    break;

                // In the background the notification id and the command are both 223, and paras
                // carries the sender as device id so a tap can open that device.
                case 223:
                    if (AppConfig.isAppForeground()) {
                        vibrate2();
                    } else {
                        PushOnlyNotificationModel deviceNoticeModel = JsonUtils.fromJson(data, PushOnlyNotificationModel.class);
                        ParasDeviceMsgModel parasDeviceMsgModel = new ParasDeviceMsgModel();
                        parasDeviceMsgModel.setDeviceId(deviceNoticeModel.From);
                        showPushNotification(deviceNoticeModel.Title, deviceNoticeModel.getParas(), command, command, JsonUtils.toJson(parasDeviceMsgModel));
                    }
                    break;

                // Records the hint for the sender, posts the event and vibrates even when the app
                // is in the background.
                case 234:
                case 235:
                    ParentHintManager.markHintShown(pushBaseModel.From, pushBaseModel.Command);
                    EventBus.getDefault().post(new MiidoEventBus(pushBaseModel.Command, ""));
                    vibrate2();
                    break;


                case 250:
                    handleRemind(pushBaseModel);
                    break;

                // Same as 234 and 235 except that the event carries the sender id.
                case 290:
                    ParentHintManager.markHintShown(pushBaseModel.From, pushBaseModel.Command);
                    EventBus.getDefault().post(new MiidoEventBus(pushBaseModel.Command, pushBaseModel.From));
                    vibrate2();
                    break;


                // Server-requested log upload, run on a background task.
                case 300:
                    uploadLogs();
                    break;


                case 310:
                    try {

                        // The read marker is set only while it is still 0, so the first notice's
                        // Time is kept and later pushes leave it unchanged.
                        if (ParentHintManager.getSchoolNoticeRead() == 0) {
                            ParentHintManager.setSchoolNoticeRead((int) pushBaseModel.Time);
                        }

                        ParentHintManager.setSeedNoticeRedPoint(true);
                        EventBus.getDefault().post(new MiidoEventBus(pushBaseModel.Command, pushBaseModel.From));
                        PushOnlyNotificationModel noticeModel = JsonUtils.fromJson(data, PushOnlyNotificationModel.class);

                        if (AppConfig.isAppForeground()) {
                            vibrate2();
                        } else {
                            showPushNotification(noticeModel.Title, noticeModel.getParas(), pushBaseModel.Command, command, "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Only water-state types 0, 1 and 2 are accepted; any other type is dropped
                // without a flag or alert.
                case 311:
                    Logger.getInstance().log("ToEntity");
                    try {
                        PushWaterStateModel waterNoticeModel = JsonUtils.fromJson(data, PushWaterStateModel.class);

                        if (waterNoticeModel.getParasExt().getType() == 0 || waterNoticeModel.getParasExt().getType() == 1 || waterNoticeModel.getParasExt().getType() == 2) {
                            // Red point, event and alert happen only when saveWaterState returns
                            // true; a false result leaves everything untouched.
                            Boolean b = WaterStateDao.getInstance().saveWaterState(waterNoticeModel.getParasExt());

                            if (b) {
                                ParentHintManager.setSeedWaterStateRedPoint(true);
                                EventBus.getDefault().post(new MiidoEventBus(pushBaseModel.Command, pushBaseModel.From));

                                if (AppConfig.isAppForeground()) {
                                    vibrate2();
                                } else {
                                    // Even in the background a notice appears only when the
                                    // payload sets isUseNotice.
                                    if (waterNoticeModel.isUseNotice()) {
                                        showPushNotification(waterNoticeModel.Title, waterNoticeModel.getParas(), pushBaseModel.Command, command, "");
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


                // Seed-state types 0 to 11 are accepted; others are dropped.
                case 312:
                    try {
                        PushSeedStateModel seedStateModel = JsonUtils.fromJson(data, PushSeedStateModel.class);

                        if (seedStateModel.getParasExt().getType() == 0 || seedStateModel.getParasExt().getType() == 1
                                || seedStateModel.getParasExt().getType() == 2 || seedStateModel.getParasExt().getType() == 3
                                || seedStateModel.getParasExt().getType() == 4 || seedStateModel.getParasExt().getType() == 5
                                || seedStateModel.getParasExt().getType() == 6 || seedStateModel.getParasExt().getType() == 7
                                || seedStateModel.getParasExt().getType() == 8 || seedStateModel.getParasExt().getType() == 9
                                || seedStateModel.getParasExt().getType() == 10 || seedStateModel.getParasExt().getType() == 11) {
                            // Same save-then-alert rule as 311; because its notice also uses id
                            // 311, a seed notice and a water notice replace each other in the
                            // tray.
                            Boolean b = SeedStateDao.getInstance().saveSeedState(seedStateModel.getParasExt());

                            if (b) {
                                ParentHintManager.setSeedStateRedPoint(true);
                                EventBus.getDefault().post(new MiidoEventBus(pushBaseModel.Command, pushBaseModel.From));

                                if (AppConfig.isAppForeground()) {
                                    vibrate2();
                                } else {
                                    if (seedStateModel.isUseNotice()) {
                                        // shares the notification id of the water state notice
                                        showPushNotification(seedStateModel.Title, seedStateModel.getParas(), 311, command, "");
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Each of the next four commands goes to a handler that parses, saves and alerts
                // on its own.
                case 330:
                    handleMessageReply(command, data);
                    break;

                case 340:
                    handleOnlyNotification(data);
                    break;

                case 350:
                    handleMessageAnswer(command, data);
                    break;

                case 400:
                    handleSystemMessage(command, data);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * System message: stored first, and only a successful save sets the red point, posts the event
     * and alerts, so a save that returns false stays silent.
     */
    private void handleSystemMessage(int command, String data) {
        try {
            SystemMessageModel systemMessageModel = JsonUtils.fromJson(data, SystemMessageModel.class);

            Logger.getInstance().log("command" + command);
            Logger.getInstance().log("command" + data);

            if (SystemMessageStore.getInstance().saveMessage(systemMessageModel.getParasExt())) {
                Logger.getInstance().log("commandAA" + systemMessageModel.MessageId);
                SystemMessageFlags.setShowSystemMessagePoint(true);
                EventBus.getDefault().post(new MiidoEventBus(command, ""));
                // Paras for the tap intent carry the id, type and content of the stored message,
                // serialized to JSON.
                ParasSystemMsgModel parasSystemMsgModel = new ParasSystemMsgModel();
                parasSystemMsgModel.setId(systemMessageModel.getParasExt().getId());
                parasSystemMsgModel.setType(systemMessageModel.getParasExt().getType());
                parasSystemMsgModel.setContent(systemMessageModel.getParasExt().getContent());

                if (AppConfig.isAppForeground()) {
                    vibrate2();
                } else {
                    // The notification id equals the command, 400, so each new system message
                    // replaces the previous one.
                    showPushNotification(systemMessageModel.Title, systemMessageModel.getParas(), command, command, JsonUtils.toJson(parasSystemMsgModel));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to a user's message; same save-then-alert pattern as handleSystemMessage, with id 330
     * so only the latest reply notice shows.
     */
    private void handleMessageReply(int command, String data) {
        try {
            MessageUserReplyModel messageUserReplyModel = JsonUtils.fromJson(data, MessageUserReplyModel.class);

            if (UserReplyStore.getInstance().saveMessage(messageUserReplyModel.getParasExt())) {
                SystemMessageFlags.setUserReplayFlag(true);
                EventBus.getDefault().post(new MiidoEventBus(command, ""));
                ParasMessageReplyModel parasMessageReplyModel = new ParasMessageReplyModel();
                // Only the reply content goes into the tap paras.
                parasMessageReplyModel.setContent(messageUserReplyModel.getParasExt().getContent());

                if (AppConfig.isAppForeground()) {
                    vibrate2();
                } else {
                    showPushNotification(messageUserReplyModel.Title, messageUserReplyModel.getParas(), command, command, JsonUtils.toJson(parasMessageReplyModel));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answer notices are kept only for types 1 to 5 and -1 to -4; type 0 or any other value is
     * dropped before saving.
     */
    private void handleMessageAnswer(int command, String data) {
        try {
            MessageUserAnswerModel messageUserAnswerModel = JsonUtils.fromJson(data, MessageUserAnswerModel.class);

            if (messageUserAnswerModel.getParasExt().getType() == 1
                    || messageUserAnswerModel.getParasExt().getType() == 2
                    || messageUserAnswerModel.getParasExt().getType() == 3
                    || messageUserAnswerModel.getParasExt().getType() == 4
                    || messageUserAnswerModel.getParasExt().getType() == 5
                    || messageUserAnswerModel.getParasExt().getType() == -1
                    || messageUserAnswerModel.getParasExt().getType() == -2
                    || messageUserAnswerModel.getParasExt().getType() == -3
                    || messageUserAnswerModel.getParasExt().getType() == -4) {
                if (UserAnswerStore.getInstance().saveMessage(messageUserAnswerModel.getParasExt())) {
                    SystemMessageFlags.setUserAnswerFlag(true);
                    EventBus.getDefault().post(new MiidoEventBus(command, ""));
                    // The tap paras hold type, question id and answer id; the notification id is
                    // 350.
                    ParasMessageAnswerModel parasMessageAnswerModel = new ParasMessageAnswerModel();
                    parasMessageAnswerModel.setType(messageUserAnswerModel.getParasExt().getType());
                    parasMessageAnswerModel.setQuestionid(messageUserAnswerModel.getParasExt().getQuestionid());
                    parasMessageAnswerModel.setAnswerid(messageUserAnswerModel.getParasExt().getAnswerid());

                    if (AppConfig.isAppForeground()) {
                        vibrate2();
                    } else {
                        showPushNotification(messageUserAnswerModel.Title, messageUserAnswerModel.getParas(), command, command, JsonUtils.toJson(parasMessageAnswerModel));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleMessage(String data) {
        // Reparses the payload as a MessageModel; text and alert commands are dispatched at once,
        // voice and monitor files are downloaded first, and 19 updates a sent message.
        MessageModel modelMessage = JsonUtils.fromJson(data, MessageModel.class);
        switch (modelMessage.Command) {
            case 11:
            case 40:
            case 41:
            case 42:
            case 63:
            case 64:
            case 211:
            case 221:
            case 233:
                dispatchMessage(modelMessage);
                break;
            // Commands 10 and 54 carry a file id in Paras; dispatch happens only after the
            // download and save succeed.
            case 10:
            case 54:
                downloadFile(modelMessage);
                break;
            // 19 is the command dispatchMessage sends back after storing 10 or 11; an incoming 19
            // calls updateIsSuccess with "0" and Paras, then forwards the model in event 19.
            case 19:
                messageStore.updateIsSuccess("0", modelMessage.Paras);
                EventBus.getDefault().post(new MiidoEventBus(19, modelMessage));
                break;
            default:
                break;
        }
    }

    /**
     * Stores a device message and alerts the user; called directly for text and alert commands and
     * from saveDownloadedFile after a file is saved, where it runs on the download thread.
     */
    private void dispatchMessage(MessageModel modelMessage) {
        // Messages from a sender not in the cached list are logged and dropped before anything is
        // stored.
        DeviceEntity entity = findDevice(modelMessage.From);
        if (entity == null) {
            Logger.tag("Miido").log("Device " + modelMessage.From + " not in devices list");
            return;
        }

        // 10 and 11 become MessageType 1 and every other command 2, so e.g. 54 is stored as type
        // 2.
        if (modelMessage.Command == 11
                || modelMessage.Command == 10) {
            modelMessage.MessageType = 1;
        } else {
            modelMessage.MessageType = 2;
        }
        modelMessage.isRead = 0;
        // showTime is formatted from the push Time rather than from the time of receipt.
        modelMessage.showTime = DateUtils.formatShowTime(DateUtils.toDate(modelMessage.Time));
        // Text has no duration, so time is zeroed for 11; for 10 it keeps the audio length set by
        // saveDownloadedFile.
        if (modelMessage.Command == 11) {
            modelMessage.time = 0;
        }
        messageStore.saveMessage(modelMessage);

        // A receipt, command 19 with the current time, message id and sender, goes back only for
        // text and voice; its reply reaches onExecute.
        if (modelMessage.Command == 10 || modelMessage.Command == 11) {
            messageService.sendCommand(this, 19, DateUtils.getCurrentTime(), modelMessage.MessageId, modelMessage.From);
        }

        EventBus.getDefault().post(new MiidoEventBus(modelMessage.Command, modelMessage));

        // In the foreground the alert is a vibration; only 211 also posts a notification there.
        if (AppConfig.isAppForeground()) {
            if (modelMessage.Command == 41
                    || modelMessage.Command == 42) {
                // Geo-fence alerts vibrate only when isGeoFenceNotificationOn returns false for
                // the sender; 40 and 211 follow the same rule with isLowPowerNotificationOn and
                // isRecordingMuted.
                if (!AppPrefs.isGeoFenceNotificationOn(modelMessage.From)) {
                    vibrate2();
                }

            } else if (modelMessage.Command == 40) {
                if (!AppPrefs.isLowPowerNotificationOn(modelMessage.From)) {
                    vibrate2();
                }
            } else if (modelMessage.Command == 211) {
                if (!AppPrefs.isRecordingMuted(modelMessage.From)) {
                    vibrate2();
                    notifyDevice(modelMessage.Paras, modelMessage.Command, entity);
                }
            } else {
                vibrate2();
            }
        } else {
            // The background branch checks the same per-sender prefs but posts a notification
            // instead of vibrating.
            if (modelMessage.Command == 41
                    || modelMessage.Command == 42) {
                if (!AppPrefs.isGeoFenceNotificationOn(modelMessage.From)) {
                    notifyDevice(modelMessage.Paras, modelMessage.Command, entity);
                }

            } else if (modelMessage.Command == 40) {
                if (!AppPrefs.isLowPowerNotificationOn(modelMessage.From)) {
                    notifyDevice(modelMessage.Paras, modelMessage.Command, entity);
                }
            } else if (modelMessage.Command == 211) {
                if (!AppPrefs.isRecordingMuted(modelMessage.From)) {
                    notifyDevice(modelMessage.Paras, modelMessage.Command, entity);
                }
            } else {
                notifyDevice(modelMessage.Paras, modelMessage.Command, entity);
            }
        }
    }

    /**
     * 59 and 591 reload the friend list, whose answer arrives in onExecute; 67 replaces and 68
     * saves the device with the payload's MiidoId; other guardian commands change no state here.
     */
    private void handleGuardianChange(String data) {
        GuardianChangeModel modelGuardianChange = JsonUtils.fromJson(data, GuardianChangeModel.class);
        switch (modelGuardianChange.Command) {
            case 59:
            case 591:
                ((com.garrelor.home.request.HomeApi) ServiceFactory.getService(ServiceType.HOME_OLD)).requestFriendList(this);
                break;
            case 67:
                UserSession.replaceDevices(modelGuardianChange.getData().MiidoId);
                break;
            case 68:
                UserSession.saveDevice(modelGuardianChange.getData().MiidoId, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Reached from handlePush only for 57, 65, 78, 79 and 280; exceptions propagate to the
     * caller's catch.
     */
    private void handleNoticeCommand(PushModel pushBaseModel, String data) {
        switch (pushBaseModel.Command) {
            // 79 records the hint, then falls into the shared alert logic below.
            case 79:
                ParentHintManager.markHintShown(pushBaseModel.From, pushBaseModel.Command);
                // falls through
            case 55:
            case 56:
                // The event is posted only in the foreground branch; in the background this path
                // only notifies.
                if (AppConfig.isAppForeground()) {
                    EventBus.getDefault().post(new MiidoEventBus(pushBaseModel.Command, ""));
                    if (pushBaseModel.Command == 79) {
                        // For 79, a true isNoticeMuted for the sender suppresses both the
                        // vibration and the notification.
                        if (!AppPrefs.isNoticeMuted(pushBaseModel.From)) {
                            vibrate2();
                        }

                    } else {
                        vibrate2();
                    }
                } else {
                    if (pushBaseModel.Command == 79) {
                        if (!AppPrefs.isNoticeMuted(pushBaseModel.From)) {
                            notifyLeave(pushBaseModel.Command);
                        }
                    } else {
                        notifyLeave(pushBaseModel.Command);
                    }
                }
                break;

            // Leave result: the notification uses id 0 and paras with the device id and name from
            // ParasExt.
            case 57:
                PushLeaveModel leaveModel = JsonUtils.fromJson(data, PushLeaveModel.class);

                ParentHintManager.markHintShown(leaveModel.From, leaveModel.Command);
                EventBus.getDefault().post(new MiidoEventBus(leaveModel.Command, ""));

                if (AppConfig.isAppForeground()) {
                    vibrate2();
                } else {
                    ParasLeaveModel parasLeaveModel = new ParasLeaveModel();
                    parasLeaveModel.setDeviceId(leaveModel.getParasExt().getDeviceId());
                    parasLeaveModel.setDeviceName(leaveModel.getParasExt().getDeviceName());
                    showPushNotification(leaveModel.Title, leaveModel.getParas(), 0, leaveModel.Command, JsonUtils.toJson(parasLeaveModel));
                }
                break;

            // Notice: also id 0, so it shares a tray slot with the leave notice and each replaces
            // the other.
            case 78:
                Logger.getInstance().log("msg:" + data);
                PushLeaveModel noticeModel = JsonUtils.fromJson(data, PushLeaveModel.class);
                ParentHintManager.markHintShown(noticeModel.From, noticeModel.Command);
                EventBus.getDefault().post(new MiidoEventBus(noticeModel.Command, noticeModel.From));
                if (AppConfig.isAppForeground()) {
                    vibrate2();
                } else {
                    ParasNoticeModel parasNoticeModel = new ParasNoticeModel();
                    parasNoticeModel.setDeviceId( noticeModel.From);
                    showPushNotification(noticeModel.Title, noticeModel.getParas(), 0, noticeModel.Command, JsonUtils.toJson(parasNoticeModel));
                }
                break;

            case 280:
                EventBus.getDefault().post(new MiidoEventBus(pushBaseModel.Command, pushBaseModel.From));
                break;

            // Requests the friend list in every case, but posts the event and vibrates only in the
            // foreground; in the background nothing is shown.
            case 65:
                ((com.garrelor.home.request.HomeApi) ServiceFactory.getService(ServiceType.HOME_OLD)).requestFriendList(this);
                if (AppConfig.isAppForeground()) {
                    EventBus.getDefault().post(new MiidoEventBus(pushBaseModel.Command, pushBaseModel.From));
                    vibrate2();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The system-notice red point is set in both branches; in the background the event is posted
     * and a notification shows whose paras is an empty PushOnlyNotificationModel as JSON.
     */
    private void handleOnlyNotification(String data) {
        ParentHintManager.setSystemNoticeRedPoint(true);

        if (AppConfig.isAppForeground()) {
            vibrate2();
        } else {
            PushOnlyNotificationModel noticeModel = JsonUtils.fromJson(data, PushOnlyNotificationModel.class);
            EventBus.getDefault().post(new MiidoEventBus(noticeModel.Command, ""));
            if (AppConfig.isAppForeground()) {
                vibrate2();
            } else {
                PushOnlyNotificationModel parasNoticeModel = new PushOnlyNotificationModel();

                showPushNotification(noticeModel.Title, noticeModel.getParas(), 0, noticeModel.Command, JsonUtils.toJson(parasNoticeModel));
            }
        }
    }

    /**
     * Marks receipt for the sender and keeps the newest Time, then alerts unless isRemindMessageOn
     * returns true for that sender.
     */
    private void handleRemind(PushModel pushBaseModel) {
        AppPrefs.markRemindReceived(pushBaseModel.From);

        // Only a later Time is stored: with 150 stored, a push of 120 leaves 150 and a push of 180
        // stores 180.
        if (AppPrefs.getRemindMessageTime(pushBaseModel.From) < pushBaseModel.Time) {
            AppPrefs.setRemindTime(pushBaseModel.From, pushBaseModel.Time);
        }
        EventBus.getDefault().post(new MiidoEventBus(pushBaseModel.Command, ""));
        if (AppConfig.isAppForeground()) {
            if (!AppPrefs.isRemindMessageOn(pushBaseModel.From)) {
                vibrate2();
            }
        } else {
            if (!AppPrefs.isRemindMessageOn(pushBaseModel.From)) {
                notifyLeave(pushBaseModel.Command);
            }
        }
    }

    /**
     * Network I/O runs on a new thread because Android forbids it on the main thread, where
     * service callbacks run.
     */
    private void downloadFile(final MessageModel modelMessage) {
        Thread down = new Thread(new Runnable() {

            @Override
            public void run() {
                // Form body for the request; at this point Paras holds the file id.
                String param = "appKey=YOUR_APP_KEY&fileId=" + modelMessage.Paras;
                try {
                    URL url = new URL(ApiUrls2.downloadFileUrl);
                    URLConnection conn = url.openConnection();
                    // setDoOutput makes the connection send a request body, which for HTTP turns
                    // the request into a POST.
                    conn.setDoOutput(true);
                    // 设置正常输入
                    conn.setDoInput(true);
                    // 获得上传的流
                    PrintWriter outputStream = new PrintWriter(conn.getOutputStream());
                    // 将参数写入到连接中
                    outputStream.print(param);
                    outputStream.flush();
                    // The writer is closed before getInputStream so the whole body is sent first.
                    outputStream.close();
                    // The full response is read into memory and saved; any exception is printed
                    // and the message is never dispatched.
                    byte[] servieceInputStream = DateUtils.readBytes(conn.getInputStream());
                    if (servieceInputStream.length >= 0) {
                        saveDownloadedFile(modelMessage, servieceInputStream);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        down.start();
    }

    /**
     * Saves the bytes as the Paras id plus ".miido" in the message directory, rewrites Paras to
     * that local path and dispatches the message.
     */
    public void saveDownloadedFile(MessageModel modelMessage, byte[] fileByte) {
        String path = StorageUtils.getMessageDir(this);
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                // mkdir creates only the last directory level, so the parent from StorageUtils
                // must already exist.
                dir.mkdir();
            }
            File file = new File(dir, modelMessage.Paras + ".miido");
            // An id that resolves outside the directory, such as "../x", is logged and the message
            // dropped.
            if (!isInsideDir(dir, file)) {
                Logger.tag("Miido").log("Invalid file id: " + modelMessage.Paras);
                return;
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream truncates an existing file, so a repeated id overwrites the earlier
            // download.
            FileOutputStream fileOut = new FileOutputStream(file);
            fileOut.write(fileByte);
            fileOut.flush();
            fileOut.close();

            // From here on Paras is the local file path, not the id, for storage and for
            // listeners.
            modelMessage.Paras = path + "/" + modelMessage.Paras + ".miido";
            // time holds the audio duration of the saved file, which dispatchMessage keeps for
            // command 10; isSuccess is set to 1 before dispatch.
            modelMessage.time = DateUtils.getAudioDuration(new File(modelMessage.Paras));
            modelMessage.showTime = DateUtils.formatShowTime(DateUtils.currentDate());
            modelMessage.isSuccess = 1;
            dispatchMessage(modelMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths so ".." segments and links are resolved first; the added trailing
     * separator stops a sibling such as /data/msg2/a from matching /data/msg.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * The pattern waits 100 ms then vibrates 300 ms, and repeat index -1 plays it once.
     */
    private void vibrate2() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        //set vibrate pattern
        vibrator.vibrate(new long[]{100, 300}, -1);
    }

    /**
     * Paras hold the entity's id; 211, 221 and 233 show the pushed Paras as body with ids 0, 221
     * and 233, while other commands use localized text with the device name under id 0.
     */
    private void notifyDevice(String paras, int command, DeviceEntity entity) {
        ParasDeviceMsgModel parasDeviceMsgModel = new ParasDeviceMsgModel();
        parasDeviceMsgModel.setDeviceId(entity.getFriendUserID());
        if (command == 211) {
            showPushNotification(getCommandTitle(command), paras, 0, command, JsonUtils.toJson(parasDeviceMsgModel));
        } else if (command == 221) {
            showPushNotification(getCommandTitle(command), paras, 221, command, JsonUtils.toJson(parasDeviceMsgModel));
        } else if (command == 233) {
            showPushNotification(getCommandTitle(command), paras, 233, command, JsonUtils.toJson(parasDeviceMsgModel));
        } else {
            showPushNotification(getCommandTitle(command), getCommandContent(command, entity.getFriendUserName()), 0, command, JsonUtils.toJson(parasDeviceMsgModel));
        }
    }

    /**
     * The title starts as the verify text and is replaced for 67, 59, 591 and 68, with 59 and 591
     * filling in device name and guardianship from the payload; body and id 0 are the same for
     * all.
     */
    private void notifyGuardianChange(int command, String data) {
        GuardianChangeModel modelGuardianChange = JsonUtils.fromJson(data, GuardianChangeModel.class);
        String title = getString(com.galrerex.miido.R.string.home_notification_verify_title);

        if (command == 67) {
            title = getString(com.galrerex.miido.R.string.home_notification_cancel);
        } else if (command == 59) {
            title = String.format(getString(com.galrerex.miido.R.string.home_notification_new),
                    modelGuardianChange.getData().MiidoName, modelGuardianChange.getData().GuardianShip);
        } else if (command == 591) {
            title = String.format(getString(com.galrerex.miido.R.string.home_notification_become),
                    modelGuardianChange.getData().MiidoName, modelGuardianChange.getData().GuardianShip);
        } else if (command == 68) {
            title = getString(com.galrerex.miido.R.string.home_notification_become_main);
        }
        showPushNotification(title, getString(com.galrerex.miido.R.string.home_notification_content_more), 0, command, "");
    }

    /**
     * Fixed title with the category text as body; a command missing from getCategoryText gives a
     * null body.
     */
    private void notifyLeave(int command) {
        String content = getCategoryText(command);
        showPushNotification(getString(com.galrerex.miido.R.string.home_notification_title), content, 0, command, "");
    }

    /**
     * Maps leave, notice and remind commands to their text; any other value returns null.
     */
    private String getCategoryText(int type) {
        String text = null;
        switch (type) {
            case 55:
            case 56:
                text = getString(com.galrerex.miido.R.string.home_notification_leave_apply);
                break;
            case 57:
                text = getString(com.galrerex.miido.R.string.home_notification_leave_deal);
                break;
            case 78:
            case 79:
                text = getString(com.galrerex.miido.R.string.home_notification_notice);
                break;
            case 250:
                text = getString(com.galrerex.miido.R.string.home_notification_remind_deal);
                break;
        }
        return text;
    }

    /**
     * Returns "" for commands not listed; 211, 221 and 233 all use the app name.
     */
    private String getCommandTitle(int command) {
        String title = "";
        switch (command) {
            case 10:
                title = String.format(getString(com.galrerex.miido.R.string.home_notification_title_voice));
                break;
            case 11:
                title = String.format(getString(com.galrerex.miido.R.string.home_notification_title_msg));
                break;
            case 40:
                title = String.format(getString(com.galrerex.miido.R.string.home_notification_title_low_battery));
                break;
            case 41:
            case 42:
                title = String.format(getString(com.galrerex.miido.R.string.home_notification_title_geo_fence));
                break;
            case 54:
                title = String.format(getString(com.galrerex.miido.R.string.home_notification_title_monitor));
                break;
            case 63:
            case 64:
                title = getString(com.galrerex.miido.R.string.home_high_location_setting_miido);
                break;
            case 211:
            case 221:
            case 233:
                title = getString(R.string.app_name);
                break;

        }
        return title;
    }

    /**
     * Body text for device alerts with the device name filled into the template; 63 and 64 give
     * fixed success and failure text, and unlisted commands return "".
     */
    private String getCommandContent(int command, String deviceName) {
        String content = "";
        switch (command) {
            case 10:
                content = String.format(getString(com.galrerex.miido.R.string.home_notification_content_voice), deviceName);
                break;
            case 11:
                content = String.format(getString(com.galrerex.miido.R.string.home_notification_content_msg), deviceName);
                break;
            case 40:
                content = String.format(getString(com.galrerex.miido.R.string.home_notification_content_low_battery), deviceName);
                break;
            case 41:
            case 42:
                content = String.format(getString(com.galrerex.miido.R.string.home_notification_content_geo_fence), deviceName);
                break;
            case 54:
                content = String.format(getString(com.galrerex.miido.R.string.home_notification_content_monitor), deviceName);
                break;
            case 63:
                content = getString(com.galrerex.miido.R.string.home_high_location_setting_miido_succeed);
                break;
            case 64:
                content = getString(com.galrerex.miido.R.string.home_high_location_setting_miido_failed);
                break;
        }
        return content;
    }

    /**
     * Linear scan returning the first entry whose friend user id equals miidoId; null when the
     * list is null, empty or has no match.
     */
    private DeviceEntity findDevice(String miidoId) {
        if (devices != null && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).getFriendUserID().equals(miidoId)) {
                    return devices.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Zips the log directory into a timestamped file under the temp directory, uploads it for the
     * current or a default user id, and deletes the temp directory whether the task succeeds or
     * fails.
     */
    private void uploadLogs() {
        new AsyncTaskBase<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) throws JSONException {
                String result = "";
                Map<String, String> files = new HashMap<String, String>();
                String logFileUriPath = StorageUtils.getLogDir(MiidoApplication.getInstance());
                // If either directory path is empty nothing is uploaded and the result stays "".
                if (!TextUtils.isEmpty(logFileUriPath)) {
                    String logFileTempPath = StorageUtils.getLogTempDir(MiidoApplication.getInstance());
                    if (!TextUtils.isEmpty(logFileTempPath)) {
                        // trimFiles with 3 runs before zipping, so the archive covers the trimmed
                        // log directory.
                        StorageUtils.trimFiles(logFileUriPath, 3);
                        try {
                            Logger.getInstance().info("开始压缩");
                            String zipPath = logFileTempPath + File.separator + DateUtils.formatFileName(System.currentTimeMillis()) + ".zip";
                            StorageUtils.zip(logFileUriPath, zipPath);
                            files.put("file", zipPath);
                            Logger.getInstance().info("压缩完毕");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        String userId = "";
                        // Falls back to a default id when no user is logged in, so the URL always
                        // ends with some id.
                        if (TextUtils.isEmpty(UserSession.getUserId())) {
                            userId = DateUtils.getDefaultUserId();
                        } else {
                            userId = UserSession.getUserId();
                        }
                        // uploadForm runs synchronously on the background thread and its result
                        // string goes to onPostExecute.
                        result = ((com.galrerex.miido.home.api.HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW)).uploadForm(ApiUrls2.logFileUrl + userId, null, files);
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(String model) {
                // Logs the result and removes the temp directory holding the zip.
                Logger.getInstance().log("onPostExecute model = " + model);
                String logFileTempPath = StorageUtils.getLogTempDir(MiidoApplication.getInstance());
                if (!TextUtils.isEmpty(logFileTempPath)) {
                    StorageUtils.deleteFile(new File(logFileTempPath));
                }
            }

            @Override
            protected void onError(Exception e) {
                // The temp directory is removed on error too, so archives do not build up.
                Logger.getInstance().log("onPostError");
                String logFileTempPath = StorageUtils.getLogTempDir(MiidoApplication.getInstance());
                if (!TextUtils.isEmpty(logFileTempPath)) {
                    StorageUtils.deleteFile(new File(logFileTempPath));
                }
            }
        }.execute();


    }

    private void showPushNotification(String title, String content, int notificationId, int command, String paras) {
        // The tap intent opens PushReceiveActivity with the command and the JSON paras string as
        // extras.
        Intent intent = new Intent(MiidoService.this, PushReceiveActivity.class);
        intent.putExtra("command", command);
        intent.putExtra("paras", paras);
        postNotification(0, title, content, notificationId, intent);
    }

    private void postNotification(int icon, String title, String content, int notificationId, Intent intent) {
        // Nothing is posted for a logged-out user or while notifications are muted app-wide; by
        // then the handlers have already stored data and posted events.
        if (!UserSession.isLoggedIn()) {
            return;
        }

        if (MiidoApplication.isNotificationMuted()) {
            return;
        }

        // The channel id "miido" is used on Android O and later; older versions ignore it.
        NotificationCompat.Builder baseBuilder = new NotificationCompat.Builder(this, "miido");

        // BigTextStyle lets long content expand; it and the max priority are applied only from API
        // 16.
        if (Build.VERSION.SDK_INT >= 16) {
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.setBigContentTitle(title).bigText(content);
            baseBuilder.setStyle(bigStyle);
            baseBuilder.setPriority(Notification.PRIORITY_MAX);
        }
        baseBuilder.setColor(getResources().getColor(com.galrerex.miido.R.color.text_positive_color));
        baseBuilder.setSmallIcon(com.galrerex.miido.R.drawable.notification_logo);
        baseBuilder.setContentTitle(title);
        baseBuilder.setContentText(content);

        // DEFAULT_ALL adds the default sound, vibration and lights; auto-cancel removes the
        // notification when it is tapped.
        baseBuilder.setDefaults(Notification.DEFAULT_ALL);
        baseBuilder.setAutoCancel(true);

        // The notification id is the request code, so each notification showing keeps its own
        // PendingIntent and its tap delivers its own command and paras.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(),
                notificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        baseBuilder.setContentIntent(pendingIntent);
        Notification notification = baseBuilder.build();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // notify with an id already showing replaces that notification, so all callers passing 0
        // share one tray slot and one PendingIntent, and the latest extras win.
        manager.notify(notificationId, notification);
    }

}
