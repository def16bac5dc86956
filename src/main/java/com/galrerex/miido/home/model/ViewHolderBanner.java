/*
 * Holds one banner item's view for the card banner adapter.
 */
package com.galrerex.miido.home.model;

import android.view.View;

import com.galrerex.miido.R;
import com.xuezj.cardbanner.adapter.BannerViewHolder;
import com.xuezj.cardbanner.view.RoundedImageView;

/**
 * 轮播图片
 */
public class ViewHolderBanner extends BannerViewHolder {
    public RoundedImageView roundedImageView;
    public ViewHolderBanner(View itemView) {
        super(itemView);
        // The image view is looked up once, when the holder is built, and kept in the public field
        // for binding.
        roundedImageView = (RoundedImageView) itemView.findViewById(R.id.ivImage);
    }
}
