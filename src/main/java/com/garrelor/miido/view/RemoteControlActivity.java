/*
 * Remote-control settings screen for the current device. initData reads the device from
 * UserSession, sets default checkbox states, wires the listeners and, for friendship type 1 only,
 * requests the device settings. Every server reply comes back through onExecute, onError or
 * onNetworkError, keyed by a request number. Those handlers pick one of the normal, lost or error
 * layouts, write server values into the checkboxes, or flip a box back when its request failed.
 * The suppress flags are the shared state that stops these programmatic setChecked calls from
 * sending new requests, so a flag must be raised only when setChecked will actually change the
 * box.
 */
package com.garrelor.miido.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.api.ServiceType;
import com.net.api.callback.ResponseCallback;
import com.net.api.factory.ServiceFactory;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.home.request.HomeApi;
import com.garrelor.miido.model.RemoteModel;
import com.garrelor.miido.request.ServerApi;
import com.garrelor.trajectory.TrajectoryActivity;
import com.galrerex.miido.R;
import com.util.DateUtils;
import com.util.JsonUtils;
import com.util.Logger;
import com.syvaza.dialog.ConfirmDialog;
import com.syvaza.dialog.TimePickerDialog;

public class RemoteControlActivity extends BaseActivity3 {

    // 遥控设备状态(正常)
    private LinearLayout settingContent; //设置内容
    // 遥控设备状态（丢失）
    private LinearLayout deviceLoseContent;
    // 遥控设备状态（错误）
    private LinearLayout errorContent;
    /**
     * Current device, read once in initData. The lose dialog title and the shutdown and command
     * requests read its name and friend user ID, so those paths need it to be non-null.
     */
    private DeviceEntity device;
    /**
     * One-shot flags. Each is raised just before a programmatic setChecked that changes its box.
     * The listener that then fires clears the flag and returns without sending a request.
     */
    private boolean suppressSeedWaterEvent;
    private boolean suppressTelNumEvent;
    private boolean suppressDndEvent;
    /**
     * Set by a user toggle of the do-not-disturb box and cleared by a time-picker submit. Failure
     * handlers for request 57 flip the box back only while this is true, so a failed time change
     * leaves the box alone.
     */
    private boolean dndRequestPending;

    private CheckBox checkSeedWater; //豆苗浇水
    private CheckBox checkTelNum; //隐藏电话
    private CheckBox checkShowMessage; //免打扰
    private LinearLayout showGuardianMessageLayout; //隐藏监护信息(正常)
    private LinearLayout showGuardianPhoneNumLayout; //隐藏监护电话
    private LinearLayout seedWaterLayout; //豆苗浇水
    private LinearLayout startTimeLayout;
    private LinearLayout endTimeLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    private String friendUserId;
    /**
     * Builder of the most recently opened time picker. Its positive listener reads hour and minute
     * back from this field.
     */
    private TimePickerDialog.TimePickerDialogBuilder timePickerDialog;
    private RelativeLayout lookTrajectoryLayout;
    private RelativeLayout findMiidoLayout; //查找爱迪
    private RelativeLayout shutDownLayout; //关闭米迪
    private RelativeLayout miidoLoseLayout; //设备丢弃

    private LinearLayout shutDownContent;

    private Button exitLoseButton;
    private TextView errorRetryText;

    /**
     * The activity is its own callback, so every request below delivers its reply to this
     * instance.
     */
    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remote_control;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        initTitle();
        findViews();
        initData();

    }

    private void initData() {

        // Null when there is no current device. In that case device is also null and the settings
        // request below is skipped.
        friendUserId = UserSession.getCurrentDevice() != null ? UserSession.getCurrentDevice().getFriendUserID() : null;
        //设置默认状态
        checkTelNum.setChecked(true); //打开隐藏电话
        checkSeedWater.setChecked(false); //关闭喂养豆子
        checkShowMessage.setChecked(false); //关闭免打扰
        startTimeLayout.setVisibility(View.GONE);
        endTimeLayout.setVisibility(View.GONE);

        checkTelNum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Swallows the single event caused by a server sync or rollback, so those
                // setChecked calls never send a request of their own.
                if (suppressTelNumEvent) {
                    suppressTelNumEvent = false;
                    return;
                }
                showLoading();
                // Sends 1 when checked and 0 otherwise. The handlers treat reply 52 as this
                // toggle's result.
                remoteService.setVisibility((RemoteControlActivity) getCallback(), UserSession.getCurrentDevice().getFriendUserID(), isChecked ? 1 : 0);

            }
        });

        checkSeedWater.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (suppressSeedWaterEvent) {
                    suppressSeedWaterEvent = false;
                    return;
                }
                showLoading();
                // Same 1/0 encoding. Reply 115 is rolled back onto this box on failure.
                remoteService.setUsage((RemoteControlActivity) getCallback(), UserSession.getCurrentDevice().getFriendUserID(), isChecked ? 1 : 0);
            }
        });

        checkShowMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //显示隐藏免打扰时间
                showDndTime(isChecked);
                // The time rows follow the box before the suppression check, so they also show or
                // hide on programmatic changes.
                if (suppressDndEvent) {
                    suppressDndEvent = false;
                    return;
                }
                showLoading();
                // Marks this as a toggle request, so a failed reply 57 reverts the box. The times
                // sent are the current dndStartTime and dndEndTime strings.
                dndRequestPending = true;
                //发送免打扰命令，默认21:00至7:00
                remoteService.setTimeRange((RemoteControlActivity) getCallback(), friendUserId, dndStartTime, dndEndTime,
                        isChecked ? 1 : 0);

            }
        });

        // Read again after the listeners are wired, because the branch below and later clicks
        // depend on it.
        device = UserSession.getCurrentDevice();
        //显示免打扰开始和结束时间
        updateTimeText(2);

        // Only friendship type 1 loads settings. The loading indicator shown here is hidden when
        // onExecute receives any reply.
        if (device != null && device.getFriendShipType() == 1) {
                //拉取设备设置信息
                showLoading();
                remoteService.getDeviceInfo(this, friendUserId);
        } else {
            // Any other relationship, or no device, hides the three state layouts, the shutdown
            // block and the three settings rows, and sends no request.
            settingContent.setVisibility(View.GONE);
            deviceLoseContent.setVisibility(View.GONE);
            exitLoseButton.setVisibility(View.GONE);
            errorContent.setVisibility(View.GONE);
            shutDownContent.setVisibility(View.GONE);
            showGuardianMessageLayout.setVisibility(View.GONE);
            showGuardianPhoneNumLayout.setVisibility(View.GONE);
            seedWaterLayout.setVisibility(View.GONE);
        }

    }

    //------------------------------变量定义-----------------------------
    private ServerApi remoteService = (ServerApi) ServiceFactory.getService(ServiceType.MIIDO);
    /**
     * Both services come from ServiceFactory in field initializers, so they already exist when
     * onInit runs. remoteService carries settings, lose-mode and device-info requests; homeService
     * carries shutdown and device commands.
     */
    private HomeApi homeService = (HomeApi)ServiceFactory.getService(ServiceType.HOME_OLD);
    //------------------------------变量定义结束-----------------------------

    //-------------------------------infrastlayer---------------------------
    private String dndStartTime = "21:00";
    /**
     * Times are kept as "H:mm" strings: the hour is unpadded and the minute is padded by padZero.
     * createTimePickerDialog parses them back by splitting on the colon.
     */
    private String dndEndTime = "7:00";

    private void findViews() {
        checkTelNum = (CheckBox) findViewById(R.id.ID_CB_SWITCH_TEL_NUM); //隐藏电话
        checkSeedWater = (CheckBox) findViewById(R.id.ID_CB_SWITCH_SEED_WATER); //豆苗浇水
        checkShowMessage = (CheckBox) findViewById(R.id.ID_CB_SWITCH_SHOW_MESSAGE); //免打扰

        lookTrajectoryLayout = (RelativeLayout) findViewById(R.id.LookTrajectory);//查看轨迹
        lookTrajectoryLayout.setOnClickListener(this);

        findMiidoLayout = (RelativeLayout) findViewById(R.id.FindMiido); //查找爱迪
        findMiidoLayout.setOnClickListener(this);

        shutDownLayout = (RelativeLayout) findViewById(R.id.ShuntDonw); //关闭米迪
        shutDownLayout.setOnClickListener(this);

        miidoLoseLayout = (RelativeLayout) findViewById(R.id.MiidoLose); //设备丟弃
        miidoLoseLayout.setOnClickListener(this);

        exitLoseButton = (Button) findViewById(R.id.btnExitLose); //解除丟弃
        exitLoseButton.setOnClickListener(this);

        //获取失败重试
        errorRetryText = (TextView) findViewById(R.id.tvErrorRetry);
        errorRetryText.setOnClickListener(this);

        shutDownContent = (LinearLayout) findViewById(R.id.llShuntDonw);
        showGuardianMessageLayout = (LinearLayout) findViewById(R.id.llShowGuardianMessage); //隐藏监护信息
        showGuardianPhoneNumLayout = (LinearLayout) findViewById(R.id.llShowGuardianPhoneNum); //隐藏监护电话
        seedWaterLayout = (LinearLayout) findViewById(R.id.llSeedWater); //浇水设置


        //设置内容
        deviceLoseContent = (LinearLayout) findViewById(R.id.llDeviceLoseContent);
        settingContent = (LinearLayout) findViewById(R.id.llSettingContent); //设置内容
        errorContent = (LinearLayout) findViewById(R.id.llErrorContent);

        //时间
        startTimeLayout = (LinearLayout) findViewById(R.id.rlStartTime); //开始时间
        startTimeLayout.setOnClickListener(this);
        endTimeLayout = (LinearLayout) findViewById(R.id.rlEndTime); //结束时间
        endTimeLayout.setOnClickListener(this);
        startTimeText = (TextView) findViewById(R.id.startTime);
        endTimeText = (TextView) findViewById(R.id.endTime);
    }

    private void initTitle() {
        //设置标题
        titleText.setText(R.string.remoteccntrol);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
    }

    //-------------------------------infrastlayer结束---------------------------

    //-------------------------------处理远程控制命令返回来的命令---------------------------
    @Override
    public void onExecute(int frontNumber, String result) {
        // Replies that arrive after the page closed are dropped before any view is touched.
        // Otherwise the loading indicator is hidden for every request number, including ones no
        // branch handles.
        if (isPageClosed()) return;
        hideLoading();//隐藏进度条
        if (114 == frontNumber) {
            //日志输出
            Logger.getInstance().log(result);
            //解析存储在datainfo中
            RemoteModel model = JsonUtils.fromJson(result, RemoteModel.class, new RemoteModel());
            if (model.getCode() == 0) {

                // Lost status 4 selects the lost layout. Both 0 and every other value fall back to
                // the normal layout.
                if (model.getDatainfo().getLostStatus() == 0) {
                    //设备此处状态正常，显示正常的设备界面
                    showNormalState();
                } else if (model.getDatainfo().getLostStatus() == 4) {
                    //设备丟失，显示丟失的设备界面
                    showLostState();
                } else {
                    //其他状态按正常界面显示
                    showNormalState();
                }

                // setChecked notifies the listener only when the state changes, so the flag is
                // raised only on a mismatch; raising it otherwise would swallow the user's next
                // real toggle. Any nonzero value counts as on. Example: the box is checked and
                // showPhoneNum is 0, so the flag is set, setChecked(false) fires once, and the
                // listener clears the flag.
                if (checkTelNum.isChecked() != (model.getDatainfo().getShowPhoneNum() != 0)) {
                    suppressTelNumEvent = true;
                }
                checkTelNum.setChecked((model.getDatainfo().getShowPhoneNum() != 0));
                if (checkSeedWater.isChecked() != (model.getDatainfo().getBeanWater() != 0)) {
                    suppressSeedWaterEvent = true;
                }
                checkSeedWater.setChecked((model.getDatainfo().getBeanWater() != 0));

                // Server times replace the local ones, and id 2 refreshes both labels.
                dndStartTime = model.getDatainfo().getDnd().getStart();
                dndEndTime = model.getDatainfo().getDnd().getEnd();
                updateTimeText(2);

                if (model.getDatainfo().getDnd().getUse() == 1) {
                    suppressDndEvent = true;
                }
                // A use value of 1 turns the box on; any other value turns it off.
                checkShowMessage.setChecked(model.getDatainfo().getDnd().getUse() == 1); //是否为免打扰
            } else {
                    // A nonzero code for the settings load shows the error layout, whose retry
                    // text repeats the request.
                    showErrorState();
            }
        } else if (52 == frontNumber) {
            //隐藏电话
            BaseModel base = JsonUtils.fromJson(result, BaseModel.class, new BaseModel());
            // A nonzero code undoes the user's toggle. The flag keeps the reverting setChecked
            // from sending another request.
            if (base.getCode() != 0) {
                ToastUtils.show(R.string.operation_fail);
                suppressTelNumEvent = true;
                checkTelNum.setChecked(!checkTelNum.isChecked());
            }
        } else if (115 == frontNumber) {
            //浇水
            BaseModel base = JsonUtils.fromJson(result, BaseModel.class, new BaseModel());
            if (base.getCode() != 0) {
                ToastUtils.show(R.string.operation_fail);
                suppressSeedWaterEvent = true;
                checkSeedWater.setChecked(!checkSeedWater.isChecked());
            }
        } else if (57 == frontNumber) {
            //免打扰设置
            BaseModel base = JsonUtils.fromJson(result, BaseModel.class, new BaseModel());
            if (base.getCode() != 0) {
                ToastUtils.show(R.string.operation_fail);
                // Only a toggle request is reverted. The time rows are re-synced to the reverted
                // state, because the listener returns early under suppression only after it has
                // already shown or hidden them.
                if (dndRequestPending) {
                    dndRequestPending = false;
                    suppressDndEvent = true;
                    checkShowMessage.setChecked(!checkShowMessage.isChecked());
                    showDndTime(checkShowMessage.isChecked());
                }
            }
        }

        else if (67 == frontNumber) {

            // Success of 67 switches to the normal layout and success of 68 to the lost layout. A
            // failure of either keeps the current layout and shows no message.
            BaseModel base = JsonUtils.fromJson(result, BaseModel.class, new BaseModel());
            if (base.getCode() == 0) {
                showNormalState();
            }

        }
        else if (68 == frontNumber) {
            BaseModel base = JsonUtils.fromJson(result, BaseModel.class, new BaseModel());
            if (base.getCode() == 0) {
                showLostState();
            }
        }
        else if (158==frontNumber)
        {
            // Shows a fixed success text, or on failure the server's own message.
            BaseModel base = JsonUtils.fromJson(result, BaseModel.class, new BaseModel());
            if (base.getCode() == 0) {
                ToastUtils.show(R.string.operation_success);
            } else {
                ToastUtils.show(base.getMessage());
            }
        }
    }

    //设备的状态为正常
    private void showNormalState() {
        // The three state layouts are exclusive: each show method makes one of settings, lost or
        // error visible and hides the other two. The exit-lose button is visible only with the
        // lost layout.
        deviceLoseContent.setVisibility(View.GONE);
        exitLoseButton.setVisibility(View.GONE);
        errorContent.setVisibility(View.GONE);
        settingContent.setVisibility(View.VISIBLE);
    }

    //设备的状态为丟失
    private void showLostState() {
        deviceLoseContent.setVisibility(View.VISIBLE);
        exitLoseButton.setVisibility(View.VISIBLE);

        settingContent.setVisibility(View.GONE);
        errorContent.setVisibility(View.GONE);
    }
    //显示出错
    private void showErrorState() {
        deviceLoseContent.setVisibility(View.GONE);
        exitLoseButton.setVisibility(View.GONE);

        settingContent.setVisibility(View.GONE);
        errorContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(int frontNumber, VolleyError error) {
        // For request failures, toggles are rolled back just as for a nonzero code in onExecute,
        // and a failed settings load shows the error layout.
        super.onError(frontNumber, error);

        if (52 == frontNumber) {
            ToastUtils.show(R.string.operation_fail);
            // The rollback runs on the checkbox's message queue 100 ms later rather than inline.
            checkTelNum.postDelayed(new Runnable() {
                @Override
                public void run() {
                    suppressTelNumEvent = true;
                    checkTelNum.setChecked(!checkTelNum.isChecked());

                }
            }, 100);
        } else if (57 == frontNumber) {
            ToastUtils.show(R.string.operation_fail);
            checkShowMessage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dndRequestPending) {
                        dndRequestPending = false;
                        suppressDndEvent = true;
                        checkShowMessage.setChecked(!checkShowMessage.isChecked());
                        showDndTime(checkShowMessage.isChecked());
                    }
                }
            }, 100);
        }
        else if (114==frontNumber)
        {
            showErrorState();
        }
        else if (115 == frontNumber) {
            ToastUtils.show(R.string.operation_fail);
            checkSeedWater.postDelayed(new Runnable() {
                @Override
                public void run() {
                    suppressSeedWaterEvent = true;
                    checkSeedWater.setChecked(!checkSeedWater.isChecked());
                }
            }, 100);
        }
    }

    @Override
    public void onNetworkError(int frontNumber) {
        // Network failures get the same per-request rollback and error layout as onError.
        super.onNetworkError(frontNumber);

        if (52 == frontNumber) {
            ToastUtils.show(R.string.operation_fail);
            checkTelNum.postDelayed(new Runnable() {
                @Override
                public void run() {
                    suppressTelNumEvent = true;
                    checkTelNum.setChecked(!checkTelNum.isChecked());
                }
            }, 100);
        } else if (57 == frontNumber) {
            ToastUtils.show(R.string.operation_fail);
            checkShowMessage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dndRequestPending) {
                        dndRequestPending = false;
                        suppressDndEvent = true;
                        checkShowMessage.setChecked(!checkShowMessage.isChecked());
                        showDndTime(checkShowMessage.isChecked());
                    }
                }
            }, 100);
        }

        else if (114==frontNumber)
        {
            showErrorState();
        }
        else if (115 == frontNumber) {
            ToastUtils.show(R.string.operation_fail);
            checkSeedWater.postDelayed(new Runnable() {
                @Override
                public void run() {
                    suppressSeedWaterEvent = true;
                    checkSeedWater.setChecked(!checkSeedWater.isChecked());
                }
            }, 100);
        }
    }
    //免打扰隐藏 显示时间
    private void showDndTime(boolean isChecked) {
        // Used both by the listener and by the rollbacks, so the time rows always match the box.
        if (isChecked) {
            startTimeLayout.setVisibility(View.VISIBLE);
            endTimeLayout.setVisibility(View.VISIBLE);
        } else {
            startTimeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);
        }
    }

    //-------------------------------处理远程控制命令返回来的命令结束---------------------------

    //-------------------------------页面事件处理方法---------------------------
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.LookTrajectory: //查看轨迹
                startActivity(new Intent(this, TrajectoryActivity.class));
                break;
            case R.id.FindMiido: //查找爱迪
                // Code 25 is sent through sendDeviceCommand; only 24 takes the shutdown path.
                showCommandDialog(getResources().getString(R.string.searchmiido), getResources().getString(R.string.searchmiidoinfo), getResources().getString(R.string.canclephone), getResources().getString(R.string.searchhome), 25);
                break;
            case R.id.ShuntDonw: //关闭米迪
                showCommandDialog(getResources().getString(R.string.shutdown), getResources().getString(R.string.shutdowninfo), getResources().getString(R.string.canclephone), getResources().getString(R.string.shutdownnext), 24);
                break;
            case R.id.MiidoLose: //设备丢弃
                // The title is formatted with the device's friend user name, so device must be
                // non-null here.
                showLoseDialog(getResources().getString(R.string.setting_remote_lose_title, device.getFriendUserName()), getResources().getString(R.string.setting_remote_lose_content), getResources().getString(R.string.setting_remote_lose_back), getResources().getString(R.string.setting_remote_lose_enter));
                break;
            case R.id.rlStartTime:
                createTimePickerDialog(dndStartTime, 0).show();
                break;
            case R.id.rlEndTime:
                createTimePickerDialog(dndEndTime, 1).show();
                break;
            case R.id.btnExitLose:
                showLoading();
                // The layout changes only when the reply succeeds in onExecute.
                remoteService.setLocationMode(this, friendUserId);
                break;
            case R.id.tvErrorRetry:
                showLoading();
                // Retry repeats initData's settings request with the same friend user ID.
                remoteService.getDeviceInfo(this, friendUserId);
                break;

        }
    }

    /**
     * 显示远程命令确认对话框（24为关机，其他为远程命令类型）
     */
    public void showCommandDialog(String title, String content, String LeftBtn, String rightBtn, final int eventType) {
        // The dialog can be dismissed by back or an outside touch. Only the positive button sends
        // a request.
        ConfirmDialog.AlertDialogBuilder ad = new ConfirmDialog.AlertDialogBuilder(this);
        ad.setCancelable(true);
        ad.setCanceledOnTouchOutside(true);
        ad.setNegativeButton(LeftBtn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad.setPositiveButton(rightBtn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 24 calls shutDown. Any other code goes to sendDeviceCommand with the current
                // time and an empty extra field.
                if (eventType == 24)
                {
                    homeService.shutDown((RemoteControlActivity) getCallback(), device.getFriendUserID(), 0);
                } else {
                    homeService.sendDeviceCommand((RemoteControlActivity) getCallback(), eventType, DateUtils.getCurrentTime(), "", device.getFriendUserID());
                }
            }
        });
        ad.setTitle(title);
        ad.setMessage(content);
        ad.create().show();
    }

    //显示设备丢失确认对话框
    public void showLoseDialog(String title, String content, String LeftBtn, String rightBtn) {
        ConfirmDialog.AlertDialogBuilder ad = new ConfirmDialog.AlertDialogBuilder(this);
        ad.setCancelable(true);
        ad.setCanceledOnTouchOutside(true);
        ad.setNegativeButton(LeftBtn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad.setPositiveButton(rightBtn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading();
                // No layout change happens here; it waits for the reply.
                remoteService.setDeviceMode((RemoteControlActivity) getCallback(), friendUserId);
            }
        });
        ad.setTitle(title);
        ad.setMessage(content);
        ad.create().show();
    }

    private TimePickerDialog createTimePickerDialog(String time, int id) {
        // Expects "H:mm" or "HH:mm": "21:00" gives hour 21 and minute 0, and "7:00" gives hour 7.
        // A string without a colon, or with non-digits, throws here.
        String[] times = time.split(":");
        int hour = Integer.parseInt(times[0]);
        int minute = Integer.parseInt(times[1]);
        timePickerDialog = new TimePickerDialog.TimePickerDialogBuilder(this, hour, minute);
        timePickerDialog.setNegativeButton(getResources().getString(R.string.setting_remote_message_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Copied into a final local so the anonymous listener can tell the start picker (0) from
        // the end picker (1).
        final int componentId = id;
        timePickerDialog.setPositiveButton(getResources().getString(R.string.setting_remote_message_set), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (componentId == 0) {
                    // 选择开始时间
                    dndStartTime = timePickerDialog.getHour() + ":" + padZero(timePickerDialog.getMinute());
                } else {
                    // 选择结束时间
                    dndEndTime = timePickerDialog.getHour() + ":" + padZero(timePickerDialog.getMinute());
                }
                //设置时间处理
                showLoading();
                // A time change is marked as a non-toggle request, so its failure never flips the
                // box. It always sends enabled flag 1.
                dndRequestPending = false;
                remoteService.setTimeRange((ResponseCallback) getCallback(), friendUserId, dndStartTime, dndEndTime, 1);
                // Only the edited label is refreshed. For example, picking 6 and 5 for the end
                // time sets dndEndTime to "6:05" and updates endTimeText.
                updateTimeText(componentId);
            }
        });
        return timePickerDialog.create();
    }

    /**
     * id 0 updates the start label, 1 the end label, and any other value both.
     */
    private void updateTimeText(int id) {
        if (id == 0) {
            startTimeText.setText(dndStartTime);
        } else if (id == 1) {
            endTimeText.setText(dndEndTime);
        } else {
            startTimeText.setText(dndStartTime);
            endTimeText.setText(dndEndTime);
        }

    }

    /**
     * Pads single digits only: 5 gives "05" and 12 gives "12".
     */
    private String padZero(int number) {
        return number < 10 ? ("0" + number) : ("" + number);
    }
    //-------------------------------处理命令结束---------------------------

}
