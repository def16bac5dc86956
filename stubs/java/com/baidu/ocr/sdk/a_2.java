// Stand-in for Baidu OCR's OCR entry point (obfuscated name com.baidu.ocr.sdk.a_2, as the app writes it), which
// recognizes ID cards on Baidu's servers. Here nothing is sent: getting an access token always fails (no token, b()
// returns null), and recognizing a card reports, on the main thread, the result held in the static idCardResult (a
// run or test sets it), or an error when none was given.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.b.c_2;

public class a_2 {
    // 身份证识别结果，由运行环境或测试设置；为 null 时回调识别失败
    public static volatile c_2 idCardResult;

    private static a_2 instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private a_2() {
    }

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    // 获取 AccessToken：这里没有服务器，总是失败
    public void a(final b_2<com.baidu.ocr.sdk.b.a_2> listener, Context context) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(new com.baidu.ocr.sdk.a.a_2("no access token: the OCR service is not reachable here"));
            }
        });
    }

    // 本地质量检测用的令牌；没有
    public String b() {
        return null;
    }

    // 识别身份证
    public void a(com.baidu.ocr.sdk.b.b_2 params, final b_2<c_2> listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                c_2 result = idCardResult;
                if (result != null) {
                    listener.a(result);
                } else {
                    listener.a(new com.baidu.ocr.sdk.a.a_2("no recognition result given"));
                }
            }
        });
    }
}
