// Stand-in for Baidu OCR's AccessToken (obfuscated name com.baidu.ocr.sdk.b.a_2, as the app writes it). The stand-in
// OCR gets no token, so nothing makes one; the listener's type names it.
package com.baidu.ocr.sdk.b;

public class a_2 {
}
