/*
 * Shows a list of strings, writing each one into the text view of the choose-class row layout.
 */
package com.dalvivan.grade.adapter;

import android.content.Context;
import android.widget.TextView;

import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.galrerex.miido.R;

import java.util.List;

public class ChooseClassAdapter extends BaseListAdapter<String>
{
	private TextView nameText;

	public ChooseClassAdapter(Context context, List<String> list)
	{
		super(context, list, R.layout.item_notice_reply_choose_class);
	}

	@Override
	public void bindItem(ViewHolder viewHolder, String item, int position)
	{
		if (dataList.size() > 0)
		{
			bindViews(viewHolder);

			nameText.setText(item);
		}
	}

	private void bindViews(ViewHolder viewHolder)
	{
		// The id comes from com.m7.imkfsdk.R, so the row layout must contain a view with that id.
		nameText = (TextView) viewHolder.getView(com.m7.imkfsdk.R.id.text);
	}
}
