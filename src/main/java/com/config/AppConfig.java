/*
 * Decides whether the app is in the foreground by counting activities that are currently resumed.
 * The count is fed by lifecycle callbacks that register installs on the Application. register must
 * run once at startup; until then the count stays zero and isAppForeground always returns false.
 */
package com.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 应用前后台状态
 */
public final class AppConfig {

    // 处于 resumed 状态的界面个数
    private static int resumedCount;

    private AppConfig() {
    }

    /**
     * 有界面在前台时为 true
     */
    public static boolean isAppForeground() {
        return resumedCount > 0;
    }

    /**
     * 在 Application.onCreate 中调用，跟踪界面的 resume/pause
     */
    static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Each resume adds one. Moving from screen A to screen B pauses A (1→0) and then
                // resumes B (0→1), so the count stays above zero except briefly between the two.
                resumedCount++;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The floor at zero means a pause that has no counted resume before it cannot push
                // the count negative.
                if (resumedCount > 0) {
                    resumedCount--;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
