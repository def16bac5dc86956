// Stand-in for Glide's RequestOptions (obfuscated name com.bumptech.glide.f.g).
// Here it only keeps the disk cache strategy it is given; there is no cache to apply it to.
package com.bumptech.glide.f;

import com.bumptech.glide.load.b.i;

public class g {

    private i diskCacheStrategy;

    public g() {
    }

    /**
     * diskCacheStrategy(strategy)
     */
    public g b(i strategy) {
        this.diskCacheStrategy = strategy;
        return this;
    }
}
