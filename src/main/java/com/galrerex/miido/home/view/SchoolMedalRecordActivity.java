/*
 * Lists the medal records for one id and date range passed in by the launcher. start packs the
 * name, count, id and the two dates into the Intent, and onInit reads them back, fills the header,
 * asks RecordApi for the records and shows the loading view. The type 193 reply arrives in
 * onExecute and either fills the shared medals list behind the adapter or swaps the list for an
 * empty-state text. The activity is registered with EventBus and sets the static isVisible flag
 * from onInit until onDestroy.
 */
package com.galrerex.miido.home.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.api.ServiceType;
import com.net.api.service.LibServiceLocator;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.MiidoEventBus;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.home.adapter.MedalRecordAdapter;
import com.galrerex.miido.home.api.RecordApi;
import com.galrerex.miido.home.model.SchoolMedalRecordModel;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.lib.R;
import com.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SchoolMedalRecordActivity  extends BaseActivity3 implements AdapterView.OnItemClickListener{
    private TextView emptyText, medalNumText, nameText;
    private ListView listView;
    private MedalRecordAdapter adapter;
    private RecordApi recordApi = (RecordApi) LibServiceLocator.getService(ServiceType.HOME_LIB);
    /**
     * Backing list handed to the adapter. Replies update it in place, so the same adapter instance
     * stays attached and only needs notifyDataSetChanged.
     */
    private List<SchoolMedalRecordModel.Medal> medals = new ArrayList<>();
    /**
     * Static, so its value is shared across instances. It is true from onInit until onDestroy and
     * lets other code ask whether this screen exists.
     */
    public static boolean isVisible = false;
    private String miidoId, startDate, endDate;


    /**
     * These extra keys must match the ones read in onInit. The number is shown as given with a
     * suffix appended, so it should arrive already formatted.
     */
    public static void start(Context activity, String name, String number, String miidoId, String startDate, String endDate) {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("num", number);
        intent.putExtra("miidoid", miidoId);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        intent.setClass(activity, SchoolMedalRecordActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_school_medal_record;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);

        isVisible = true;
        // The guard keeps a repeated onInit from registering the same subscriber twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(getCallback())) {
            EventBus.getDefault().register(getCallback());
        }
        initTitle();
        initViews();
        // The views are looked up in initViews first, so nameText and medalNumText already exist
        // when the extras are written into them.
        Intent intent = getIntent();
        miidoId = intent.getStringExtra("miidoid");
        startDate = intent.getStringExtra("startDate");
        endDate = intent.getStringExtra("endDate");
        nameText.setText(intent.getStringExtra("name"));
        medalNumText.setText(intent.getStringExtra("num") + "枚");
        // Any reply received while the page is open hides the loading view in onExecute, whatever
        // its code.
        recordApi.getRecordsByDate(this, miidoId, startDate, endDate);
        showLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isVisible = false;
        // Undoes the registration made in onInit.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initTitle() {
        titleText.setText(R.string.school_medal);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.ID_LIST_VIEW);
        listView.setOnItemClickListener(this);
        adapter = new MedalRecordAdapter(medals, this);
        listView.setAdapter(adapter);
        emptyText = (TextView) findViewById(R.id.tv_empty_font);
        nameText = (TextView) findViewById(R.id.name);
        medalNumText = (TextView) findViewById(R.id.medal_num);
    }

    /**
     * The listener is attached, but tapping a record does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Empty handler. EventBus needs a public onEvent method on a class passed to register, and
     * none of its events change this screen.
     */
    public void onEventMainThread(MiidoEventBus event) {
    }

    @Override
    public void onExecute(int type, String urlString) {
        if (!isPageClosed()) {
            this.hideLoading();
            // A zero code with null or empty data shows the empty text. A zero code with data
            // replaces the whole list. A non-zero code only shows a failure toast and leaves the
            // list as it was.
            if (193 == type) {
                SchoolMedalRecordModel json = JsonUtils.fromJson(urlString, SchoolMedalRecordModel.class, new SchoolMedalRecordModel());
                if (0 == json.getCode()) {
                    if (json.getDatainfo() == null || json.getDatainfo().size() == 0) {
                        listView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    } else {
                        // Clearing before addAll makes a second reply replace the list instead of
                        // appending to it.
                        medals.clear();
                        medals.addAll(json.getDatainfo());
                        adapter.notifyDataSetChanged();
                        emptyText.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
