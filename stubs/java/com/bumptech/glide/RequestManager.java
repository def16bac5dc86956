// Stand-in for Glide's RequestManager (the object c_2.a(Context) returns; the code never names it).
// Here it starts request builders for a bitmap, a downloaded file or a drawable.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

public class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /**
     * asBitmap()
     */
    public RequestBuilder<Bitmap> c() {
        return new RequestBuilder<>(context, Bitmap.class, null);
    }

    /**
     * download(url): the result is a copy of the source in the cache dir
     */
    public RequestBuilder<File> a(String url) {
        return new RequestBuilder<>(context, File.class, url);
    }

    /**
     * load(file)
     */
    public RequestBuilder<Drawable> a(File file) {
        return new RequestBuilder<>(context, Drawable.class, file);
    }
}
