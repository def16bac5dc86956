package com.short_video.manager;

/**
 * 短视频模块管理
 * init() is called once at start-up from a background thread. The video SDK of the original
 * module is not part of this build, so init only marks the module ready.
 */
public class ShortVideoManager {

    private static final ShortVideoManager instance = new ShortVideoManager();

    private boolean initialized;

    private ShortVideoManager() {
    }

    public static ShortVideoManager getInstance() {
        return instance;
    }

    /**
     * 初始化短视频模块，重复调用无效
     */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
    }
}
