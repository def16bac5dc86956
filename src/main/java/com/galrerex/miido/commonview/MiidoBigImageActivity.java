/*
 * Full-screen image viewer opened through start() with a URL extra, loaded with Glide as a bitmap.
 * When the bitmap arrives, it goes either to a PhotoView zoomable between 1x and 4x or, if it is
 * more than three times taller than wide, to a SubsamplingScaleImageView. For http URLs a save
 * button runs SaveImageTask, which downloads the file through Glide, copies it to the storage
 * directory, deletes the cached copy, requests a media scan and toasts the result. The PhotoView
 * attacher is cleaned up in onStop and rebuilt in onRestart.
 */
package com.galrerex.miido.commonview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.util.Logger;
import com.util.StorageUtils;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.galrerex.miido.lib.R;
import com.syvaza.photoview.PhotoView;
import com.syvaza.photoview.PhotoViewAttacher;

import java.io.File;

/**
 * 单独出来的一个显示图片界面
 */
public class MiidoBigImageActivity extends BaseActivity3 {

    private ImageView saveImageView;//保存
    private PhotoView bigImageView;//大图
    private SubsamplingScaleImageView longImageView;//长截图

    /**
     * Read from the intent in loadImage and reused as the download URL when save is clicked.
     */
    private String imageUrl;
    private PhotoViewAttacher photoViewAttacher;

    private LinearLayout titleLeftLayout;

    /**
     * The "imageUrl" extra key must match the one read in loadImage.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent();
        intent.putExtra("imageUrl", url);
        intent.setClass(context, MiidoBigImageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected ActivityCallback getCallback() {
        // The activity is its own callback, and Glide calls also use it as their context.
        return this;
    }

    @Override
    public void onExecute(int event, String params) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.miido_big_image_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Views must be bound first, because loadImage changes saveImageView's visibility and the
        // Glide callback uses both image views.
        initViews();
        loadImage();
    }

    private void initViews() {
        initTitleBar();
        bigImageView = findViewById(R.id.ivBigImage);
        photoViewAttacher = new PhotoViewAttacher(bigImageView);
        longImageView = findViewById(R.id.longImg);
        //控制图片最小大小
        photoViewAttacher.setMinimumScale(1.0f);
        //控制图片最大大小
        photoViewAttacher.setMaximumScale(4.0f);

        saveImageView = findViewById(R.id.ivSave);
        saveImageView.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleLeftLayout = findViewById(R.id.ID_VIEW_TITLE_LEFT);
        titleLeftLayout.setOnClickListener(this);
    }

    private void loadImage() {
        showLoading();
        imageUrl = getIntent().getStringExtra("imageUrl");
        // Saving is offered only for URLs starting with "http"; a null or empty URL hides the
        // button.
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
            saveImageView.setVisibility(View.VISIBLE);
        } else {
            saveImageView.setVisibility(View.GONE);
        }
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // Loading as a Bitmap gives the real width and height needed for the long-image test;
        // DiskCacheStrategy.ALL keeps the result in Glide's disk cache.
        com.bumptech.glide.Glide.with(this.getCallback())
                .asBitmap()
                .load(imageUrl)
                .apply(requestOptions)
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // On failure only the loading indicator is removed and both image views
                        // keep their layout visibility.
                        hideLoading();
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        hideLoading();
                        // E.g. 1080x4000: 4000 > 1080 * 3 = 3240, so the long-image view is shown
                        // and the PhotoView hidden.
                        boolean islong = isLongImage(resource);
                        Logger.getInstance().debug("islong" + islong);
                        bigImageView.setVisibility(islong ? View.GONE : View.VISIBLE);
                        longImageView.setVisibility(islong ? View.VISIBLE : View.GONE);

                        if (isLongImage(resource)) {
                            // 长图
                            showLongImage(resource, longImageView);
                        } else {
                            bigImageView.setImageBitmap(resource);
                            // The attacher is refreshed so its zoom matrix matches the newly set
                            // bitmap.
                            photoViewAttacher.update();
                        }
                    }
                });
    }

    /**
     * 是否为长截图（高度超过宽度的三倍）
     */
    public boolean isLongImage(Bitmap bmp) {
        // A null bitmap counts as not long, and the test is strict: exactly three times the width
        // is not long.
        if (bmp != null) {
            final int w = bmp.getWidth();
            int h = bmp.getHeight();
            if (h > w * 3) {
                return true;
            }
        }
        return false;
    }

    private void showLongImage(Bitmap bmp, SubsamplingScaleImageView longImageView) {
        longImageView.setQuickScaleEnabled(true);
        longImageView.setZoomEnabled(true);
        longImageView.setPanEnabled(true);
        longImageView.setDoubleTapZoomDuration(100);
        // Center-crop as the minimum scale makes a tall image fill the view's width when fully
        // zoomed out.
        longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        longImageView.setDoubleTapZoomDpi(2);
        // Initial state has scale 0, center (0, 0) and orientation 0, placing the view at the
        // image's top-left.
        PointF pointF = new PointF(0, 0);
        longImageView.setImage(ImageSource.cachedBitmap(bmp),
                new ImageViewState(0, pointF, 0));
    }

    /**
     * onPreExecute shows the loading indicator on the UI thread, doInBackground downloads and
     * copies off it, and onPostExecute hides the indicator and toasts the outcome.
     */
    public class SaveImageTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            return saveImage(params);
        }

        @Override
        protected void onPostExecute(String s) {
            showSaveResult(s);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        /**
         * 保存图片
         *
         * @param url 图片url
         * @return 保存后的路径，失败时为 null
         */
        protected String saveImage(String... url) {
            // Only the first argument is used.
            String dateUrl = url[0];
            Logger.getInstance().info("url = " + dateUrl);
            try {
                // Integer.MIN_VALUE is Glide's original-size value, and get() blocks until the
                // file is downloaded, which is acceptable only on this background thread.
                File file = com.bumptech.glide.Glide.with(getCallback())
                        .download(dateUrl)
                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
                // File names are timestamps in milliseconds and always end in .jpg, whatever the
                // source format.
                String fileName = StorageUtils.getSaveDirPath(getCallback()) + File.separator + System.currentTimeMillis() + ".jpg";
                // 将resource图片拷贝到指定的目录,返回值标示是否复制成功
                boolean isSuccess = StorageUtils.copyFile(file.getAbsolutePath(), fileName);
                // 删除缓存中的文件
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
                if (isSuccess) {
                    //保存成功，刷新图库
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileName))));
                    return fileName;
                }
            } catch (Exception e) {
                // Any failure, including a failed copy, ends with null, which showSaveResult
                // reports as a failed save.
                e.printStackTrace();
            }
            return null;
        }

        /**
         * 显示保存结果
         *
         * @param path 保存成功的地址
         */
        protected void showSaveResult(String path) {
            hideLoading();
            // A null or empty path means the save failed.
            if (TextUtils.isEmpty(path)) {
                ToastUtils.show("保存失败");
            } else {
                ToastUtils.show("图片已保存至 " + path);
            }
        }

        /**
         * 更新下载进度
         * 暂时没用到
         */
        protected void updateProgress(Integer... values) {
            // This calls AsyncTask's default progress handler; publishProgress is not called in
            // this task.
            super.onProgressUpdate(values);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ID_VIEW_TITLE_LEFT) {
            finish();
        } else if (id == R.id.ivSave) {
            // A new task is created on each click, because an AsyncTask instance can run only
            // once.
            new SaveImageTask().execute(imageUrl);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (photoViewAttacher != null) {
            // The attacher is released when the screen is hidden, and onRestart builds a
            // replacement.
            photoViewAttacher.cleanup();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The null check skips rebuilding only if initViews never ran; the new attacher gets the
        // same 1x to 4x limits as in initViews.
        if (photoViewAttacher != null) {
            photoViewAttacher = new PhotoViewAttacher(bigImageView);
            //控制图片最小大小
            photoViewAttacher.setMinimumScale(1.0f);
            //控制图片最大大小
            photoViewAttacher.setMaximumScale(4.0f);
        }
    }
}
