// Stand-in for Glide's entry point (obfuscated name com.bumptech.glide.c_2, i.e. Glide.with).
// Here it hands out a RequestManager that loads local files only; nothing is fetched from the network.
package com.bumptech.glide;

import android.content.Context;

public class c_2 {

    private c_2() {
    }

    /**
     * Glide.with(context)
     */
    public static RequestManager a(Context context) {
        return new RequestManager(context);
    }
}
