/*
 * Keeps the current user's Q&A messages as one JSON array in preferences, keyed by a prefix plus
 * the user id. saveMessage loads the list through getMessages, rejects a message whose id is
 * already stored, puts the new one first and rewrites the array. Both methods are synchronized on
 * the singleton, so a concurrent save cannot lose another save's message.
 */
package com.galrerex.miido.message.store;

import com.config.MiidoApplication;
import com.galrerex.miido.message.model.MessageUserAnswerModel;
import com.manage.UserSession;
import com.util.JsonUtils;
import com.util.PrefsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 问答消息：推送收到的消息按当前用户存在本地（JSON 列表），新消息在前；同一个 id 只存一次
 */
public class UserAnswerStore {

    /**
     * Joined with the user id in key(), so each account's answers stay separate.
     */
    private static final String KEY = "USER_ANSWER_MESSAGES_";

    private static UserAnswerStore instance;

    private UserAnswerStore() {
    }

    public static synchronized UserAnswerStore getInstance() {
        if (instance == null) {
            instance = new UserAnswerStore();
        }
        return instance;
    }

    /**
     * 保存一条消息
     *
     * @return true：新消息已保存；false：消息为空或已存过
     */
    public synchronized boolean saveMessage(MessageUserAnswerModel.UserAnswer message) {
        if (message == null) {
            return false;
        }
        // getMessages takes the same lock again, which is allowed because Java monitors are
        // reentrant.
        List<MessageUserAnswerModel.UserAnswer> messages = getMessages();
        for (MessageUserAnswerModel.UserAnswer saved : messages) {
            // Only ids are compared. For example, with stored ids [12, 4], saving id 4 returns
            // false and leaves storage unchanged, while saving id 20 yields [20, 12, 4].
            if (saved.getId() == message.getId()) {
                return false;
            }
        }
        messages.add(0, message);
        // The whole list is written on every save, so each save costs time in proportion to the
        // stored count.
        PrefsUtil.put(MiidoApplication.getInstance(), key(), JsonUtils.toJson(messages));
        return true;
    }

    /**
     * 当前用户的全部消息，新消息在前
     */
    public synchronized List<MessageUserAnswerModel.UserAnswer> getMessages() {
        String json = PrefsUtil.getString(MiidoApplication.getInstance(), key());
        MessageUserAnswerModel.UserAnswer[] saved = JsonUtils.fromJson(json, MessageUserAnswerModel.UserAnswer[].class, new MessageUserAnswerModel.UserAnswer[0]);
        // The ArrayList copy is needed because the list from Arrays.asList cannot grow, and
        // saveMessage adds to it. It also keeps caller edits away from the stored JSON.
        return new ArrayList<MessageUserAnswerModel.UserAnswer>(Arrays.asList(saved));
    }

    private String key() {
        // The user id is fetched on each call, so the key follows whoever is logged in now.
        return KEY + UserSession.getUserId();
    }
}
