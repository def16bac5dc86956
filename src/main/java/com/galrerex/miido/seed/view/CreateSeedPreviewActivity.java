/*
 * Shows a read-only preview of a seed being created, built entirely from the intent extras that
 * start writes. The header block is moved out of the layout and into the list as its header, so it
 * scrolls together with the content rows. Tapping "完成" returns RESULT_OK without data, and back
 * returns without setting a result. No request is sent from this screen, and pull-to-refresh is
 * disabled.
 */
package com.galrerex.miido.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.manage.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.seed.adapter.SeedContentAdapter;
import com.galrerex.miido.seed.bean.ContentIsSelectModel;
import com.galrerex.miido.seed.model.SeedContentModel;
import com.util.ImageOptions;
import com.syvaza.headprotrait.CircleImageView;

import java.util.ArrayList;

/**
 * 种籽-创建课程-预览
 */

public class CreateSeedPreviewActivity extends BaseActivity3 {

	private LinearLayout layoutSeedTag, layoutSeedMax, layoutStartEndTime;
	private ListView listView;
	private PullToRefreshListView pullToRefreshList;
	private RelativeLayout rlTopBack;
	private CircleImageView ivCreateIcon;
	private TextView tvCreateName, tvSeedName, tvSeedTime, tvSeedTag, tvSeedMax, tvSeedResultLimit;
	private TextView tvSeedType, tvSeedContent;

	private int seedStyle, maxNum, seedType;
	private String seedName, startTime, endTime, seedTipsId, seedTipsName;
	private boolean isActiveSeed, isMaxNum;

	private SeedContentAdapter previewAdapter;
	private ArrayList<SeedContentModel> contents = new ArrayList<>();

	/**
	 * bindIntentData reads most of these extras back under the same keys, with the times stored as
	 * "startTimeActive" and "endTimeActive". listData must not be null, because its contents are
	 * added to the adapter list.
	 */
	public static void start(Activity activity, int requestCode,
			 int seedStyle, String seedName, boolean isActiveSeed, String startTime, String endTime, boolean isMaxNum, int maxNum, String seedTipsId,
			 String seedTipsName, ArrayList<SeedContentModel> listData,int seedType, ContentIsSelectModel contents, String seedResult, int resultLimit
	) {
		Intent intent = new Intent();
		intent.setClass(activity, CreateSeedPreviewActivity.class);
		intent.putExtra("seedStyle", seedStyle);
		intent.putExtra("seedName", seedName);
		intent.putExtra("isActiveSeed", isActiveSeed);
		intent.putExtra("startTimeActive", startTime);
		intent.putExtra("endTimeActive", endTime);
		intent.putExtra("isMaxNum", isMaxNum);
		intent.putExtra("maxNum", maxNum);
		intent.putExtra("seedTipsId", seedTipsId);
		intent.putExtra("seedTipsName", seedTipsName);
		intent.putExtra("listData", listData);
		intent.putExtra("seedType", seedType);
		intent.putExtra("contents", contents);
		intent.putExtra("seedResult", seedResult);
		intent.putExtra("resultLimit", resultLimit);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected ActivityCallback getCallback() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_create_seed_preview;
	}

	@Override
	protected void onInit(Bundle savedInstanceState) {
		StatusBarHelper.setStatusBar(this);
		super.onInit(savedInstanceState);

		// Views and the adapter must exist before bindIntentData, because binding writes into
		// both.
		initViews();
		bindIntentData();
	}

	private void initViews() {
		initTitleBar();
		initList();
		rlTopBack = (RelativeLayout) findViewById(R.id.rlTopBack);
		ivCreateIcon = (CircleImageView) findViewById(R.id.ivCreateIcon);
		tvCreateName = (TextView) findViewById(R.id.tvCreateName);
		tvSeedName = (TextView) findViewById(R.id.tvSeedName);
		tvSeedTime = (TextView) findViewById(R.id.tvSeedTime);
		tvSeedTag = (TextView) findViewById(R.id.tvSeedTag);
		tvSeedMax = (TextView) findViewById(R.id.tvSeedMax);
		tvSeedType = (TextView) findViewById(R.id.tv_seed_type);
		tvSeedContent = (TextView) findViewById(R.id.tv_seed_content);
		layoutSeedTag = (LinearLayout) findViewById(R.id.layout_seed_tag);
		layoutSeedMax = (LinearLayout) findViewById(R.id.layout_seed_max);
		layoutStartEndTime = (LinearLayout) findViewById(R.id.layout_start_end_time);
		tvSeedResultLimit = (TextView) findViewById(R.id.tvSeedResultLimit);
	}

	private void initTitleBar() {
		titleText.setText("预览");
		backLayout.setVisibility(View.VISIBLE);
		titleLeftImage.setImageResource(R.drawable.back_new);

		titleRightText.setVisibility(View.VISIBLE);
		titleRightIcon.setVisibility(View.VISIBLE);
		titleRightText.setText("完成");
	}

	private void initList() {
		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		listView = pullToRefreshList.getRefreshableView();

		// The header is detached from its original parent first, because a view can have only one
		// parent. It is then given list layout params before the ListView takes it as a header.
		ViewGroup parent = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
		ViewGroup viewHead = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
		parent.removeView(viewHead);

		AbsListView.LayoutParams lParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		viewHead.setLayoutParams(lParams);
		listView.addHeaderView(viewHead);

		pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		pullToRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		// Refresh is disabled, so the empty refresh and item-click listeners are never needed.
		pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The adapter receives the screen width in pixels, taken from the default display's
		// metrics.
		previewAdapter = new SeedContentAdapter(this, contents, dm.widthPixels);
		pullToRefreshList.setAdapter(previewAdapter);
	}


	private void bindIntentData() {
		// Defaults for missing extras: style 1, maximum 1, and seedType -1, which shows the
		// content type because only 0 shows the punch type.
		seedStyle = getIntent().getIntExtra("seedStyle", 1);
		seedName = getIntent().getStringExtra("seedName");
		isActiveSeed = getIntent().getBooleanExtra("isActiveSeed", false);
		startTime = getIntent().getStringExtra("startTimeActive");
		endTime = getIntent().getStringExtra("endTimeActive");
		isMaxNum = getIntent().getBooleanExtra("isMaxNum", false);
		maxNum = getIntent().getIntExtra("maxNum", 1);
		seedTipsId = getIntent().getStringExtra("seedTipsId");
		seedTipsName = getIntent().getStringExtra("seedTipsName");
		seedType = getIntent().getIntExtra("seedType", -1);
		String seedContent = getIntent().getStringExtra("seedResult");
		int seedLimit = getIntent().getIntExtra("resultLimit", 0);

		// The limit fills the format string. A missing extra shows 0, for example.
		tvSeedResultLimit.setText(String.format(getString(R.string.result_need), seedLimit));

		if (seedType == 0) {
			tvSeedType.setText(getString(R.string.punch_type));
		} else {
			tvSeedType.setText(getString(R.string.content_type));
		}
		tvSeedContent.setText(seedContent);
		// Clearing before adding keeps rows from doubling if the data is bound a second time.
		contents.clear();
		contents.addAll((ArrayList<SeedContentModel>) getIntent().getSerializableExtra("listData"));
		previewAdapter.notifyDataSetChanged();

		// Styles 0 to 3 each pick their own background, and any other value falls back to the
		// style-0 image. A missing extra reads as 1, which gives detail2.
		switch (seedStyle) {
			case 0:
				rlTopBack.setBackgroundResource(R.drawable.create_seed_style_teacher_detail1);
				break;
			case 1:
				rlTopBack.setBackgroundResource(R.drawable.create_seed_style_teacher_detail2);
				break;
			case 2:
				rlTopBack.setBackgroundResource(R.drawable.create_seed_style_teacher_detail3);
				break;
			case 3:
				rlTopBack.setBackgroundResource(R.drawable.create_seed_style_teacher_detail4);
				break;
			default:
				rlTopBack.setBackgroundResource(R.drawable.create_seed_style_teacher_detail1);
				break;
		}
		// The creator's avatar is loaded only when a photo url exists. Otherwise the view keeps
		// its default image.
		if (!TextUtils.isEmpty(UserSession.getPhoto())) {
			ImageLoader.getInstance().displayImage(UserSession.getPhoto(), ivCreateIcon, ImageOptions.getDefaultOptions());
		}
		tvCreateName.setText(UserSession.getRealName());
		tvSeedName.setText(seedName);
		if (isActiveSeed) {
			layoutStartEndTime.setVisibility(View.VISIBLE);
			tvSeedTime.setText(startTime + " - " + endTime);
		} else {
			layoutStartEndTime.setVisibility(View.GONE);
		}
		// The tag and maximum rows are only ever made visible here, never hidden, so when they are
		// hidden it comes from the layout.
		if (!TextUtils.isEmpty(seedTipsName)) {
			layoutSeedTag.setVisibility(View.VISIBLE);
			tvSeedTag.setText(seedTipsName);
		}
		if (isMaxNum) {
			layoutSeedMax.setVisibility(View.VISIBLE);
			// For example, a maxNum of 5 displays "最多可种下5棵".
			tvSeedMax.setText("最多可种下" + maxNum + "棵");
		}
	}

	@Override
	public void onExecute(int statusCode, String jsonRet) {
		if (!isPageClosed()) {
			hideLoading();
			pullToRefreshList.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ID_VIEW_TITLE_LEFT:
				finish();
				break;
			case R.id.ID_VIEW_TITLE_RIGHT:
				// No data goes back with the result; the caller must already hold the values it
				// passed in.
				setResult(RESULT_OK);
				finish();
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The adapter is released on every pause, and nothing in this class recreates it
		// afterwards.
		previewAdapter.release();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
