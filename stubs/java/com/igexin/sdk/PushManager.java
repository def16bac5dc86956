// Stand-in for the Getui push SDK's PushManager. No push service runs here and nothing is sent: initialize,
// registerPushIntentService and bindAlias only keep what they are given (read back with the getters),
// and a feedback receipt is never delivered.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushServiceClass;
    private Class<?> intentServiceClass;
    private String alias;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> pushService) {
        this.pushServiceClass = pushService;
    }

    public void registerPushIntentService(Context context, Class<?> intentService) {
        this.intentServiceClass = intentService;
    }

    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return true;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }

    public Class<?> getPushServiceClass() {
        return pushServiceClass;
    }

    public Class<?> getIntentServiceClass() {
        return intentServiceClass;
    }

    public String getAlias() {
        return alias;
    }
}
