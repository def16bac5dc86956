/*
 * Lazily builds, and keeps in static fields, two Universal-Image-Loader option sets that differ
 * only in their placeholder drawable. Each getter builds its set on first use and returns the same
 * object afterward.
 */
package com.util;

import android.graphics.Bitmap;

import com.galrerex.miido.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal-Image-Loader 的显示参数：加载中、地址为空、加载失败时显示占位图，内存和磁盘缓存
 */
public final class ImageOptions {

    private static DisplayImageOptions defaultOptions;

    private static DisplayImageOptions avatarOptions;

    private ImageOptions() {
    }

    /**
     * 普通图片（封面、内容图、广告等）
     */
    public static DisplayImageOptions getDefaultOptions() {
        if (defaultOptions == null) {
            defaultOptions = build(R.drawable.image_default);
        }
        return defaultOptions;
    }

    /**
     * 头像
     */
    public static DisplayImageOptions getAvatarOptions() {
        if (avatarOptions == null) {
            avatarOptions = build(R.drawable.image_default_head);
        }
        return avatarOptions;
    }

    /**
     * One drawable serves as the loading, empty-URI and failure image. RGB_565 drops alpha and
     * uses half the memory of ARGB_8888, and considerExifParams rotates images by their EXIF
     * orientation.
     */
    private static DisplayImageOptions build(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
