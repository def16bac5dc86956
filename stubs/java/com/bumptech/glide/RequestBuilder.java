// Stand-in for Glide's RequestBuilder<T> (reached only through RequestManager; the code never names it).
// Here a source is a local file (a path, a file:// URL or a File); any other URL fails as if offline.
// Results reach targets and ImageViews on the main thread; b(w, h) loads at once on the caller's thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class RequestBuilder<T> {

    private final Context context;
    private final Class<T> resourceClass;
    private Object model;
    private com.bumptech.glide.f.g options;

    RequestBuilder(Context context, Class<T> resourceClass, Object model) {
        this.context = context;
        this.resourceClass = resourceClass;
        this.model = model;
    }

    /**
     * load(url)
     */
    public RequestBuilder<T> a(String url) {
        this.model = url;
        return this;
    }

    /**
     * apply(options)
     */
    public RequestBuilder<T> a(com.bumptech.glide.f.g options) {
        this.options = options;
        return this;
    }

    /**
     * into(target)
     */
    public <Y extends com.bumptech.glide.f.a.g<T>> Y a(final Y target) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                T resource;
                try {
                    resource = load();
                } catch (IOException e) {
                    target.onLoadFailed(null);
                    return;
                }
                target.onResourceReady(resource, null);
            }
        });
        return target;
    }

    /**
     * into(imageView)
     */
    public void a(final ImageView view) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = decode(source());
                    view.setImageBitmap(bitmap);
                } catch (IOException e) {
                    // Glide leaves the view as it is when a load fails and no error drawable is set
                }
            }
        });
    }

    /**
     * submit(width, height): the load runs at once, so get() never waits
     */
    public Future<T> b(int width, int height) {
        FutureTask<T> task = new FutureTask<>(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return load();
            }
        });
        task.run();
        return task;
    }

    private T load() throws IOException {
        File source = source();
        if (resourceClass == File.class) {
            return resourceClass.cast(copyToCache(source));
        }
        Bitmap bitmap = decode(source);
        if (resourceClass == Bitmap.class) {
            return resourceClass.cast(bitmap);
        }
        return resourceClass.cast(new BitmapDrawable(context.getResources(), bitmap));
    }

    private File source() throws IOException {
        if (model instanceof File) {
            return (File) model;
        }
        String url = model == null ? "" : model.toString();
        if (url.startsWith("/")) {
            return new File(url);
        }
        if (url.startsWith("file:")) {
            return new File(Uri.parse(url).getPath());
        }
        throw new IOException("no network here: " + url);
    }

    private static Bitmap decode(File file) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("not an image: " + file);
        }
        return bitmap;
    }

    private File copyToCache(File source) throws IOException {
        File copy = File.createTempFile("glide", null, context.getCacheDir());
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return copy;
    }
}
