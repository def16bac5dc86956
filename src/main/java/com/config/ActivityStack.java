/*
 * Keeps one process-wide list of activities so they can all be finished together. Callers add and
 * remove activities themselves, and an activity already in the list is not added twice. finishAll
 * finishes every tracked activity that is not already finishing, then empties the list.
 */
package com.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存首页等界面，退出应用时一起关闭
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有界面
     */
    public void finishAll() {
        // The loop runs over a copy, so a removeActivity call on the shared list during the loop
        // cannot cause a ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
