/*
 * Keeps the current user's reply messages as one JSON array in preferences, keyed by a prefix plus
 * the user id. saveMessage fetches the list via getMessages, returns false when the id already
 * exists, otherwise prepends the message and stores the full array again. Both methods share the
 * singleton's lock, so a read and a write cannot interleave.
 */
package com.galrerex.miido.message.store;

import com.config.MiidoApplication;
import com.galrerex.miido.message.model.MessageUserReplyModel;
import com.manage.UserSession;
import com.util.JsonUtils;
import com.util.PrefsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 回复我的消息：推送收到的消息按当前用户存在本地（JSON 列表），新消息在前；同一个 id 只存一次
 */
public class UserReplyStore {

    /**
     * The user id is appended in key(), so every account gets its own stored list.
     */
    private static final String KEY = "USER_REPLY_MESSAGES_";

    private static UserReplyStore instance;

    private UserReplyStore() {
    }

    public static synchronized UserReplyStore getInstance() {
        if (instance == null) {
            instance = new UserReplyStore();
        }
        return instance;
    }

    /**
     * 保存一条消息
     *
     * @return true：新消息已保存；false：消息为空或已存过
     */
    public synchronized boolean saveMessage(MessageUserReplyModel.UserReply message) {
        if (message == null) {
            return false;
        }
        // The nested call re-acquires the monitor this thread already owns, which Java permits.
        List<MessageUserReplyModel.UserReply> messages = getMessages();
        for (MessageUserReplyModel.UserReply saved : messages) {
            // Duplicates are judged by id alone. For example, with stored ids [3, 1], saving 1
            // returns false with no write, while saving 8 stores [8, 3, 1].
            if (saved.getId() == message.getId()) {
                return false;
            }
        }
        messages.add(0, message);
        // The complete list is re-serialized each time, so saves get slower as messages
        // accumulate.
        PrefsUtil.put(MiidoApplication.getInstance(), key(), JsonUtils.toJson(messages));
        return true;
    }

    /**
     * 当前用户的全部消息，新消息在前
     */
    public synchronized List<MessageUserReplyModel.UserReply> getMessages() {
        String json = PrefsUtil.getString(MiidoApplication.getInstance(), key());
        MessageUserReplyModel.UserReply[] saved = JsonUtils.fromJson(json, MessageUserReplyModel.UserReply[].class, new MessageUserReplyModel.UserReply[0]);
        // The copy into a growable ArrayList lets saveMessage insert at the front, and it means
        // edits by callers never reach storage.
        return new ArrayList<MessageUserReplyModel.UserReply>(Arrays.asList(saved));
    }

    private String key() {
        // The id is looked up on every call, so a user switch takes effect at once.
        return KEY + UserSession.getUserId();
    }
}
