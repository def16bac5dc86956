// Stand-in for the Aliyun short-video demo's com.aliyun.video.common.utils.ThreadUtils. Here runOnUiThread runs the
// task on the main thread (at once when already there, else posted) and runOnSubThread really runs it on a
// background thread.
package com.aliyun.video.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService SUB_THREADS = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ThreadUtils-sub");
            // 不阻止进程退出
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }

    public static void runOnSubThread(Runnable task) {
        SUB_THREADS.execute(task);
    }
}
