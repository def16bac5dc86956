/*
 * Binds SeedGoodsModel goods entries to rows showing a picture, a name and a price, reusing views
 * through CourseViewHolder. A click on a row hands the item's url to the CourseSelectListener
 * given at construction. Opening the link is left to that listener.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.galrerex.miido.seed.model.SeedGoodsModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 豆苗相关课程（商品）列表：图片、名称、价格；点一行把商品地址交给页面打开。
 */
public class SeedCourseAdapter extends BaseAdapter {

    public interface CourseSelectListener {
        void onCourseSelected(String url);
    }

    private Context context;
    /**
     * Replaced by the constructor argument; a null list yields zero rows in getCount.
     */
    private List<SeedGoodsModel.DatainfoBean.GoodsBean> goods = new ArrayList<>();
    private CourseSelectListener listener;

    public SeedCourseAdapter(Context context, List<SeedGoodsModel.DatainfoBean.GoodsBean> goods, CourseSelectListener listener) {
        this.context = context;
        this.goods = goods;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_course, parent, false);
            holder = new CourseViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.ivCourse);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
            holder.priceText = (TextView) convertView.findViewById(R.id.tvPrice);
            convertView.setTag(holder);
        } else {
            holder = (CourseViewHolder) convertView.getTag();
        }
        // Final so the row's click listener captures this item.
        final SeedGoodsModel.DatainfoBean.GoodsBean item = goods.get(position);
        holder.nameText.setText(item.getName());
        holder.priceText.setText(item.getPrice());
        ImageLoader.getInstance().displayImage(item.getPicture(), holder.image, ImageOptions.getDefaultOptions());
        // The listener is replaced on each bind so a recycled row opens the item it now shows, not
        // the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing when no listener was given or when the url is null or empty.
                if (listener != null && !TextUtils.isEmpty(item.getUrl())) {
                    listener.onCourseSelected(item.getUrl());
                }
            }
        });
        return convertView;
    }

    static class CourseViewHolder {
        ImageView image;
        TextView nameText;
        TextView priceText;
    }
}
