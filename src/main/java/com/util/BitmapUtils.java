/*
 * Reads, writes, compresses and watermarks bitmaps, and reads the EXIF rotation of a photo. Both
 * saveBitmap overloads go through writeJpeg, which returns false for a null bitmap or an I/O
 * failure, and they turn that into "" instead of a path. compressToFile re-encodes in memory until
 * the size fits and then writes the file once. addWatermark draws on a mutable ARGB_8888 copy, so
 * the caller's bitmap is left untouched.
 */
package com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片读写
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * 读取图片文件，文件不存在或无法解码时抛 IOException
     */
    public static Bitmap readBitmap(String path) throws IOException {
        // Checking existence first lets a missing file raise FileNotFoundException, separate from
        // the decode failure below.
        if (path == null || !new File(path).exists()) {
            throw new FileNotFoundException(path);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        return bitmap;
    }

    /**
     * 以 JPEG（质量 100）保存到 path，返回 path；失败返回 ""
     */
    public static String saveBitmap(Bitmap bitmap, String path) {
        // Returns the same path string that was passed in, not an absolute path.
        return writeJpeg(bitmap, new File(path), 100) ? path : "";
    }

    /**
     * 以 JPEG 保存到拍照目录下的 fileName，返回完整路径；失败返回 ""
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName, int quality) {
        File file = new File(StorageUtils.getPhotoDir(context), fileName);
        return writeJpeg(bitmap, file, quality) ? file.getAbsolutePath() : "";
    }

    /**
     * 压缩成 JPEG 写入 path，逐步降低质量直到不超过 maxKb
     */
    public static void compressToFile(Bitmap bitmap, String path, int maxKb) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Size is compared in whole KB using integer division, so 1023 bytes counts as 0 KB.
        // Quality drops 100, 90, … and stops at 10 even if the result is still too large. Example:
        // maxKb 200 with 350 KB at 100, 240 KB at 90 and 180 KB at 80 writes the quality-80 bytes.
        while (out.size() / 1024 > maxKb && quality > 10) {
            quality -= 10;
            // Without the reset, each attempt would append to the previous bytes and the size
            // would only grow.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File file = new File(path);
        // Missing parent directories are created, and the mkdirs result is ignored. If the
        // directory still does not exist, the FileOutputStream constructor throws instead.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            out.writeTo(fos);
            fos.flush();
        } finally {
            fos.close();
        }
    }

    /**
     * 在图片中央叠加水印（按原图宽度缩放），alpha 0-255 为水印不透明度
     */
    public static Bitmap addWatermark(Bitmap src, Bitmap mark, int alpha) {
        // Canvas needs a mutable bitmap, and copying keeps src itself unchanged.
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alpha);
        int width = result.getWidth();
        // Scales the mark to the full width and keeps its aspect ratio, multiplying before
        // dividing to keep integer precision. Example: a 200x50 mark on an 800-wide image gives
        // 50*800/200 = 200. Math.max stops a zero-width mark from dividing by zero.
        int height = mark.getHeight() * width / Math.max(1, mark.getWidth());
        // Centers the mark vertically. If the scaled mark is taller than the image, top is
        // negative and the overflow is clipped.
        int top = (result.getHeight() - height) / 2;
        // A null source rect draws the whole mark, stretched into the destination rect.
        canvas.drawBitmap(mark, null, new Rect(0, top, width, top + height), paint);
        return result;
    }

    /**
     * 照片的 EXIF 旋转角度：0 / 90 / 180 / 270，读取失败为 0
     */
    public static int getRotationDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as NORMAL, and flip and transpose orientations also fall through
            // to 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Shared by the saveBitmap overloads. The result is compress's own success flag, and any
     * IOException is logged and reported as false.
     */
    private static boolean writeJpeg(Bitmap bitmap, File file, int quality) {
        if (bitmap == null) {
            return false;
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress reports encoding failure through its return value rather than an exception,
            // so the stream is still flushed and closed.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closed in finally, and close errors are ignored so they cannot replace the result
            // already chosen.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
