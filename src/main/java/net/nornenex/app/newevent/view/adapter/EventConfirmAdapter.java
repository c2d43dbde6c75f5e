/*
 * Supplies rows for an event-confirmation list: each row shows the event title and, below it, one
 * child view per member. The child views come from an EventConfirmUserAdapter built for that
 * event's id and are added into wrap_rl. Because every bind inflates a new row, member views never
 * carry over between events. The data list is managed through setData, clearData and addAllData,
 * which do not notify the view.
 */
package net.nornenex.app.newevent.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.result.EventConfirmInfo;

public class EventConfirmAdapter extends BaseAdapter {
	List<EventConfirmInfo.ConfirmInfo> data = new ArrayList<EventConfirmInfo.ConfirmInfo>();
	private Context context;
	/**
	 * Static, so it is shared by all instances; it is overwritten with a fresh holder on each
	 * bind.
	 */
	private static AllEventViewHoder viewHolder;

	public EventConfirmAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<EventConfirmInfo.ConfirmInfo> getData() {
		return data;
	}

	public void setData(List<EventConfirmInfo.ConfirmInfo> data) {
		this.data = data;
	}

	public void clearData() {
		data.clear();
	}

	public void addAllData(List<EventConfirmInfo.ConfirmInfo> data) {
		this.data.addAll(data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Member rows are built only when a row is inflated, so a recycled row is not reused: after a
		// reload it would keep the member rows, and agree tags, of the event it was built for.
		convertView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.event_confirm_list_item, null);
			viewHolder = new AllEventViewHoder();
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.event_title_txt);
			viewHolder.wrap_ll = (LinearLayout) convertView
					.findViewById(R.id.wrap_list_item_ll);
			viewHolder.wrap_rl = (LinearLayout) convertView
					.findViewById(R.id.content_item_relative);
			// Member rows are added when the row view is inflated, i.e. on every bind.
			if (data.get(position).getMembers() != null
					&& data.get(position).getMembers().size()>0) {
				int memberPosition;
				// One child adapter per row, built with this event's id; its getView is called
				// with no recycled view and no parent for each member.
				EventConfirmUserAdapter userListAdapter = new EventConfirmUserAdapter(
						context, data.get(position).getEventID());
				userListAdapter.setData(data.get(position).getMembers());
				for (memberPosition = 0; memberPosition <userListAdapter.getCount(); memberPosition++) {
					// Each member view gets MATCH_PARENT width and height inside wrap_rl.
					LinearLayout.LayoutParams user_list_lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					viewHolder.wrap_rl.addView(
							userListAdapter.getView(memberPosition, null, null),
							user_list_lp);
				}
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AllEventViewHoder) convertView.getTag();
		}

		String title = data.get(position).getTitle();
		viewHolder.title.setText(title);

		// The listener does nothing, but setting it makes the member area clickable, so a tap
		// stops there.
		viewHolder.wrap_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	/**
	 * Holds the title view and the two containers of one inflated row.
	 */
	private static class AllEventViewHoder {
		public TextView title;
		public LinearLayout wrap_ll, wrap_rl;
	}

}
