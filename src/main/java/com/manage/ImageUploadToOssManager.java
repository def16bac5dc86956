/*
 * Prepares uploads to Alibaba Cloud OSS. upload posts the upload type to the server and reads
 * temporary STS credentials and a storage location from the reply. It then builds an OSSClient
 * with those credentials and hands the client and the location to the caller, who performs the
 * actual upload. Every outcome reaches the caller through the single OssUploadCallback it passed
 * in. A new client is built on each call, so one request's credentials are not reused by the next.
 */
package com.manage;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.api.ApiUrls2;
import com.config.BaseApplication;
import com.net.api.base.BaseApi;
import com.net.api.callback.ResponseCallback;
import com.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传文件到 OSS 前的准备：向服务器取临时凭证（STS）和存放位置，建好 OSS 客户端后交给调用方上传
 */
public class ImageUploadToOssManager extends BaseApi {

    /**
     * 图片缩略图样式，拼在图片地址后
     */
    public static String thumbnailStyle = "?x-oss-process=image/resize,m_lfit,w_300";

    private static final String OSS_TOKEN_URL = ApiUrls2.BASE_URL + "api/ossToken";

    private static final int OSS_TOKEN_CODE = 7101;

    /**
     * An eagerly created singleton; the constructor is private.
     */
    private static final ImageUploadToOssManager instance = new ImageUploadToOssManager();

    /**
     * 上传的文件类型，决定存放位置
     */
    public enum UploadType {
        /**
         * upload sends this int value, not the ordinal, as the type field; for example,
         * TYPE_ID_CARD posts type=3.
         */
        TYPE_SEED(1),
        TYPE_VOICE_FILE(2),
        TYPE_ID_CARD(3);

        private final int value;

        UploadType(int value) {
            this.value = value;
        }
    }

    /**
     * 取凭证的结果（主线程回调）
     */
    public abstract static class OssUploadCallback {

        /**
         * @param param 存放位置
         * @param oss   已配置好凭证的客户端
         */
        public abstract void onSuccess(OssManagerModel.Param param, OSS oss);

        public abstract void onFailure(int code, String message);
    }

    /**
     * 服务器返回的凭证
     */
    public static class OssManagerModel {

        /**
         * Filled from the server's JSON; upload counts only code 0 with a non-null datainfo as
         * success.
         */
        private int code;
        private String message;
        private Param datainfo;

        public static class Param {
            private String endpoint;
            private String accessKeyId;
            private String accessKeySecret;
            /**
             * The temporary STS token goes with the key id and the secret, and the OSS client
             * needs all three.
             */
            private String securityToken;
            private String bucket;
            // 对象名前缀
            private String keyPrefix;
            // 上传后文件地址的前缀，后接对象名
            private String resultPrefix;

            /**
             * Only the bucket and the two prefixes have getters; upload reads the endpoint and the
             * credentials directly to build the client.
             */
            public String getBucket() {
                return bucket;
            }

            public String getKeyPrefix() {
                return keyPrefix;
            }

            public String getResultPrefix() {
                return resultPrefix;
            }
        }
    }

    private ImageUploadToOssManager() {
    }

    public static ImageUploadToOssManager getInstance() {
        return instance;
    }

    /**
     * Asks the server for credentials for the given type and reports the result through callback;
     * type must be non-null, because its value is read at once.
     */
    public void upload(UploadType type, final OssUploadCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type.value));
        sendRequest(Request.Method.POST, OssManagerModel.class, OSS_TOKEN_CODE, OSS_TOKEN_URL, params,
                new ResponseCallback() {
                    @Override
                    public void onExecute(int requestCode, String response) {
                        // A freshly built OssManagerModel has code 0 and a null datainfo, so if
                        // that instance is the one returned, the datainfo check still sends it to
                        // onFailure.
                        OssManagerModel model = JsonUtils.fromJson(response, OssManagerModel.class, new OssManagerModel());
                        if (model.code != 0 || model.datainfo == null) {
                            // The server's message is passed on when there is one; otherwise a
                            // generic failure text is used.
                            callback.onFailure(model.code, model.message == null ? "上传失败，请稍后再试" : model.message);
                            return;
                        }
                        OssManagerModel.Param param = model.datainfo;
                        ClientConfiguration conf = new ClientConfiguration();
                        // Allows 15 seconds to connect and 60 seconds per socket read, at most 5
                        // concurrent requests, and up to 2 retries on error.
                        conf.setConnectionTimeout(15 * 1000);
                        conf.setSocketTimeout(60 * 1000);
                        conf.setMaxConcurrentRequest(5);
                        conf.setMaxErrorRetry(2);
                        // Built with the Application context, so the client holds no Activity.
                        OSS oss = new OSSClient(BaseApplication.getInstance(), param.endpoint,
                                new OSSStsTokenCredentialProvider(param.accessKeyId, param.accessKeySecret,
                                        param.securityToken), conf);
                        callback.onSuccess(param, oss);
                    }

                    @Override
                    public void onError(int requestCode, VolleyError error) {
                        // HTTP errors report code -1, which keeps them apart from server codes,
                        // together with the same generic text used when the server gives no
                        // message.
                        callback.onFailure(-1, "上传失败，请稍后再试");
                    }

                    @Override
                    public void onNetworkError(int requestCode) {
                        // A missing connection also reports -1, but with a network-specific
                        // message.
                        callback.onFailure(-1, "网络不给力，请检查网络");
                    }
                }, false);
    }
}
