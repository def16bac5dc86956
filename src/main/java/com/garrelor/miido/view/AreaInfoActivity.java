/*
 * Screen for creating or editing one safety area: it reads the area passed by start(), fills the
 * form, and on save checks the name, address and range text before calling updateArea or addArea
 * on the service, closing once onExecute reports code 0. The static dataInfo is the working copy:
 * onInit sets it from the intent or to a new entity, the area picker's result (request 1) writes
 * the chosen shape and address into it, and the save sends them. A radio group switches between
 * high-precision and normal location, and high precision cannot be saved until the guide is marked
 * done. The name box strips disallowed characters as they are typed.
 */
package com.garrelor.miido.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.ActivityCallback;
import com.config.ActivityStack;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.hjq.toast.ToastUtils;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.garrelor.miido.request.ServerApi;
import com.garrelor.miido.model.AreaModel;
import com.garrelor.miido.model.AreaModel.DatainfoEntity;
import com.galrerex.miido.R;
import com.util.InputFilters;
import com.util.JsonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Acts as its own ActivityCallback (returned by getCallback) so service replies arrive in
 * onExecute, and as the TextWatcher for the name box.
 */
public class AreaInfoActivity extends BaseActivity3 implements TextWatcher {
    private ImageView titleLeftImage;
    private TextView titleName;
    private LinearLayout titleLeftLayout;
    private TextView titleSave;
    private View titleRightView;
    private TextView addressText;
    private EditText nameEditText;
    private TextView selectPlotText;
    private RadioGroup radioGroup;
    private TextView areaScopeText;
    private RelativeLayout selectAreaScopeLayout;
    private RelativeLayout plotNameLayout;
    private String miidoId;
    /**
     * Static, so every instance of this screen shares one copy; onInit replaces it each time, the
     * picker result writes into it, and both save calls read its shape.
     */
    private static AreaModel.DatainfoEntity dataInfo;
    private int mode;//1修改 2添加
    /**
     * Starts from the "homeModify" extra but is replaced by the stored category when editing;
     * value 1 locks the name field.
     */
    private int category;
    private String name, addressName, areaScopeValue;
    private ServerApi miidoService = (ServerApi) ServiceFactory.getService(ServiceType.MIIDO);
    private CheckBox startToggle;
    private CheckBox endToggle;
    /**
     * Set from the stored area when editing, or from the returned "WifiRelId" extra when request 5
     * reports code 1; otherwise it stays null in add mode and is passed to both service calls as
     * is.
     */
    private String wifiRelId;

    private RelativeLayout highLocationLayout;
    private ImageView highLocationImage;
    private TextView locationMessage;
    //是否选中高精度定位
    private boolean isHighLocation = true;
    /**
     * Must be true before a high-precision area can be saved; it becomes true when editing an area
     * whose area type is 1 or when request 5 returns code 1.
     */
    private boolean isHighLocationGuided = false;

    /**
     * @description 跳转页面
     */
    public static void start(Context context, String miidoId,
                             DatainfoEntity dataInfo, AreaModel model, int category) {
        // These extra keys are the ones onInit and location() read back; "homeModify" carries the
        // category.
        Intent intent = new Intent();
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("data", dataInfo);
        intent.putExtra("models", model);
        intent.putExtra("homeModify", category);
        intent.setClass(context, AreaInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.areainfo_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        titleName = (TextView) findViewById(R.id.title_name);
        titleLeftLayout = (LinearLayout) findViewById(R.id.title_left);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(this);
        titleRightView = (View) findViewById(R.id.title_right);
        titleRightView.setOnClickListener(this);
        titleLeftImage = (ImageView) findViewById(R.id.title_leftimg);
        titleLeftImage.setBackgroundResource(R.drawable.back);
        titleSave = (TextView) findViewById(R.id.title_righttex);
        titleSave.setText(R.string.areainfosave);
        addressText = (TextView) findViewById(R.id.areainfoname);
        selectPlotText = (TextView) findViewById(R.id.selectPlot);
        // A missing extra gives null, which selects add mode below.
        dataInfo = (DatainfoEntity) getIntent().getSerializableExtra("data");
        miidoId = getIntent().getStringExtra("miidoId");
        category = getIntent().getIntExtra("homeModify", 0);

        nameEditText = (EditText) findViewById(R.id.areainfoName);
        nameEditText.setFilters(InputFilters.maxLength(20));
        selectAreaScopeLayout = (RelativeLayout) findViewById(R.id.selectAreaScope);
        plotNameLayout = (RelativeLayout) findViewById(R.id.PlotName);
        plotNameLayout.setOnClickListener(this);

        highLocationLayout = findViewById(R.id.highLocation);
        highLocationLayout.setOnClickListener(this);
        highLocationImage = findViewById(R.id.highLocationImage);

        areaScopeText = (TextView) findViewById(R.id.areascope);
        startToggle = (CheckBox) findViewById(R.id.startToggt);
        endToggle = (CheckBox) findViewById(R.id.endToggt);

        locationMessage = findViewById(R.id.tvLocationMessage);
        radioGroup = findViewById(R.id.ID_VIEW_RADIOS);

        if (dataInfo != null) {
            mode = 1;
            titleName.setText(R.string.safetyzoneupdate);
            nameEditText.setText(dataInfo.getName());
            addressText.setText(dataInfo.getAddress());
            // Shows the stored radius followed by the unit string; the save only requires this
            // text to be non-empty.
            areaScopeText.setText(String.valueOf(dataInfo.getShapeObj().Radius)
                    + getResources().getString(R.string.areaunit));
            wifiRelId = dataInfo.getWifiRelId();
            selectPlotText.setVisibility(View.GONE);

            // Decodes the stored warning type into the two toggles, the inverse of getWarningType:
            // 0 clears both, 1 is start only, 2 is end only, and any other value checks both.
            if (dataInfo.getWarningType() == 0) {
                startToggle.setChecked(false);
                endToggle.setChecked(false);
            } else if (dataInfo.getWarningType() == 1) {
                startToggle.setChecked(true);
                endToggle.setChecked(false);
            } else if (dataInfo.getWarningType() == 2) {
                startToggle.setChecked(false);
                endToggle.setChecked(true);
            } else {
                startToggle.setChecked(true);
                endToggle.setChecked(true);
            }

            category = dataInfo.getCatagory();

            // An existing high-precision area counts as already guided, so it can be saved without
            // running the guide again.
            isHighLocation = dataInfo.getAreaType() == 1;
            if (isHighLocation) {
                highLocationImage.setImageResource(R.drawable.ic_safearea_refresh);
                isHighLocationGuided = true;
            } else {
                highLocationImage.setImageResource(R.drawable.right_back);
                isHighLocationGuided = false;
            }

        } else {
            mode = 2;
            // A new entity gives the picker result an object to write shape and address into.
            dataInfo = new DatainfoEntity();
            titleName.setText(R.string.safetyzoneadd);
            startToggle.setChecked(true);
            endToggle.setChecked(true);
            highLocationImage.setImageResource(R.drawable.right_back);
            isHighLocationGuided = false;
            isHighLocation = true;
        }

        // Category 1 gets a fixed name and no text watcher, so the character filter never runs for
        // it.
        if (category == 1) {
            nameEditText.setText("家");
            nameEditText.setEnabled(false);

        } else {
            // Moves the cursor to the end of the loaded name before the watcher is attached, so
            // loading the initial text does not run the filter.
            nameEditText.setSelection(nameEditText.getText().toString().trim().length());
            nameEditText.addTextChangedListener(this);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the high-precision button hides the range row and shows the guide row; any
                // other id shows the range row instead.
                isHighLocation = checkedId == R.id.ID_RB_LOCATION_HIGH;
                if (isHighLocation) {
                    selectAreaScopeLayout.setVisibility(View.GONE);
                    highLocationLayout.setVisibility(View.VISIBLE);
                    locationMessage.setText(R.string.location_high_message);
                } else {
                    highLocationLayout.setVisibility(View.GONE);
                    selectAreaScopeLayout.setVisibility(View.VISIBLE);
                    locationMessage.setText(R.string.location_normal_message);
                }
            }
        });

        // Selects the mode decided above after the listener is attached, so a change of selection
        // runs the listener and sets the matching rows and message.
        radioGroup.check(isHighLocation ? R.id.ID_RB_LOCATION_HIGH : R.id.ID_RB_LOCATION_NORMAL);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                // Removes this screen from ActivityStack before closing it.
                ActivityStack.getInstance().removeActivity(getCallback());
                finish();
                break;
            case R.id.title_right:
                name = nameEditText.getText().toString().trim();
                addressName = addressText.getText().toString().trim();
                areaScopeValue = areaScopeText.getText().toString().trim();
                // The checks run in order and stop at the first failure with a toast; name,
                // address and range text must all be non-empty, even in high-precision mode where
                // the range row is hidden.
                if (name == null || "".equals(name)) {
                    ToastUtils.show("请输入安全区域名字");
                    return;
                }
                if (addressName == null || "".equals(addressName)) {
                    ToastUtils.show("请选择安全区域小区名字");
                    return;
                }
                if (areaScopeValue == null || "".equals(areaScopeValue)) {
                    ToastUtils.show("请选择安全区域范围");
                    return;
                }

                // isHighLocationGuided is not cleared when the radios change, so a guide finished
                // earlier still counts after switching away and back.
                if (radioGroup.getCheckedRadioButtonId() == R.id.ID_RB_LOCATION_HIGH && !isHighLocationGuided) {
                    ToastUtils.show("请完成高精度定位向导");
                    return;
                }
                // The area-type argument is 0 for the normal button and 1 otherwise; the shape
                // comes from dataInfo, so it reflects the latest picker result, and the loading
                // shown here is hidden in onExecute.
                if (mode == 1) {
                    miidoService.updateArea(this, addressName, name, dataInfo.getId(), name, dataInfo.getShape(), getWarningType(), category, radioGroup.getCheckedRadioButtonId() == R.id.ID_RB_LOCATION_NORMAL ? 0 : 1, wifiRelId);
                    showLoading();
                } else {
                    miidoService.addArea(this, name, addressName, name, dataInfo.getShape(), getWarningType(), category, radioGroup.getCheckedRadioButtonId() == R.id.ID_RB_LOCATION_NORMAL?0:1, wifiRelId);
                    showLoading();
                }
                break;
            case R.id.PlotName:
                location();
                break;
            case R.id.highLocation:
                // Requires the same non-empty name and address as saving, then opens the
                // verification screen with the current shape.
                name = nameEditText.getText().toString().trim();
                addressName = addressText.getText().toString().trim();
                if (name == null || "".equals(name)) {
                    ToastUtils.show("请输入安全区域名字");
                    return;
                }
                if (addressName == null || "".equals(addressName)) {
                    ToastUtils.show("请选择安全区域小区名字");
                    return;
                }
                AreaLocationVerifyActivity.launch(this, miidoId, name, addressName, dataInfo.getShapeObj());
                break;
            default:
                break;
        }
    }

    // 需要定位权限，授权后进入选择区域页面
    @com.ninetripods.aopermission.permissionlib.a.a_2(a = {"android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"}, b = 30)
    void location() {
        // Passes the shared dataInfo and the "models" extra from the launching intent to the area
        // picker.
        AddAreaActivity.start(getCallback(), dataInfo, (AreaModel) getIntent()
                .getSerializableExtra("models"));
    }

    @com.ninetripods.aopermission.permissionlib.a.c_2
    public void dealPermission(com.ninetripods.aopermission.permissionlib.c.b_2 bundle) {
        // A null bundle is ignored; otherwise b() is called and the value of a() is handed to
        // handlePermission.
        if (bundle != null) {
            bundle.b();
            handlePermission(bundle.a());
        }
    }

    private int getWarningType() {

        // The starting 1 is always replaced, because the four branches cover every toggle
        // combination: both checked gives 3, end only 2, start only 1, neither 0.
        int warningType = 1;

        if (startToggle.isChecked() && endToggle.isChecked()) {
            warningType = 3;
        } else if (!startToggle.isChecked() && endToggle.isChecked()) {
            warningType = 2;
        } else if (startToggle.isChecked() && !endToggle.isChecked()) {
            warningType = 1;
        } else if (!startToggle.isChecked() && !endToggle.isChecked()) {
            warningType = 0;
        }

        return warningType;
    }

    @Override
    public void onExecute(final int requestCode, String params) {
        // Code 0 shows a toast picked by request code (24 or 22) and closes the screen; any other
        // code shows a failure toast and keeps the form open for another try.
        hideLoading();
        BaseModel model = (BaseModel) JsonUtils.fromJson(params, BaseModel.class,
                new BaseModel());
        if (model.code == 0) {
            if (24 == requestCode)
                ToastUtils.show("修改成功");
            if (22 == requestCode)
                ToastUtils.show("添加成功");
            finish();
        } else {
            ToastUtils.show("操作失败,请重试...");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field rather than s; when filtering changes the text, setText runs this
        // method again, which then finds nothing left to strip and stops.
        String str = nameEditText.getText().toString();
        String filterStr = filterEmoji(str.toString());
        if (!str.equals(filterStr)) {
            ToastUtils.show("无法输入表情");
            nameEditText.setText(filterStr);
            nameEditText.setSelection(filterStr.length());
        }
        // Warns once the text reaches 20 characters, the same count given to
        // InputFilters.maxLength in onInit.
        if (nameEditText.getText().toString().length() >= 20) {
            ToastUtils.show("超出合法长度");
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Deletes every character outside ASCII letters, digits and the CJK range U+4E00 to U+9FA5, so
     * spaces and punctuation go too; for example "My Home!" becomes "MyHome". The pattern is
     * compiled again on each call.
     */
    public static String filterEmoji(String source) throws PatternSyntaxException {

        String regEx = "[^a-zA-Z0-9\u4e00-\u9fa5]";        // 只允许字母、数字和汉字，清除掉所有特殊字符

        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(source);
        return m.replaceAll("").trim();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Request 1 copies only the shape and address into the shared dataInfo,
                    // keeping its id and other fields, then refreshes the radius and address text.
                    if (!"".equals(data.getSerializableExtra("data"))) {
                        DatainfoEntity entity = (DatainfoEntity) data
                                .getSerializableExtra("data");
                        dataInfo.setShape(entity.getShape());
                        dataInfo.setAddress(entity.getAddress());
                        areaScopeText.setText(String.valueOf(entity.getShapeObj().Radius)
                                + getResources().getString(R.string.areaunit));
                        addressText.setText(entity.getAddress());
                        // The hint appears again when the picker returns no address.
                        if (entity.getAddress() == null
                                || "".equals(entity.getAddress())) {
                            selectPlotText.setVisibility(View.VISIBLE);
                        } else {
                            selectPlotText.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.show(R.string.notoperation);
                        return;
                    }
                }
                break;
            case 5:
                // Request 5 reads "code": 1 stores the returned WifiRelId and marks the guide
                // done, 2 switches back to normal location, and any other value changes nothing.
                if (resultCode == RESULT_OK) {
                    int code = data.getIntExtra("code", 0);
                    if (code == 1) {
                        wifiRelId = data.getStringExtra("WifiRelId");
                        isHighLocationGuided = true;
                        highLocationImage.setImageResource(R.drawable.ic_safearea_refresh);
                    } else if (code == 2) {
                        radioGroup.check(R.id.ID_RB_LOCATION_NORMAL);
                    }
                }

        }

    }

}
