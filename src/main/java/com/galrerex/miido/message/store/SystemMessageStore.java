/*
 * Keeps the current user's system messages as one JSON array in preferences, under a key built
 * from a prefix and the user id. saveMessage reads the whole list through getMessages, returns
 * false if the id is already present, inserts the new message at the front and writes the whole
 * array back. Both methods lock on the singleton, so a read and a write cannot interleave.
 */
package com.galrerex.miido.message.store;

import com.config.MiidoApplication;
import com.galrerex.miido.message.model.SystemMessageModel;
import com.manage.UserSession;
import com.util.JsonUtils;
import com.util.PrefsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 系统消息：推送收到的消息按当前用户存在本地（JSON 列表），新消息在前；同一个 id 只存一次
 */
public class SystemMessageStore {

    /**
     * Prefix only; key() appends the user id so that each account has its own list.
     */
    private static final String KEY = "SYSTEM_MESSAGES_";

    private static SystemMessageStore instance;

    private SystemMessageStore() {
    }

    public static synchronized SystemMessageStore getInstance() {
        if (instance == null) {
            instance = new SystemMessageStore();
        }
        return instance;
    }

    /**
     * 保存一条消息
     *
     * @return true：新消息已保存；false：消息为空或已存过
     */
    public synchronized boolean saveMessage(SystemMessageModel.SystemMessage message) {
        if (message == null) {
            return false;
        }
        // This call re-enters the monitor this method already holds, which Java allows.
        List<SystemMessageModel.SystemMessage> messages = getMessages();
        for (SystemMessageModel.SystemMessage saved : messages) {
            // The duplicate check compares ids only and scans the whole list. For example, with
            // stored ids [7, 5], saving 5 returns false and writes nothing, while saving 9 stores
            // [9, 7, 5].
            if (saved.getId() == message.getId()) {
                return false;
            }
        }
        messages.add(0, message);
        // The full list is serialized again on every save, so the cost grows with the number of
        // stored messages.
        PrefsUtil.put(MiidoApplication.getInstance(), key(), JsonUtils.toJson(messages));
        return true;
    }

    /**
     * 当前用户的全部消息，新消息在前
     */
    public synchronized List<SystemMessageModel.SystemMessage> getMessages() {
        String json = PrefsUtil.getString(MiidoApplication.getInstance(), key());
        SystemMessageModel.SystemMessage[] saved = JsonUtils.fromJson(json, SystemMessageModel.SystemMessage[].class, new SystemMessageModel.SystemMessage[0]);
        // Arrays.asList is fixed-size, so copying into an ArrayList is what lets saveMessage
        // insert at index 0. Callers also get a list they can change without touching the stored
        // data.
        return new ArrayList<SystemMessageModel.SystemMessage>(Arrays.asList(saved));
    }

    private String key() {
        // The user id is read on every call, so after a user switch the same instance reads and
        // writes the new user's list.
        return KEY + UserSession.getUserId();
    }
}
