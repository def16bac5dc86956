// Stand-in for Tencent IM's TIMGroupAssistant: the local group cache. Nobody signs in to IM here, so the
// cache is empty and getGroups finds none of the groups asked for.
package com.tencent.imsdk.ext.group;

import java.util.ArrayList;
import java.util.List;

public final class TIMGroupAssistant {

    private static final TIMGroupAssistant INSTANCE = new TIMGroupAssistant();

    private TIMGroupAssistant() {
    }

    public static TIMGroupAssistant getInstance() {
        return INSTANCE;
    }

    public List<TIMGroupCacheInfo> getGroups(List<String> groupIds) {
        return new ArrayList<>();
    }
}
