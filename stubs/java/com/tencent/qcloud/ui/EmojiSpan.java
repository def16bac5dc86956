// Stand-in for the TUIKit demo's EmojiSpan: draws a drawable resource in place of text, like an ImageSpan.
package com.tencent.qcloud.ui;

import android.content.Context;
import android.text.style.ImageSpan;

public class EmojiSpan extends ImageSpan {

    public EmojiSpan(Context context, int resourceId) {
        super(context, resourceId);
    }
}
