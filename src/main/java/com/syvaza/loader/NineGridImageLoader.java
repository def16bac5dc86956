/*
 * Hands image requests from the nine-grid views to Universal Image Loader's shared ImageLoader,
 * through one lazily created instance of this class.
 */
package com.syvaza.loader;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 九宫格图片加载
 */
public class NineGridImageLoader {

    private static NineGridImageLoader instance;

    private NineGridImageLoader() {
    }

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized NineGridImageLoader getInstance() {
        if (instance == null) {
            instance = new NineGridImageLoader();
        }
        return instance;
    }

    /**
     * Fetching, caching and setting the bitmap are done by the library, whose shared ImageLoader
     * has to be initialized before this call.
     */
    public void displayImage(Context context, ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
