/*
 * Lists the current device's friends and lets the user move each one into or out of the device's
 * blacklist. onInit leaves at once if no device is selected; otherwise it binds FriendListAdapter
 * to the friends list and asks ServerApi for the list, and every reply arrives in onExecute. A tap
 * on a row's button calls toggleBlack, which picks the add or remove call from the friend's
 * status. A successful change then reloads the whole list, so each button label matches the
 * server.
 */
package com.garrelor.miido.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.api.ServiceType;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.galrerex.miido.R;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.home.model.MiidoFriendListEntity;
import com.garrelor.miido.request.ServerApi;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.net.api.factory.ServiceFactory;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前设备的好友和黑名单：ServerApi.getFriendList（请求码 ApiUrls2.defaultLimit），
 * addFriend / removeFriend（69）把好友移入 / 移出黑名单
 */
public class FriendsActivity extends BaseActivity3 {

    /**
     * 好友项 status 为 1 表示在黑名单中
     */
    private static final int STATUS_BLACK = 1;

    private ServerApi miidoApi = (ServerApi) ServiceFactory.getService(ServiceType.MIIDO);
    /**
     * Filled only from list replies and read by the adapter; each successful load replaces its
     * whole content.
     */
    private List<MiidoFriendListEntity.DatainfoEntity> friends = new ArrayList<MiidoFriendListEntity.DatainfoEntity>();
    private FriendListAdapter adapter;
    private View emptyView;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.friends_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // toggleBlack reads the current device's id without a null check, so the page must not
        // stay open without a device.
        if (UserSession.getCurrentDevice() == null) {
            finish();
            return;
        }
        titleText.setText(R.string.friend);
        titleLeftImage.setImageResource(R.drawable.back);
        emptyView = findViewById(R.id.tv_friends_empty);
        ListView listView = (ListView) findViewById(R.id.lv_friends);
        adapter = new FriendListAdapter();
        listView.setAdapter(adapter);
        loadFriends();
    }

    private void loadFriends() {
        showLoading();
        miidoApi.getFriendList(this);
    }

    private void toggleBlack(DeviceEntity friend) {
        showLoading();
        String deviceId = UserSession.getCurrentDevice().getFriendUserID();
        // A friend with status 1 gets removeFriend; any other status, including 0, gets addFriend.
        if (friend.getStatus() == STATUS_BLACK) {
            miidoApi.removeFriend(this, friend.getFriendUserID(), deviceId);
        } else {
            miidoApi.addFriend(this, friend.getFriendUserID(), deviceId);
        }
    }

    @Override
    public void onExecute(int requestCode, String response) {
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        // A failed change leaves the list as it was; only a success triggers a reload.
        if (requestCode == 69) {
            BaseModel model = JsonUtils.fromJson(response, BaseModel.class, new BaseModel());
            if (model.getCode() == 0) {
                ToastUtils.show(R.string.operation_success);
                loadFriends();
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        } else {
            MiidoFriendListEntity model = JsonUtils.fromJson(response, MiidoFriendListEntity.class,
                    new MiidoFriendListEntity());
            if (model.getCode() == 0) {
                // Cleared first, so a reload after a change replaces the rows instead of appending
                // duplicates.
                friends.clear();
                // A missing datainfo leaves the list empty, and the empty view is shown.
                if (model.getDatainfo() != null) {
                    friends.addAll(model.getDatainfo());
                }
                emptyView.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    /**
     * 好友列表：名字、电话、移入 / 移出黑名单
     */
    private class FriendListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, since the rows carry no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and every field is rebound below, so a reused row never
            // shows the previous friend's text.
            if (convertView == null) {
                convertView = LayoutInflater.from(FriendsActivity.this).inflate(R.layout.item_friend, parent, false);
            }
            final DeviceEntity friend = friends.get(position);
            ((TextView) convertView.findViewById(R.id.tv_friend_name)).setText(friend.getFriendUserName());
            ((TextView) convertView.findViewById(R.id.tv_friend_phone)).setText(friend.getFriendPhoneNumber());
            TextView blackButton = (TextView) convertView.findViewById(R.id.tv_friend_black);
            blackButton.setText(friend.getStatus() == STATUS_BLACK ? R.string.friend_black_remove : R.string.friend_black_add);
            // A new listener is set on each bind, so a recycled row toggles the friend it now
            // shows, not the one it held before.
            blackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleBlack(friend);
                }
            });
            return convertView;
        }
    }
}
