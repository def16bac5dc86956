// Stand-in for Baidu OCR's result listener (OnResultListener, under the obfuscated name com.baidu.ocr.sdk.b_2 that
// the app writes): a(T) on success, a(OCRError) on failure.
package com.baidu.ocr.sdk;

public interface b_2<T> {
    void a(T result);

    void a(com.baidu.ocr.sdk.a.a_2 error);
}
