/*
 * Lists published notices. Each row shows the title, the publish time and a receiver label, plus
 * an optional picture and either the text body or a voice marker.
 */
package com.dalvivan.grade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.galrerex.miido.R;
import com.dalvivan.grade.model.PublishEntity;
import com.util.ImageOptions;

import java.util.List;

public class PublishAdapter extends BaseListAdapter<PublishEntity>
{
	/**
	 * bindViews looks these up again for each item, so they refer to the row being bound.
	 */
	private TextView timeText;
	private TextView contentText;
	private TextView titleText;
	private TextView receiverText;
	private ImageView picImage;
	private ImageView voiceImage;

	public PublishAdapter(Context mContext, List<PublishEntity> list)
	{
		super(mContext, list, R.layout.item_notice);
	}

	@Override
	public void bindItem(ViewHolder viewHolder, PublishEntity bean, int postion)
	{
		if (dataList.size() > 0)
		{
			bindViews(viewHolder);
			titleText.setText(bean.getTitle());
			// The time is prefixed by the publish_time string and two spaces.
			timeText.setText(context.getString(R.string.publish_time)+"  "+bean.getPublishtime());
			receiverText.setText(receiverLabel(bean.getReceiver()));

			// Visibility is set on both branches because a reused row may still show the last
			// item's picture or voice icon.
			if(TextUtils.isEmpty(bean.getPic()))
			{
				picImage.setVisibility(View.GONE);
			}else
			{
				picImage.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(bean.getPic(), picImage, ImageOptions.getDefaultOptions());
			}

			// A voice notice shows the voice icon and the fixed voice text in place of the body.
			// Otherwise the body shows only when non-empty.
			if(TextUtils.isEmpty(bean.getVoice()))
			{
				voiceImage.setVisibility(View.GONE);
				if(TextUtils.isEmpty(bean.getContent()))
				{
					contentText.setVisibility(View.GONE);
				}else
				{
					contentText.setVisibility(View.VISIBLE);
					contentText.setText(bean.getContent());
				}
			}else
			{
				voiceImage.setVisibility(View.VISIBLE);
				contentText.setVisibility(View.VISIBLE);
				contentText.setText(R.string.home_school_notice_voice_text);
			}
		}
	}

	private void bindViews(ViewHolder viewHolder)
	{
		timeText = (TextView) viewHolder.getView(R.id.ID_TV_TIME);
		contentText = (TextView) viewHolder.getView(R.id.ID_TV_CONTENT);
		titleText = (TextView) viewHolder.getView(R.id.ID_TV_TITLE);
		receiverText = (TextView) viewHolder.getView(R.id.ID_TV_PUBLISH_TO);
		picImage = (ImageView) viewHolder.getView(R.id.ivImage);
		voiceImage = (ImageView) viewHolder.getView(R.id.ivVoice);
	}

	/**
	 * Maps 0 to the parent label and 1 to the student label. 2 gives both, student first, joined
	 * by |. Any other value returns null.
	 */
	private String receiverLabel(int receiver)
	{
		String temp = null;
		switch (receiver)
		{
			case 0:
			{
				temp = context.getString(R.string.parent);
				break;
			}
			case 1:
			{
				temp = context.getString(R.string.student);
				break;
			}
			case 2:
			{
				temp = context.getString(R.string.student) + "|" + context.getString(R.string.parent);
			}
		}
		return temp;
	}
}
