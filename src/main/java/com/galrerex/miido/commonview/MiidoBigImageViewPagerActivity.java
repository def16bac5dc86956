/*
 * Full screen gallery for a list of image addresses. start packs the start index and the list into
 * the intent. onInit reads them back, sets up a ViewPager whose adapter builds one zoomable
 * PhotoView per page, and keeps an "n/total" counter in step with the page. The images field is
 * shared by the adapter and the counter. Tapping any image closes the screen.
 */
package com.galrerex.miido.commonview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.galrerex.miido.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvaza.photoview.PhotoView;

import java.util.ArrayList;

/**
 * 多张大图左右滑动查看，点击图片关闭
 */
public class MiidoBigImageViewPagerActivity extends BaseActivity3 {

    private ViewPager viewPager;
    private TextView indexText;
    private ArrayList<String> images;

    /**
     * @param index  先显示第几张
     * @param images 图片地址
     */
    public static void start(Context context, int index, ArrayList<String> images) {
        // The list travels as a string array list extra, and onInit reads it back under the same
        // "images" key.
        Intent intent = new Intent(context, MiidoBigImageViewPagerActivity.class);
        intent.putExtra("index", index);
        intent.putStringArrayListExtra("images", images);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The activity itself is the callback. onExecute is empty because this screen sends no
     * requests.
     */
    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_big_image_view_pager;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        images = getIntent().getStringArrayListExtra("images");
        // A missing list becomes empty, so getCount and showIndex can read images without null
        // checks.
        if (images == null) {
            images = new ArrayList<>();
        }
        int index = getIntent().getIntExtra("index", 0);
        viewPager = (ViewPager) findViewById(R.id.vp_big_image);
        indexText = (TextView) findViewById(R.id.tv_big_image_index);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // An out of range index is ignored and the pager stays on the first page. For example,
        // index 5 with 3 images leaves page 0 showing "1/3".
        if (index >= 0 && index < images.size()) {
            viewPager.setCurrentItem(index, false);
        }
        // For index 0 the current item does not change, so no page-selected callback fires. This
        // call sets the counter in every case.
        showIndex(viewPager.getCurrentItem());
    }

    private void showIndex(int position) {
        // Positions are zero based but shown one based. Position 2 of 5 images shows "3/5".
        indexText.setText((position + 1) + "/" + images.size());
    }

    @Override
    public void onExecute(int requestCode, String response) {
    }

    /**
     * Reads the outer images list, so the page count follows that list.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new PhotoView is built for every page. Views are not recycled beyond what
            // ViewPager keeps alive.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The image loader fetches and sets the bitmap asynchronously, so the page may show
            // blank until the load finishes.
            ImageLoader.getInstance().displayImage(images.get(position), photoView);
            // PagerAdapter requires the page to be added to the container here. The view itself is
            // returned as the key, which is why isViewFromObject compares by identity.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page ViewPager has dropped, matching the view added in instantiateItem.
            container.removeView((View) object);
        }
    }
}
