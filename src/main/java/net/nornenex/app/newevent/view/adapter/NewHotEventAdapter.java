/*
 * Shows hot events as rows of the hoteventlistitem layout, with a title, the city name from the
 * session, a start date and a poster drawn with rounded corners. Each row click reads the item at
 * its position. It opens BigEventDiscussActivity when the item has a nonzero activity ID, or
 * NewEventDetailActivity with the event's fields otherwise. The list passed to the constructor or
 * to setData is used directly, without copying.
 */
package net.nornenex.app.newevent.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.result.data.EventHot;
import net.nornenex.app.newevent.view.activity.BigEventDiscussActivity;
import net.nornenex.app.newevent.view.activity.NewEventDetailActivity;

/**
 * 热门活动列表adapter
 */
public class NewHotEventAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must not be null: getCount and getItem use it without a check.
     */
    private List<EventHot> data;

    public NewHotEventAdapter(Context context, List<EventHot> data) {
        this.context = context;
        this.data=data;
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
        // Rows have no stable IDs, so the position is returned.
        return position;
    }

    public List<EventHot> getData() {
        return data;
    }

    public void setData(List<EventHot>data) {
        this.data = data;
    }

    //设置对应的图片
    DisplayImageOptions picOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.hot_event_img_error)
            .showImageForEmptyUri(R.drawable.hot_event_img_error)
            .showImageOnFail(R.drawable.hot_event_img_error)
                    //设置图片的拉伸方式
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    //缓存到内存和SD卡
            .cacheInMemory(true).cacheOnDisk(true)
                /*编码的精度*/
            .bitmapConfig(Bitmap.Config.ARGB_8888)
                    //图片圆角展示
            .displayer(new RoundedBitmapDisplayer(10)).build();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HoteventHolder viewHolder;
        // A new row is inflated and its views are looked up once; recycled rows take the holder
        // from their tag.
        if(convertView==null){
            viewHolder=new HoteventHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.hoteventlistitem,null);

            viewHolder.title= (TextView) convertView.findViewById(R.id.hot_event_listitem_title);
            viewHolder.city= (TextView) convertView.findViewById(R.id.hot_event_listitem_cityname);
            viewHolder.date= (TextView) convertView.findViewById(R.id.hot_event_listitem_datetime);
            viewHolder.image= (ImageView) convertView.findViewById(R.id.hot_event_listitem_image);
            viewHolder.relativelayout=(RelativeLayout)convertView.findViewById(R.id.hot_event_listitem_relativelayout);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (HoteventHolder) convertView.getTag();
        }

        viewHolder.title.setText(data.get(position).getTitle());
        // The city text comes from the session's selected city, not from the event, so every row
        // shows the same city; replace removes 市, turning 上海市 into 上海.
        String cityName= SessionModel.getSessionModel().getData().getMySelectedCity().getCityFullName();
        String CityNameSub=cityName.replace("市","");
        viewHolder.city.setText(CityNameSub);
        // Start time is in seconds and is scaled to ms in long arithmetic; only the date string is
        // shown, with no today or tomorrow label.
        String datetime= StringUtils.getLongTime2Datetoday(data.get(position).getStartTime()*1000L);
        viewHolder.date.setText(datetime);
        // position is final, so the listener looks up data.get(position) when the click happens.
        viewHolder.relativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A nonzero activity ID goes to the discussion screen, which receives the event ID
                // under EventID and the whole EventHot as an extra; putExtra accepts it only as a
                // Serializable or Parcelable.
                if(data.get(position).getActivityID()!=0){
                    EventHot eventHot=data.get(position);
                    Intent intent=new Intent(context, BigEventDiscussActivity.class);
                    intent.putExtra("EventID",data.get(position).getEventID());
                    intent.putExtra("eventHot", eventHot);
                    context.startActivity(intent);
                }else {
                    // A zero activity ID opens the detail screen with the event ID under EventID,
                    // the owner's ID and the display fields.
                    Intent intent=new Intent(context, NewEventDetailActivity.class);
                    intent.putExtra("EventID", data.get(position).getEventID());
                    intent.putExtra("UserID", data.get(position).getUser().getUserID());
                    intent.putExtra("address", data.get(position).getLocation());
                    intent.putExtra("series", data.get(position).getSeriesNum());
                    intent.putExtra("joinnum", data.get(position).getJoinNum());
                    intent.putExtra("favnum", data.get(position).getFavNum());
                    intent.putExtra("date", data.get(position).getStartTime());
                    intent.putExtra("catname",data.get(position).getCatName());
                    intent.putExtra("poster",data.get(position).getPoster());
                    context.startActivity(intent);
                }

            }
        });
        // picOptions shows the error drawable while loading, on failure and for an empty URI, then
        // draws the poster stretched, with corners of radius 10, cached in memory and on disk.
        String imgUrl = data.get(position).getPoster();
        ImageLoader.getInstance()
                .displayImage(imgUrl, viewHolder.image,picOptions);
        return convertView;
    }
    private class HoteventHolder{
        TextView title;
        TextView city;
        TextView date;
        ImageView image;
        RelativeLayout relativelayout;
    }
}
