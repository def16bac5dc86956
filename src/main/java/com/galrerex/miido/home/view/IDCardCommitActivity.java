/*
 * Collects photos of both sides of an ID card for one order, checks each with OCR, and submits
 * them after uploading both to Alibaba Cloud OSS. A photo comes back through onActivityResult
 * under request code 102, which stores its path, shows a watermarked copy, and starts recognition
 * that sets the side's recognized flag. The commit button requires both sides to be present and
 * recognized, then sends each side through uploadCard, compressImage and putToOss; a client and
 * upload parameters are requested when none is cached and then reused. Each finished upload calls
 * submitIfReady, and only the second one to finish sends the order's submission, whose action 297
 * reply closes the page with RESULT_OK. All steps share the two IdCardImage holders and the cached
 * oss and ossParam fields.
 */
package com.galrerex.miido.home.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.common.MessageHelper;
import com.config.BaseModel;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.hjq.toast.ToastUtils;
import com.manage.ImageUploadToOssManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoBigImageActivity;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.api.HomeApi;
import com.util.BitmapUtils;
import com.util.JsonUtils;
import com.util.Logger;
import com.util.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 描述: 上传身份证界面
 */

public class IDCardCommitActivity extends BaseActivity3 {

    /**
     * Order number from the launch intent, passed unchanged to submitIdCard.
     */
    private String orderNum;

    private HomeApi homeService;
    /**
     * Per-side state for the front; created in the constructor so it is never null.
     */
    private IdCardImage frontCard;
    private IdCardImage backCard;

    /**
     * Upload client cached after the first successful request, together with ossParam, which holds
     * the bucket and key prefix used by putToOss.
     */
    private OSS oss;
    private ImageUploadToOssManager.OssManagerModel.Param ossParam;

    private ImageView frontImage, backImage;
    private TextView frontText, backText;
    private TextView frontTwoText, backTwoText;

    /**
     * The caller gets RESULT_OK under its requestCode only after the server accepts the
     * submission.
     */
    public static void start(Activity activity, int requestCode, String orderNum) {
        Intent intent = new Intent();
        intent.setClass(activity, IDCardCommitActivity.class);
        intent.putExtra("orderNum", orderNum);
        activity.startActivityForResult(intent,requestCode);
    }

    public IDCardCommitActivity() {
        // The service and both holders are set up in the constructor, before onCreate, so every
        // later step can use them.
        homeService = (HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW);
        frontCard = new IdCardImage();
        backCard = new IdCardImage();
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_id_card_commit;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);

        orderNum = getIntent().getStringExtra("orderNum");

        initTitleBar();
        initCardViews();
        initOcr();
        // The card types name the watermark files in applyWatermark, so they must be set before
        // the first photo result arrives.
        frontCard.setCardType("front");
        backCard.setCardType("back");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTitleBar() {
        // titleText, backLayout and titleLeftImage are inherited from BaseActivity3.
        titleText.setText("实名资料上传");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void initCardViews() {
        // Each side has two capture buttons, the first and the two variant, and both start the
        // same capture; the first is hidden once a photo exists.
        frontText = (TextView) findViewById(R.id.tv_take_card_front);
        frontText.setOnClickListener(this);
        backText = (TextView) findViewById(R.id.tv_take_card_back);
        backText.setOnClickListener(this);

        frontTwoText = (TextView) findViewById(R.id.tv_take_card_front_two);
        frontTwoText.setOnClickListener(this);
        backTwoText = (TextView) findViewById(R.id.tv_take_card_back_two);
        backTwoText.setOnClickListener(this);

        frontImage = (ImageView) findViewById(R.id.iv_card_front);
        frontImage.setOnClickListener(this);
        backImage = (ImageView) findViewById(R.id.iv_card_back);
        backImage.setOnClickListener(this);

        // The commit button drives the whole upload and submit sequence.
        findViewById(R.id.tv_commit).setOnClickListener(this);
    }

    private void initOcr() {
        // The listener's two a overloads only log, one on success and one with the error message;
        // nothing else depends on their results.
        com.baidu.ocr.sdk.a_2.a(this).a(new com.baidu.ocr.sdk.b_2<com.baidu.ocr.sdk.b.a_2>() {
            @Override
            public void a(com.baidu.ocr.sdk.b.a_2 result) {
                Logger.getInstance().info("OCR token received");
            }

            @Override
            public void a(com.baidu.ocr.sdk.a.a_2 error) {
                Logger.getInstance().info("OCR init error " + error.getMessage());
            }
        }, getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;

            case R.id.tv_take_card_back:
            case R.id.tv_take_card_back_two:
                takeCardPhoto("IDCardBack");
                break;

            case R.id.tv_take_card_front:
            case R.id.tv_take_card_front_two:
                takeCardPhoto("IDCardFront");
                break;

            case R.id.iv_card_front:
                // The front text becomes hidden once a front photo has been taken, so a tap before
                // that opens nothing.
                if (frontText.getVisibility() != View.VISIBLE) {
                    String imageUrl = "file://" + frontCard.getWatermarkPath();
                    // The watermark file is rewritten at the same path for each new photo, so
                    // entries cached under its URL are cleared before the large view loads it.
                    MemoryCacheUtils.removeFromCache(imageUrl, ImageLoader.getInstance().getMemoryCache());
                    DiskCacheUtils.removeFromCache(imageUrl, ImageLoader.getInstance().getDiskCache());
                    MiidoBigImageActivity.start(this, imageUrl);
                }
                break;

            case R.id.iv_card_back:
                if (backText.getVisibility() != View.VISIBLE) {
                    String imageUrl = "file://" + backCard.getWatermarkPath();
                    MemoryCacheUtils.removeFromCache(imageUrl, ImageLoader.getInstance().getMemoryCache());
                    DiskCacheUtils.removeFromCache(imageUrl, ImageLoader.getInstance().getDiskCache());
                    MiidoBigImageActivity.start(this, imageUrl);
                }
                break;

            case R.id.tv_commit:
                // Checks run front then back, and the first failing one shows its toast; a side
                // whose recognition failed or is still running is not recognized.
                if (TextUtils.isEmpty(frontCard.getPath())) {
                    ToastUtils.show("请上传身份证正面");
                } else if (!frontCard.isRecognized()) {
                    ToastUtils.show("请重新上传身份证正面");
                } else if (TextUtils.isEmpty(backCard.getPath())) {
                    ToastUtils.show("请上传身份证反面");
                } else if (!backCard.isRecognized()) {
                    ToastUtils.show("请重新上传身份证反面");
                } else {
                    // Both cards are uploaded again, so an upload left from an earlier commit
                    // does not count.
                    frontCard.setUploaded(false);
                    backCard.setUploaded(false);
                    // With no client cached yet, each of these two calls requests one and the last
                    // reply fills oss and ossParam.
                    uploadCard(frontCard);
                    uploadCard(backCard);
                }

                break;
            default:
                break;
        }
    }

    /**
     * The camera screen is told where to save the file and which side it is; onActivityResult
     * branches on the contentType extra of the returned data under request code 102.
     */
    private void takeCardPhoto(String contentType) {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("outputFilePath",
                MessageHelper.getSaveFile(getApplication(), contentType)
                        .getAbsolutePath());
        intent.putExtra("nativeToken",
                com.baidu.ocr.sdk.a_2.a(getApplicationContext()).b());
        intent.putExtra("nativeEnable", true);
        intent.putExtra("contentType", contentType);
        startActivityForResult(intent, 102);
    }

    /**
     * cardType must be the literal front or back, which decides which holder the result updates
     * and which validity check applies.
     */
    private void recognizeCard(final String cardType, String filePath) {
        com.baidu.ocr.sdk.b.b_2 param = new com.baidu.ocr.sdk.b.b_2();
        param.a(new File(filePath));
        param.a(cardType);
        param.a(true);
        param.a(20);
        com.baidu.ocr.sdk.a_2.a(this).a(param, new com.baidu.ocr.sdk.b_2<com.baidu.ocr.sdk.b.c_2>() {

            @Override
            public void a(com.baidu.ocr.sdk.b.c_2 result) {
                // A null result does nothing, not even a toast, and the side stays unrecognized.
                if (result != null) {
                    if ("front".equals(cardType)) {
                        // Only a result with every required field keeps the OCR data; otherwise
                        // recognized stays false, as onActivityResult set it, so commit asks for
                        // that side again.
                        if (isFrontValid(result)) {
                            frontCard.setRecognized(true);
                            frontCard.setOcrResult(result);
                        } else {
                            ToastUtils.show("识别失败，请重新上传");
                        }
                    } else if ("back".equals(cardType)) {
                        if (isBackValid(result)) {
                            backCard.setRecognized(true);
                            backCard.setOcrResult(result);
                        } else {
                            ToastUtils.show("识别失败，请重新上传");
                        }
                    }
                    Logger.getInstance().info("IDCardResult " + result.toString());
                }
            }

            @Override
            public void a(com.baidu.ocr.sdk.a.a_2 error) {
                // On an error the side likewise stays unrecognized.
                ToastUtils.show("识别失败，请重新上传");
                Logger.getInstance().info("IDCardResult error" + error.toString());
            }

        });
    }

    private OSS getOss() {
        return this.oss;
    }

    /**
     * On failure the card is never marked uploaded, so no submission follows and the user has to
     * press commit again.
     */
    private void uploadCard(IdCardImage idCard) {
        if (getOss() == null) {
            showLoading();
            ImageUploadToOssManager.getInstance().upload(ImageUploadToOssManager.UploadType.TYPE_ID_CARD, new ImageUploadToOssManager.OssUploadCallback() {
                @Override
                public void onSuccess(ImageUploadToOssManager.OssManagerModel.Param param, OSS oss) {
                    hideLoading();
                    IDCardCommitActivity.this.oss = oss;
                    IDCardCommitActivity.this.ossParam = param;
                    // The client and parameters are kept before compression so later calls skip
                    // the request.
                    compressImage(idCard);
                }

                @Override
                public void onFailure(int code, String message) {
                    hideLoading();
                    ToastUtils.show(message);
                }
            });
        } else {
            compressImage(idCard);
        }
    }

    /**
     * The callback's a() shows loading before work starts, a(File) records the result file as the
     * compressed path and uploads it, and a(Throwable) hides loading and shows an invalid-image
     * toast. The source is the raw photo path, so the watermarked copy is never the one uploaded.
     */
    private void compressImage(final IdCardImage idCard) {
        // 图片压缩
        top.zibin.luban.c_2.a(this).a(idCard.getPath())
                .a(100)
                .b(StorageUtils.getImageCacheDir(this))
                .a(new top.zibin.luban.d_2() {
                    @Override
                    public void a() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                        Logger.getInstance().debug("onStart");
                        showLoading();
                    }

                    @Override
                    public void a(File file) {
                        Logger.getInstance().debug("onSuccess file = " + file.getAbsolutePath());
                        idCard.setCompressedPath(file.getAbsolutePath());
                        putToOss(idCard);
                    }

                    @Override
                    public void a(Throwable e) {
                        hideLoading();
                        ToastUtils.show("无效的图片文件");
                        Logger.getInstance().debug("onError = " + e.getMessage());
                    }
                }).a();
    }

    private void putToOss(final IdCardImage idCard) {
        showLoading(false);

        // The key joins the prefix, a random UUID and the file extension, so each upload gets a
        // new key; a prefix p/ and extension jpg give p/ followed by the UUID and .jpg.
        String objectKey = ossParam.getKeyPrefix() + UUID.randomUUID() + "." + MessageHelper.getFileExtension(idCard.getCompressedPath());

        PutObjectRequest put = new PutObjectRequest(ossParam.getBucket(), objectKey, idCard.getCompressedPath());

        // 设置上传过程回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                updateProgress(request, currentSize, totalSize);
            }

            public void updateProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handleUploadSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion,
                                  ServiceException serviceException) {
                handleUploadFailure(request, clientExcepion, serviceException);
            }

            // The key is stored before the uploaded flag so the submission sees it; submitIfReady
            // runs through runOnUiThread, so the check of both flags and the submit happen on the
            // main thread.
            public void handleUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                hideLoading();
                idCard.setObjectKey(request.getObjectKey());
                idCard.setUploaded(true);
                IDCardCommitActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: if the front finishes first, the back is not yet uploaded and
                        // nothing is sent; when the back finishes, both flags are true and the
                        // submission goes out once.
                        submitIfReady();
                    }
                });
            }

            public void handleUploadFailure(PutObjectRequest request, ClientException clientExcepion,
                                            ServiceException serviceException) {
                // The toast depends on connectivity at failure time: operation_fail when the
                // network is available, net_error when not; the card stays not uploaded.
                if (MessageHelper.isNetworkAvailable(getCallback()))
                    ToastUtils.show(R.string.operation_fail);
                else
                    ToastUtils.show(R.string.net_error);

                hideLoading();
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("Miido", "Error uplaod to oss code=" + serviceException.getErrorCode());
                }
            }
        });
    }

    /**
     * Both holders are passed whole, so the server request can read the object keys and OCR
     * results stored on them.
     */
    private void submitIfReady() {
        if (frontCard.isUploaded() && backCard.isUploaded()) {
            showLoading();
            homeService.submitIdCard(this, orderNum, frontCard, backCard);
        }
    }

    @Override
    public void onExecute(int action, String requestJson) {
        if (!isPageClosed()) {
            hideLoading();

            // Only action 297 is handled; on failure the page stays open, and the next commit
            // resets both uploaded flags before uploading again.
            if (297 == action) {//实名资料上传
                BaseModel baseModel = JsonUtils.fromJson(requestJson, BaseModel.class, new BaseModel());
                if (baseModel == null || baseModel.code != 0) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture or one returning no data leaves the holders and views as they were.
        if (requestCode == 102 && data != null) {
            String contentType = data.getStringExtra("contentType");
            if (resultCode == RESULT_OK) {
                if ("IDCardFront".equals(contentType)) {
                    // The path is rebuilt from the same content type that named the camera output
                    // in takeCardPhoto.
                    String filePath = MessageHelper.getSaveFile(getApplicationContext(), "IDCardFront").getAbsolutePath();
                    frontCard.setPath(filePath);
                    // The old result is cleared first so a previous recognition cannot let commit
                    // pass while the new photo is still being checked.
                    frontCard.setRecognized(false);
                    applyWatermark(frontCard);
                    // ImageView ignores a URI equal to the one it already shows, and the watermark
                    // path repeats across photos, so clearing it first forces the new file to
                    // load.
                    frontImage.setImageURI(null);
                    frontImage.setImageURI(Uri.fromFile(new File(frontCard.getWatermarkPath())));
                    // Hiding this text marks the side as having a photo, which the large-image tap
                    // checks.
                    frontText.setVisibility(View.GONE);
                    frontTwoText.setVisibility(View.VISIBLE);
                    recognizeCard("front", filePath);
                } else if ("IDCardBack".equals(contentType)) {
                    String filePath = MessageHelper.getSaveFile(getApplicationContext(), "IDCardBack").getAbsolutePath();
                    backCard.setPath(filePath);
                    backCard.setRecognized(false);
                    applyWatermark(backCard);
                    backImage.setImageURI(null);
                    backImage.setImageURI(Uri.fromFile(new File(backCard.getWatermarkPath())));
                    backText.setVisibility(View.GONE);
                    backTwoText.setVisibility(View.VISIBLE);
                    recognizeCard("back", filePath);
                }
            }
        }
    }

    /**
     * All four fields must be non-null with a non-empty getValue(). Any missing one fails the front.
     */
    private boolean isFrontValid(com.baidu.ocr.sdk.b.c_2 result) {
        return result.getAddress() != null
                && !TextUtils.isEmpty(result.getAddress().getValue())
                && result.getCardNo() != null
                && !TextUtils.isEmpty(result.getCardNo().getValue())
                && result.getName() != null
                && !TextUtils.isEmpty(result.getName().getValue())
                && result.getSex() != null
                && !TextUtils.isEmpty(result.getSex().getValue());
    }


    /**
     * All three fields must be non-null with a non-empty getValue(). Any missing one fails the back.
     */
    private boolean isBackValid(com.baidu.ocr.sdk.b.c_2 result) {
        return result.getLimitStart() != null
                && !TextUtils.isEmpty(result.getLimitStart().getValue())
                && result.getLimitEnd() != null
                && !TextUtils.isEmpty(result.getLimitEnd().getValue())
                && result.getCardGov() != null
                && !TextUtils.isEmpty(result.getCardGov().getValue());
    }
    
    /**
     * On IOException the watermark path keeps its previous value, or the raw photo path on the
     * first photo, and the preview uses that.
     */
    private void applyWatermark(IdCardImage idCard) {
        // The watermarked copy goes to a separate file named from the card type plus an
        // underscore, so the raw photo at getPath, which is compressed and uploaded, keeps no
        // watermark.
        try {
            Bitmap tsMap = ((BitmapDrawable) getResources().getDrawable(R.drawable.id_card_wart_mark)).getBitmap();
            Bitmap realMap = BitmapUtils.readBitmap(idCard.getPath());
            realMap = BitmapUtils.addWatermark(realMap, tsMap, 100);

            String watermarkPath = MessageHelper.getSaveFile(getApplication(), idCard.getCardType() + "_").getAbsolutePath();
            BitmapUtils.saveBitmap(realMap, watermarkPath);
            idCard.setWatermarkPath(watermarkPath);
        } catch (IOException e) {
            e.printStackTrace();
            if (idCard.getWatermarkPath() == null) {
                idCard.setWatermarkPath(idCard.getPath());
            }
        }
    }

    /**
     * Holds one side's state from capture to submission: the raw, compressed and watermarked file
     * paths, the stored object key, the recognition and upload flags, and the kept OCR result.
     */
    public static class IdCardImage {
        /**
         * Raw photo path; empty means no photo yet, which commit rejects.
         */
        private String path;
        private String compressedPath;
        private String watermarkPath;
        /**
         * Key the file was stored under, set only after a successful upload.
         */
        private String objectKey;
        /**
         * True only after OCR returned every required field for this side; each new photo resets
         * it.
         */
        private boolean recognized;
        /**
         * Set true by a finished upload and reset to false at each commit before uploading again.
         */
        private boolean uploaded;
        /**
         * front or back, used to name the watermark file.
         */
        private String cardType;
        private com.baidu.ocr.sdk.b.c_2 ocrResult;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getCompressedPath() {
            return compressedPath;
        }

        public void setCompressedPath(String compressedPath) {
            this.compressedPath = compressedPath;
        }

        public String getObjectKey() {
            return objectKey;
        }

        public void setObjectKey(String objectKey) {
            this.objectKey = objectKey;
        }

        public boolean isRecognized() {
            return recognized;
        }

        public void setRecognized(boolean recognized) {
            this.recognized = recognized;
        }

        public boolean isUploaded() {
            return uploaded;
        }

        public void setUploaded(boolean uploaded) {
            this.uploaded = uploaded;
        }

        public String getWatermarkPath() {
            return watermarkPath;
        }

        public void setWatermarkPath(String watermarkPath) {
            this.watermarkPath = watermarkPath;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public com.baidu.ocr.sdk.b.c_2 getOcrResult() {
            return ocrResult;
        }

        public void setOcrResult(com.baidu.ocr.sdk.b.c_2 ocrResult) {
            this.ocrResult = ocrResult;
        }
    }
}
