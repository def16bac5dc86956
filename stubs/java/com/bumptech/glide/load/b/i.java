// Stand-in for Glide's DiskCacheStrategy (obfuscated name com.bumptech.glide.load.b.i).
// Only the one constant the code passes exists; there is no disk cache here.
package com.bumptech.glide.load.b;

public final class i {

    public static final i a = new i();

    private i() {
    }
}
