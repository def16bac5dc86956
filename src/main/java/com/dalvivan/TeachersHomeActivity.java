/*
 * Runs the teacher home screen: a four-page ViewPager kept in step with four radio tabs, a title
 * bar whose right-hand action changes with the page, a settings menu popup, a publish popup and
 * two dismissible banners. Tab clicks go through onCheckedChanged, switchTab and
 * updateTabSelection to move the pager, while swipes arrive at onPageSelected, which updates the
 * action button and the radios; currentTab is the shared record of the active page. Until
 * ClassListFragment reports classes through onClassesLoaded, only page 0 can be reached. Page
 * fragments hand in Handlers through the setters, and title and popup clicks reach them as empty
 * messages with integer codes. The activity registers with the default EventBus in onInit and
 * unregisters in onDestroy.
 */
package com.dalvivan;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.ActivityStack;
import com.config.BaseActivity3;
import com.config.BaseModelString;
import com.config.MiidoEventBus;
import com.config.ActivityCallback;
import com.util.ImageOptions;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;
import com.manage.AppNavigator;
import com.manage.NoticeCache;
import com.manage.SystemMessageFlags;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrelor.home.model.SystemMessageDateModel;
import com.garrelor.integral.api.IntegralService;
import com.garrelor.miido.view.AboutActivity;
import com.garrelor.service.NotificationActivity;
import com.garrelor.useraction.view.UserInfoActivity;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.dalvivan.appraise.view.ClassListFragment;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class TeachersHomeActivity extends BaseActivity3 implements ViewPager.OnPageChangeListener,
		CompoundButton.OnCheckedChangeListener, ClassListFragment.ClassLoadListener {
	/**
	 * Static flag set true in onInit and false in onDestroy, so other code can see whether an
	 * instance of this screen is alive; it is set even when onInit finishes at once because of the
	 * logout flag.
	 */
	public static boolean isRunning = false;

	private TeachersPagerAdapter pagerAdapter;
	private ViewPager viewPager;

	private RadioButton appraiseRadio;
	private RadioButton gradeRadio;
	private RadioButton releaseRadio;
	private RadioButton seedRadio;
	private TextView classRedPoint;
	private TextView gradeRedPoint;
	private TextView releaseRedPoint;
	private TextView seedRedPoint;
	/**
	 * Index of the active page, 0 to 3, matching both the pager position and the radio order
	 * appraise, grade, release, seed; onClick, onKeyDown and onRestart branch on it.
	 */
	private int currentTab;
	private PopupWindow menuPopup;
	private PopupWindow releasePopup;
	/**
	 * Supplied by the page fragments through the setters below; each stays null until set, and
	 * every send to one in this class checks for null first.
	 */
	private Handler gradeHandler;
	private Handler releaseHandler;
	private Handler appraiseHandler;
	private Handler seedHandler;

	@Override
	protected ActivityCallback getCallback() {
		return self();
	}

	public void setGradeHandler(Handler gradeHandler) {
		this.gradeHandler = gradeHandler;
	}

	public void setReleaseHandler(Handler releaseHandler) {
		this.releaseHandler = releaseHandler;
	}

	public void setAppraiseHandler(Handler appraiseHandler) {
		this.appraiseHandler = appraiseHandler;
	}

	public void setSeedHandler(Handler seedHandler) {
		this.seedHandler = seedHandler;
	}

	/**
	 * False until ClassListFragment calls onClassesLoaded with true; while false, swipes are
	 * consumed by the pager's touch listener and any move away from page 0 is reverted with a
	 * toast.
	 */
	private boolean hasClassData = false;
	/**
	 * Set by the first Back press on page 0 and cleared by the timer thread four seconds later; a
	 * second Back press while it is true lets the activity close.
	 */
	private boolean exitPending = false;

	private TextView menuMessagePoint;

	private RelativeLayout messageLayout;
	private ImageView messageBg;
	private ImageView messageClose;
	/**
	 * Taken from the tag-168 response and opened in the web view when the banner image is tapped;
	 * taps are ignored while it is null or empty.
	 */
	private String messageUrl;
	private RelativeLayout shopWelcomeLayout;
	private ImageView shopWelcomeImage;
	private ImageView shopWelcomeClose;

	/**
	 * Each call overwrites the flag, so a later call with false locks pages 1 to 3 again.
	 */
	@Override
	public void onClassesLoaded(boolean hasClasses) {
		this.hasClassData = hasClasses;
	}

	protected TeachersHomeActivity self() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.teachers_home;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int flag = intent.getIntExtra("logout_flag", 0);
		if (flag == 1) {
			AppNavigator.launchApp(this);
			finish();
		}
	}

	/**
	 * The logout check runs before any setup, so a finishing instance never builds views or
	 * registers with the EventBus. initViewPager relies on the viewPager that initViews looks up,
	 * and the isRegistered check avoids registering the same object twice.
	 */
	@Override
	protected void onInit(Bundle savedInstanceState) {
		isRunning = true;
		int flag = getIntent().getIntExtra("logout_flag", 0);
		if (flag == 1) {
			AppNavigator.launchApp(this);
			finish();
		} else {
			ActivityStack.getInstance().addActivity(this);
			super.onInit(savedInstanceState);
			initTitleBar();
			initViews();
			initViewPager();
			if (!EventBus.getDefault().isRegistered(self())) {
				EventBus.getDefault().register(self());
			}
		}
	}

	/**
	 * Results are ignored once the page is closed, so no view is touched after that. Tag 120 only
	 * reports failure: any code other than 0 shows a toast. Tag 168 shows the banner only when the
	 * code is 0, datainfo is present and recommend is 1, and the banner becomes visible only after
	 * its picture has loaded, so a failed image keeps it hidden.
	 */
	@Override
	public void onExecute(int tag, String result) {
		if (!isPageClosed()) {
			hideLoading();
			if (120 == tag) {
				BaseModelString response = JsonUtils
						.fromJson(result, BaseModelString.class, new BaseModelString());
				if (response.getCode() != 0) {
					ToastUtils.show(R.string.operation_fail);
				}
			} else if (168 == tag) {
				SystemMessageDateModel response = JsonUtils.fromJson(result, SystemMessageDateModel.class,
						new SystemMessageDateModel());
				if (response.getCode() == 0 && response.getDatainfo() != null
						&& response.getDatainfo().getRecommend() == 1) {
					messageUrl = response.getDatainfo().getUrl();
					ImageLoader.getInstance().displayImage(response.getDatainfo().getTitlepic(), messageBg,
							ImageOptions.getDefaultOptions(), new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String s, View view) {

								}

								@Override
								public void onLoadingFailed(String s, View view, FailReason failReason) {
									messageLayout.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(String s, View view, Bitmap bitmap) {
									messageLayout.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingCancelled(String s, View view) {

								}
							});
				} else {
					// Any other outcome, such as a nonzero code or recommend 0, hides the banner.
					messageLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	private void initTitleBar() {
		titleText.setText(R.string.teacher_title);
		backLayout.setVisibility(View.VISIBLE);
		titleLeftImage.setImageResource(R.drawable.ic_teacher_setting);
		titleRightLayout.setVisibility(View.VISIBLE);
		titleRightIcon.setVisibility(View.VISIBLE);
		titleRightIcon.setImageResource(R.drawable.inr);
		remindImage.setImageResource(R.drawable.ic_interaction_remind);
		remindImage.setVisibility(View.GONE);
		// The dip margins are converted to pixels and truncated by the cast, e.g. at density 2.0
		// they become 24 px top and 16 px right, at 1.5 they become 18 and 12.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) remindImage.getLayoutParams();
		layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources()
				.getDisplayMetrics());
		layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources()
						.getDisplayMetrics());
		layoutParams.gravity = Gravity.RIGHT;
		// Page 0 is the starting page, so the right-hand action area starts hidden.
		updateActionButton(0);
	}

	/**
	 * Page 0 has no action; pages 1 to 3 show a text label with the icon hidden; any other index
	 * leaves the title bar unchanged.
	 */
	private void updateActionButton(int index) {
		switch (index) {
			case 0:
				titleRightLayout.setVisibility(View.GONE);
				break;
			case 1:
				titleRightLayout.setVisibility(View.VISIBLE);
				titleRightText.setVisibility(View.VISIBLE);
				titleRightText.setText(R.string.publish);
				titleRightIcon.setVisibility(View.GONE);
				break;
			case 2:
				titleRightLayout.setVisibility(View.VISIBLE);
				titleRightText.setVisibility(View.VISIBLE);
				titleRightText.setText(R.string.honor_go_assess);
				titleRightIcon.setVisibility(View.GONE);
				break;
			case 3:
				titleRightLayout.setVisibility(View.VISIBLE);
				titleRightText.setVisibility(View.VISIBLE);
				titleRightText.setText(R.string.seed_publish);
				titleRightIcon.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * initMenuPopup must run here, before onResume, because updateMessagePoint uses the
	 * menuMessagePoint it assigns. All banner clicks are routed to onClick.
	 */
	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.vpager);
		appraiseRadio = (RadioButton) findViewById(R.id.home_appraise);
		appraiseRadio.setOnCheckedChangeListener(this);
		gradeRadio = (RadioButton) findViewById(R.id.home_grade);
		gradeRadio.setOnCheckedChangeListener(this);
		releaseRadio = (RadioButton) findViewById(R.id.home_release);
		releaseRadio.setOnCheckedChangeListener(this);
		seedRadio = (RadioButton) findViewById(R.id.home_seed);
		seedRadio.setOnCheckedChangeListener(this);
		classRedPoint = (TextView) findViewById(R.id.home_class_red_point);
		gradeRedPoint = (TextView) findViewById(R.id.home_grade_red_point);
		releaseRedPoint = (TextView) findViewById(R.id.home_release_red_point);
		seedRedPoint = (TextView) findViewById(R.id.home_seed_red_point);
		initMenuPopup();
		initReleasePopup();

		messageLayout = (RelativeLayout) findViewById(R.id.rl_message_home);
		messageBg = (ImageView) findViewById(R.id.iv_message_bg);
		messageBg.setOnClickListener(this);
		messageClose = (ImageView) findViewById(R.id.iv_message_close);
		messageClose.setOnClickListener(this);
		shopWelcomeLayout = (RelativeLayout) findViewById(R.id.rl_shop_welcome);
		shopWelcomeLayout.setOnClickListener(this);
		shopWelcomeImage = (ImageView) findViewById(R.id.iv_shop_welcome);
		shopWelcomeImage.setOnClickListener(this);
		shopWelcomeClose = (ImageView) findViewById(R.id.iv_shop_welcome_close);
		shopWelcomeClose.setOnClickListener(this);
	}

	private void initViewPager() {
		pagerAdapter = new TeachersPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Returning true consumes the touch, so swiping is blocked while hasClassData is false and
		// allowed once classes are reported.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// disable viewpager's touch action if no class there;
				return !hasClassData;
			}
		});
	}

	/**
	 * Only the newly checked button is acted on; unchecks are ignored. Without classes, checking
	 * grade, release or seed sends pager and radios back to page 0 with a toast.
	 * updateTabSelection checks a radio itself, which calls back here, but switchTab then finds
	 * currentTab already equal to the index and does nothing, so the callbacks do not loop.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
								 boolean isChecked) {
		if (isChecked) {
			if (!hasClassData && buttonView.getId() != R.id.home_appraise) {
				currentTab = 0;
				viewPager.setCurrentItem(0);
				updateTabSelection(0);
				ToastUtils.show(getResources().getText(R.string.teacher_has_null_class_data));
			} else {
				switch (buttonView.getId()) {
					case R.id.home_appraise:
						switchTab(0);
						break;
					case R.id.home_grade:
						switchTab(1);
						break;
					case R.id.home_release:
						switchTab(2);
						break;
					case R.id.home_seed:
						switchTab(3);
						break;
				}
			}
		}
	}

	/**
	 * Skipping an index that is already current is what ends the re-entrant callback from
	 * updateTabSelection.
	 */
	private void switchTab(int index) {
		if (currentTab != index) {
			updateTabSelection(index);
			viewPager.setCurrentItem(index);
		}
	}

	/**
	 * currentTab is set before any setChecked call, so the nested onCheckedChanged sees the new
	 * index. Clearing all four radios first leaves only the chosen one checked, e.g. index 2
	 * leaves only releaseRadio on; an index outside 0 to 3 leaves none checked.
	 */
	private void updateTabSelection(int index) {
		currentTab = index;
		appraiseRadio.setChecked(false);
		gradeRadio.setChecked(false);
		releaseRadio.setChecked(false);
		seedRadio.setChecked(false);
		switch (index) {
			case 0:
				appraiseRadio.setChecked(true);
				break;
			case 1:
				gradeRadio.setChecked(true);
				break;
			case 2:
				releaseRadio.setChecked(true);
				break;
			case 3:
				seedRadio.setChecked(true);
				break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * The action button is updated for the requested page first; when that page is blocked,
	 * setCurrentItem(0) raises this callback again for page 0, which resets the button to hidden.
	 */
	@Override
	public void onPageSelected(int position) {
		updateActionButton(position);
		if (!hasClassData && position != 0) {
			currentTab = 0;
			viewPager.setCurrentItem(0);
			updateTabSelection(0);
			ToastUtils.show(getResources().getText(R.string.teacher_has_null_class_data));
		} else {
			updateTabSelection(position);
		}
	}

	/**
	 * Clears exitPending after 4000 ms on a plain background thread; an interrupt only cuts the
	 * wait short, and the flag is still cleared.
	 */
	private void startExitTimer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(4000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				exitPending = false;
			}
		}).start();
	}

	/**
	 * Back on pages 1 to 3 returns to page 0 instead of leaving. On page 0 it takes two presses
	 * within four seconds to exit: the first sets exitPending, shows a hint and starts the timer,
	 * and a second press before the timer ends is passed to the default handling. Other keys go
	 * straight to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (currentTab != 0) {
					viewPager.setCurrentItem(0);
					return true;
				}
				if (exitPending) {
					return super.onKeyDown(keyCode, event);
				}
				exitPending = true;
				ToastUtils.show(R.string.home_click_to_exit);
				startExitTimer();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Refreshes the shop banner and message badges each time the screen returns, then after 1000
	 * ms opens NotificationActivity if NoticeCache still holds any notice.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateShopWelcome();
		updateMessagePoint();
		refreshNotifications();
		viewPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NoticeCache.getNoticeCount() > 0) {
					Intent intent = new Intent(TeachersHomeActivity.this, NotificationActivity.class);
					startActivity(intent);
				}
			}
		}, 1000);
	}

	/**
	 * Unregisters only if registered, since an instance finished by the logout check in onInit
	 * never registered.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * 接收事件
	 */
	public void onEventMainThread(MiidoEventBus event) {
		// EventBus delivers this on the main thread because of the method name. Codes 48, 49, 67,
		// 68 and 471 open NotificationActivity only when NoticeCache has notices; 202 also
		// refreshes the badges; 260 re-evaluates the shop banner; other codes are ignored.
		switch (event.getStringMsgData()) {
			case 48:
			case 49:
			case 67:
			case 68:
			case 471:
				if (NoticeCache.getNoticeCount() > 0) {
					Intent intent = new Intent(TeachersHomeActivity.this, NotificationActivity.class);
					startActivity(intent);
				}
				break;
			case 202:
				updateMessagePoint();
				refreshNotifications();
				break;
			case 203:
				refreshNotifications();
				break;
			case 260:
				updateShopWelcome();
				break;
			default:
				break;
		}
	}

	/**
	 * Both badges, the title-bar remind image and the dot inside the menu popup, follow the same
	 * SystemMessageFlags value, so they always show or hide together.
	 */
	private void updateMessagePoint() {
		if (SystemMessageFlags.isShowSystemMessagePoint()) {
			remindImage.setVisibility(View.VISIBLE);
			menuMessagePoint.setVisibility(View.VISIBLE);
		} else {
			remindImage.setVisibility(View.GONE);
			menuMessagePoint.setVisibility(View.GONE);
		}
	}

	/**
	 * The banner handlers in onClick clear the flag and call this again, which is how the banner
	 * gets hidden.
	 */
	private void updateShopWelcome() {
		if (SystemMessageFlags.isIntegralShopChanged()) {
			shopWelcomeLayout.setVisibility(View.VISIBLE);
		} else {
			shopWelcomeLayout.setVisibility(View.GONE);
		}
	}

	private void refreshNotifications() {
	}

	/**
	 * Title-right clicks are routed by currentTab: page 1 sends 0 to gradeHandler, page 2 toggles
	 * the publish popup, page 3 sends 6 to seedHandler, and page 0 does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ID_VIEW_TITLE_LEFT: {
				if (menuPopup.isShowing()) {
					menuPopup.dismiss();
				} else {
					// The x offset is half the anchor width minus the offset dimension, e.g. a 120
					// px anchor with a 20 px offset gives 40.
					int offest = getResources().getDimensionPixelSize(R.dimen.home_right_window_offest);
					menuPopup.showAsDropDown(backLayout, backLayout.getWidth() / 2 - offest, 0);
				}
				break;
			}
			case R.id.ID_VIEW_USER_SETTING:
				UserInfoActivity.start(this, 1);
				dismissMenu();
				break;
			case R.id.ID_VIEW_USER_ABOUT:
				AboutActivity.start(this, 13);
				dismissMenu();
				break;
			case R.id.ID_VIEW_TITLE_LEFT1:
				openIntegral();
				break;
			case R.id.ID_VIEW_SYSTEM_MESSAGE:
				SystemMessageFlags.setShowSystemMessagePoint(false);
				dismissMenu();
				break;
			case R.id.ID_VIEW_TITLE_RIGHT:
				if (currentTab == 1 && gradeHandler != null) {
					gradeHandler.sendEmptyMessage(0);
				} else if (currentTab == 2) {
					if (releasePopup.isShowing()) {
						releasePopup.dismiss();
					} else {
						// The x offset is half the anchor width minus the popup width plus the
						// offset dimension, e.g. 60 - 200 + 20 = -120 for a 120 px anchor and 200
						// px popup, so the popup extends left of the anchor.
						int offest = getResources().getDimensionPixelSize(R.dimen.home_right_window_offest);
						releasePopup.showAsDropDown(titleRightLayout, titleRightLayout.getWidth() / 2 - releasePopup
								.getWidth() + offest, 0);
					}
				} else if (currentTab == 3 && seedHandler != null) {
					seedHandler.sendEmptyMessage(6);
				}
				break;
			// The four publish entries map to releaseHandler codes 1 to 4, sent only while page 2
			// is current; the popup is closed in every case.
			case R.id.ID_VIEW_0:
				if (currentTab == 2 && releaseHandler != null) {
					releaseHandler.sendEmptyMessage(1);
				}
				dismissReleasePopup();
				break;
			case R.id.ID_VIEW_1:
				if (currentTab == 2 && releaseHandler != null) {
					releaseHandler.sendEmptyMessage(2);
				}
				dismissReleasePopup();
				break;
			case R.id.ID_VIEW_2:
				if (currentTab == 2 && releaseHandler != null) {
					releaseHandler.sendEmptyMessage(3);
				}
				dismissReleasePopup();
				break;
			case R.id.ID_VIEW_3:
				if (currentTab == 2 && releaseHandler != null) {
					releaseHandler.sendEmptyMessage(4);
				}
				dismissReleasePopup();
				break;
			case R.id.iv_message_bg:
				if (!TextUtils.isEmpty(messageUrl)) {
					MiidoWebViewActivity.open(this, messageUrl);
				}
				break;
			case R.id.iv_message_close:
				// Stores the current day of the year, a value from 1 to 366, in SystemMessageFlags
				// before hiding the banner.
				SystemMessageFlags.setHomepageDayOfYear(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
				messageLayout.setVisibility(View.GONE);
				break;
			// Opens the integral service, clears the changed flag so updateShopWelcome hides the
			// banner, and cancels notification 260, the same number as the EventBus code that
			// re-evaluates the banner.
			case R.id.iv_shop_welcome:
				openIntegral();
				SystemMessageFlags.setIntegralShopChanged(false);
				updateShopWelcome();
				NotificationManager nm = (NotificationManager) getSystemService(Context
						.NOTIFICATION_SERVICE);
				nm.cancel(260);
				break;
			case R.id.iv_shop_welcome_close:
				SystemMessageFlags.setIntegralShopChanged(false);
				updateShopWelcome();
				NotificationManager nm2 = (NotificationManager) getSystemService(Context
						.NOTIFICATION_SERVICE);
				nm2.cancel(260);
				break;
		}

	}

	/**
	 * Both popups are closed before the integral service obtained from ServiceFactory is started
	 * with this activity and 0.
	 */
	private void openIntegral() {
		dismissPopups();
		((IntegralService) ServiceFactory.getService(ServiceType.INTEGRAL)).start(this, 0);
	}

	/**
	 * Measuring with UNSPECIFIED sizes the popup to its content's natural width and height. Being
	 * focusable and outside-touchable with a background drawable lets touches outside and the Back
	 * key dismiss it. Also assigns menuMessagePoint, which updateMessagePoint needs.
	 */
	public void initMenuPopup() {
		final View layout = LayoutInflater.from(self()).inflate(R.layout.popwin_teacher_layout,
				backLayout, false);
		layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		menuPopup = new PopupWindow(layout, layout.getMeasuredWidth(), layout.getMeasuredHeight());
		menuPopup.setBackgroundDrawable(new BitmapDrawable());
		menuPopup.setOutsideTouchable(true);
		menuPopup.setFocusable(true);
		layout.findViewById(R.id.ID_VIEW_USER_SETTING).setOnClickListener(this);
		layout.findViewById(R.id.ID_VIEW_USER_ABOUT).setOnClickListener(this);
		layout.findViewById(R.id.ID_VIEW_SYSTEM_MESSAGE).setOnClickListener(this);
		menuMessagePoint = (TextView) layout.findViewById(R.id.ID_TV_MESSAGE_POINT);
	}

	private void dismissMenu() {
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
	}

	/**
	 * Built like the menu popup; its measured width is what releasePopup.getWidth() returns when
	 * onClick positions it, and its four entries forward to onClick.
	 */
	public void initReleasePopup() {
		final View layout = LayoutInflater.from(self()).inflate(R.layout.popwin_release_layout,
				titleRightLayout, false);
		layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		releasePopup = new PopupWindow(layout, layout.getMeasuredWidth(), layout.getMeasuredHeight());
		releasePopup.setBackgroundDrawable(new BitmapDrawable());
		releasePopup.setOutsideTouchable(true);
		releasePopup.setFocusable(true);
		layout.findViewById(R.id.ID_VIEW_0).setOnClickListener(this);
		layout.findViewById(R.id.ID_VIEW_1).setOnClickListener(this);
		layout.findViewById(R.id.ID_VIEW_2).setOnClickListener(this);
		layout.findViewById(R.id.ID_VIEW_3).setOnClickListener(this);
	}

	private void dismissReleasePopup() {
		if (releasePopup != null && releasePopup.isShowing()) {
			releasePopup.dismiss();
		}
	}

	/**
	 * 关闭菜单和发布两个弹窗
	 */
	private void dismissPopups() {
		dismissMenu();
		dismissReleasePopup();
	}

	/**
	 * Only request code 1 is handled: result 101 relaunches the app and 100 goes home, each after
	 * finishing this screen; other results are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == 101) {
				finish();
				AppNavigator.launchApp(self());
			} else if (resultCode == 100) {
				finish();
				AppNavigator.goHome(self());
			}
		}
	}

	/**
	 * On returning to this screen while page 0 is current, sends code 5 to appraiseHandler if one
	 * has been set.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (currentTab == 0 && appraiseHandler != null) {
			appraiseHandler.sendEmptyMessage(5);
		}
	}
}
