/*
 * Supplies ListView rows for a list of Award items, showing a title and a one-line content
 * preview. The content has its line breaks removed and is cut to 111 characters plus "...".
 * Tapping a row opens AwardTakeActivity with the award's id, user id and url. The list is swapped
 * with setData or extended with clearData and addAllData, none of which notify the view, so
 * callers must call notifyDataSetChanged afterwards.
 */
package net.nornenex.app.newevent.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.core.utils.CalendarUtils;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.result.AwardResultInfo.Award;
import net.nornenex.app.newevent.view.activity.AwardTakeActivity;

public class AwardListAdapter extends BaseAdapter {
	/**
	 * Starts empty; after setData it is the caller's own list, so clearData and addAllData then
	 * change that list.
	 */
	List<Award> data = new ArrayList<Award>();
	private Context context;
	/**
	 * Static, so it is shared by every instance of the adapter; getView resets it from the
	 * inflated or recycled view before each use.
	 */
	private static ViewHolder viewHolder;

	public AwardListAdapter(Context context) {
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
		// The row index doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	public List<Award> getData() {
		return data;
	}

	public void setData(List<Award> data) {
		this.data = data;
	}

	public void clearData() {
		data.clear();
	}

	public void addAllData(List<Award> data) {
		this.data.addAll(data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.award_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.award_title_txt);
			viewHolder.content = (TextView) convertView.findViewById(R.id.award_content_txt);
			viewHolder.go_direct = (ImageView) convertView.findViewById(R.id.award_go_page_img);
			viewHolder.wrap_ll = (LinearLayout) convertView.findViewById(R.id.award_list_item_ll);
			viewHolder.wrap_rl = (RelativeLayout) convertView.findViewById(R.id.award_item_relative);
			viewHolder.top_split_line = convertView.findViewById(R.id.top_split_line);

			if (position == -1000) {
				LinearLayout.LayoutParams first_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				first_lp.setMargins(0, 36, 0, 0);
				viewHolder.top_split_line.setLayoutParams(first_lp);
			}
			convertView.setTag(viewHolder);
		} else {
			// A recycled row brings its cached views through the tag, so findViewById runs only on
			// inflation.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String isRead = data.get(position).getMsgRead(); // 是否已读
		String createdTime = CalendarUtils.getLongTime2Date(data.get(position).getCreatedTime()); // 发布时间
		String awardTitle = data.get(position).getTitle(); // 标题
		String awardContent = data.get(position).getContent(); // 简介

		// For example "a\r\nb" becomes "ab"; a result longer than 111 characters is cut to 111 and
		// gets "...", 114 characters in all.
		if (awardContent != null) {
			awardContent = awardContent.replaceAll("\r", "");
			awardContent = awardContent.replaceAll("\n", "");
		}
		if (awardContent != null && awardContent.length() > 111) {
			awardContent = awardContent.substring(0, 111) + "...";
		}

		viewHolder.title.setText(awardTitle);
		viewHolder.content.setText(awardContent);

		if ("1".equals(isRead)) {

		} else {

		}

		// A new listener is set on each bind so that it captures this row's position; the award is
		// read from data at click time.
		viewHolder.wrap_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AwardTakeActivity.class);
				intent.putExtra("msg_id", data.get(position).getId());
				// getUser() must return non-null, or the tap throws.
				intent.putExtra("uid", data.get(position).getUser().getUserID());
				intent.putExtra("take_award_url", data.get(position).getUrl());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views so they are looked up once per inflated row.
	 */
	private static class ViewHolder {
		public TextView title;
		public TextView content;
		public LinearLayout wrap_ll;
		public ImageView go_direct;
		public RelativeLayout wrap_rl;
		public View top_split_line;
	}

}
