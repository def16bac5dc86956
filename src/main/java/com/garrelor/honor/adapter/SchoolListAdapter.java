/*
 * ListView adapter for the honor school list, one row per entry. An entry whose id is "#" is drawn
 * as the family entry, with the baby-info name, the home bean label and the family icon; every
 * other entry uses its own name, the school label and the school icon. A red dot is shown when
 * RedPointManager has a flag for this user and the entry's id.
 */
package com.garrelor.honor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrelor.honor.data.RedPointManager;
import com.galrerex.miido.R;
import com.dalvivan.honor.model.HonorModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 学校列表适配器
 * 
 */
public class SchoolListAdapter extends BaseAdapter {

	private Context context;
	private List<HonorModel.DatainfoEntity.SchoolItemEntity> items = new ArrayList<HonorModel.DatainfoEntity.SchoolItemEntity>();
	private String userId;

	public SchoolListAdapter(Context context, List<HonorModel.DatainfoEntity.SchoolItemEntity> items, String userId) {
		this.context = context;
		this.items = items;
		this.userId = userId;
	}

	@Override
	public int getCount() {
		// A null list reports 0 rows; getItem and getView assume a non-null list.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HonorModel.DatainfoEntity.SchoolItemEntity mBean = items.get(position);
		SchoolListViewHolder holder = null;
		// Inflates and caches views only for a new row; a recycled row reuses the holder stored in
		// its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_honor_school_list, parent, false);
			holder = new SchoolListViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_real_name);
			holder.countView = (TextView) convertView
					.findViewById(R.id.tv_bean_count);
			holder.headerIcon = (ImageView) convertView
					.findViewById(R.id.iv_school_header);
			holder.redPoint = (ImageView) convertView
					.findViewById(R.id.iv_red_point);
			convertView.setTag(holder);
		} else {
			holder = (SchoolListViewHolder) convertView.getTag();
		}
		// The id must be non-null, since equals is called on it here and below.
		holder.nameView.setText(mBean.getId().equals("#") ? context
				.getString(R.string.honor_baby_info) : mBean.getName());

		// Label, bean word, a space, then the score; e.g. a school entry with score 30 reads as
		// the school label, the beans label and " 30".
		String beanCountStr = context.getString(mBean.getId().equals("#") ? R.string.home : R.string.school)
				+ context.getString(R.string.beans) + " " + mBean.getScore();
		holder.countView.setText(beanCountStr);
		if (mBean.getId().equals("#")) {
			holder.headerIcon.setImageResource(R.drawable.icon_honor_family);
		} else {
			holder.headerIcon.setImageResource(R.drawable.icon_honor_school);
		}

		//红点标志
		if (RedPointManager.getInstance().isFlagged(userId, mBean.getId())) {
			holder.redPoint.setVisibility(View.VISIBLE);
		} else {
			holder.redPoint.setVisibility(View.GONE);
		}
		return convertView;
	}

	public static class SchoolListViewHolder {
		private TextView nameView;
		private TextView countView;
		private ImageView headerIcon;
		private ImageView redPoint;
	}
}
