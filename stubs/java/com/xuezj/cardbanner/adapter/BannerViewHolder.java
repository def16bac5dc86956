// Stand-in for CardBanner's BannerViewHolder: the view holder of one banner page (a RecyclerView holder).
package com.xuezj.cardbanner.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BannerViewHolder extends RecyclerView.ViewHolder {

    public BannerViewHolder(View itemView) {
        super(itemView);
    }
}
