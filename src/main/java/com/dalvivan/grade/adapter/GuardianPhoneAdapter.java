/*
 * Lists a student's guardians, each with a call button and an optional read status. Passing a read
 * map to setReadMap shows the status text and redraws the list; with no map the status stays
 * hidden. How a status code reads depends on the role given at construction.
 */
package com.dalvivan.grade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrelor.miido.model.GuardianshipModel;
import com.galrerex.miido.R;
import com.util.PhoneUtils;

import java.util.List;
import java.util.Map;

public class GuardianPhoneAdapter extends BaseAdapter
{

	private int role;
	private Context context;
	/**
	 * Keyed by the guardian's friend user id, with a status code as the value.
	 */
	private Map<String, Integer> readMap;
	private List<GuardianshipModel.DatainfoEntity> guardians;

	public void setReadMap(Map<String, Integer> readMap)
	{
		this.readMap = readMap;
		notifyDataSetChanged();
	}

	public GuardianPhoneAdapter(Context context, List<GuardianshipModel.DatainfoEntity> guardians, int role)
	{
		this.context = context;
		this.guardians = guardians;
		this.role = role;
	}

	@Override
	public int getCount()
	{
		return guardians.size();
	}

	@Override
	public Object getItem(int position)
	{
		return guardians.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	private final static class ViewHolder
	{
		private ImageView phoneImage;
		private TextView nameText;
		private TextView stateText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		final GuardianshipModel.DatainfoEntity guardian = guardians.get(position);
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_guardians_phone, null);
			holder.phoneImage = (ImageView) convertView.findViewById(R.id.phoneImage);
			holder.nameText = (TextView) convertView.findViewById(R.id.studentName);
			holder.stateText = (TextView) convertView.findViewById(R.id.tvState);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// The listener is set again on every bind because rows are reused, so a tap dials the
		// guardian at the row's current position.
		holder.phoneImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtils.call(context, guardian.getFriendPhoneNumber());
			}
		});

		// A guardian of type 1 gets the main-guardian suffix.
		holder.nameText.setText(guardian.getFriendShipName() + (guardian.getFriendShipType() == 1 ? "（主监护人）" : ""));

		if (readMap == null)
		{
			holder.stateText.setVisibility(View.GONE);
		}
		else
		{
			holder.stateText.setVisibility(View.VISIBLE);

			// An id missing from the map reads as unread. With role 1, status 1 or 2 shows
			// confirmed, 3 shows unconfirmed and anything else unread. With any other role, 0 is
			// unread and every other value read.
			if (!readMap.containsKey(guardian.getFriendUserID()))
			{
				holder.stateText.setText("未读");
			}
			else
			{
				int status = readMap.get(guardian.getFriendUserID());
				if (role == 1)
				{
					if (status == 1 || status == 2)
					{
						holder.stateText.setText("已确认");
					}
					else if (status == 3)
					{
						holder.stateText.setText("未确认");
					}
					else
					{
						holder.stateText.setText("未读");
					}
				}
				else
				{
					if (status == 0)
					{
						holder.stateText.setText("未读");
					}
					else
					{
						holder.stateText.setText("已读");
					}
				}
			}
		}

		return convertView;
	}
}
