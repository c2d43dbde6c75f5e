/*
 * Binds notifications to list rows showing an icon chosen by type, a title, the content, an
 * hour-and-minute time and a count badge. The caller owns the list and changes it through setData,
 * clearData and addAllData, while rows are recycled through a holder stored as each view's tag.
 * Tapping the icon opens the sender's profile, but only for "event" notifications.
 */
package net.nornenex.app.newevent.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.nornenex.app.core.utils.BaseConnectionTask;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.result.data.Notification;
import net.nornenex.app.newevent.view.activity.New2MyselfActivity;

public class NotificationAdapter extends BaseAdapter
{

  /**
   * Shared with the caller without copying; clearData and addAllData change the caller's list too.
   */
  private List<Notification> data;
  private Context mcontext;
  private BaseConnectionTask mConnectionTask;

  public void setmConnectionTask(BaseConnectionTask mConnectionTask)
  {
    this.mConnectionTask = mConnectionTask;
  }

  public NotificationAdapter(Context context, List<Notification> data)
  {
    this.mcontext = context;
    this.data = data;
  }

  @Override
  public int getCount()
  {
    return data.size();
  }

  @Override
  public Object getItem(int position)
  {
    return data.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    // Positions double as ids, so an item's id changes when the list is reordered or rebuilt.
    return position;
  }

  public List<Notification> getData()
  {
    return data;
  }

  public void setData(List<Notification> data)
  {
    this.data = data;
  }

  public void clearData()
  {
    data.clear();
  }

  public void addAllData(List<Notification> data)
  {
    this.data.addAll(data);
  }

  @Override
  public View getView(int index, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    // The item is read first so the listener below can capture it; a new listener is set on each
    // bind, so a recycled row acts for its current item.
    final Notification notification = data.get(index);
    if (convertView == null)
    {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(mcontext).inflate(R.layout.notificationitem, null);
      holder.usericon = (ImageView) convertView.findViewById(R.id.notification_item_usericon);
      holder.content = (TextView) convertView.findViewById(R.id.tv_notificationitem_content);
      holder.date = (TextView) convertView.findViewById(R.id.tv_notificationitem_time);
      holder.title = (TextView) convertView.findViewById(R.id.tv_notificationitem_title);
      holder.tishi = (TextView) convertView.findViewById(R.id.tishi);
      convertView.setTag(holder);
    } else
    {
      holder = (ViewHolder) convertView.getTag();
    }
    // Only "event" loads the sender's avatar. "event_join", "award" and "event_recommend" show
    // fixed icons, and any other type shows no icon, as a new row does.
    if ("event" .equals(notification.getType()))
    {

      String faceurl = notification.getUser().getFace();
      if (faceurl != null && faceurl.length() > 0)
      {
        // A last path segment of none.gif marks an unset avatar and shows the default icon; with
        // no slash lastIndexOf gives -1, so the whole string is compared.
        if (faceurl.substring(faceurl.lastIndexOf("/") + 1).equals("none.gif"))
        {
          holder.usericon.setImageResource(R.drawable.signature_usercion);
        } else
        {
          ImageLoader.getInstance().displayImage(faceurl, holder.usericon,
              NewEventApplication.usericonOptions);
        }

      } else
      {
        holder.usericon.setImageResource(R.drawable.signature_usercion);
      }
    } else
    // event_join
    if ("event_join" .equals(notification.getType()))
    {
      holder.usericon.setImageResource(R.drawable.msg_icon_bm);
    }
    // award
    else if ("award" .equals(notification.getType()))
    {
      holder.usericon.setImageResource(R.drawable.msg_icon_zj);
    }
    // event_recommend
    else if ("event_recommend" .equals(notification.getType()))
    {
      holder.usericon.setImageResource(R.drawable.event_recommend);
    } else
    {
      holder.usericon.setImageDrawable(null);
    }
    holder.usericon.setOnClickListener(new OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        // getType must be non-null here, unlike the null-tolerant checks above; every other type
        // leaves the tap with no action.
        if (notification.getType().equals("event"))
        {
          Intent intent = new Intent(mcontext, New2MyselfActivity.class);
          intent.putExtra("userId", notification.getUser().getUserID());
          intent.putExtra("isRemoveFooterView", true);
          mcontext.startActivity(intent);
        }
      }
    });
    holder.title.setText(notification.getTitle());
    // String.valueOf shows a null content as the text "null" instead of throwing.
    holder.content.setText(String.valueOf(notification.getContent()));
    // Created time must be numeric seconds or Long.valueOf throws; times 1000 gives milliseconds,
    // e.g. 1500000000 becomes 1500000000000 before formatting to hour and minute.
    holder.date.setText(StringUtils.getLongTime2HourMinute(Long.valueOf(notification.getCreatedTime()) * 1000));
    // The badge shows only a positive count; zero or less hides it, which also clears a badge left
    // on a recycled row.
    if (notification.getCount() > 0)
    {
      holder.tishi.setVisibility(View.VISIBLE);
      holder.tishi.setText(String.valueOf(notification.getCount()));
    } else
    {
      holder.tishi.setVisibility(View.GONE);
    }
    return convertView;
  }

  /**
   * Child views of one row, looked up once on inflation.
   */
  private static class ViewHolder
  {
    ImageView usericon;
    TextView content;
    TextView date;
    TextView title;
    TextView tishi;
  }

}
