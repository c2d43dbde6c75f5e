/*
 * Binds a list of UserEventsCurrent records into rows of the myself_record_item layout for an
 * Android ListView, and recycles rows through a view holder stored in each row's tag. getView sets
 * each row's title. It labels the start day as 今天, 明天 or a weekday, with a matching icon, and
 * attaches a click listener that opens NewEventDetailActivity for that event's ID. The 明天 label
 * depends on the midnight instant computed once in the constructor. The list comes in through
 * setData, grows through addAllData and is dropped by clearData.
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

public class New2MyselfEventRecordAdapter extends BaseAdapter {
    /**
     * Used by the click listener to build and start the detail activity intent.
     */
    private Context context;
    private List<UserEventsCurrent> mData;
    private ListView listView;

    private PullToRefreshListView pulllistView;

    private Animation mShowAction;
    private Animation mHiddenAction;
    /**
     * Holds the start of tomorrow, computed once when the adapter is built; getView measures each
     * event's start time against it.
     */
    private Calendar calendar;

    private int userType;


    public New2MyselfEventRecordAdapter(Context context, ListView listView, PullToRefreshListView pulllistView) {
        this.context = context;

        if (listView != null) {
            this.listView = listView;
        }
        if (pulllistView != null) {
            this.pulllistView = pulllistView;
        }

        // Vertical scale animations over 400 ms: the show one takes the y scale from 0 to 1 and
        // the hide one from 1 to 0, with x kept at 1.
        mShowAction = new ScaleAnimation(1, 1, 0, 1);
        mShowAction.setDuration(400);
        mHiddenAction = new ScaleAnimation(1, 1, 1, 0);
        mHiddenAction.setDuration(400);

        // 明天零点，用来判断活动是否在明天
        calendar = java.util.Calendar.getInstance();
        // Sets today's date at 00:00:00 and then moves it one day ahead, so on day D it holds D+1
        // at midnight.
        calendar.set(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH), calendar.get(java.util.Calendar.DATE), 0, 0, 0);
        calendar.add(java.util.Calendar.DATE, 1);
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public int getCount() {
        // A null list, as left by clearData, reports zero rows, so the ListView draws nothing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable IDs, so the position itself is returned.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserEventCurrentViewHolder viewHolder;

        // Only a new row is inflated and has its child views looked up; a recycled row reuses the
        // holder kept in its tag.
        if (convertView == null) {
            viewHolder = new UserEventCurrentViewHolder();

            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.myself_record_item, null);

            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_myown_record_item_title);
            viewHolder.tv_week = (TextView) convertView.findViewById(R.id.tv_myown_record_item_week);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_myown_record_item_date);
            viewHolder.myown_event_linearlayout = (LinearLayout) convertView.findViewById(R.id.myown_event_record_linearlayout);
            viewHolder.iv_time = (ImageView) convertView.findViewById(R.id.iv_myown_record_item_date);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (UserEventCurrentViewHolder) convertView.getTag();
        }

        final UserEventsCurrent event = mData.get(position);
        viewHolder.title.setText(event.getTitle());
        // A new listener is attached on every bind, so a recycled row opens the event at the
        // position it now shows.
        viewHolder.myown_event_linearlayout.setOnClickListener(new MyOnClickListener(position));
        //设置时间
        long longtime = event.getStartTime() * 1000L;
        // Today is found by comparing the strings StringUtils.getLongTime2Datetoday gives for the
        // start and for now. Start times are in seconds, and the 1000L literal makes the product
        // long, so 1,700,000,000 s becomes 1,700,000,000,000 ms without int overflow. Tomorrow
        // needs a start strictly after the stored midnight and less than 86,400,000 ms past it;
        // midnight plus 10 h (36,000,000 ms) qualifies.
        if (StringUtils.getLongTime2Datetoday(longtime).equals(StringUtils.getLongTime2Datetoday(System.currentTimeMillis()))) {

            viewHolder.tv_week.setText("今天");
            viewHolder.iv_time.setImageResource(R.drawable.allevent_today);

        } else if (longtime - calendar.getTimeInMillis() > 1000 * 60 * 60 * 0 && longtime - calendar.getTimeInMillis() < 1000 * 60 * 60 * 24) {


            viewHolder.tv_week.setText("明天");
            viewHolder.iv_time.setImageResource(R.drawable.allevent_tomorrow);


        } else {

            // Any other day, earlier or later, shows the weekday text from CalendarUtils.
            viewHolder.tv_week.setText(CalendarUtils.getLongTime2Week(longtime));
            viewHolder.iv_time.setImageResource(R.drawable.allevent_day);


        }
        // The date text is set on every path, after the day label.
        viewHolder.tv_date.setText(CalendarUtils.getLongTime2Date(longtime));


        return convertView;
    }

    private class UserEventCurrentViewHolder {
        TextView title;
        TextView tv_week;
        TextView tv_date;
        LinearLayout myown_event_linearlayout;
        ImageView iv_time;
    }

    /**
     * 插入数据
     *
     * @param data
     */
    public void setData(List<UserEventsCurrent> data) {
        // Stores the caller's list itself, so later addAllData and clearData act on that same
        // list.
        this.mData = data;
    }

    /**
     * 清空数据
     */
    public void clearData() {
        // Empties the list and drops the reference, so getCount returns 0 until setData supplies a
        // new list.
        if (mData != null) {
            mData.clear();
            mData = null;
        }

    }

    /**
     * 添加数据
     *
     * @param data
     */
    public void addAllData(List<UserEventsCurrent> data) {
        // A null argument is ignored; otherwise the items are appended to the current list.
        if (data != null)
            mData.addAll(data);
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int position;

        public MyOnClickListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Reads the item when the click happens, so it sees the list as it is then, not as it
            // was at bind time.
            UserEventsCurrent eventsCurrent = mData.get(position);
            switch (v.getId()) {

                case R.id.myown_event_record_linearlayout:
                    // Compares the event owner's ID with the session user's ID turned into a
                    // string; both branches start NewEventDetailActivity with the event ID under
                    // the key eventid.
                    if (eventsCurrent.getUser().getUserID().equals("" + SessionModel.getSessionModel().getData().getUser().getUserID())) {//自己
                        Intent intent = new Intent(context, NewEventDetailActivity.class);
                        intent.putExtra("eventid", eventsCurrent.getEventID());
                        context.startActivity(intent);

                    } else {
                        Intent intent = new Intent(context, NewEventDetailActivity.class);
                        intent.putExtra("eventid", eventsCurrent.getEventID());
                        context.startActivity(intent);

                    }

                default:
                    break;
            }
        }
    }
}
