/*
 * Resolves app directories under one root chosen by getRoot, creating each directory on demand.
 * Each directory getter returns an absolute path, or "" when the directory cannot be created, so
 * callers must check for "". Also copies, recursively deletes, trims old files and zips. Each
 * stream is closed in a finally block.
 */
package com.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 应用目录（返回路径字符串，目录不存在时创建；存储不可用时返回 ""）和文件操作
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * 应用私有存储根目录：优先外部存储，不可用时用内部存储
     */
    private static File getRoot(Context context) {
        File root = null;
        // External storage is used only when mounted, and getExternalFilesDir can still return
        // null, which falls back to internal storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = context.getExternalFilesDir(null);
        }
        if (root == null) {
            root = context.getFilesDir();
        }
        return root;
    }

    private static String getDir(File parent, String name) {
        if (parent == null) {
            return "";
        }
        File dir = new File(parent, name);
        // mkdirs returns false when the directory already exists, so existence is checked first to
        // avoid returning "" for existing directories.
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        return dir.getAbsolutePath();
    }

    /**
     * 临时文件目录（压缩图片、视频封面等）
     */
    public static String getCacheDir(Context context) {
        return getDir(getRoot(context), "cache");
    }

    /**
     * 广告图片缓存目录，广告更新时整个目录会被清空
     */
    public static String getImageCacheDir(Context context) {
        return getDir(getRoot(context), "image_cache");
    }

    /**
     * 拍照保存目录
     */
    public static String getPhotoDir(Context context) {
        return getDir(getRoot(context), "photo");
    }

    /**
     * 录音保存目录
     */
    public static String getAudioDir(Context context) {
        return getDir(getRoot(context), "audio");
    }

    /**
     * 语音消息下载目录
     */
    public static String getMessageDir(Context context) {
        return getDir(getRoot(context), "message");
    }

    /**
     * 日志目录
     */
    public static String getLogDir(Context context) {
        return getDir(getRoot(context), "log");
    }

    /**
     * 日志打包上传用的临时目录
     */
    public static String getLogTempDir(Context context) {
        return getDir(getRoot(context), "log_temp");
    }

    /**
     * 安装包下载目录
     */
    public static String getDownloadPath(Context context) {
        return getDir(getRoot(context), "download");
    }

    /**
     * 保存到相册的图片目录（公共图片目录）
     */
    public static String getSaveDirPath(Context context) {
        File pictures = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        if (pictures == null) {
            // Without a public Pictures directory, a "Pictures" folder is made under the app root
            // instead.
            return getDir(getRoot(context), Environment.DIRECTORY_PICTURES);
        }
        return getDir(pictures, "miido");
    }

    /**
     * 复制文件，成功返回 true
     */
    public static boolean copyFile(String srcPath, String dstPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File dst = new File(dstPath);
            if (dst.getParentFile() != null) {
                dst.getParentFile().mkdirs();
            }
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed here, and close errors are ignored. Any IOException,
            // including a missing source, returns false.
            close(in);
            close(out);
        }
    }

    /**
     * 删除文件；是目录时连同其内容一起删除
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are deleted first because File.delete fails on a non-empty
                    // directory. Individual delete results are not checked.
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 目录下只保留最新的 keep 个文件
     */
    public static void trimFiles(String dirPath, int keep) {
        File[] files = new File(dirPath).listFiles();
        // listFiles returns null when the path is not a directory or cannot be read. Nothing is
        // deleted if the count is already within keep.
        if (files == null || files.length <= keep) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Arguments are reversed, so the newest file comes first.
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        // Everything after the first keep entries goes. Example: keep 3 with 5 files deletes the
        // two oldest. Subdirectories count as entries and are deleted recursively.
        for (int i = keep; i < files.length; i++) {
            deleteFile(files[i]);
        }
    }

    /**
     * 把目录下的文件打包成 zip
     */
    public static void zip(String srcDir, String zipPath) throws IOException {
        File src = new File(srcDir);
        File zipFile = new File(zipPath);
        if (zipFile.getParentFile() != null) {
            zipFile.getParentFile().mkdirs();
        }
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            // Top-level entries are named relative to srcDir, so the directory's own name is not a
            // prefix. A single file is stored under its own name.
            if (src.isDirectory()) {
                File[] files = src.listFiles();
                if (files != null) {
                    for (File file : files) {
                        addToZip(out, file, file.getName());
                    }
                }
            } else {
                addToZip(out, src, src.getName());
            }
        } finally {
            // Closing writes the zip's central directory, and doing it in finally still closes the
            // file after a failure.
            out.close();
        }
    }

    /**
     * Directories get no entry of their own, so empty directories are left out. Nested names are
     * joined with "/", the zip path separator.
     */
    private static void addToZip(ZipOutputStream out, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    addToZip(out, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        // Each file needs putNextEntry before its bytes and closeEntry after them.
        out.putNextEntry(new ZipEntry(entryName));
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        out.closeEntry();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
