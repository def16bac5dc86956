// Stand-in for Tencent MTA's StatService (analytics). Here nothing is recorded or sent: start and track return at once.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public final class StatService {

    private StatService() {
    }

    public static boolean startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        return true;
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
    }
}
