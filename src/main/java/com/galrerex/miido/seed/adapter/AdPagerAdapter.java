/*
 * Feeds a ViewPager of ad images that loops without end: a non-empty list reports a huge page
 * count and each page index is wrapped back onto the list. Each page inflates its own view showing
 * the cover image and an "n/total" label. Tapping the image hands the matching item to the
 * ItemClickListener. Pages are added and removed directly by the pager, and no state is saved or
 * restored.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.R;
import com.galrerex.miido.home.model.HomeNewAdModel;

import java.util.List;

public class AdPagerAdapter extends PagerAdapter {
    private Context context;
    private ItemClickListener listener;
    private LayoutInflater inflater;
    private List<HomeNewAdModel.DatainfoBean.ItemsBean> items;

    public AdPagerAdapter(Context context, List<HomeNewAdModel.DatainfoBean.ItemsBean> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages let the user keep swiping; a null or empty list yields 0, so the
        // pager asks for no pages and instantiateItem, which divides by the size, is not reached.
        return (items == null || items.size() == 0) ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the pager index onto the list; for example, with 3 items page 7 maps to item 1,
        // and the label shows "2/3".
        position = position % items.size();
        final HomeNewAdModel.DatainfoBean.ItemsBean item = items.get(position);
        View convertView = inflater.inflate(R.layout.seed_ad_viewpage_item, container, false);
        ImageView topImage = (ImageView) convertView.findViewById(R.id.adImage);
        ImageLoader.getInstance().displayImage(item.getCover(), topImage, ImageOptions.getDefaultOptions());
        topImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick3(items.get((int)v.getTag()));
                }
            }
        });
        // The tag holds the wrapped index, which the click handler above reads to look up the
        // item.
        topImage.setTag(position);
        TextView positionText = (TextView) convertView.findViewById(R.id.adText);
        positionText.setText(position + 1 + "/" + items.size());
        container.addView(convertView, 0);
        return convertView;
    }


    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public interface ItemClickListener {
        void onItemClick3(HomeNewAdModel.DatainfoBean.ItemsBean item);
    }
}
