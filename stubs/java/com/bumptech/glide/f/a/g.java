// Stand-in for Glide's SimpleTarget<R> (obfuscated name com.bumptech.glide.f.a.g).
// A load hands its result to onResourceReady, or calls onLoadFailed, on the main thread.
package com.bumptech.glide.f.a;

import android.graphics.drawable.Drawable;

public abstract class g<R> {

    public g() {
    }

    public void onLoadFailed(Drawable errorDrawable) {
    }

    public abstract void onResourceReady(R resource, com.bumptech.glide.f.b.f<? super R> transition);
}
