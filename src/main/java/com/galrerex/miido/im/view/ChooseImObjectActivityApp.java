/*
 * Entry point for picking IM friends or groups to share to. Three static starters build the Intent
 * extras, either for a card share or for an image share. onInit sets the title and gives the
 * object list an empty view.
 */
package com.galrerex.miido.im.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.config.ActivityCallback;
import com.galrerex.miido.R;

/**
 * 选择 IM 聊天对象（好友、群）来分享豆苗、商品卡片或图片
 * chooseType 选择范围，isMultiChoose 是否多选，messageType 消息类型（1 图片，2 自定义卡片），
 * customType 卡片类型（102 商品详情、103 豆苗、105 商城页），content 卡片 JSON，imagePath 图片路径，
 * shareFrom 分享来源（1 豆苗，2 浇水记录），isShare 分享后是否计分享
 */
public class ChooseImObjectActivityApp extends ActivityCallback {

    /**
     * 分享卡片
     */
    public static void startForShare(Context context, int chooseType, boolean isMultiChoose, int messageType,
                                     int customType, String content) {
        // Short form for shares with no source: shareFrom becomes 0 and isShare false, so card
        // shares started from either overload carry the same set of extras.
        startForShare(context, chooseType, isMultiChoose, messageType, customType, content, 0, false);
    }

    /**
     * 分享卡片，带分享来源
     */
    public static void startForShare(Context context, int chooseType, boolean isMultiChoose, int messageType,
                                     int customType, String content, int shareFrom, boolean isShare) {
        // Every card share writes all seven extras. content holds the card JSON that matches
        // customType, for example customType 103 together with a seed card's JSON.
        Intent intent = new Intent(context, ChooseImObjectActivityApp.class);
        intent.putExtra("chooseType", chooseType);
        intent.putExtra("isMultiChoose", isMultiChoose);
        intent.putExtra("messageType", messageType);
        intent.putExtra("customType", customType);
        intent.putExtra("content", content);
        intent.putExtra("shareFrom", shareFrom);
        intent.putExtra("isShare", isShare);
        context.startActivity(intent);
    }

    /**
     * 分享图片
     */
    public static void startWithImage(Context context, int chooseType, boolean isMultiChoose, int messageType,
                                      String imagePath) {
        // Image shares set only the choose range, the multi-choice flag, the message type and
        // imagePath. They write no customType, content, shareFrom or isShare extras.
        Intent intent = new Intent(context, ChooseImObjectActivityApp.class);
        intent.putExtra("chooseType", chooseType);
        intent.putExtra("isMultiChoose", isMultiChoose);
        intent.putExtra("messageType", messageType);
        intent.putExtra("imagePath", imagePath);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choose_im_object_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Sets the title and, with setEmptyView, makes the ListView show the empty text while it
        // has no rows.
        titleText.setText(R.string.choose_im_object_title);
        ListView objectList = (ListView) findViewById(R.id.choose_im_object_list);
        objectList.setEmptyView((TextView) findViewById(R.id.choose_im_object_empty));
    }
}
