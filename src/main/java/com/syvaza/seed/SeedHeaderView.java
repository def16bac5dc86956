/*
 * Builds the top header of a seed detail screen. It inflates header_seed_detail into itself,
 * caches the child views, and sizes the top background to the screen width at a 375:160 ratio.
 * Callers then fill it with bindSeedData for a planted seed or bindUnplantedData for an unplanted
 * one; both pick the background drawable from a numeric style string. Taps on the top label and
 * the seed icon go to an optional OpenRankListener. showSeedAnimation and setSeedIconVisible
 * switch between the GIF seed image and the seed icon.
 */
package com.syvaza.seed;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.MessageHelper;
import com.manage.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.lib.R;
import com.util.DateUtils;
import com.util.ImageOptions;
import com.util.Logger;
import com.syvaza.CustomTextView;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 种子顶部项目
 */

public class SeedHeaderView extends LinearLayout implements View.OnClickListener{

	/**
	 * Top background container: initViews sets its size, and both bind methods set its background
	 * resource.
	 */
	private ConstraintLayout topBack;
	/**
	 * Kept from the constructor and used for the screen width, string formats and colour lookups.
	 */
	Context context;
	private ImageView createIcon;
	private TextView createName;
	private CustomTextView seedStatus;
	private TextView seedTitle;
	private TextView seedDescribe;
	private TextView createTips;
	/**
	 * Both constructors run initViews, so every cached view exists before any bind or click call.
	 */
	public SeedHeaderView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	/**
	 * Constructor used when the view is inflated from XML with attributes.
	 */
	public SeedHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private CustomTextView seedTop;
	private TextView seedTotal;
	/**
	 * seedImage shows the GIF loaded in initViews; seedIcon is the tappable icon that onClick
	 * routes to onIconClick.
	 */
	private GifImageView seedImage,seedIcon;
	/**
	 * Loaded from icon_seed in initViews; it stays null if that load throws IOException.
	 */
	private GifDrawable seedDrawable;
	/**
	 * Centre-layout views: bindUnplantedData writes the creator name to createNameCenter and makes
	 * createTipsCenter visible.
	 */
	private TextView createNameCenter,createTipsCenter;
	private CustomTextView seedStatusCenter;
	/**
	 * 初始化视图
	 */
	private void initViews() {
		// With this as the root, the layout is attached to this view and the root itself is
		// returned, which is why the cast to LinearLayout holds.
		LinearLayout view = (LinearLayout) inflate(getContext(), R.layout.header_seed_detail, this);
		topBack = (ConstraintLayout) view.findViewById(R.id.rlTopBack);
		createIcon = (ImageView) view.findViewById(R.id.ivCreateIcon);
		createName = (TextView) view.findViewById(R.id.tvCreateName);
		seedStatus = (CustomTextView) view.findViewById(R.id.tv_seed_status);
		seedTitle = (TextView) view.findViewById(R.id.tv_seed_title);
		seedDescribe = (TextView) view.findViewById(R.id.tv_seed_discribe);
		createTips = (TextView) view.findViewById(R.id.tvCreateTips);
		seedImage = (GifImageView) view.findViewById(R.id.iv_seed);
		seedIcon = (GifImageView) view.findViewById(R.id.iv_seed_icon);
		// This class is the listener for both clickable views; onClick tells them apart by id.
		seedIcon.setOnClickListener(this);
		seedTop = (CustomTextView) view.findViewById(R.id.tv_seed_top);
		seedTotal = (TextView) view.findViewById(R.id.tv_seed_total);

		//中间布局
		createNameCenter =(TextView) view.findViewById(R.id.tv_create_name_center);
		createTipsCenter =(TextView) view.findViewById(R.id.tv_create_tips_center);
		seedStatusCenter =(CustomTextView) view.findViewById(R.id.tv_seed_status_center);

		seedTop.setOnClickListener(this);
		int width = MessageHelper.getScreenWidth(context);
		// The height comes from integer arithmetic, for example a width of 1080 gives 1080*160/375
		// = 172800/375 = 460 (460.8 truncated).
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width*160/375);
		topBack.setLayoutParams(params);

		try {
			// If the GIF fails to load, the stack trace is printed and seedImage keeps whatever
			// the layout gave it.
			seedDrawable = new GifDrawable(getResources(), R.drawable.icon_seed);
			seedImage.setImageDrawable(seedDrawable);

		}catch (IOException e){
			e.printStackTrace();
		}

	}

	/**
	 * Callbacks for the two tappable parts: onTopClick for tv_seed_top and onIconClick for
	 * iv_seed_icon.
	 */
	public interface OpenRankListener{
		void onTopClick();
		void onIconClick();
	}

	/**
	 * 帖子详情基本信息绑定
	 *
	 * @param name        创建人名字
	 * @param status      种子状态
	 * @param title       种子标题
	 * @param discribe    种子描述
	 * @param total       总共被使用
	 * @param statusTitle 种子状态标题
	 */
	public void bindSeedData(String headImg,String name
			,String seedManId,String title,String discribe,int status
			,String statusTitle,int total,String pictrue,int a) {
		//绑定创建人头像
		if (!TextUtils.isEmpty(headImg)){
			// The avatar loads only for a non-empty url, so an empty headImg leaves createIcon
			// showing its earlier image.
			ImageLoader.getInstance().displayImage(headImg,createIcon, ImageOptions.getDefaultOptions());
		}
		//绑定创建人名字

		if (!seedManId.equals(UserSession.getUserId())){
			// Runs when seedManId differs from the logged-in user's id; otherwise the same format
			// is filled with 自己. seedManId must be non-null because equals is called on it.
			createName.setText(String.format(context.getString(R.string.person_seed),name));
		}else {
			createName.setText(String.format(context.getString(R.string.person_seed),"自己"));
		}

		seedTitle.setText(title);
		seedDescribe.setText(discribe);
		seedTotal.setVisibility(VISIBLE);
		// total is passed to the seed_total format, and the label is forced visible.
		seedTotal.setText(String.format(context.getString(R.string.seed_total),total));
		// The status label is shown, coloured and filled only when statusTitle is non-empty; see
		// updateStatusView.
		updateStatusView(seedStatus, status, statusTitle);
		/**
		 * 设置背景图
		 */
		topBack.setBackgroundResource(getSeedDrawable(pictrue,a));
	}

	/**
	 * 修改浇水被采摘等模块view的样式
	 *
	 * @param statusView 要改变样式的view
	 * @param status     种子状态
	 * @param text       显示的文字
	 */
	private void updateStatusView(CustomTextView statusView, int status, String text) {
		// An empty or null text hides the label and returns early, so its colour and text are left
		// as they were.
		if (TextUtils.isEmpty(text)) {
			statusView.setVisibility(View.GONE);
			return;
		} else {
			statusView.setVisibility(View.VISIBLE);
		}
		// Status 4 gets edit_content_hint_color and every other status gets text_4cba82; for
		// example, status 2 shows green-coded text_4cba82.
		if (status != 4) {
			statusView.setSolidColor(context.getResources().getColor(R.color.text_4cba82));

		} else {
			statusView.setSolidColor(context.getResources().getColor(R.color.edit_content_hint_color));
		}
		statusView.setText(text);

	}

	/**
	 * 未种下种子的绑定
	 * @param headImg 创建人头像
	 * @param name 创建人名字
	 * @param title 标题
	 * @param sno 编号
	 * @param total 总共
	 * @param time 有效期时间
	 * @param place 地点
	 * @param gardener 园丁
	 * @param content 期望回复
	 * @param pictrue 背景
	 */
	public void bindUnplantedData(String headImg,SpannableString name,String title,String sno,int total
			,String time,String place,String gardener,String content,String pictrue) {

		// An unplanted seed has no status or top label, so seedStatus is hidden here and seedTop
		// at the end.
		seedStatus.setVisibility(GONE);
		//绑定创建人头像
		if (!TextUtils.isEmpty(headImg)){
			ImageLoader.getInstance().displayImage(headImg,createIcon, ImageOptions.getDefaultOptions());
		}
		//绑定创建人名字
		Logger.getInstance().log("createName"+name);
		// The name is a SpannableString, so any styling spans the caller set are kept in the
		// label.
		createNameCenter.setText(name);

		seedTitle.setText(title);
		createTipsCenter.setVisibility(VISIBLE);
		//未种下的描述
		if(TextUtils.isEmpty(content)){
			// With no expected reply, the arguments are sno, total, time, place and gardener; the
			// else branch puts content between time and place. The argument order must match the
			// placeholders of each string resource.
			seedDescribe.setText(String.format(context.getString(R.string.seed_unplant_describe),sno,total,time,place,gardener));
		}else{
			seedDescribe.setText(String.format(context.getString(R.string.seed_unplant_describe_content),sno,total,time,content,place,gardener));
		}
		// The unplanted header ignores the page index and takes the detail10 variant of the chosen
		// style from getStyleDrawable.
		topBack.setBackgroundResource(getStyleDrawable(pictrue));
		seedTop.setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped until setOpenRankActivityListener has supplied a non-null listener.
		if (v.getId() == R.id.tv_seed_top) {
			if (openRankListener!=null)
			openRankListener.onTopClick();
		}else if (v.getId() == R.id.iv_seed_icon){
			if (openRankListener!=null)
				openRankListener.onIconClick();
		}

	}

	private OpenRankListener openRankListener;
	/**
	 * Replaces any earlier listener; passing null turns off both click callbacks.
	 */
	public void setOpenRankActivityListener(OpenRankListener openRankActivityListener) {
		openRankListener = openRankActivityListener;
	}

	/**
	 * 种种子动画的时候  显示准备的图片  后面显示动画
	 */
	public void showSeedAnimation() {
		// Shows the GIF image and hides the icon, then calls b() on the drawable from initViews;
		// this needs the GIF load in initViews to have succeeded, since seedDrawable is otherwise
		// null.
		seedImage.setVisibility(VISIBLE);
		seedIcon.setVisibility(GONE);
		seedDrawable.b();

	}

	/**
	 * true shows the seed icon and false removes it from layout (GONE); seedImage is left
	 * untouched.
	 */
	public void setSeedIconVisible(boolean b) {
		if (b){
			seedIcon.setVisibility(VISIBLE);
		}else{
			seedIcon.setVisibility(GONE);
		}
	}

	/**
	 * 根据选择的styleID  判断
	 * @param pictrue 选择的styleID
	 * @param a  选中的页面
	 */
	private int getSeedDrawable(String pictrue,int a){
		Logger.getInstance().log("pictrue"+pictrue+"a"+a);
		int drawable ;
		// pictrue must pass DateUtils.isNumeric before parseInt, otherwise style1 detail1 is used.
		// The style number is pictrue+1 and the detail number is a, so "2" with a=7 gives
		// create_seed_style3_detail7.
		if (DateUtils.isNumeric(pictrue)){
			switch (Integer.parseInt(pictrue)){
				case 0:{
					switch (a){
						case 1:{
							drawable = R.drawable.create_seed_style1_detail1;
							break;
						}
						case 2:{
							drawable = R.drawable.create_seed_style1_detail2;
							break;
						}
						case 3:{
							drawable = R.drawable.create_seed_style1_detail3;
							break;
						}
						case 4:{
							drawable = R.drawable.create_seed_style1_detail4;
							break;
						}
						case 5:{
							drawable = R.drawable.create_seed_style1_detail5;
							break;
						}
						case 6:{
							drawable = R.drawable.create_seed_style1_detail6;
							break;
						}
						case 7:{
							drawable = R.drawable.create_seed_style1_detail7;
							break;
						}
						case 8:{
							drawable = R.drawable.create_seed_style1_detail8;
							break;
						}
						case 9:{
							drawable = R.drawable.create_seed_style1_detail9;
							break;
						}
						case 10:{
							drawable = R.drawable.create_seed_style1_detail10;
							break;
						}
						// An a outside 1..10, such as 0 or 11, falls back to detail1 of the same
						// style.
						default:{
							drawable = R.drawable.create_seed_style1_detail1;
							break;
						}

					}

					break;
				}

				case 1:{
					switch (a){
						case 1:{
							drawable = R.drawable.create_seed_style2_detail1;
							break;
						}
						case 2:{
							drawable = R.drawable.create_seed_style2_detail2;
							break;
						}
						case 3:{
							drawable = R.drawable.create_seed_style2_detail3;
							break;
						}
						case 4:{
							drawable = R.drawable.create_seed_style2_detail4;
							break;
						}
						case 5:{
							drawable = R.drawable.create_seed_style2_detail5;
							break;
						}
						case 6:{
							drawable = R.drawable.create_seed_style2_detail6;
							break;
						}
						case 7:{
							drawable = R.drawable.create_seed_style2_detail7;
							break;
						}
						case 8:{
							drawable = R.drawable.create_seed_style2_detail8;
							break;
						}
						case 9:{
							drawable = R.drawable.create_seed_style2_detail9;
							break;
						}
						case 10:{
							drawable = R.drawable.create_seed_style2_detail10;
							break;
						}
						default:{
							drawable = R.drawable.create_seed_style2_detail1;
							break;
						}

					}

					break;
				}


				case 2:{
					switch (a){
						case 1:{
							drawable = R.drawable.create_seed_style3_detail1;
							break;
						}
						case 2:{
							drawable = R.drawable.create_seed_style3_detail2;
							break;
						}
						case 3:{
							drawable = R.drawable.create_seed_style3_detail3;
							break;
						}
						case 4:{
							drawable = R.drawable.create_seed_style3_detail4;
							break;
						}

						case 5:{
							drawable = R.drawable.create_seed_style3_detail5;
							break;
						}
						case 6:{
							drawable = R.drawable.create_seed_style3_detail6;
							break;
						}
						case 7:{
							drawable = R.drawable.create_seed_style3_detail7;
							break;
						}
						case 8:{
							drawable = R.drawable.create_seed_style3_detail8;
							break;
						}
						case 9:{
							drawable = R.drawable.create_seed_style3_detail9;
							break;
						}
						case 10:{
							drawable = R.drawable.create_seed_style3_detail10;
							break;
						}
						default:{
							drawable = R.drawable.create_seed_style3_detail1;
							break;
						}

					}

					break;
				}
				case 3:{
					switch (a){
						case 1:{
							drawable = R.drawable.create_seed_style4_detail1;
							break;
						}
						case 2:{
							drawable = R.drawable.create_seed_style4_detail2;
							break;
						}
						case 3:{
							drawable = R.drawable.create_seed_style4_detail3;
							break;
						}
						case 4:{
							drawable = R.drawable.create_seed_style4_detail4;
							break;
						}
						case 5:{
							drawable = R.drawable.create_seed_style4_detail5;
							break;
						}
						case 6:{
							drawable = R.drawable.create_seed_style4_detail6;
							break;
						}
						case 7:{
							drawable = R.drawable.create_seed_style4_detail7;
							break;
						}
						case 8:{
							drawable = R.drawable.create_seed_style4_detail8;
							break;
						}
						case 9:{
							drawable = R.drawable.create_seed_style4_detail9;
							break;
						}
						case 10:{
							drawable = R.drawable.create_seed_style4_detail10;
							break;
						}
						default:{
							drawable = R.drawable.create_seed_style4_detail1;
							break;
						}

					}

					break;
				}
				// A numeric pictrue outside 0..3, such as "5", falls back to style1 detail1
				// whatever a is.
				default:
					drawable = R.drawable.create_seed_style1_detail1;
					break;
			}
		}else{
			drawable = R.drawable.create_seed_style1_detail1;
		}
		return drawable;
	}



	/**
	 * 获取背景图
	 * @param pictrue 选择的styleID
	 */
	private int getStyleDrawable(String pictrue){
		Logger.getInstance().log("pictrue"+pictrue);
		int drawable ;
		// Same numeric check as getSeedDrawable; a non-numeric or empty pictrue gives style1
		// detail1.
		if (DateUtils.isNumeric(pictrue)){
			// Values 0..3 map to the detail10 image of styles 1..4; for example "3" gives
			// create_seed_style4_detail10, while "7" falls to the default
			// create_seed_style1_detail1.
			switch (Integer.parseInt(pictrue)){
				case 0:{
					drawable = R.drawable.create_seed_style1_detail10;
					break;
				}
				case 1:{
					drawable = R.drawable.create_seed_style2_detail10;
					break;
				}
				case 2:{
					drawable = R.drawable.create_seed_style3_detail10;
					break;
				}
				case 3:{
					drawable = R.drawable.create_seed_style4_detail10;
					break;
				}
				default:
					drawable = R.drawable.create_seed_style1_detail1;
					break;
			}
		}else{
			drawable = R.drawable.create_seed_style1_detail1;
		}
		return drawable;
	}

}
