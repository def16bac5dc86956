// Stand-in for Baidu OCR's Word: one recognized text field of a result. Here a plain value.
package com.baidu.ocr.sdk.b;

public class Word {
    private final String value;

    public Word(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
