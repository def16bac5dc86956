/*
 * Answers whether the current user belongs to a group by looking the id up in the IM SDK's local
 * group cache. A lazily created singleton gives every caller the same instance.
 */
package com.galrerex.miido.im.model;

import com.tencent.imsdk.ext.group.TIMGroupAssistant;

import java.util.Collections;

/**
 * 当前用户所在的群：以 IM 本地的群缓存为准
 */
public class GroupInfo {

    private static GroupInfo instance;

    private GroupInfo() {
    }

    public static synchronized GroupInfo getInstance() {
        if (instance == null) {
            instance = new GroupInfo();
        }
        return instance;
    }

    /**
     * 本地群缓存里有这个群即为在群里
     */
    public boolean isInGroup(String groupId) {
        // A null or empty id returns false without asking the SDK.
        if (groupId == null || groupId.isEmpty()) {
            return false;
        }
        // Asks for a single id, so a non-empty result means the local cache holds that group.
        return !TIMGroupAssistant.getInstance().getGroups(Collections.singletonList(groupId)).isEmpty();
    }
}
