/*
 * Binds recommended events to list rows showing the author's avatar and name, title, content,
 * location, a date and a day label. The constructor computes the start of tomorrow once, and
 * `getView` compares each event's `createdTime` against today and that boundary. Events from today
 * are labelled "今天" (today), the next day "明天" (tomorrow), and anything else gets a weekday name
 * from `CalendarUtils`. Each label comes with its own icon and background. Tapping the avatar
 * opens the author's profile, and tapping the row opens `NewEventDetailActivity` with the event
 * id, author id and location.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.nornenex.app.core.utils.CalendarUtils;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.result.EventRecommendInfo;
import net.nornenex.app.newevent.view.activity.New2MyselfActivity;
import net.nornenex.app.newevent.view.activity.NewEventDetailActivity;

public class EventRecommendAdapter extends BaseAdapter {

    /**
     * `setData` keeps the caller's list reference, and `clearData` and `addAllData` change
     * whichever list is current.
     */
    List<EventRecommendInfo.Recommend> data = new ArrayList<EventRecommendInfo.Recommend>();
    private Context                    context;
    private Calendar          calendar;
    /**
     * Reassigned on every `getView` call, so it only refers to the row currently being bound.
     */
    private AllEventViewHoder          viewHolder;

    public EventRecommendAdapter(Context context) {
        this.context = context;
        // start of tomorrow
        calendar = Calendar.getInstance();
        // The six-argument `set` moves the time to 00:00:00 today, and adding one day gives
        // tomorrow's midnight. For example, building the adapter at 15:30 on day D yields D+1
        // 00:00:00. This boundary is computed once per adapter.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE), 0, 0, 0);
        calendar.add(Calendar.DATE, 1);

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
    public long getItemId(int i) {
        return i;
    }

    public List<EventRecommendInfo.Recommend> getData() {
        return data;
    }

    public void setData(List<EventRecommendInfo.Recommend> data) {
        this.data = data;
    }

    public void clearData() {
        data.clear();
    }

    public void addAllData(List<EventRecommendInfo.Recommend> data) {
        this.data.addAll(data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // Inflated only when nothing is recycled, and the holder is kept in the view's tag for
        // reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.event_recommend_list_item,
                    null);
            viewHolder = new AllEventViewHoder();
            viewHolder.listWrap = (LinearLayout)convertView.findViewById(R.id.list_wrap_item_ll);
            viewHolder.clickWrap = (LinearLayout)convertView
                    .findViewById(R.id.click_style_wrap_ll);
            viewHolder.titleWrap = (LinearLayout)convertView.findViewById(R.id.title_wrap_ll);
            viewHolder.timeWrap = (LinearLayout)convertView.findViewById(R.id.left_time_wrap_ll);
            viewHolder.bodyWrap = (RelativeLayout)convertView
                    .findViewById(R.id.body_item_relative);

            viewHolder.nickName = (TextView)convertView.findViewById(R.id.title_nick_name_txt);
            viewHolder.topTitleDesc = (TextView)convertView.findViewById(R.id.title_desc_txt);
            viewHolder.txtWeek = (TextView)convertView.findViewById(R.id.tv_allevent_week);
            viewHolder.txtDate = (TextView)convertView.findViewById(R.id.tv_allevent_date);
            viewHolder.eventContent = (TextView)convertView.findViewById(R.id.event_content_txt);
            viewHolder.eventAddr = (TextView)convertView.findViewById(R.id.event_address_txt);

            viewHolder.dateIcon = (ImageView)convertView.findViewById(R.id.iv_allevent_date);
            viewHolder.userIcon = (ImageView)convertView.findViewById(R.id.iv_allevent_usericon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AllEventViewHoder)convertView.getTag();
        }

        if (position == -1000100) {
            viewHolder.clickWrap.setBackgroundResource(R.drawable.event_recommend_today_bg);
        }
        // `createdTime` is a seconds string, so it is trimmed, parsed and multiplied by 1000 to
        // get milliseconds; for example "1400000000" becomes 1400000000000. A non-numeric value
        // throws `NumberFormatException`.
        long longtime = Long.parseLong(data.get(position).getCreatedTime().trim()) * 1000;
        // "Today" is decided by comparing the formatted day strings of the event time and the
        // current time, not by raw millisecond ranges.
        if (StringUtils.getLongTime2Datetoday(longtime).equals(
                StringUtils.getLongTime2Datetoday(System.currentTimeMillis()))) {

            viewHolder.txtWeek.setText("今天");
            viewHolder.dateIcon.setImageResource(R.drawable.allevent_today);
            viewHolder.clickWrap.setBackgroundResource(R.drawable.event_recommend_today_bg);
        }
        else if(longtime - calendar.getTimeInMillis() > 0 && longtime - calendar.getTimeInMillis() < 24 * 60 * 60 * 1000){
            viewHolder.txtWeek.setText("明天");
            viewHolder.dateIcon.setImageResource(R.drawable.allevent_tomorrow);
            viewHolder.clickWrap.setBackgroundResource(R.drawable.listbackground);
        }
        else {
            viewHolder.txtWeek.setText(CalendarUtils.getLongTime2Week(longtime));
            viewHolder.dateIcon.setImageResource(R.drawable.allevent_day);
            viewHolder.clickWrap.setBackgroundResource(R.drawable.listbackground);
        }

        // The date text is set on every path, whichever day label was chosen.
        viewHolder.txtDate.setText(CalendarUtils.getLongTime2Date(longtime));

        // Takes the part of the face URL after the last "/" and shows the bundled default avatar
        // when it is "none.gif". For example, ".../face/none.gif" yields "none.gif". A URL without
        // "/" gives `lastIndexOf` = -1, so the substring starts at 0 and the whole string is
        // compared.
        if (data.get(position)
                .getUser()
                .getFace()
                .substring(data.get(position).getUser().getFace()
                .lastIndexOf("/") + 1)
                .equals("none.gif")) {
            viewHolder.userIcon.setImageResource(R.drawable.signature_usercion);
        }
        else {
            ImageLoader.getInstance().displayImage(data.get(position).getUser().getFace(),
                    viewHolder.userIcon, NewEventApplication.usericonOptions);
        }

        viewHolder.nickName.setText(data.get(position).getUser().getScreenName());

        viewHolder.topTitleDesc.setText(data.get(position).getTitle());

        viewHolder.eventContent.setText(data.get(position).getContent());
        viewHolder.eventAddr.setText(data.get(position).getLocation());

        // The avatar opens the author's profile, keyed by the author's user id.
        viewHolder.userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, New2MyselfActivity.class);
                intent.putExtra("userId", data.get(position).getUser().getUserID());
                context.startActivity(intent);
            }
        });

        // `sourceID` is parsed to an int for "EventID", so a non-numeric value throws when the row
        // is tapped. The author id and location are also passed to the detail screen.
        viewHolder.clickWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NewEventDetailActivity.class);
                intent.putExtra("EventID", Integer.parseInt(data.get(position).getSourceID()));
                intent.putExtra("UserID", data.get(position).getUser().getUserID());
                intent.putExtra("address", data.get(position).getLocation());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views. Only `clickWrap`, the text fields and the two icons are used
     * during binding.
     */
    private static class AllEventViewHoder {
        public LinearLayout   listWrap;
        public LinearLayout   clickWrap;
        public LinearLayout   titleWrap;
        public LinearLayout   timeWrap;
        public RelativeLayout bodyWrap;
        public TextView       topTitleDesc;

        public TextView       nickName;
        public TextView       txtWeek;
        public TextView       txtDate;

        public ImageView      userIcon;
        public ImageView      dateIcon;
        public TextView       eventContent;
        public TextView       eventAddr;
    }
}
