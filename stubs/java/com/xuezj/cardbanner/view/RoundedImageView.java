// Stand-in for CardBanner's RoundedImageView: the banner's picture. Here it is a plain ImageView (square corners).
package com.xuezj.cardbanner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
