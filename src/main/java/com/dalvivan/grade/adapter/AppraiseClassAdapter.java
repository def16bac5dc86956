/*
 * Shows classes as a multi-select list. A tap on a row's name flips that row's flag in
 * selectedStates, and a star marks classes whose getIsteacher() is 1.
 */
package com.dalvivan.grade.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.galrerex.miido.R;
import com.dalvivan.appraise.model.AppraiseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：[班级多选列表]
 */
public class AppraiseClassAdapter extends BaseListAdapter<AppraiseModel.DatainfoEntity.ClassesEntity>
{

	private TextView nameText;
	private View starView;
	/**
	 * One flag per row, with index i matching data item i. It is sized only in the constructor, so
	 * it must stay as long as the data list.
	 */
	public List<Boolean> selectedStates = new ArrayList<>();

	public AppraiseClassAdapter(Context context, List<AppraiseModel.DatainfoEntity.ClassesEntity> list)
	{
		super(context, list, R.layout.item_send);

		// 初始化为都没有选中
		for (int i = 0; i < list.size(); i++) {
			selectedStates.add(i, false);
		}
	}

	@Override
	public void bindItem(ViewHolder viewHolder, final AppraiseModel.DatainfoEntity.ClassesEntity bean, final int position)
	{
		if (dataList.size() >= 0)
		{
			bindViews(viewHolder);

			nameText.setText(bean.getName());
			nameText.setSelected(selectedStates.get(position));

			nameText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Replacing the flag with remove then add at the same index keeps the list
					// length. notifyDataSetChanged then rebinds every row from the flags.
					if(selectedStates.get(position)) {
						nameText.setSelected(false);
						selectedStates.remove(position);
						selectedStates.add(position, false);
					} else {
						nameText.setSelected(true);
						selectedStates.remove(position);
						selectedStates.add(position, true);
					}

					notifyDataSetChanged();

				}
			});

			starView.setVisibility(bean.getIsteacher() == 1 ? View.VISIBLE : View.GONE);
		}
	}

	private void bindViews(ViewHolder viewHolder)
	{
		nameText = (TextView) viewHolder.getView(R.id.appraisename);
		starView = viewHolder.getView(R.id.star);
	}

	/**
	 * Returns the live list, so callers see later taps.
	 */
	public List<Boolean> getSelectedStates() {
		return selectedStates;
	}
}
