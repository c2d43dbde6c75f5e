/*
 * Lists the user's current events: each row shows the title, a day label (today, tomorrow or a
 * weekday) with a matching icon, and the date. Tapping a row opens NewEventDetailActivity for that
 * event. The list is supplied with setData and can be extended with addAllData or dropped with
 * clearData. The start of tomorrow is computed once in the constructor and used as the boundary
 * for the tomorrow label.
 */
package net.nornenex.app.newevent.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Calendar;
import java.util.List;

import net.nornenex.app.core.utils.CalendarUtils;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.result.data.UserEventsCurrent;
import net.nornenex.app.newevent.view.activity.NewEventDetailActivity;

public class New2MyselfEventAdapter extends BaseAdapter {


    private List<UserEventsCurrent> mData; // activity关联的数据

    private Context context;
    private Animation mShowAction;
    private Animation mHiddenAction;
    /**
     * Holds the start of the day after construction. It is not recomputed later, so the tomorrow
     * window is fixed when the adapter is built.
     */
    private Calendar calendar;
    private int userType;
    private ListView listView;
    private PullToRefreshListView pulllistView;

    public New2MyselfEventAdapter(Context context, ListView listView, PullToRefreshListView pulllistView) {
        this.context = context;
        if (listView != null) {
            this.listView = listView;
        }
        if (pulllistView != null) {
            this.pulllistView = pulllistView;
        }
        mShowAction = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
        mShowAction.setDuration(400);
        mHiddenAction = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
        mHiddenAction.setDuration(400);
        calendar = Calendar.getInstance();
        // Sets the time to 00:00:00 today, then adds a day, giving the start of tomorrow.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
        calendar.add(Calendar.DATE, 1);
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public int getCount() {
        // Returns 0 while no list is set, including after clearData, which drops the reference.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserEventCurrentViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new UserEventCurrentViewHolder();
            LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.myself_join_item, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_myown_item_title);
            viewHolder.tv_week = (TextView) convertView.findViewById(R.id.tv_myown_item_week);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_myown_item_date);
            viewHolder.myown_event_linearlayout = (LinearLayout) convertView.findViewById(R.id.myown_event_linearlayout);
            viewHolder.iv_time = (ImageView) convertView.findViewById(R.id.iv_myown_item_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UserEventCurrentViewHolder) convertView.getTag();
        }
        final UserEventsCurrent event = mData.get(position);
        viewHolder.title.setText(event.getTitle());
        viewHolder.myown_event_linearlayout.setOnClickListener(new MyOnClickListener(position));
        // Start times come in seconds and are multiplied by 1000 into milliseconds; 1000L keeps
        // the product a long.
        long longtime = event.getStartTime() * 1000l;
        // The today label applies when the strings StringUtils.getLongTime2Datetoday produces for
        // the event time and the current time are equal.
        if (StringUtils.getLongTime2Datetoday(longtime).equals(StringUtils.getLongTime2Datetoday(System.currentTimeMillis()))) {
            viewHolder.tv_week.setText("今天");
            viewHolder.iv_time.setImageResource(R.drawable.allevent_today);
        } else if ((longtime - calendar.getTimeInMillis() > 0)
                && (longtime - calendar.getTimeInMillis()) < (1000 * 60 * 60 * 24)) {
            viewHolder.tv_week.setText("明天");
            viewHolder.iv_time.setImageResource(R.drawable.allevent_tomorrow);
        } else {
            viewHolder.tv_week.setText(CalendarUtils.getLongTime2Week(longtime));
            viewHolder.iv_time.setImageResource(R.drawable.allevent_day);
        }
        viewHolder.tv_date.setText(CalendarUtils.getLongTime2Date(longtime));
        return convertView;
    }

    /**
     * Stores the caller's list itself, so later addAllData and clearData act on that same list
     * object.
     */
    public void setData(List<UserEventsCurrent> data) {
        this.mData = data;
    }

    /**
     * Empties the list object last given to setData, which the caller also holds, and then drops
     * the reference.
     */
    public void clearData() {
        if (mData != null) {
            mData.clear();
            mData = null;
        }
    }

    /**
     * Appends to the current list, so setData must have supplied a list first; a null argument is
     * ignored.
     */
    public void addAllData(List<UserEventsCurrent> data) {
        if (data != null) {
            mData.addAll(data);
        }

    }

    /**
     * Keeps the row position from bind time and looks the event up in mData when tapped.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int position;

        @Override
        public void onClick(View v) {
            UserEventsCurrent eventsCurrent = mData.get(position);

            switch (v.getId()) {
                case R.id.myown_event_linearlayout:
                    // The owner id string is compared with the session user's id turned into a
                    // string. Either branch opens NewEventDetailActivity with the event id.
                    if (eventsCurrent.getUser().getUserID().equals(SessionModel.getSessionModel().getData().getUser().getUserID() + "")) {
                        Intent intent = new Intent(context, NewEventDetailActivity.class);
                        intent.putExtra("eventid", eventsCurrent.getEventID());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, NewEventDetailActivity.class);
                        intent.putExtra("eventid", eventsCurrent.getEventID());
                        context.startActivity(intent);
                    }
                    break;
            }
        }

        public MyOnClickListener(int position) {
            this.position = position;
        }
    }

    private class UserEventCurrentViewHolder {
        TextView title; // 活动的名称
        TextView tv_week; // 活动开始的时间
        ImageView iv_time;//活动时间情况
        TextView tv_date;
        LinearLayout myown_event_linearlayout;
    }

}
