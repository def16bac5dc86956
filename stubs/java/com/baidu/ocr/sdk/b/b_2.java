// Stand-in for Baidu OCR's IDCardParams (obfuscated name com.baidu.ocr.sdk.b.b_2, as the app writes it): what to
// recognize. Here a plain holder: a(File) the photo, a(String) the side ("front"/"back"), a(boolean) detect
// direction, a(int) image quality.
package com.baidu.ocr.sdk.b;

import java.io.File;

public class b_2 {
    private File imageFile;
    private String idCardSide;
    private boolean detectDirection;
    private int imageQuality;

    public void a(File imageFile) {
        this.imageFile = imageFile;
    }

    public void a(String idCardSide) {
        this.idCardSide = idCardSide;
    }

    public void a(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }

    public void a(int imageQuality) {
        this.imageQuality = imageQuality;
    }
}
