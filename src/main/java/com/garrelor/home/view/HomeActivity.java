/*
 * Runs the main screen: a four-page MiidoViewPager driven by the radio tabs and the title bar, a
 * left drawer whose slide scales and shifts the content, a dial dialog and an exit confirmation on
 * back. Each tab or title action sets the pager page and then the visibility of the tab bar, right
 * icon and included view and the left icon, while the back key and a drawer close both return to
 * page 0. The views live in public static fields that other classes can reach, and each onCreate
 * replaces them. The start extra "status" 1 opens the message page directly.
 */
package com.garrelor.home.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.config.ActivityStack;
import com.nineoldandroids.view.ViewHelper;
import com.garrelor.home.adapter.HomePagerAdapter;
import com.galrerex.miido.R;
import com.syvaza.dialog.ConfirmDialog;
import com.syvaza.viewpager.MiidoViewPager;

import de.greenrobot.event.EventBus;

public class HomeActivity extends FragmentActivity implements OnPageChangeListener, OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private RadioButton telephoneTab;
	/**
	 * These static view fields are assigned in initViews on every onCreate and hold whichever
	 * instance ran last.
	 */
	public static RadioButton messageTab;
	private RadioButton trajectoryTab;
	private RadioButton miidoTab;
	private HomePagerAdapter pagerAdapter;
	public static DrawerLayout drawerLayout;
	private LinearLayout leftTitle;
	public static ImageView leftImage;
	public static ImageView rightImage;

	public static View rightTitle;
	public static RadioGroup tabGroup;
	public static MiidoViewPager viewPager;
	public static View includeView;
	public static TextView titleText;
	public Bundle savedState;
	private int startStatus;
	private ConfirmDialog.AlertDialogBuilder callDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //属性需要在setContentView之前声明
		setContentView(R.layout.home_activity);
		pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
		Intent mIntent = getIntent();
		// A missing extra reads as 0, the normal start.
		startStatus = mIntent.getIntExtra("status", 0);
		initViews();
		initDrawer();
		savedState = savedInstanceState;
		
		// messageTab.setChecked(true) also fires onCheckedChanged through the group listener set
		// in initViews, which runs the home_message case; this comes after event code 110 is
		// posted.
		if(startStatus == 1){
			EventBus.getDefault().post(new MiidoEventBus(110,""));
			viewPager.setCurrentItem(1);
			messageTab.setChecked(true);
			tabGroup.setVisibility(View.GONE); 
		}
		initPlaceholder();
		ActivityStack.getInstance().addActivity(this);
	}

	private void initPlaceholder() {
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.title_name);
		leftTitle = (LinearLayout) findViewById(R.id.title_left);
		rightTitle = findViewById(R.id.title_right);
		leftTitle = (LinearLayout) findViewById(R.id.title_left);
		rightTitle = findViewById(R.id.title_right);
		rightTitle.setOnClickListener(this);
		leftImage = (ImageView) findViewById(R.id.title_leftimg);
		rightImage = (ImageView) findViewById(R.id.title_rightimg);
		drawerLayout = (DrawerLayout) findViewById(R.id.homeDrawerLayout);
		leftTitle.setVisibility(View.VISIBLE);
		leftTitle.setOnClickListener(this);
		leftImage.setBackgroundResource(R.drawable.sideslip_img);

		tabGroup = (RadioGroup) findViewById(R.id.home_group);
		telephoneTab = (RadioButton) findViewById(R.id.home_telephone);
		messageTab = (RadioButton) findViewById(R.id.home_message);
		trajectoryTab = (RadioButton) findViewById(R.id.home_trajectory);
		miidoTab = (RadioButton) findViewById(R.id.home_miido);
		includeView = (View) findViewById(R.id.include);
		// 监听组
		telephoneTab.setOnClickListener(this);
		tabGroup.setOnCheckedChangeListener(this);
		viewPager = (MiidoViewPager) findViewById(R.id.vpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// Returning false leaves every touch to the pager's own handling.
		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// The user cannot swipe the right drawer open; the left one opens from the title's left
		// button.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
	}

	private int backState = 5;

	@Override
	public void onClick(View v) {
		// Left title button: off page 0 it acts as back, restoring page 0 with the tab bar, drawer
		// icon and included view; on page 0 it opens the left drawer. The right title button posts
		// event code 132 only on page 1.
		switch (v.getId()) {
			case R.id.title_left:
				if (viewPager.getCurrentItem() != 0) {
					
					viewPager.setCurrentItem(0);
					tabGroup.setVisibility(View.VISIBLE);
				rightImage.setVisibility(View.GONE);
				leftImage.setBackgroundResource(R.drawable.sideslip_img);
				includeView.setVisibility(View.VISIBLE);
				} else {
					drawerLayout.openDrawer(Gravity.LEFT);
				}
				break;
			case R.id.title_right:
				if (viewPager.getCurrentItem() == 1) {
					EventBus.getDefault().post(new MiidoEventBus(132,""));
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Page indices: telephone 0, message 1, trajectory 2, miido 3. Most cases uncheck their
		// tab afterwards, and a RadioButton that is already checked ignores taps, so unchecking
		// lets the same tab fire here again next time.
		switch (checkedId) {
		
			case R.id.home_message:
				viewPager.setCurrentItem(1);
				tabGroup.setVisibility(View.GONE);
				rightImage.setVisibility(View.VISIBLE);
				leftImage.setBackgroundResource(R.drawable.back);
				rightImage.setBackgroundResource(R.drawable.record_img);
				messageTab.setChecked(false);
				includeView.setVisibility(View.VISIBLE);
				break;
			case R.id.home_miido:
				viewPager.setCurrentItem(3);
				leftImage.setBackgroundResource(R.drawable.back);
				tabGroup.setVisibility(View.VISIBLE); 
				rightImage.setVisibility(View.GONE);
				
				includeView.setVisibility(View.VISIBLE);
				miidoTab.setChecked(false);
				break;
			case R.id.home_telephone:
				// A tap while already on page 0 opens the dial dialog instead of only switching
				// pages; the page and icons are set the same either way.
				if(viewPager.getCurrentItem()==0){
					createCallDialog().show();
					telephoneTab.setChecked(false);
				}
				viewPager.setCurrentItem(0);
				
				leftImage.setBackgroundResource(R.drawable.sideslip_img);
				rightImage.setVisibility(View.GONE);
				
				includeView.setVisibility(View.VISIBLE);
				break;
			case R.id.home_trajectory:
				viewPager.setCurrentItem(2);
				leftImage.setBackgroundResource(R.drawable.back);
			
				rightImage.setVisibility(View.GONE);
				rightImage.setVisibility(View.GONE);
				
				trajectoryTab.setChecked(false);
				// The trajectory page is the only one that hides both the tab bar and the included
				// view.
				tabGroup.setVisibility(View.GONE); 
				includeView.setVisibility(View.GONE);

				break;
			default:
				break;
		}}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}




	private void initDrawer() {
		drawerLayout.setDrawerListener(new DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Child 0 of the DrawerLayout is taken as the content. slideOffset runs from 0
				// closed to 1 open, so offset runs the other way and the content scales from 1.0
				// down to 0.8. Example for a left drawer 300 wide at slideOffset 0.5: offset 0.5,
				// content scale 0.9 and shift 150 to the right, drawer scale 0.85 and alpha 0.8.
				View mContent = drawerLayout.getChildAt(0);
				float offset = 1 - slideOffset;
				float contentScale = 0.8f + 0.2f * offset;
				// Branches on the drawer view's tag; a drawer whose tag is not "LEFT" is treated
				// as the right drawer and shifts the content left about its right edge.
				if(drawerView.getTag().equals("LEFT")){
					float leftScale = 1 - 0.3f * offset;
					ViewHelper.setScaleX(drawerView, leftScale);
					ViewHelper.setScaleY(drawerView, leftScale);
					ViewHelper.setAlpha(drawerView, 0.6f + 0.4f * (1 - offset));
					ViewHelper.setTranslationX(mContent,
							drawerView.getMeasuredWidth() * (1 - offset));
					ViewHelper.setPivotX(mContent, 0);
					ViewHelper.setPivotY(mContent,
							mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, contentScale);
					ViewHelper.setScaleY(mContent, contentScale);
				}else {
					ViewHelper.setTranslationX(mContent,
							-drawerView.getMeasuredWidth() * slideOffset);
					ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
					ViewHelper.setPivotY(mContent,
							mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, contentScale);
					ViewHelper.setScaleY(mContent, contentScale);
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {

			}

			@Override
			public void onDrawerClosed(View drawerView) {
				initPlaceholder();
				// Closing relocks the right drawer and returns the pager to page 0.
				drawerLayout.setDrawerLockMode(
						DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
				viewPager.setCurrentItem(0);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back on page 0 asks before calling MiidoApplication.exitApp; cancelling keeps the
			// app open.
			if (viewPager.getCurrentItem() == 0) {			
	            	ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
					builder.setCancelable(false);
					builder.setCanceledOnTouchOutside(true);
				    builder.setMessage("确定退出吗？");
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {	
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									MiidoApplication.exitApp();
								}
							}).create().show();
				
			}
			// backState is set to 5 and not assigned anywhere else in this class, so this reset to
			// page 0 runs on every back press, including after the exit dialog is shown.
			if (backState != 0) {
				viewPager.setCurrentItem(0);	
				rightImage.setVisibility(View.GONE);
				leftImage.setBackgroundResource(R.drawable.sideslip_img);
				tabGroup.setVisibility(View.VISIBLE);
				includeView.setVisibility(View.VISIBLE);
			}
		}
		// Returning false reports the key as not consumed.
		return false;
	}
	
	/**
	 * Makes a fresh builder on every call and keeps it in callDialog; the dial button starts
	 * ACTION_DIAL with no number, so the dialer opens empty and nothing is called until the user
	 * does so.
	 */
	private ConfirmDialog createCallDialog() {
		try {
			callDialog = new ConfirmDialog.AlertDialogBuilder(this);
			callDialog.setCancelable(false);
			callDialog.setCanceledOnTouchOutside(true);
			callDialog.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			callDialog.setPositiveButton("拨打",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent();
							intent.setAction("android.intent.action.DIAL");
							startActivity(intent);
							
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return callDialog.create();
	}

}
