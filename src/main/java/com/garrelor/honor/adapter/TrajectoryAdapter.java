/*
 * ListView adapter for evaluation records with three row kinds chosen by each record's type: -1
 * gives a "more" footer, -2 gives a plain spacer whose minimum height is the record's score, and
 * any other type gives a full row with time, content, bean score and tag. The adapter's own type
 * only picks the school or home label in the bean text.
 */
package com.garrelor.honor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.dalvivan.honor.model.HonorModel;
import com.util.DateUtils;

import java.util.List;

/**
 * 评价登记adapter
 *
 */
public class TrajectoryAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 记录集合
	 */
	private List<HonorModel.DatainfoEntity.RowsEntity> records;
	/**
	 * 类型（13 为学校）
	 */
	private int type;
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param records 记录集合
	 * @param type 类型
	 */
	public TrajectoryAdapter(Context context, List<HonorModel.DatainfoEntity.RowsEntity> records, int type) {
		this.context = context;
		this.records = records;
		this.type = type;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the three values getItemViewType returns (0 to 2), so ListView only hands back a
		// recycled view of the same kind.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		// This local type is the record's type, not the adapter's field of the same name.
		int type = records.get(position).getType();
        if (type == -1) {
        	return 1;
        } else if(type==-2) {
        	return 2;
        } else {
        	return 0;
        }
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntity(position);
	}
	
	public HonorModel.DatainfoEntity.RowsEntity getEntity(int position){
		HonorModel.DatainfoEntity.RowsEntity bean=records.get(position);
		return bean;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HonorModel.DatainfoEntity.RowsEntity mBean=records.get(position);
		int type=getItemViewType(position);
		TrajectoryViewHolder holder = null;
        if (convertView == null) {
            holder = new TrajectoryViewHolder();
            if (type == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_traj, null);
                holder.timeView = (TextView) convertView.findViewById(R.id.trajtime);
                holder.contentView=(TextView)convertView.findViewById(R.id.trajcontent);
                holder.beanCount = (TextView) convertView.findViewById(R.id.trajbeans);
                holder.trajOperator = (TextView) convertView.findViewById(R.id.trajoperator);
                holder.tagView = (TextView) convertView.findViewById(R.id.tvTag);
            } else if(type==1){
				convertView = LayoutInflater.from(context).inflate(R.layout.widget_footer_more, null);
			}else{
            	convertView=new View(context);
            	convertView.setBackgroundColor(context.getResources().getColor(R.color.theme_background));
            }
            // The holder stays null for footer and spacer rows; only kind 0 reads it, and
            // recycling by view type means a recycled kind 0 row always carries a holder.
            convertView.setTag(holder);
        } else {
            holder = (TrajectoryViewHolder) convertView.getTag();
        }
        if(type==0){
			holder.timeView.setText(DateUtils.formatDate(mBean.getAddtime(),"yyyy-MM-dd HH:mm"));
			holder.contentView.setText(mBean.getContent());

			// Types 1 and 3 get the honor colour and, below, a plus sign.
			if (mBean.getType() == 1 || mBean.getType() == 3) {
				holder.beanCount.setTextColor(context.getResources().getColor(R.color.honor_text_color));
			} else {
				holder.beanCount.setTextColor(context.getResources().getColor(R.color.text_content_color_3));
			}

			// For example, with adapter type 13 and a record of type 1 and score 5 the text is the
			// school label, the beans label, a space and "+5"; a record of type 2 and score -3
			// ends in "-3".
			String label = (this.type == 13) ? context.getString(R.string.school) :
					context.getString(R.string.home);
			holder.beanCount.setText(label + context.getString(R.string.beans) + " "
							+ ((mBean.getType() == 1 || mBean.getType() == 3) ? "+" : "")
							+ mBean.getScore());

			// The operator view is always hidden.
			holder.trajOperator.setVisibility(View.GONE);

			if (TextUtils.isEmpty(mBean.getTag())) {
					holder.tagView.setText("");
					holder.tagView.setVisibility(View.GONE);
			} else {
				holder.tagView.setText(mBean.getTag());
					holder.tagView.setVisibility(View.VISIBLE);
			}
        }else if(type==2){
			// Spacer rows reuse the score as their minimum height, in pixels, e.g. score 20 gives
			// a spacer at least 20 pixels tall.
			convertView.setMinimumHeight(records.get(position).getScore());
		}
		return convertView;
	}
	public static class TrajectoryViewHolder{
		protected TextView timeView;
		protected TextView contentView;
        protected TextView beanCount;
        protected TextView trajOperator;
        protected TextView tagView;
	}
}
