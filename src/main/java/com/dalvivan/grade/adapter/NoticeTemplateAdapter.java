/*
 * Lists notice templates, putting each template's content into the single text view of its row.
 */
package com.dalvivan.grade.adapter;

import android.content.Context;
import android.widget.TextView;

import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.galrerex.miido.R;
import com.dalvivan.grade.model.NoticeTemplateModel;

import java.util.List;

public class NoticeTemplateAdapter extends BaseListAdapter<NoticeTemplateModel.DatainfoBean.RowsBean>
{

	private TextView contentText;

	public NoticeTemplateAdapter(Context context, List<NoticeTemplateModel.DatainfoBean.RowsBean> list)
	{
		super(context, list, R.layout.item_notice_template);
	}

	@Override
	public void bindItem(ViewHolder viewHolder, NoticeTemplateModel.DatainfoBean.RowsBean item, int position)
	{
		// Binding runs only for a non-empty list, and it looks up the row's views again for each
		// item.
		if (dataList.size() > 0)
		{
			bindViews(viewHolder);

			contentText.setText(item.getContent());
		}
	}

	private void bindViews(ViewHolder viewHolder)
	{
		// The id comes from com.m7.imkfsdk.R, so item_notice_template must contain a view with
		// that id.
		contentText = (TextView) viewHolder.getView(com.m7.imkfsdk.R.id.text);
	}
}
