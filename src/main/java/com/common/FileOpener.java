/*
 * Opens an attachment by ensuring a local copy exists in the download directory and then handing
 * it to whichever installed app handles its type. open checks for an existing non-empty copy
 * first. Otherwise it downloads on a background thread into a ".tmp" sibling and renames it into
 * place on success. It then posts back to the main looper to either launch the viewer or show a
 * failure toast. startViewer derives the MIME type from the file extension through MessageHelper.
 */
package com.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.hjq.toast.ToastUtils;
import com.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 打开附件：下载到下载目录（已下载过的直接用），再交给能打开该类型文件的应用
 */
public final class FileOpener {

    private FileOpener() {
    }

    /**
     * @param url      文件地址
     * @param fileName 保存的文件名（带扩展名，决定用什么应用打开）
     */
    public static void open(final Context context, final String url, String fileName) {
        // The application context is kept because the download thread and the later viewer launch
        // may outlive the calling screen.
        final Context appContext = context.getApplicationContext();
        if (TextUtils.isEmpty(fileName)) {
            fileName = Uri.parse(url).getLastPathSegment();
        }
        final File file = new File(StorageUtils.getDownloadPath(appContext), fileName);
        // A zero-length file is not trusted as finished and is downloaded again. Partial data only
        // ever lands in the ".tmp" file, so an existing final file came from a completed rename.
        if (file.exists() && file.length() > 0) {
            startViewer(appContext, file);
            return;
        }
        ToastUtils.show("正在下载文件…");
        // The handler is bound to the main looper so the toast and startActivity run on the UI
        // thread, not on the download thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                final boolean ok = download(url, file);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            startViewer(appContext, file);
                        } else {
                            ToastUtils.show("文件下载失败");
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Returns true only when the server answers 200, the whole body is copied to the temp file and
     * the rename succeeds. Any IOException removes the temp file and yields false.
     */
    private static boolean download(String url, File file) {
        HttpURLConnection conn = null;
        File temp = new File(file.getAbsolutePath() + ".tmp");
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }
            // Renaming last means the target file appears only once its content is complete, which
            // keeps the existence check in open meaningful.
            return temp.renameTo(file);
        } catch (IOException e) {
            e.printStackTrace();
            temp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void startViewer(Context context, File file) {
        String extension = MessageHelper.getFileExtension(file.getName()).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = "*/*";
        }
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mimeType);
        // NEW_TASK is required because the context here is the application context, not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("没有可以打开该文件的应用");
        }
    }
}
