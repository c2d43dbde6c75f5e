/*
 * Fills a list view with hot events. Each row shows the title, a shortened description, the start
 * date and a poster image, and only the first row shows the hot label. Tapping a row opens the
 * big-event discussion screen when the event has a nonzero activity ID. Otherwise it opens the
 * event detail screen, with the event's fields passed as extras. Rows are recycled through a
 * holder kept in each view's tag, and setData only swaps the list reference.
 */
package net.nornenex.app.newevent.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.result.data.EventHot;
import net.nornenex.app.newevent.view.activity.BigEventDiscussActivity;
import net.nornenex.app.newevent.view.activity.NewEventDetailActivity;

public class HotEventAdapter extends BaseAdapter {

    private Context context;
    private List<EventHot> data;

    public HotEventAdapter(Context context, List<EventHot> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The row count is the list size, and getItemId uses the position as the id.
        return data.size();
    }

    @Override
    public Object getItem(int arg0) {
        return data.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    public List<EventHot> getData() {
        return data;
    }

    public void setData(List<EventHot> data) {
        this.data = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HoteventHolder holder;
        // A row is inflated only when no recycled view is given. Its child views are looked up
        // once and kept in the tag, so later binds skip findViewById.
        if (convertView == null) {
            holder = new HoteventHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.newmainlistitem, null);

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.date = (TextView) convertView.findViewById(R.id.textView3);
            holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.biaoqian = (RelativeLayout) convertView.findViewById(R.id.biaoqian);
            holder.relativelayout = (RelativeLayout) convertView.findViewById(R.id.relativelayout);

            convertView.setTag(holder);
        } else {
            holder = (HoteventHolder) convertView.getTag();
        }
        // Visibility is set in both branches: a recycled row that was once position 0 would
        // otherwise keep showing the label.
        if (position == 0) {
            // 只给第一个条目显示”热门“标签
            holder.biaoqian.setVisibility(View.VISIBLE);
        } else {
            holder.biaoqian.setVisibility(View.GONE);
        }
        holder.title.setText(data.get(position).getTitle());
        // The description is passed with a limit of 200 to splitAndFilterString, and the result is
        // trimmed.
        holder.content.setText(StringUtils.splitAndFilterString(data.get(position).getDescription(), 200).trim());
        // The start time is taken as seconds and turned into milliseconds. The 1000L keeps the
        // product in long arithmetic, so 1,500,000,000 becomes 1,500,000,000,000 without int
        // overflow.
        holder.date.setText(String.valueOf(StringUtils.getLongTime2Date2(data.get(position).getStartTime() * 1000L)));
        // A new listener replaces the old one on every bind and captures this position. It reads
        // data when clicked, so it uses whatever item is at that position at that time.
        holder.relativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A nonzero activity ID chooses the discussion screen, which gets the event ID and
                // the whole EventHot object.
                if (data.get(position).getActivityID() != 0) {
                    //将热点ID传给大型活动讨论页面
                    EventHot bigEvent = data.get(position);
                    Intent intent = new Intent(context, BigEventDiscussActivity.class);
                    intent.putExtra("EventID", data.get(position).getEventID());
                    intent.putExtra("eventHot", bigEvent);
                    context.startActivity(intent);
                } else {
                    // 将一些参数传给新的活动详情页面
                    Intent intent = new Intent(context, NewEventDetailActivity.class);
                    // The detail screen gets separate extras, including the owner's user ID read
                    // through getUser.
                    intent.putExtra("EventID", data.get(position).getEventID());
                    intent.putExtra("UserID", data.get(position).getUser().getUserID());
                    intent.putExtra("address", data.get(position).getLocation());
                    intent.putExtra("series", data.get(position).getSeriesNum());
                    intent.putExtra("joinnum", data.get(position).getJoinNum());
                    intent.putExtra("favnum", data.get(position).getFavNum());
                    intent.putExtra("date", data.get(position).getStartTime());
                    intent.putExtra("catname", data.get(position).getCatName());
                    intent.putExtra("poster", data.get(position).getPoster());
                    context.startActivity(intent);
                }
            }
        });

        //用universal imageloader加载图片
        String imgUrl = data.get(position).getPosterMiddle();
        // The middle-size poster URL is loaded into the row's image with the application's shared
        // display options.
        ImageLoader.getInstance().displayImage(imgUrl, holder.image, NewEventApplication.picOptions);

        return convertView;
    }

    /**
     * Caches one row's child views so a recycled row can be bound without new lookups.
     */
    private class HoteventHolder {
        TextView title;

        TextView content;

        TextView date;

        ImageView image;

        RelativeLayout biaoqian;

        RelativeLayout relativelayout;
    }

}
