/*
 * Shows the introduction page of one seed: a header view filled from the seed's detail, with a
 * list of its content items below it. onInit sets up the title bar and the list, then reads the
 * seed id from the launch intent and calls requestDetail. requestDetail shows a loading indicator
 * and asks the seed service for the detail, with this activity as the callback. The answer arrives
 * in onExecute, which parses it, refills the list the adapter shares with contentItems, derives
 * the display strings and binds them into the header. onError and onNetworkError only stop the
 * loading and refresh indicators.
 */
package com.galrerex.miido.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.common.MessageHelper;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.seed.adapter.SeedContentAdapter;
import com.galrerex.miido.seed.model.SeedContentModel;
import com.galrerex.miido.seed.model.SeedDetailUnPlantModel;
import com.galrerex.miido.seed.request.PlantRequest;
import com.util.JsonUtils;
import com.syvaza.seed.SeedHeaderView;

import java.util.ArrayList;

public class SeedDetailContentTopActivity extends BaseActivity3 {

    /**
     * Obtained from the factory by type and cast to PlantRequest; each request passes this
     * activity, so results come back through onExecute, onError or onNetworkError.
     */
    private PlantRequest seedService = (PlantRequest) ServiceFactory.getService(ServiceType.SEEDNEW);
    /**
     * The adapter is handed this list once in initListView, and it is cleared and refilled in
     * place, so the adapter must be notified after each change rather than replaced.
     */
    private ArrayList<SeedContentModel> contentItems = new ArrayList<>();
    private SeedContentAdapter contentAdapter;
    private PullToRefreshListView refreshListView;
    private ListView listView;

    private long seedId;
    private SeedHeaderView headerView;
    private SeedDetailUnPlantModel.DatainfoBean detailData;
    private SpannableString creatorName;
    private String plantCountText;
    private String tagText;
    private String dateText;

    /**
     * Callers pass the seed id as the "seedId" extra that loadSeedId reads back.
     */
    public static void start(Activity activity, long seedId) {
        Intent intent = new Intent();
        intent.setClass(activity, SeedDetailContentTopActivity.class);
        intent.putExtra("seedId", seedId);
        activity.startActivity(intent);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_detail_content_top;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);

        initViews();

        loadSeedId();
    }

    private void initViews() {
        initTitleBar();
        initListView();

        headerView = (SeedHeaderView) findViewById(R.id.seed_header_view);
    }

    private void initTitleBar() {
        titleText.setText("豆苗介绍");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void initListView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        listView.setSelector(R.color.transparent);

        // The header block is taken out of the activity layout and added as a list header so it
        // scrolls together with the content items; it needs list layout params because the list
        // lays it out as one of its own rows.
        ViewGroup vgAll = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup vgHead = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        vgAll.removeView(vgHead);
        vgHead.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // The header is added before the adapter is set further down, an order older platform
        // versions require for list headers.
        listView.addHeaderView(vgHead);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestDetail();
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Pulling is turned off, so no gesture triggers the refresh listener above; the detail is
        // loaded from loadSeedId instead.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The adapter gets the screen width in pixels, read from the default display's metrics
        // just above.
        contentAdapter = new SeedContentAdapter(this, contentItems, dm.widthPixels);
        refreshListView.setAdapter(contentAdapter);

    }

    private void loadSeedId() {
        // If the extra is missing, seedId stays 0 and the request is still sent with it.
        seedId = getIntent().getLongExtra("seedId", 0);
        requestDetail();
    }

    private void requestDetail() {
        showLoading();
        seedService.fetchPlantBean(this, seedId);
    }

    /**
     * Builds the watering-content line by listing text, picture and audio, then video only when
     * acceptVideo is true, marking each kind whose restriction flag is set as required. For
     * example, with only text required and acceptVideo false, the result is the prefix, then text
     * marked required, then picture and audio unmarked, joined by the separator and with nothing
     * after audio.
     */
    private String buildWateringText(SeedDetailUnPlantModel.DatainfoBean.BeanBean.WateringRestriction wateringRestriction, boolean acceptVideo) {
        StringBuilder wateringSb = new StringBuilder();
        wateringSb.append("浇水内容：");
        if (wateringRestriction.isText()) {
            wateringSb.append("文字(必填)、");
        } else {
            wateringSb.append("文字、");
        }
        if (wateringRestriction.isPicture()) {
            wateringSb.append("图片(必填)、");
        } else {
            wateringSb.append("图片、");
        }
        if (wateringRestriction.isAudio()) {
            wateringSb.append("语音(必填)");
        } else {
            wateringSb.append("语音");
        }
        // The separator before video is added only when video follows, so otherwise audio ends the
        // string.
        if (acceptVideo) {
            wateringSb.append("、");
        }
        if (acceptVideo) {
            if (wateringRestriction.isVideo()) {
                wateringSb.append("视频(必填)");
            } else {
                wateringSb.append("视频");
            }
        }
        return wateringSb.toString();
    }

    @Override
    public void onExecute(int taskId, String result) {
        if (!isPageClosed()) {
            hideLoading();
            // Only task 201 is handled here; any other task id just hides the loading indicator.
            if (201 == taskId) {
                refreshListView.onRefreshComplete();
                SeedDetailUnPlantModel model = JsonUtils.fromJson(result, SeedDetailUnPlantModel.class, new SeedDetailUnPlantModel());
                // A non-zero code or missing datainfo leaves the previous list and header as they
                // were and shows the server message, or a generic failure text when that message
                // is empty.
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    detailData = model.getDatainfo();

                    contentItems.clear();
                    contentItems.addAll(model.getDatainfo().getContentItems());
                    contentAdapter.notifyDataSetChanged();

                    // Creators of type 13 get their name decorated and turned into a styled span
                    // through MessageHelper; any other type shows the plain name.
                    if (detailData.getBean().getCreator().getType() == 13) {
                        creatorName = MessageHelper.toSpannable(this, MessageHelper.decorateName(detailData.getBean().getCreator().getName()));
                    } else {
                        creatorName = new SpannableString(detailData.getBean().getCreator().getName());
                    }

                    // With a plant limit the count reads as planted over maximum, e.g. 12 planted
                    // with a maximum of 50 gives "12/50"; without a limit it is just "12".
                    if (detailData.getBean().isHasPlantLimit()) {
                        plantCountText = detailData.getBean().getTotalPlant() + "/" + detailData.getBean().getMaxPlant();
                    } else {
                        plantCountText = String.valueOf(detailData.getBean().getTotalPlant());
                    }

                    // Restriction type 1 shows the begin and end dates through the start-and-end
                    // format string; any other type shows the creation time.
                    if (detailData.getBean().getRestrictionType() == 1) {
                        dateText = String.format(getString(R.string.seed_start_and_end), detailData.getBean().getBeginDate(), detailData.getBean().getEndDate());
                    } else {
                        dateText = String.format(getString(R.string.seed_create_time), detailData.getBean().getCreationTime());
                    }

                    String tipsText = String.format(getString(R.string.seed_result_numbers), detailData.getBean().getResultLimit());
                    // An empty or null tag gives an empty tag line instead of formatting the tag
                    // string around nothing.
                    if (TextUtils.isEmpty(detailData.getBean().getTag())) {
                        tagText = "";
                    } else {
                        tagText = (String.format(getString(R.string.seed_tag_format), detailData.getBean().getTag()));
                    }
                    // The header gets the creator photo and seed picture as received, plus the
                    // strings derived above and the watering line built from the restriction
                    // flags.
                    headerView.bindUnplantedData(detailData.getBean().getCreator().getPhoto(), creatorName, detailData.getBean().getName(), plantCountText, detailData.getBean().getTotalWater(),
                            tagText, dateText, tipsText, buildWateringText(detailData.getBean().getWateringRestriction(), detailData.getBean().isAcceptVideo()), detailData.getBean().getPicture());
                } else {
                    if (TextUtils.isEmpty(model.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(model.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void onError(int taskId, VolleyError error) {
        // The base handling runs first; the page then clears its indicators only if it is still
        // open, leaving the current list and header unchanged.
        super.onError(taskId, error);
        if (!isPageClosed()) {
            hideLoading();
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onNetworkError(int taskId) {
        super.onNetworkError(taskId);
        if (!isPageClosed()) {
            hideLoading();
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                ToastUtils.show("推荐未实现");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result-OK for request code 0 is passed on to this activity's caller, and the page
        // closes.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is released after the base class teardown, once the activity is destroyed.
        contentAdapter.release();
    }

}
