/*
 * Lists the replies to a notice, showing each reply's name in a reused row.
 */
package com.dalvivan.grade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.dalvivan.grade.model.NoticeReplyModel;

import java.util.ArrayList;
import java.util.List;

public class NoticeReplyAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * The constructor replaces this empty list with the caller's list, so the adapter works on the
	 * caller's list object.
	 */
	private List<NoticeReplyModel.DatainfoBean.ReplyListBean> replies = new ArrayList<>();
	public NoticeReplyAdapter(Context context, List<NoticeReplyModel.DatainfoBean.ReplyListBean> replies)
	{
		this.context = context;
		this.replies = replies;
	}
	@Override
	public int getCount()
	{
		return replies.size();
	}

	@Override
	public Object getItem(int position)
	{
		return replies.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids are positions, so they shift when replies are inserted or removed.
		return position;
	}

	private final static class ViewHolder
	{
		private TextView nameText;
		private TextView parentText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			// The holder caches both text views when a row is first inflated; recycled rows reach
			// them through the view tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_reply, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.ID_TV_STU_NAME);
			holder.parentText = (TextView) convertView.findViewById(R.id.ID_TV_PARENT_NAME);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		NoticeReplyModel.DatainfoBean.ReplyListBean item = replies.get(position);
		holder.nameText.setText(item.getName());
		// The parent name view is hidden on every bind, so only the reply name shows.
		holder.parentText.setVisibility(View.GONE);
		return convertView;
	}
}
