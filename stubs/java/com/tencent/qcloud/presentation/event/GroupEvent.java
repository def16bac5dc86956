// Stand-in for the TUIKit demo's GroupEvent: tells its observers that a group changed.
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;

import java.util.Observable;

public class GroupEvent extends Observable {

    private static final GroupEvent INSTANCE = new GroupEvent();

    private GroupEvent() {
    }

    public static GroupEvent getInstance() {
        return INSTANCE;
    }

    public void onGroupUpdate(TIMGroupCacheInfo groupInfo) {
        setChanged();
        notifyObservers(groupInfo);
    }
}
