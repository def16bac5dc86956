/*
 * Shows a child's profile screen with the child's basic details, the institution the child is
 * currently in, a list of other institutions and a grid of family members, and lets an admin edit,
 * join, transfer or exit. onInit reads the miidoId extra and looks up the local device record,
 * then initData starts the institution and child-info requests. Each server response comes back
 * through onExecute and is dispatched on its request code. Each handler writes into the shared
 * fields (childInfo, schoolInfo, schoolList, medalInfo) and then rebinds the views. Admin-only
 * actions are gated on the record's friendship type being 1.
 */
package com.galrerex.miido.home.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.MessageHelper;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.garrelor.database.DeviceManager;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.miido.request.ServerApi;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoShopWebViewActivity;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.adapter.SchoolAdapter;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.ChildInfoModel;
import com.galrerex.miido.home.model.HomeMedalModel;
import com.galrerex.miido.home.model.SchoolModel;
import com.util.JsonUtils;
import com.util.Logger;
import com.syvaza.CustomTextView;
import com.syvaza.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 孩子信息
 */

public class ChildInfoActivity extends BaseActivity3 implements SchoolAdapter.OnExitClickListener {

    /**
     * Holds the institution list; the header section of the layout is moved into it as a header
     * view, so the list's positions are offset by the header count.
     */
    private ListView listView;
    private View emptyView;  //空页面
    /**
     * Institutions other than the first one in the response. The same list object is shared with
     * SchoolAdapter, so it is always changed in place and followed by notifyDataSetChanged.
     */
    private List<SchoolModel.DatainfoBean> schoolList ;
    private SchoolAdapter schoolAdapter;
    /**
     * First entry of the institution response. An empty class name here means the child has not
     * joined yet, which switches the operate button between join and transfer.
     */
    private SchoolModel.DatainfoBean schoolInfo; //学校信息
    /**
     * Stays null until a child-info response arrives. The member grid and several click paths
     * check it before use.
     */
    private ChildInfoModel.ChildInfo childInfo;  //孩子信息
    private MemberGridAdapter memberAdapter; //亲友团信息

    private HomeApi homeService;
    private ServerApi miidoService;
    private TextView nickNameView;
    private TextView childNameView;
    private TextView childInfoView;
    private ImageView sexView;
    private TextView schoolNameView;
    private TextView classNameView;
    private TextView stateView;
    private TextView sayingView;
    private TextView operateClassView;
    private GridView memberGrid;
    /**
     * Local device record for this miidoId. getFriendShipType() == 1 marks the current user as
     * admin.
     */
    private DeviceEntity friendInfo;

    /**
     * Kept so the 303 success branch can update the session's device names with the same name that
     * was sent.
     */
    private String realNameInput;
    private CustomTextView schoolMoreView;
    private String miidoId;
    /**
     * Index in schoolList of the institution whose exit is pending. The 290 success branch removes
     * the row at this index.
     */
    private int selectedPosition;
    /**
     * Class id sent with the exit request. It is set in onExitClick just before the confirm dialog
     * opens.
     */
    private String classId;
    private ConfirmDialog dialog;
    /**
     * Last medal/motto response. The "more" link reads its school info URL from here.
     */
    private HomeMedalModel medalInfo;
    private LinearLayout schoolTitleLayout;


    //入口
    public static void start(Activity activity, int requestCode, String miidoId) {
        // Started for result so the caller gets an onActivityResult. The "miidoId" key must match
        // the one read in onInit.
        Intent intent = new Intent();
        intent.putExtra("miidoId", miidoId);
        intent.setClass(activity, ChildInfoActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public ChildInfoActivity() {
        // The list and both services are created in the constructor, so they exist before onInit
        // builds the adapters.
        schoolList = new ArrayList<>();
        homeService = (HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW);
        miidoService = (ServerApi) ServiceFactory.getService(ServiceType.MIIDO);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_child_info;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);
        // miidoId and friendInfo must be set before initTitleBar, which reads friendInfo for the
        // title, and before initData, which finishes the screen when friendInfo is null.
        miidoId = getIntent().getStringExtra("miidoId");
        friendInfo = DeviceManager.getInstance().queryDevice(miidoId);
        initTitleBar();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initTitleBar() {
        // Shows the back icon and the right-hand "add child" text. The title is the device user
        // name only when a local record was found.
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);//设置返回图标
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText("添加孩子");
        if (friendInfo != null)
            titleText.setText(friendInfo.getFriendUserName());
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        memberGrid = (GridView) findViewById(R.id.grid_members);
        nickNameView = (TextView) findViewById(R.id.tv_nick_name);
        childNameView = (TextView) findViewById(R.id.tv_child_name);
        childInfoView = (TextView) findViewById(R.id.tv_child_info);
        sexView = (ImageView) findViewById(R.id.iv_sex);
        schoolNameView = (TextView) findViewById(R.id.tv_school_name);
        classNameView = (TextView) findViewById(R.id.tv_class_name);
        schoolTitleLayout = (LinearLayout) findViewById(R.id.layout_school_title);
        stateView = (TextView) findViewById(R.id.tv_state);
        sayingView = (TextView) findViewById(R.id.tv_school_saying);
        operateClassView = (TextView) findViewById(R.id.tv_operate_class);
        schoolMoreView = (CustomTextView) findViewById(R.id.tv_school_more);
        // All these views route clicks to this activity's onClick.
        schoolMoreView.setOnClickListener(this);
        operateClassView.setOnClickListener(this);
        findViewById(R.id.tv_edit).setOnClickListener(this);
        findViewById(R.id.tv_member_manage).setOnClickListener(this);

        emptyView = findViewById(R.id.view_empty);

        // The header is detached from its original parent and added as a list header so it scrolls
        // with the list. ListView expects its children to carry AbsListView.LayoutParams, which is
        // why the params are replaced first.
        ViewGroup allBottom = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup header = (ViewGroup) findViewById(R.id.id_view_header);
        allBottom.removeView(header);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(header);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //  先减去headerView的数量
                position -= listView.getHeaderViewsCount();
                // 点击的是headerView
                if (position < 0) {
                    return;
                }
                // 这里做点击事件处理
                String url = ApiUrls2.SHOP_BASE_URL + "school/detail.jsp?merchanid=" +
                        schoolList.get(position).getMerchantid();
                MiidoShopWebViewActivity.open(getCallback(), url);

            }
        });

    }

    private void initData() {
        // Without a local record there is nothing to show, so the screen closes before any adapter
        // or request is set up.
        if (friendInfo == null) {
            finish();
            return;
        }
        // The adapter receives this activity as its exit-click listener, along with the friendship
        // type.
        schoolAdapter = new SchoolAdapter(getCallback(), schoolList, this, friendInfo.getFriendShipType());
        listView.setAdapter(schoolAdapter);
        memberAdapter = new MemberGridAdapter();
        memberGrid.setAdapter(memberAdapter);
        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last grid cell is the add cell. For example, with 3 members, positions 0–2
                // are members and position 3 is add. childInfo is non-null whenever the grid has
                // items, because getCount returns 0 otherwise.
                if (position == childInfo.getFriendShip().size()) {
                    //点击添加
                    if (friendInfo.getFriendShipType() != 1)
                        ToastUtils.show("管理员才能添加成员");
                    else
                        MemberManagerActivity.start(getCallback(), 1, friendInfo.getFriendUserID(), friendInfo.getFriendUserName());
                }
            }
        });
        // Both requests share one loading indicator. Each response calls hideLoading at the start
        // of onExecute.
        showLoading();
        homeService.getSchoolByMiido(this, 289, miidoId);//获取所入机构信息
        miidoService.getChildInfo(this, miidoId);//获取孩子基础信息
    }

    @Override
    public void onExecute(int requestCode, String result) {
        // Responses that arrive after the page closed are dropped without touching the views.
        if (!isPageClosed()) {
            hideLoading();
            if (requestCode == 289) {
                //机构信息
                SchoolModel model = JsonUtils.fromJson(result, SchoolModel.class, new SchoolModel());
                // The first entry becomes the current institution and the rest fill the list. For
                // example, a response of [A, B, C] gives schoolInfo A and a list of [B, C].
                if (model.code == 0) {
                    Logger.getInstance().log("ads" + (model.getDatainfo() == null));
                    schoolInfo = model.getDatainfo().remove(0);
                    schoolList.clear();
                    schoolList.addAll(model.getDatainfo());
                    schoolAdapter.notifyDataSetChanged();
                    emptyView.setVisibility(schoolList.size() == 0 ? View.VISIBLE : View.GONE);
                    bindSchoolInfo();
                    // The loading indicator is shown again for the follow-up detail request on the
                    // device user id.
                    showLoading();
                    homeService.getMiidoDetail(this, friendInfo.getFriendUserID());
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            } else if (requestCode == 304) {
                //孩子基础信息
                ChildInfoModel model = JsonUtils.fromJson(result, ChildInfoModel.class, new ChildInfoModel());
                if (model.code == 0) {
                    childInfo = model.getDatainfo();
                    // The id is copied onto the model so later URLs, such as the one in the 308
                    // branch, can read it from childInfo.
                    childInfo.setMiidoId(miidoId);
                    bindChildInfo();
                    refreshMembers();

                } else {
                    MessageHelper.showMessage(this, model.getMessage());
                }

            } else if (requestCode == 290) {
                //退出机构
                BaseModel model = JsonUtils.fromJson(result, BaseModel.class, new BaseModel());
                if (model.code == 0) {
                    // Removes the row chosen in onExitClick and shows the empty view when no
                    // institutions remain.
                    schoolList.remove(selectedPosition);
                    schoolAdapter.notifyDataSetChanged();
                    emptyView.setVisibility(schoolList.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    MessageHelper.showMessage(this, model.getMessage());
                }

            } else if (requestCode == 192) {
                //机构签名与勋章数
                medalInfo = JsonUtils.fromJson(result, HomeMedalModel.class, new HomeMedalModel());
                // The motto is shown only when the code is 0 and data is present. Otherwise the
                // server message is displayed.
                if (medalInfo.getCode() == 0 && medalInfo.getDatainfo() != null) {
                    showSchoolSaying(medalInfo.getDatainfo().getMotto(), medalInfo.getDatainfo().getMedalCount());
                } else {
                    MessageHelper.showMessage(this, medalInfo.getMessage());
                }

            } else if (303 == requestCode) {
                //设置真实姓名
                BaseModel model = JsonUtils.fromJson(result, BaseModel.class, new BaseModel());
                if (model.getCode() == 0) {
                    // On success, the local device names get the entered name, and child info is
                    // requested again to rebind the header.
                    UserSession.updateDeviceNames(miidoId, realNameInput);
                    miidoService.getChildInfo(this, miidoId);
                } else {
                    MessageHelper.showMessage(this, model.getMessage());
                }
            } else if (requestCode == 308) {
                //重新获取孩子信息后申请加入
                ChildInfoModel model = JsonUtils.fromJson(result, ChildInfoModel.class, new ChildInfoModel());
                // Binds the child the same way as the 304 branch, then opens the join page under
                // request 11 so that returning reloads the institutions.
                if (model.code == 0) {
                    childInfo = model.getDatainfo();
                    childInfo.setMiidoId(miidoId);
                    bindChildInfo();
                    refreshMembers();
                    String url = ApiUrls2.JOIN_SCHOOL_URL + "?miidoid="+childInfo.getMiidoId();
                    MiidoWebViewActivity.openForResult(getCallback(), 11, url);
                } else {
                    MessageHelper.showMessage(this, model.getMessage());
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
            case R.id.ID_VIEW_TITLE_RIGHT: {
                ChildAddActivity.start(this, 0);
                break;
            }
            case R.id.tv_edit:
                if (childInfo != null) {
                    // Only admins may open the edit screen. Its request code 2 triggers a
                    // child-info reload on return.
                    if (friendInfo.getFriendShipType() != 1)
                        ToastUtils.show("管理员才能编辑孩子信息");
                    else
                        ChildSetInfoActivity.start(this, 2, 1, childInfo);
                }
                break;
            case R.id.tv_member_manage:
                if (friendInfo != null)
                    MemberManagerActivity.start(this, 1, friendInfo.getFriendUserID(), friendInfo.getFriendUserName());
                break;
            case R.id.tv_operate_class:
                // Both the current institution and the child must be loaded before join or
                // transfer can start.
                if (schoolInfo == null || childInfo == null) {
                    ToastUtils.show(R.string.operation_fail);
                    break;
                }
                // An empty class name means the child has not joined. Joining needs a real name
                // first, so a child without one gets the name dialog instead of the join page.
                if (TextUtils.isEmpty(schoolInfo.getClassname())) {
                    //还未加入学校
                    if (friendInfo.getFriendShipType() != 1) {
                        ToastUtils.show("只有管理员才可申请加入");
                    } else {
                        if (TextUtils.isEmpty(childInfo.getRealName()))
                            showRealNameDialog();
                        else {
                            // Request 11 makes onActivityResult reload the institution data on
                            // return.
                            String url = ApiUrls2.JOIN_SCHOOL_URL + "?miidoid=" + miidoId;
                            MiidoWebViewActivity.openForResult(getCallback(), 11, url);
                        }
                    }


                } else {
                    if (friendInfo.getFriendShipType() != 1) {
                        ToastUtils.show("只有管理员才可申请转班");
                    } else {
                        // The transfer page uses request 10, which also reloads the institutions
                        // on return.
                        String url = ApiUrls2.CHANGE_CLASS_URL + "?miidoid=" + miidoId + "&type=1";
                        MiidoWebViewActivity.openForResultWithTitle(getCallback(), 10, "转班", url);
                    }
                }
                break;
            case R.id.tv_school_more:
                if (medalInfo != null && medalInfo.getDatainfo() != null)
                    MiidoWebViewActivity.open(getCallback(), medalInfo.getDatainfo().getSchoolInfoUrl());
                break;
        }
    }

    @Override
    public void onExitClick(int position) {
        // Institutions with school type 1 or 2 cannot be exited here, so the tap is ignored.
        // Otherwise the class id and position are stored before the dialog, because the confirm
        // button and the 290 handler read them later.
        int schooltype = schoolList.get(position).getSchooltype();
        if (schooltype == 1 || schooltype == 2)
            return;
        classId = schoolList.get(position).getClassid();
        selectedPosition = position;
        showExitSchoolDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 10 and 11 (transfer, join) reload the institutions. Request 1 (member
        // management) closes this screen on RESULT_OK; otherwise it re-reads the device record,
        // closes if the record is gone, and refreshes child info if it remains. Request 2 (edit)
        // refreshes child info.
        if (requestCode == 10 || requestCode == 11) {
            showLoading();
            homeService.getSchoolByMiido(this, 289, miidoId);
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK){
                finish();
            }else {
                //刷新亲友团
               friendInfo = DeviceManager.getInstance().queryDevice(miidoId);
               if (friendInfo == null){
                   finish();
               }else {
                   miidoService.getChildInfo(this, miidoId);

               }

            }
        } else if (requestCode == 2) {
            miidoService.getChildInfo(this, miidoId);
        }
    }

    private void bindChildInfo() {
        if (childInfo != null) {
            // The real name takes the top line when present, with the nickname moved to a second
            // line. For example, realName "" and nickName "Tom" gives "Tom" on top and an empty
            // second line. realName "Li" gives "Li" on top and "昵称: Tom  " below.
            String realName = TextUtils.isEmpty(childInfo.getRealName()) ? childInfo.getNickName() : childInfo.getRealName();
            String nickName = TextUtils.isEmpty(childInfo.getRealName()) ? "" : "昵称: " + childInfo.getNickName() + "  ";
            String birthday = TextUtils.isEmpty(childInfo.getBirthday()) ? "未填写" : childInfo.getBirthday();


            nickNameView.setText(realName);
            childNameView.setText(nickName);
            childInfoView.setText("生日: " + birthday);
            // Sex 0 leaves the icon untouched, 1 shows the boy icon, and any other non-zero value
            // shows the girl icon.
            if (childInfo.getSex() != 0) {
                sexView.setImageResource(childInfo.getSex() == 1 ? R.drawable.icon_boy : R.drawable.icon_girl);
            }
        }
    }

    private void refreshMembers() {
        if (childInfo != null) {
            // The grid reads childInfo directly, so a notify is enough to show the new member
            // list.
            memberAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Member grid backed directly by childInfo's friendship list. It always has one extra trailing
     * cell for adding a member.
     */
    private class MemberGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count is members plus one for the add cell, or 0 before child info loads.
            return childInfo == null ? 0 : childInfo.getFriendShip().size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return childInfo == null ? 0 : childInfo.getFriendShip().get(position);
        }

        @Override
        public long getItemId(int position) {
            return childInfo == null ? 0 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (childInfo == null)
                return null;
            TextView textView = null;
            // A TextView is created and styled only when there is no recycled view. A recycled
            // view is reused, and its text and colours are reset below.
            if (convertView == null) {
                textView = new TextView(getCallback());
                convertView = textView;
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // Converts 5dp to pixels using the display density. For example, at density 2 this
                // gives 10px of top and bottom padding.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        5,
                        getResources().getDisplayMetrics());
                textView.setPadding(0, padding, 0, padding);
            } else {
                textView = (TextView) convertView;
            }
            // The add cell gets an outlined background with blue text. Member cells get a solid
            // background with white text and the friendship name.
            if (position == childInfo.getFriendShip().size()) {
                textView.setText("添加");
                textView.setBackgroundResource(R.drawable.shape_round_stroke_blue_color);
                textView.setTextColor(Color.parseColor("#00C2EC"));
            } else {
                ChildInfoModel.Members members = childInfo.getFriendShip().get(position);
                textView.setText(members.getFriendShipName());
                textView.setBackgroundResource(R.drawable.shape_round_solid_blue_color);
                textView.setTextColor(Color.parseColor("#ffffff"));
            }
            return convertView;

        }

    }


    private void bindSchoolInfo() {
        // An empty school name shows the not-joined state with a join button and hides the class,
        // state, motto and more views. A non-empty name shows the name, class and state with a
        // transfer button. The motto's visibility is left to showSchoolSaying.
        if (schoolInfo != null) {
            String schoolName = schoolInfo.getSchoolname();

            if (TextUtils.isEmpty(schoolName)) {
                stateView.setVisibility(View.GONE);
                sayingView.setVisibility(View.INVISIBLE);
                classNameView.setVisibility(View.INVISIBLE);
                schoolMoreView.setVisibility(View.GONE);
                schoolTitleLayout.setVisibility(View.INVISIBLE);
                schoolNameView.setText(R.string.school_not_enter);
                operateClassView.setText("申请加入");
            } else {
                stateView.setVisibility(View.VISIBLE);
                schoolMoreView.setVisibility(View.VISIBLE);
                schoolTitleLayout.setVisibility(View.VISIBLE);
                schoolNameView.setText(schoolName);
                classNameView.setVisibility(View.VISIBLE);
                classNameView.setText(schoolInfo.getClassname());
                stateView.setText(getStateText(schoolInfo.getState()));
                operateClassView.setText("申请转班");
            }
        }
    }

    private void showSchoolSaying(String saying, int medalCount) {
        //机构签名
        if (schoolInfo != null && !TextUtils.isEmpty(schoolInfo.getSchoolname())) {
            sayingView.setVisibility(View.VISIBLE);
            sayingView.setText(saying);
        }
    }

    private void showRealNameDialog() {
        // Confirm dialog asking for a real name first. The positive button opens ChildNameDialog,
        // and the confirmed name goes to saveRealName.
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setTitleVisible(true);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("去填写", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                ChildNameDialog nameDialog = ChildNameDialog.newInstance();
                nameDialog.setListener(new ChildNameDialog.OnNameConfirmListener() {
                    @Override
                    public void onNameConfirmed(String name) {
                        saveRealName(name);
                    }
                });
                nameDialog.show(getSupportFragmentManager(), "");
            }
        });

        builder.setTitle("提示");
        builder.setMessage("请先给孩子填写真实姓名");
        builder.setMessageCentered(true);
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void saveRealName(String realName) {
        // The name is stored in realNameInput and on childInfo before the update request, so the
        // 303 handler can apply it to the session after success.
        this.realNameInput = realName;
        showLoading();
        childInfo.setRealName(realName);
        miidoService.updateChildInfo(this, "RealName", childInfo);
    }

    /**
     * 退出机构确认
     */
    private void showExitSchoolDialog() {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setTitleVisible(true);
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                // Sends the exit request under code 290 with the miidoId and the classId captured
                // in onExitClick. Its response removes the selected row.
                showLoading();
                ((HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW)).getClassMembers(ChildInfoActivity.this, 290, miidoId, classId);
            }
        });

        builder.setTitle("是否要退出当前机构?");
        builder.setMessage(getResources().getString(R.string.home_exit_training_school_hint));
        builder.setMessageCentered(false);
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private String getStateText(int state) {
        // Only states 1 and 4 have text. Every other value, including unlisted ones, returns an
        // empty string, which leaves the visible state view blank.
        String stateStr = "";
        switch (state) {
            case 0:
                break;
            case 1:
                stateStr = "班主任审核中";
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                stateStr = "原班主任审批中";
                break;
            case 5:
                break;
        }
        return stateStr;
    }
}
