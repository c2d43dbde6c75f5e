/*
 * Adapts a list of EventList items into rows of the alleventlist_item layout. Each row shows a
 * title, a location, a 今天/明天/weekday label with an icon, a date and the creator's avatar. getView
 * binds each row and attaches two click listeners: the avatar opens New2MyselfActivity for that
 * user, and the row opens NewEventDetailActivity with the event's fields plus the adapter's
 * latitude and longitude. The data list starts empty and is replaced, extended or emptied by the
 * list methods, while setlat and setlng change the coordinates sent with later clicks. The
 * tomorrow test uses a midnight instant fixed in the constructor.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.nornenex.app.core.utils.CalendarUtils;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.widget.CircleImageView;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.result.data.EventList;
import net.nornenex.app.newevent.view.activity.New2MyselfActivity;
import net.nornenex.app.newevent.view.activity.NewEventDetailActivity;

public class NewAlleventAdapter extends BaseAdapter {
    /**
     * Starts as an empty list, so getCount and clearData work before any data arrives.
     */
    private List<EventList> data = new ArrayList<EventList>();//全部活动数据
    /**
     * Coordinates copied into each detail intent when a row is clicked; they stay 0 until the
     * constructor or the setters supply them.
     */
    private double lat = 0;
    private double lng = 0;
    private Calendar calendar=Calendar.getInstance();

    private Context context;

    public NewAlleventAdapter(Context context, double lat, double lng) {
        // 明天零点，用来判断活动是否在明天
        calendar.set(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH), calendar.get(java.util.Calendar.DATE), 0, 0, 0);
        // Together with the set call, this moves the calendar to 00:00:00 of the next day, the
        // lower bound of the tomorrow window in getView.
        calendar.add(java.util.Calendar.DATE, 1);
        this.context = context;
        this.lat = lat;
        this.lng = lng;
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

    public List<EventList> getData() {
        return data;
    }

    /**
     * Replaces the list with the caller's own list, which clearData and addAllData then change in
     * place.
     */
    public void setData(List<EventList> data) {
        this.data = data;
    }

    public void clearData() {
        data.clear();
    }

    /**
     * Appends the given items to the current list; the list passed in is not kept.
     */
    public void addAllData(List<EventList> data) {
        this.data.addAll(data);
    }

    public void setlat(double lat) {
        this.lat = lat;
    }

    public void setlng(double lng) {
        this.lng = lng;
    }

    /**
     * Static, so it is shared by all instances; each getView assigns it before binding, so during
     * a bind it refers to the row being bound.
     */
    private static AllEventViewHoder viewHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated and its views are looked up once, then the holder is kept in the
        // row's tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.alleventlist_item, null);
            viewHolder = new AllEventViewHoder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_allevent_title);
            viewHolder.address = (TextView) convertView.findViewById(R.id.tv_allevent_address);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_allevent_date);
            viewHolder.week = (TextView) convertView.findViewById(R.id.tv_allevent_week);
            viewHolder.usericon= (CircleImageView) convertView.findViewById(R.id.iv_allevent_usericon);
            viewHolder.dateicon= (ImageView) convertView.findViewById(R.id.iv_allevent_date);

           viewHolder.linearlayout=(LinearLayout)convertView.findViewById(R.id.linear_allevent);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AllEventViewHoder) convertView.getTag();
        }

        // Final so both click listeners capture this row's item; rebinding a recycled row attaches
        // new listeners for its new item.
        final EventList event = data.get(position);
        viewHolder.title.setText(event.getTitle());
        viewHolder.address.setText(event.getLocation());

        long longtime = event.getStartTime() * 1000L;
        // Start seconds are scaled by the 1000L literal in long arithmetic. Today is found by
        // comparing the date strings for the start and for now; tomorrow needs a start strictly
        // after the stored midnight and under 86,400,000 ms past it, so midnight plus 2 h
        // (7,200,000 ms) qualifies.
        if (StringUtils.getLongTime2Datetoday(longtime).equals(StringUtils.getLongTime2Datetoday(System.currentTimeMillis()))) {

            viewHolder.week.setText("今天");
            viewHolder.dateicon.setImageResource(R.drawable.allevent_today);

        } else if (longtime - calendar.getTimeInMillis() > 1000 * 60 * 60 * 0 && longtime - calendar.getTimeInMillis() < 1000 * 60 * 60 * 24) {


            viewHolder.week.setText("明天");
            viewHolder.dateicon.setImageResource(R.drawable.allevent_tomorrow);


        } else {

            // Any other day, earlier or later, shows the weekday text from CalendarUtils.
            viewHolder.week.setText(CalendarUtils.getLongTime2Week(longtime));
            viewHolder.dateicon.setImageResource(R.drawable.allevent_day);


        }
        viewHolder.date.setText(CalendarUtils.getLongTime2Date(longtime));


        // A missing or empty face URL, or one whose last path segment is none.gif, shows the
        // built-in icon. a/b/none.gif yields none.gif after the last slash; with no slash,
        // lastIndexOf gives -1, so the whole string is compared.
        if (event.getUser().getFace() != null && event.getUser().getFace().length() > 0) {
            String faceFileName = event.getUser().getFace().substring(event.getUser().getFace().lastIndexOf("/") + 1);
            if (faceFileName.equals("none.gif")) {

                viewHolder.usericon.setImageResource(R.drawable.signature_usercion);
            }
            else {
                // Other URLs load through Universal Image Loader with the application-wide avatar
                // options.
                ImageLoader.getInstance().displayImage(event.getUser().getFace(), viewHolder.usericon, NewEventApplication.usericonOptions);}

        } else {

            viewHolder.usericon.setImageResource(R.drawable.signature_usercion);

        }


        viewHolder.usericon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the creator's page with their user ID and an isRemoveFooterView extra set
                // to true.
                Intent intent = new Intent(context, New2MyselfActivity.class);
                intent.putExtra("userId", event.getUser().getUserID());
                intent.putExtra("isRemoveFooterView",true);
                context.startActivity(intent);
            }
        });

        viewHolder.linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lat and lng are read from the adapter's fields when the click happens, so values
                // set through setlat or setlng after binding still reach the intent.
                Intent intent=new Intent(context, NewEventDetailActivity.class);
                intent.putExtra("eventid", event.getEventID());
                intent.putExtra("UserID", event.getUser().getUserID());
                intent.putExtra("address", event.getLocation());
                intent.putExtra("series", event.getSeriesNum());
                intent.putExtra("joinnum", event.getJoinNum());
                intent.putExtra("favnum", event.getFavNum());
                intent.putExtra("date", event.getStartTime());
                intent.putExtra("catname",event.getCatName());
                intent.putExtra("poster", event.getPoster());
                intent.putExtra("lat",lat);
                intent.putExtra("lng",lng);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    private static class AllEventViewHoder {
        TextView title;
        TextView name;
        TextView date;
        TextView address;
        TextView series;
        TextView distance;
        TextView week;
        CircleImageView  usericon;
        ImageView dateicon;
        LinearLayout linearlayout;
    }
}
