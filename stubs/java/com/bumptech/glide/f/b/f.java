// Stand-in for Glide's Transition<R> (obfuscated name com.bumptech.glide.f.b.f).
// No transition runs here: targets are always given null.
package com.bumptech.glide.f.b;

public interface f<R> {
}
