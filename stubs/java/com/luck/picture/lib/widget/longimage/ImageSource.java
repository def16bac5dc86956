// Stand-in for PictureSelector's ImageSource (from subsampling-scale-image-view): the bitmap a long-image view shows.
package com.luck.picture.lib.widget.longimage;

import android.graphics.Bitmap;

public final class ImageSource {

    private final Bitmap bitmap;

    private ImageSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static ImageSource cachedBitmap(Bitmap bitmap) {
        return new ImageSource(bitmap);
    }

    Bitmap getBitmap() {
        return bitmap;
    }
}
