/*
 * Shows one watering record of a seed and its comment thread, and lets the viewer like it,
 * comment, delete comments, share it or re-upload it. initData reads seedId and waterId from the
 * intent, and requestDetail asks seedService for the record. Every answer comes back through
 * onExecute, where the request code picks the parser: code 211 fills the header views and the
 * comment list, and the other codes either reload the detail or change local state. seedRecord
 * stays null until the first detail arrives, and selectedMessagePosition carries the clicked
 * comment through the operation dialog, the delete dialog and the delete response. Comments go out
 * in two steps: openCommentEditor stores the reply target, and onActivityResult sends the text
 * when the editor returns.
 */
package com.galrerex.miido.seed.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.common.utils.ToastUtil;
import com.android.volley.VolleyError;
import com.common.CustomTextLayout;
import com.common.CustomTextView;
import com.common.MessageHelper;
import com.common.WxUtils;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.config.BaseModelInteger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.api.ServiceType;
import com.net.api.callback.ResponseCallback;
import com.net.api.service.LibServiceLocator;
import com.net.api.factory.ServiceFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.api.RecordApi;
import com.galrerex.miido.home.model.GetScoreByShareVo;
import com.galrerex.miido.im.model.ShareSeedModel;
import com.galrerex.miido.im.view.ChooseImObjectActivityApp;
import com.galrerex.miido.seed.adapter.InnerImageAdapter;
import com.galrerex.miido.seed.adapter.SeedWaterDetailAdapter;
import com.galrerex.miido.seed.bean.SeedWaterRecordDetailModel;
import com.galrerex.miido.seed.bean.SeedWaterRecordModel;
import com.galrerex.miido.seed.model.SeedShareModel;
import com.galrerex.miido.seed.model.WaterSettingModel;
import com.galrerex.miido.seed.request.PlantRequest;
import com.dalvivan.appraise.adapter.JudgeTypeAdapter;
import com.util.DateUtils;
import com.util.ImageOptions;
import com.util.JsonUtils;
import com.utils.MediaPlayerUtils;
import com.syvaza.VoicePlayView;
import com.syvaza.dialog.ConfirmDialog;
import com.syvaza.gridview.MiidoGridView;
import com.syvaza.headprotrait.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns itself from getCallback, so the request services report back to onExecute, onError and
 * onNetworkError on this instance. It is also the click listener for every view that registers
 * `this`.
 */
public class SeedRecordDetailActivity extends BaseActivity3 {

    /**
     * The detail block above the comments. initListView moves it into the list as a header, and
     * applyRecordStyle recolours it.
     */
    private ViewGroup allLayout;

    private CircleImageView userIcon;
    private TextView userNameText;
    private TextView countDayText;
    private TextView seedRewardText;
    private TextView contentText;
    private InnerImageAdapter imageAdapter;
    private MiidoGridView imageGrid;
    private RelativeLayout videoLayout;
    private ImageView videoImage;
    private CustomTextLayout likesLayout;
    private TextView commentCountText;

    private LinearLayout commentButton;
    private LinearLayout likeButton;
    private ImageView likeIcon;
    private TextView likeStatusText;
    private PullToRefreshListView refreshListView;
    private ListView listView;

    /**
     * Built on the first showShareDialog call and then only shown again, never rebuilt.
     */
    private Dialog shareDialog;
    /**
     * Sends all record, like, comment, delete, visibility and share-info requests, with this
     * activity as the response callback.
     */
    private PlantRequest seedService = (PlantRequest) ServiceFactory
            .getService(ServiceType.SEEDNEW);

    /**
     * Used only to report a share before a page is shared externally.
     */
    RecordApi homeService = (RecordApi) LibServiceLocator
            .getService(ServiceType.HOME_LIB);

    /**
     * Popup under the title's right area. initPopupMenu builds it and toggleMenu shows or hides
     * it.
     */
    private PopupWindow menuPopup;

    private SeedWaterDetailAdapter messageAdapter;

    /**
     * This same list instance is handed to SeedWaterDetailAdapter, so it is cleared and refilled
     * in place. Assigning a new list would leave the adapter drawing the old one.
     */
    private ArrayList<SeedWaterRecordModel.MessagesBean> messages = new ArrayList<>();

    /**
     * Both default to 0 when the intent lacks the extra, and both go with every request about this
     * record.
     */
    private long seedId;
    private long waterId;

    /**
     * Request code for the comment editor; onActivityResult matches on it to send the typed
     * comment.
     */
    private static final int REQUEST_REWARD_TYPE = 0;

    /**
     * Reply target kept across the editor round trip: openCommentEditor sets these fields and
     * onActivityResult reads them when it sends the message.
     */
    private String replyUserId;
    private long replyCommentId;
    private boolean replyFlag;

    private Dialog publicTypeDialog;

    private ConfirmDialog deleteDialog;

    private Dialog operationDialog;

    /**
     * publicTypeClickListener compares the clicked option's text with string resources, so the
     * label text decides which type is sent.
     */
    private List<String> publicTypeOptions = new ArrayList<>();
    /**
     * Refilled on every showOperationDialog call. operationClickListener acts on the clicked
     * item's text rather than its position, because the list holds different items for different
     * message types.
     */
    private List<String> operationItems = new ArrayList<>();

    /**
     * Index into messages, set by handleMessageClick. The operation listener, the delete dialog
     * and the 212 response all read it.
     */
    private int selectedMessagePosition;
    /**
     * Set after a successful 206 response and cleared by the next detail response, which then
     * scrolls the comment list once.
     */
    private boolean needScrollToBottom;

    /**
     * Null until a 211 response with code 0 arrives. Click handlers check it before using the
     * record.
     */
    private SeedWaterRecordModel seedRecord;

    private VoicePlayView voicePlayView;

    private ConfirmDialog reWaterDialog;

    /**
     * Holds the toast text from a 324 response until onResume shows it, so the text appears once
     * the page is back in front.
     */
    private String pendingToast;


    private TextView continueDayText;
    private ImageView triangleImage;
    private TextView alreadyShieldText;

    /**
     * The seedId and waterId extras set here are the ones initData reads back.
     */
    public static void launch(Context hostContext, long seedId, long waterId) {
        Intent startIntent = new Intent();
        startIntent.setClass(hostContext, SeedRecordDetailActivity.class);
        startIntent.putExtra("seedId", seedId);
        startIntent.putExtra("waterId", waterId);
        hostContext.startActivity(startIntent);
    }

    /**
     * The caller receives RESULT_OK when a re-upload started from this page finishes with
     * RESULT_OK; see the request code 10 branch of onActivityResult.
     */
    public static void launchForResult(Activity hostContext, int requestCode, long seedId, long waterId) {
        Intent startIntent = new Intent();
        startIntent.setClass(hostContext, SeedRecordDetailActivity.class);
        startIntent.putExtra("seedId", seedId);
        startIntent.putExtra("waterId", waterId);
        hostContext.startActivityForResult(startIntent, requestCode);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_record_detail;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {

        //透明状体栏
        StatusBarHelper.setTranslucent(this);

        super.onInit(savedInstanceState);

        // Views must exist before initData runs, because initData starts the detail request whose
        // response writes into them.
        initViews();

        initData();
    }

    /**
     * The list is set up before the header views are looked up, because initListView moves the
     * detail block into the list header.
     */
    private void initViews() {
        initTitleBar();

        initPopupMenu();

        initVoiceView();

        initListView();

        userIcon = (CircleImageView) findViewById(R.id.ivUserIcon);
        userNameText = (TextView) findViewById(R.id.tvUserName);
        countDayText = (TextView) findViewById(R.id.tvCountDay);
        contentText = (TextView) findViewById(R.id.tvContentText);
        imageGrid = (MiidoGridView) findViewById(R.id.gridViewImage);

        imageAdapter = new InnerImageAdapter(this);
        imageGrid.setAdapter(imageAdapter);

        likesLayout = (CustomTextLayout) findViewById(R.id.tvTextlayout);
        commentCountText = (TextView) findViewById(R.id.tvAllComment);
        commentButton = (LinearLayout) findViewById(R.id.llBtnComment);
        // The comment, like and video views share onClick, which switches on the view id.
        commentButton.setOnClickListener(this);

        likeButton = (LinearLayout) findViewById(R.id.llBtnLike);
        likeButton.setOnClickListener(this);

        likeIcon = (ImageView) findViewById(R.id.ivLike);
        likeStatusText = (TextView) findViewById(R.id.tvLikeStatus);

        videoLayout = (RelativeLayout) findViewById(R.id.rlVideo);
        videoImage = (ImageView) findViewById(R.id.ivVideo);

        videoLayout.setOnClickListener(this);

        continueDayText = (TextView) findViewById(R.id.tv_numbers_water);

        triangleImage = (ImageView) findViewById(R.id.iv_triangle);

        alreadyShieldText = (TextView) findViewById(R.id.tv_already_shield);

        seedRewardText = (TextView) findViewById(R.id.tv_seed_reward);

    }

    /**
     * Both right-hand title areas start hidden. onExecute shows titleRightLayout only to the
     * record owner, and titleRight1Layout only when the record allows sharing.
     */
    private void initTitleBar() {
        titleText.setText("浇水详情");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
        titleRightLayout.setVisibility(View.GONE);

        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText("更多");
        titleRight1Icon.setBackgroundResource(R.drawable.ic_seed_share);
        titleRight1Icon.setVisibility(View.VISIBLE);
        titleRight1Layout.setVisibility(View.GONE);
    }

    private void initListView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);

        listView = refreshListView.getRefreshableView();
        ViewGroup headerView = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        allLayout = (ViewGroup) findViewById(R.id.layout_all);
        // A view can have only one parent, so the detail block is detached from its layout parent
        // before it becomes a list header.
        headerView.removeView(allLayout);
        // Rows inside a ListView need AbsListView layout params; the detail block keeps full width
        // and wraps its height.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        allLayout.setLayoutParams(layoutParams);
        listView.addHeaderView(allLayout);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestDetail(true);
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header rows, so the header count is subtracted to get
                // an index into messages. With one header, position 1 becomes index 0, and a tap
                // on the header gives -1, which handleMessageClick ignores.
                handleMessageClick(position - listView.getHeaderViewsCount());
            }
        });
        // Pulling is off, so refreshes come only from direct requestDetail calls; onRefresh also
        // reloads the detail, with the loading view shown.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        messageAdapter = new SeedWaterDetailAdapter(this, messages);
        refreshListView.setAdapter(messageAdapter);
    }

    private void initData() {
        // A missing extra becomes 0, and the request is still sent with that value.
        Intent data = getIntent();
        seedId = data.getLongExtra("seedId", 0);
        waterId = data.getLongExtra("waterId", 0);
        requestDetail(true);
    }

    /**
     * The first load and pull refresh show the loading view. Reloads after an action pass false,
     * because the action already showed loading and onExecute hides it.
     */
    private void requestDetail(boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        seedService.fetchWateringRecord(this,seedId, waterId);
    }

    /**
     * Single entry point for successful responses. Nothing runs once the page is closed; otherwise
     * loading is hidden and the refresh state is ended before any request code is handled.
     */
    @Override
    public void onExecute(int requestCode, String response) {
        if (!isPageClosed()) {
            hideLoading();
            refreshListView.onRefreshComplete();
            if (211 == requestCode) {
                SeedWaterRecordDetailModel record = JsonUtils.fromJson(response, SeedWaterRecordDetailModel.class, new SeedWaterRecordDetailModel());
                // Only code 0 with a non-null datainfo fills the page. Code 2 shows a toast and
                // closes the page, and any other code only shows the server message.
                if (record.getCode() == 0 && record.getDatainfo() != null) {
                    seedRecord = record.getDatainfo();

                    // Only the record owner gets the "更多" menu, which leads to the re-upload flow.
                    if (UserSession.getUserId().equals(seedRecord.getOwnner().getId())) {
                        titleRightLayout.setVisibility(View.VISIBLE);
                    } else {
                        titleRightLayout.setVisibility(View.GONE);
                        titleRightLayout.setVisibility(View.GONE);
                    }

                    if (seedRecord.isCanShare()) {
                        titleRight1Layout.setVisibility(View.VISIBLE);
                    } else {
                        titleRight1Layout.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(seedRecord.getOwnner().getPhoto())) {
                        ImageLoader.getInstance().displayImage(seedRecord.getOwnner().getPhoto(),
                                userIcon, ImageOptions.getAvatarOptions());
                    }

                    // For owner type 13 the owner name goes through MessageHelper's decoration,
                    // and only the target's name is coloured. The span starts at 3, the length of
                    // " 为 ". With target "Amy" it covers characters 3 to 6.
                    if (seedRecord.getOwnner().getType() == 13) {
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(MessageHelper.toSpannable(this, MessageHelper.decorateName(seedRecord.getOwnner().getName())));
                        SpannableString textSpannable = new
                                SpannableString(" 为 " + seedRecord.getWaterFor().getName() + " 浇水");
                        textSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_31)),
                                3, 3 + seedRecord.getWaterFor().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        builder.append(textSpannable);
                        userNameText.setText(builder);
                    } else {
                        // Both names are coloured here. For owner "Tom" and target "Amy", the text
                        // "Tom 为 Amy 浇水" gets spans 0–3 and 6–9; the target's span starts at the
                        // owner length plus 3 for " 为 ".
                        SpannableString powertext = new
                                SpannableString(seedRecord.getOwnner().getName() + " 为 " + seedRecord.getWaterFor().getName() + " 浇水");
                        // 昵称设置颜色
                        powertext.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_31)),
                                0, seedRecord.getOwnner().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 浇水对象设置颜色
                        powertext.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_31)),
                                seedRecord.getOwnner().getName().length() + 3, seedRecord.getOwnner().getName().length() + 3 + seedRecord.getWaterFor().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        userNameText.setText(powertext);
                    }

                    countDayText.setText(seedRecord.getCreationTime());

                    // Sets the background colours and the alreadyShieldText visibility from the
                    // record status before the content sections are filled.
                    applyRecordStyle(seedRecord.getStatus());

                    // When the bean type is 0, a badge with a card icon shows the continue-day
                    // count through the R.string.seed_numbers format. For other types the badge is
                    // hidden.
                    if (seedRecord.getBean().getType() == 0) {
                        continueDayText.setVisibility(View.VISIBLE);
                        Drawable drawable = getResources().getDrawable(R.drawable.icon_card);
                        continueDayText.setTextColor(getResources().getColor(R.color.text_color_feae03));
                        continueDayText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        continueDayText.setCompoundDrawablePadding(MessageHelper.dp2px(this, 4.0F));
                        continueDayText.setText(String.format(getString(R.string.seed_numbers), seedRecord.getContinueDay()));
                    } else {
                        continueDayText.setVisibility(View.GONE);
                    }

                    if (seedRecord.getWaterInfoItems().getText() == null) {
                        contentText.setVisibility(View.GONE);
                    } else {
                        contentText.setVisibility(View.VISIBLE);
                        contentText.setText(seedRecord.getWaterInfoItems().getText().getContent());
                    }

                    // A single picture is laid out in one column, and any other count in three;
                    // with 2 pictures, the second row position stays empty.
                    if (seedRecord.getWaterInfoItems().getPictures() != null && seedRecord.getWaterInfoItems().getPictures().size() > 0) {
                        imageGrid.setVisibility(View.VISIBLE);
                        if (seedRecord.getWaterInfoItems().getPictures().size() == 1) {
                            imageGrid.setNumColumns(1);
                        } else {
                            imageGrid.setNumColumns(3);
                        }
                        imageAdapter.setImages(seedRecord.getWaterInfoItems().getPictures());
                    } else {
                        imageGrid.setVisibility(View.GONE);
                    }

                    // Each detail response resets the voice view to not playing, even if audio is
                    // still running.
                    if (seedRecord.getWaterInfoItems().getVoice() != null) {
                        voicePlayView.setVisibility(View.VISIBLE);
                        voicePlayView.setPlaying(this, false);
                        // The voice remark is shown only when DateUtils.isNumeric accepts it;
                        // otherwise the view gets an empty string.
                        if (DateUtils.isNumeric(seedRecord.getWaterInfoItems().getVoice().getRemark())) {
                            voicePlayView.setData(seedRecord.getWaterInfoItems().getVoice().getRemark());
                        } else {
                            voicePlayView.setData("");
                        }
                    } else {
                        voicePlayView.setVisibility(View.GONE);
                    }

                    // The video remark is loaded as the thumbnail image, and onClick plays the
                    // video content URL.
                    if (seedRecord.getWaterInfoItems().getVideo() != null) {
                        videoLayout.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(
                                seedRecord.getWaterInfoItems().getVideo().getRemark(),
                                videoImage, ImageOptions.getDefaultOptions());
                    } else {
                        videoLayout.setVisibility(View.GONE);
                    }

                    // Chips are rebuilt after removeAllViews, so a reload does not duplicate them.
                    // Only the first chip shows the like icon, and every chip except the last gets
                    // a separator. The last chip shows the total count only when likedCount
                    // exceeds the names listed: with 3 names and likedCount 10, it shows 10.
                    if (seedRecord.getLikes() != null && seedRecord.getLikes().size() > 0) {
                        likesLayout.setVisibility(View.VISIBLE);
                        likesLayout.removeAllViews();
                        triangleImage.setVisibility(View.VISIBLE);
                        for (int i = 0; i < seedRecord.getLikes().size(); i++) {
                            CustomTextView customTextView = new CustomTextView(this);
                            customTextView.setName(seedRecord.getLikes().get(i).getName());
                            if (i == 0) {
                                customTextView.getIvLike().setVisibility(View.VISIBLE);
                                customTextView.setIvLike(R.drawable.seed_detail_list_like_yes);
                            } else {
                                customTextView.getIvLike().setVisibility(View.GONE);
                            }

                            customTextView.setTypeIcon(R.drawable.icon_teacher, seedRecord.getLikes().get(i).getType());

                            if (i == seedRecord.getLikes().size() - 1) {

                                if (seedRecord.getLikedCount() > seedRecord.getLikes().size()) {
                                    customTextView.getLikeCount().setVisibility(View.VISIBLE);
                                    customTextView.setLikedCount(seedRecord.getLikedCount());
                                }

                            } else {
                                customTextView.showSeparator();
                            }
                            likesLayout.addView(customTextView);
                        }

                    } else {
                        triangleImage.setVisibility(View.GONE);
                        likesLayout.setVisibility(View.GONE);
                    }

                    // Besides the icon and label, isLiked decides which request onClick sends when
                    // the like button is tapped.
                    if (seedRecord.isLiked()) {
                        likeIcon.setImageResource(R.drawable.seed_detail_list_like_yes);
                        likeStatusText.setText("取消");
                    } else {
                        likeIcon.setImageResource(R.drawable.seed_detail_list_like_no);
                        likeStatusText.setText("点赞");
                    }

                    if (seedRecord.isRedFlag()) {
                        seedRewardText.setVisibility(View.VISIBLE);
                    } else {
                        seedRewardText.setVisibility(View.GONE);
                    }

                    // The comment list is refilled in place, and the owner's id is passed to the
                    // adapter as its keyword.
                    messages.clear();
                    messages.addAll(seedRecord.getMessages());
                    messageAdapter.setKeyword(seedRecord.getOwnner().getId());
                    messageAdapter.notifyDataSetChanged();

                    if (needScrollToBottom) {
                        needScrollToBottom = false;
                        // 延时后滚动到最后一条评论
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelection(messages.size() - 1);
                            }
                        }, 200);
                    }

                    // The comment heading shows the count, for example "评论（3）" for three comments,
                    // and is hidden when there are none.
                    if (messages != null && messages.size() > 0) {
                        commentCountText.setVisibility(View.VISIBLE);
                        commentCountText.setText("评论（" + messages.size() + "）");
                    } else {
                        commentCountText.setVisibility(View.GONE);
                    }

                } else if (record.getCode() == 2) {
                    if (TextUtils.isEmpty(record.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(record.getMessage());
                    }
                    finish();
                } else {
                    MessageHelper.showMessage(getCallback(), record.getMessage());
                }

            } else if (207 == requestCode) {
                // A success reloads the detail without the loading view, so the whole page
                // reflects the server's new state.
                BaseModel base = JsonUtils.fromJson(response, BaseModel.class, new BaseModel());
                if (base.getCode() == 0) {
                    requestDetail(false);
                } else {
                    MessageHelper.showMessage(getCallback(), base.getMessage());
                }

            } else if (208 == requestCode) {
                BaseModel base = JsonUtils.fromJson(response, BaseModel.class, new BaseModel());
                if (base.getCode() == 0) {
                    requestDetail(false);
                } else {
                    MessageHelper.showMessage(getCallback(), base.getMessage());
                }

            } else if (206 == requestCode) {
                // After a success, the flag makes the following detail response scroll to the last
                // comment.
                BaseModel base = JsonUtils.fromJson(response, BaseModel.class, new BaseModel());
                if (base.getCode() == 0) {
                    needScrollToBottom = true;
                    requestDetail(false);
                } else {
                    MessageHelper.showMessage(getCallback(), base.getMessage());
                }

            } else if (212 == requestCode) {
                // The comment at selectedMessagePosition is removed locally, without a reload.
                // This relies on the index still pointing at the comment the delete dialog named,
                // and the count heading is updated to match.
                BaseModel base = JsonUtils.fromJson(response, BaseModel.class, new BaseModel());
                if (base.getCode() == 0) {
                    messages.remove(selectedMessagePosition);
                    messageAdapter.notifyDataSetChanged();
                    if (messages != null && messages.size() > 0) {
                        commentCountText.setVisibility(View.VISIBLE);
                        commentCountText.setText("评论（" + messages.size() + "）");
                    } else {
                        commentCountText.setVisibility(View.GONE);
                    }
                } else {
                    MessageHelper.showMessage(getCallback(), base.getMessage());
                }

            } else if (213 == requestCode) {
                // Only the restriction type inside seedRecord is updated; the views are not
                // refilled.
                BaseModelInteger base = JsonUtils.fromJson(response, BaseModelInteger.class, new BaseModelInteger());
                if (base.getCode() == 0) {
                    seedRecord.setRestrictionType(base.getDatainfo());
                } else {
                    MessageHelper.showMessage(getCallback(), base.getMessage());
                }

            } else if (249 == requestCode) {
                WaterSettingModel base = JsonUtils.fromJson(response, WaterSettingModel.class, new WaterSettingModel());
                if (base.getCode() == 0 && base.getDatainfo() != null) {
                    showReWaterDialog(base.getDatainfo());
                } else {
                    MessageHelper.showMessage(getCallback(), base.getMessage());
                }

            } else if (2400 == requestCode) {
                // The share title, content and url from the server become showShareDialog's
                // seedName, seedType and url arguments.
                SeedShareModel base = JsonUtils.fromJson(response, SeedShareModel.class, new SeedShareModel());
                if (base.getCode() == 0 && base.getDatainfo() != null) {
                    showShareDialog(
                            base.getDatainfo().getTitle(),
                            base.getDatainfo().getContent(),
                            base.getDatainfo().getUrl());
                } else {
                    MessageHelper.showMessage(getCallback(), base.getMessage());
                }
            } else if (324 == requestCode) {
                // When state is 0, the server toast is stored rather than shown, and onResume
                // displays it.
                GetScoreByShareVo model = JsonUtils.fromJson(response, GetScoreByShareVo.class,
                        new GetScoreByShareVo());
                if (model.getCode() == 0 && model.getDatainfo().getState() == 0) {
                    pendingToast = model.getDatainfo().getToast();
                }
            }
        }
    }

    /**
     * Shows a stored toast once and then clears it, so a later resume does not repeat it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(pendingToast)){
            ToastUtil.showToast(getCallback(), pendingToast);
            pendingToast = null;
        }
    }

    /**
     * Lists the allowed kinds in fixed order (text, picture, voice, video) joined by "、". With
     * picture and video allowed it gives "图片、视频". With no restriction, or no kind allowed, it
     * gives an empty string.
     */
    private String getWateringRestrictionText() {
        String restriction;
        if (seedRecord.getBean().getWateringRestriction() == null) {
            restriction = "";
        } else {
            SeedWaterRecordModel.Bean.WateringRestriction wateringRestriction = seedRecord.getBean().getWateringRestriction();
            StringBuilder builder = new StringBuilder();
            if (wateringRestriction.isText()) {
                builder.append("文字");
            }
            if (wateringRestriction.isPicture()) {
                if (builder.length() > 0) {
                    builder.append("、");
                }
                builder.append("图片");
            }
            if (wateringRestriction.isAudio()) {
                if (builder.length() > 0) {
                    builder.append("、");
                }
                builder.append("语音");
            }
            if (wateringRestriction.isVideo()) {
                if (builder.length() > 0) {
                    builder.append("、");
                }
                builder.append("视频");
            }
            restriction = builder.toString();
        }

        return restriction;
    }

    /**
     * The confirm button opens SeedWaterActivity with request code 10, passing the server settings
     * and the current record's content. onActivityResult closes this page with RESULT_OK when that
     * activity returns RESULT_OK. The dialog text warns that re-uploading drops the existing
     * comments and likes.
     */
    private void showReWaterDialog(WaterSettingModel.DatainfoBean datainfo) {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setTitleVisible(true);
        builder.setMessageVisible(true);
        builder.setTitleVisible(false);
        builder.setPositiveButton("去重传", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SeedWaterActivity.startWithWaterInfo(
                        getCallback(), 10,
                        seedId, waterId,
                        datainfo.getRestrictionType(), datainfo.isAcceptVideo(),
                        datainfo.getName(), null, 1, getWateringRestrictionText(),
                        seedRecord.getWaterInfoItems());
            }
        });
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setMessage("重传浇水记录后，原有的评论点赞会消失哦！");

        reWaterDialog = builder.create();
        reWaterDialog.setCancelable(true);
        reWaterDialog.setCanceledOnTouchOutside(true);
        reWaterDialog.show();
    }

    /**
     * On failure only the loading and refresh states are cleared; seedRecord and the views keep
     * their last values.
     */
    @Override
    public void onError(int requestCode, VolleyError error) {
        super.onError(requestCode, error);
        if (!isPageClosed()) {
            hideLoading();
            refreshListView.onRefreshComplete();
        }
    }

    /**
     * Same cleanup as onError: the page keeps whatever it showed before.
     */
    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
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
                toggleMenu();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT1:

                // Share info is fetched only after the record has loaded. The answer comes back
                // through onExecute and opens the share dialog.
                if (seedRecord != null) {
                    showLoading();
                    seedService.fetchWateringInfo(this, waterId);
                }

                break;
            // The popup closes before the request, and the response handler decides what opens
            // next.
            case R.id.ID_VIEW_WATER:
                menuPopup.dismiss();
                showLoading();
                seedService.fetchWateringLog(this, waterId);
                break;
            // A top-level comment is addressed to the owner, with an empty name, forSender true
            // and comment id 0.
            case R.id.llBtnComment:
                if (seedRecord != null) {
                    openCommentEditor(seedRecord.getOwnner().getId(), "", true, 0);
                }
                break;
            // The current isLiked state picks the request: submitWateringUpdate when liked,
            // submitWatering when not. Either success reloads the detail, which flips the button.
            case R.id.llBtnLike:
                if (seedRecord != null) {
                    showLoading();
                    if (seedRecord.isLiked()) {
                        seedService.submitWateringUpdate(this,seedId, waterId);
                    } else {
                        seedService.submitWatering(this,seedId, waterId);
                    }
                }
                break;
            case R.id.rlVideo:
                if (seedRecord != null) {
                    AliyunNetworkVideoActivity.start(getCallback(), 1,
                            seedRecord.getWaterInfoItems().getVideo().getContent());
                }
                break;
            // A non-empty playingVoiceUrl means audio is playing, so a tap stops it; otherwise the
            // voice content URL starts playing.
            case R.id.llVoice:
                if (seedRecord != null) {
                    if (!TextUtils.isEmpty(playingVoiceUrl)) {
                        stopVoice();
                    } else {
                        playVoice(seedRecord.getWaterInfoItems().getVoice().getContent());
                    }
                }
                break;
        }
    }

    /**
     * The x offset is the dimen plus half the anchor width minus the popup width, so the popup's
     * right edge sits that dimen past the anchor's centre. With anchor 100, popup 300 and dimen
     * 20: 20 + 50 − 300 = −230.
     */
    private void toggleMenu(){
        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else {
            int offset = (int) getResources().getDimensionPixelSize(
                    R.dimen.home_right_window_offest);

        menuPopup.showAsDropDown(titleRightLayout, offset + titleRightLayout.getWidth() / 2 - menuPopup.getWidth(), 0);
        }
    }

    /**
     * Measuring with UNSPECIFIED gives the menu's natural size, which PopupWindow needs as
     * explicit width and height. The background drawable together with outside-touchable and
     * focusable lets taps outside and back presses close it.
     */
    public void initPopupMenu() {
        View innerView = LayoutInflater.from(getCallback()).inflate(R.layout.seed_record_pop_menu_layout, titleRightLayout, false);
        innerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        menuPopup = new PopupWindow(innerView, innerView.getMeasuredWidth(), innerView
                .getMeasuredHeight());
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);

        innerView.findViewById(R.id.ID_VIEW_WATER).setOnClickListener(this);
    }

    /**
     * Status 1 gives a tinted background, the icon_triangle_other arrow and a visible
     * alreadyShieldText. Any other status uses white, the default arrow and hides
     * alreadyShieldText.
     */
    private void applyRecordStyle(int status) {
        if (status == 1) {
            imageGrid.setBackgroundColor(getResources().getColor(R.color.color_FEF6E7));
            allLayout.setBackgroundColor(getResources().getColor(R.color.color_FEF6E7));
            triangleImage.setImageResource(R.drawable.icon_triangle_other);
            likesLayout.setBackgroundColor(getResources().getColor(R.color.color_FEEDCE));
            commentCountText.setBackgroundColor(getResources().getColor(R.color.white));
            alreadyShieldText.setVisibility(View.VISIBLE);
        } else {
            imageGrid.setBackgroundColor(getResources().getColor(R.color.white));
            allLayout.setBackgroundColor(getResources().getColor(R.color.white));
            triangleImage.setImageResource(R.drawable.icon_triangle);
            likesLayout.setBackgroundColor(getResources().getColor(R.color.bg_color_f7f7f7));
            alreadyShieldText.setVisibility(View.GONE);
        }
    }

    /**
     * The reply target is stored in fields rather than passed along, because the editor only
     * returns text; onActivityResult combines the two.
     */
    private void openCommentEditor(String receiverId, String receiverName, boolean forSender, long commentId) {
        this.replyUserId = receiverId;
        this.replyFlag = forSender;
        this.replyCommentId = commentId;
        SeedCommentEditActivity.start(getCallback(), REQUEST_REWARD_TYPE, receiverName);
    }

    /**
     * When the comment editor returns RESULT_OK, its "content" extra is sent to the stored reply
     * target. When the re-upload screen (request code 10) returns RESULT_OK, that result is passed
     * on to this page's caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REWARD_TYPE && resultCode == RESULT_OK) {
            if (seedRecord != null) {
                showLoading(false);
                seedService.sendMessage(this,seedId, waterId, replyUserId, data.getStringExtra("content"), replyFlag, replyCommentId);
            }
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Type 0 gives comment, copy and delete; type 1 gives copy and delete; any other type gives
     * comment and copy. The "cancel" title is wired up but hidden. The content view is added after
     * show(), once the dialog window has been set up.
     */
    private void showOperationDialog(int messageType) {

        operationItems.clear();

        if (messageType == 0) {
            operationItems.add(getString(R.string.seed_operation_comment));
            operationItems.add(getString(R.string.seed_operation_copy));
            operationItems.add(getString(R.string.seed_operation_del));
        } else if (messageType == 1) {
            operationItems.add(getString(R.string.seed_operation_copy));
            operationItems.add(getString(R.string.seed_operation_del));
        } else {
            operationItems.add(getString(R.string.seed_operation_comment));
            operationItems.add(getString(R.string.seed_operation_copy));
        }

        operationDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View optionDialogView = inflater.inflate(
                R.layout.layer_list_diaolog, null);
        TextView titleView = (TextView) optionDialogView
                .findViewById(R.id.titleView);
        titleView.setText(R.string.cancel);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationDialog.dismiss();
            }
        });
        titleView.setVisibility(View.GONE);
        ListView listView = (ListView) optionDialogView
                .findViewById(android.R.id.list);
        listView.setAdapter(new JudgeTypeAdapter(this, operationItems));
        listView.setOnItemClickListener(operationClickListener);
        operationDialog.setCancelable(true);
        operationDialog.setCanceledOnTouchOutside(true);
        operationDialog.show();
        operationDialog.addContentView(optionDialogView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Maps the option label to a type of 0, 1 or 2 and sends it; a label matching none of the
     * three strings sends nothing.
     */
    AdapterView.OnItemClickListener publicTypeClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            publicTypeDialog.dismiss();

            if (publicTypeOptions.get(position).equals(getString(R.string.seed_public_type0))) {
                showLoading();
                seedService.submitWateringType((ResponseCallback) getCallback(), seedId, waterId, 0);
            } else if (publicTypeOptions.get(position).equals(getString(R.string.seed_public_type1))) {
                showLoading();
                seedService.submitWateringType((ResponseCallback) getCallback(), seedId, waterId, 1);
            } else if (publicTypeOptions.get(position).equals(getString(R.string.seed_public_type2))) {
                showLoading();
                seedService.submitWateringType((ResponseCallback) getCallback(), seedId, waterId, 2);
            }
        }
    };

    /**
     * Reply addresses the comment's author with forSender false and the comment's id. Copy puts
     * the text on the clipboard. Delete asks for confirmation first; all three act on
     * selectedMessagePosition.
     */
    AdapterView.OnItemClickListener operationClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            operationDialog.dismiss();

            if (operationItems.get(position).equals(getString(R.string.seed_operation_comment))) {
                openCommentEditor(messages.get(selectedMessagePosition).getFrom().getId(),
                        messages.get(selectedMessagePosition).getFrom().getName(), false, messages.get(selectedMessagePosition).getId());
            } else if (operationItems.get(position).equals(getString(R.string.seed_operation_copy))) {
                DateUtils.copyToClipboard(messages.get(selectedMessagePosition).getContent());
                ToastUtils.show("已复制");
            } else if (operationItems.get(position).equals(getString(R.string.seed_operation_del))) {
                showDeleteDialog();
            }
        }
    };

    /**
     * The viewer's own comments always get type 1 (copy and delete). The owner gets type 0 on
     * others' comments, so they can also delete those, and other viewers get type 2 (comment and
     * copy). Negative indexes from header taps are ignored.
     */
    private void handleMessageClick(int index) {
        if (seedRecord == null || index < 0) {
            return;
        }
        selectedMessagePosition = index;
        SeedWaterRecordModel.MessagesBean message = messages.get(selectedMessagePosition);
        if (UserSession.getUserId().equals(seedRecord.getOwnner().getId())) {
            if (message.getFrom().getId().equals(UserSession.getUserId())) {
                showOperationDialog(1);
            } else {
                showOperationDialog(0);
            }
        } else {
            if (message.getFrom().getId().equals(UserSession.getUserId())) {
                showOperationDialog(1);
            } else {
                showOperationDialog(2);
            }
        }
    }

    /**
     * Cannot be cancelled by back or outside touch, so only the two buttons close it. The confirm
     * button sends the id of the comment at selectedMessagePosition.
     */
    private void showDeleteDialog() {
        ConfirmDialog.AlertDialogBuilder alertBuilder = new ConfirmDialog.AlertDialogBuilder(this);
        alertBuilder.setTitleVisible(true);
        alertBuilder.setMessageVisible(true);
        alertBuilder.setTitleVisible(false);
        alertBuilder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading();
                seedService.deleteMessage((ResponseCallback) getCallback(),seedId, waterId, messages.get(selectedMessagePosition).getId());
            }
        });
        alertBuilder.setNegativeButton("返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertBuilder.setMessage("真的要删除这条评论？");

        deleteDialog = alertBuilder.create();
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
    }


    private void initVoiceView() {
        voicePlayView = (VoicePlayView) findViewById(R.id.llVoice);
        voicePlayView.setOnClickListener(this);
    }

    /**
     * Non-null only between playVoice and stopVoice; onClick uses it as the play or stop switch.
     */
    private String playingVoiceUrl;

    /**
     * Completion and error both go through stopVoice, so the view icon and playingVoiceUrl return
     * to idle; onError returns false.
     */
    MediaPlayerUtils.PlayerCallback mPlayCallback = new MediaPlayerUtils.PlayerCallback() {

        @Override
        public void onPrepared(MediaPlayer mp) {

        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            try {
                stopVoice();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            stopVoice();
            return false;
        }
    };

    /**
     * The view state and URL are set before playback starts, so a tap during preparation already
     * counts as stop.
     */
    private void playVoice(String playUrl) {
        voicePlayView.setPlaying(this, true);
        this.playingVoiceUrl = playUrl;
        MediaPlayerUtils.play(playUrl, mPlayCallback);
    }

    public void stopVoice() {
        this.playingVoiceUrl = null;

        voicePlayView.setPlaying(this, false);
        MediaPlayerUtils.stop();
    }

    /**
     * Stops playback so audio does not continue after the page is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.playingVoiceUrl = null;
        MediaPlayerUtils.stop();
    }

    /**
     * The listeners are attached only when the dialog is first built, so they keep the title,
     * content and url from that first call; later calls only show the same dialog again.
     */
    private void showShareDialog(final String seedName, final String seedType, final String url) {
        if (shareDialog == null) {
            shareDialog = new AlertDialog.Builder(this).create();
            LayoutInflater inflater = LayoutInflater.from(this);
            View optionDialogView = inflater.inflate(
                    R.layout.seed_rewards_share_im_dialog, null);
            ImageView reward_share_friends = (ImageView) optionDialogView
                    .findViewById(R.id.ivFriends);
            reward_share_friends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    shareToMoments(seedName, seedType, url);
                }
            });
            ImageView reward_share_friend = (ImageView) optionDialogView
                    .findViewById(R.id.ivFriend);
            reward_share_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }

                    shareToFriend(seedName, seedType, url);
                }
            });
            ImageView reward_share_im = (ImageView) optionDialogView
                    .findViewById(R.id.ivIM);
            reward_share_im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    shareToIm(seedName, seedType);
                }
            });

            shareDialog.setCanceledOnTouchOutside(true);
            shareDialog.show();
            shareDialog.addContentView(optionDialogView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            shareDialog.show();
        }
    }

    /**
     * The IM share payload is ShareSeedModel JSON built from the text, the title and the two ids
     * as strings. It goes to ChooseImObjectActivityApp, which lets the user pick a recipient.
     */
    private void shareToIm(String seedName, String seedType) {
        if (seedRecord != null) {
            String title = "来自\"" + seedName + "\"豆苗，一起来欣赏吧！";
            String text = seedRecord.getWaterFor().getName() + "成长的精彩瞬间，真棒!";
            String messageJson = "";
            if (seedRecord != null) {

                messageJson = JsonUtils.toJson(new ShareSeedModel(
                        text,
                        title,
                        "" + seedId, "" + waterId, ""));

                ChooseImObjectActivityApp.startForShare(getCallback(), 3,
                        true, 2, 103, messageJson, 2, true);

            }
        }
    }

    /**
     * Reports the share with arguments 1 and 2 before handing the page to WxUtils with scene value
     * 1.
     */
    private void shareToFriend(String seedName, String seedType, String url) {
        if (seedRecord != null) {
            String title = "来自“" + seedName + "”豆苗，一起来欣赏吧！";
            String text = seedRecord.getWaterFor().getName() + "成长的精彩瞬间，真棒!";

            homeService.reportShare(this, 1, 2);

            WxUtils.shareWebPage(getApplication(), 1, text, title, url,
                    R.drawable.ic_seed_share_image);
        }
    }

    /**
     * Reports the share with arguments 2 and 2, then passes mText and the server's share content
     * where shareToFriend passes its text and title, with scene value 0.
     */
    private void shareToMoments(String seedName, String seedType, String url) {
        if (seedRecord != null) {
            String mText = seedRecord.getWaterFor().getName() + "成长的精彩瞬间，真棒! --来自觅豆豆苗";

            homeService.reportShare(this, 2, 2);

            WxUtils.shareWebPage(getApplication(), 0, mText, seedType, url,
                    R.drawable.ic_seed_share_image);

        }
    }

}
