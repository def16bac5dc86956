// Stand-in for android-gif-drawable's GifDrawable (the real one decodes frames in native code).
// Here it shows the first frame of the resource as a bitmap; b() (restart the animation) redraws that frame.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res, id));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        InputStream in = res.openRawResource(id);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("not an image: " + res.getResourceName(id));
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    /**
     * Starts the animation again from its first frame
     */
    public void b() {
        invalidateSelf();
    }
}
