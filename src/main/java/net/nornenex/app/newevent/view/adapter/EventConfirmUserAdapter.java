/*
 * Binds one event's join requests to list rows, each with an avatar, a screen name and an agree
 * button. The row list lives in `data`, which `setData`, `clearData` and `addAllData` change and
 * `getView` reads by position. A click on the agree button casts the hosting `Context` to
 * `EventConfirmJk`, so the context must implement that interface. The button's tag, built from the
 * user id, "####" and `currEventId`, is what gets passed to `agreeJoinEvent`. A tap on the avatar
 * opens `New2MyselfActivity` for that user.
 */
package net.nornenex.app.newevent.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.result.EventConfirmInfo;
import net.nornenex.app.newevent.view.activity.New2MyselfActivity;
import net.nornenex.app.newevent.view.api.EventConfirmJk;

public class EventConfirmUserAdapter extends BaseAdapter {

    /**
     * `setData` stores the caller's list reference, so later `clearData` and `addAllData` calls
     * change that same list.
     */
    List<EventConfirmInfo.JoinUser> data = new ArrayList<EventConfirmInfo.JoinUser>();
    private Context                 context;
    private static ViewHolder viewHolder;
    private String currEventId;



    /**
     * `currEventId` is fixed for the adapter's life and goes into every agree-button tag. For
     * example, user 42 and event 7 give "42####7".
     */
    public EventConfirmUserAdapter(Context context,String currEventId) {
        this.context = context;
        this.currEventId = currEventId;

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



    public List<EventConfirmInfo.JoinUser> getData() {
        return data;
    }

    public void setData(List<EventConfirmInfo.JoinUser> data) {
        this.data = data;
    }

    public void clearData() {
        data.clear();
    }

    public void addAllData(List<EventConfirmInfo.JoinUser> data) {
        this.data.addAll(data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // Rows are inflated only when no recycled view is offered. The holder is stored as the
        // view's tag, so recycled rows reuse their looked-up children instead of calling
        // `findViewById` again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.event_confirm_user_item, null);
            viewHolder = new ViewHolder();
            viewHolder.wrap_ll = (LinearLayout)convertView.findViewById(R.id.wrap_list_item_ll);
            viewHolder.wrap_rl = (RelativeLayout)convertView.findViewById(R.id.content_item_relative);
            viewHolder.top_split_line = convertView.findViewById(R.id.top_split_line);

            viewHolder.user_icon = (ImageView)convertView.findViewById(R.id.join_user_head);

            viewHolder.nick_name = (TextView)convertView.findViewById(R.id.join_user_nick_name_txt);
            viewHolder.join_desc = (TextView)convertView.findViewById(R.id.join_event_desc_txt);

            viewHolder.agree_btn = (Button)convertView.findViewById(R.id.agree_join_event_btn);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // tag carries "userId####eventId" for the agree callback
        viewHolder.agree_btn.setTag(data.get(position).getUserID() + "####" + currEventId);

        // Only the first row hides its top split line.
        if (position == 0) {
            viewHolder. top_split_line.setVisibility(View.GONE);
        }

        // A non-null, non-empty face URL is loaded through `ImageLoader` with the app-wide
        // `usericonOptions`. A null or "" face shows the bundled default avatar instead.
        if (data.get(position).getFace() != null && data.get(position).getFace().length()>0) {
            ImageLoader.getInstance().displayImage(data.get(position).getFace(),
                    viewHolder.user_icon, NewEventApplication.usericonOptions);
        }else {
            viewHolder.user_icon.setImageResource(R.drawable.signature_usercion);
        }


        viewHolder.nick_name.setText(data.get(position).getScreenName());


        Button currAgreeBtn = viewHolder.agree_btn;
        // State "0" (not yet agreed) gets a listener. On click it hands the tag string to the
        // host's `agreeJoinEvent`, then greys the button in place with transparent background,
        // near-opaque grey (180,180,180) text and the label "已同意" ("agreed"), without waiting for
        // the host.
        if ("0".equals(data.get(position).getState())) {
            currAgreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((EventConfirmJk)context).agreeJoinEvent(String.valueOf(view.getTag()));
                     ((Button)view).setBackgroundResource(R.color.transparent);
                    ((Button)view).setTextColor(Color.argb(251,180, 180, 180));
                    ((Button)view).setText("已同意");
                }
            });
        }else if("1".equals(data.get(position).getState())) {
            // State "1" shows the same greyed "agreed" look with no listener set in this branch.
            // Any other state leaves the button's styling as inflated or recycled.
            currAgreeBtn.setBackgroundResource(R.color.transparent);
            currAgreeBtn.setTextColor(Color.argb(251, 180, 180, 180));
            currAgreeBtn.setText("已同意");
        }


        // The avatar opens the user's profile and passes `isRemoveFooterView` = true along with
        // the user id.
        viewHolder.user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, New2MyselfActivity.class);
                intent.putExtra("userId", data.get(position).getUserID());
                intent.putExtra("isRemoveFooterView", true);
                context.startActivity(intent);
            }
        });


        viewHolder.wrap_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        return convertView;
    }

    /**
     * Caches each inflated row's child views so binding a recycled row needs no lookups.
     */
    private static class ViewHolder {

        public LinearLayout wrap_ll;
        public RelativeLayout wrap_rl;
        public View top_split_line;

        public ImageView user_icon;

        public TextView nick_name;
        public TextView join_desc;

        public Button agree_btn;
    }
}
