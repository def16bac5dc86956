// Stand-in for Baidu OCR's OCRError (obfuscated name com.baidu.ocr.sdk.a.a_2, as the app writes it): the failure
// handed to a listener. Here a plain Exception with a message.
package com.baidu.ocr.sdk.a;

public class a_2 extends Exception {

    public a_2(String message) {
        super(message);
    }
}
