/*
 * Lists an event's members as rows of the eventdetaillistitem layout, each with a name, an avatar,
 * a check-in marker and a separator. getView binds each NewMember and loads the avatar through
 * Universal Image Loader unless the face URL is empty or ends in none.gif. The long separator
 * shows only under the last row and the short one under the others. The member list starts empty
 * and is replaced, extended or emptied by setData, addAllData and clearData, while setEventDetail
 * stores an EventDetail alongside it.
 */
package net.nornenex.app.newevent.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.widget.CircleImageView;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.result.data.EventDetail;
import net.nornenex.app.newevent.model.result.data.NewMember;

public class NewMemberAdapter extends BaseAdapter {
    // 数据封装
    private EventDetail eventDetail;
    // 上下文
    private Context context;
    // 显示数据
    private List<NewMember> data = new LinkedList<>();

    public NewMemberAdapter(Context context) {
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
        // Rows have no stable IDs, so the position is returned.
        return position;
    }


    public List<NewMember> getData() {
        return data;
    }

    public void setData(List<NewMember> data) {
        // Stores the caller's list itself, so clearData and addAllData then change that list in
        // place.
        this.data = data;
    }

    public void clearData() {
        data.clear();
    }

    /**
     * 设置数据
     *
     * @param eventDetail
     */
    public void setEventDetail(EventDetail eventDetail) {
        this.eventDetail = eventDetail;
    }

    public void addAllData(List<NewMember> data) {
        // Appends to the current list; a null argument is passed straight to addAll.
        this.data.addAll(data);
    }

    private static class ViewHolder {
        public TextView name;
        public CircleImageView touxiang;
        public TextView chickin;
        public TextView duan_fengexian;
        public TextView chang_fengexian;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and has its views looked up; a recycled row reuses the holder
        // kept in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.eventdetaillistitem, null);
            holder.name = (TextView) convertView
                    .findViewById(R.id.member_username);
            holder.touxiang = (CircleImageView) convertView
                    .findViewById(R.id.usericon);
            holder.chickin = (TextView) convertView.findViewById(R.id.member_checkin);
            //设置分割线
            holder.duan_fengexian=(TextView)convertView.findViewById(R.id.fengexian);
            holder.chang_fengexian=(TextView)convertView.findViewById(R.id.fengexian_3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NewMember member = data.get(position);

        holder.name.setText(member.getScreenName());

        // An empty face shows the built-in icon, and so does a face whose part after the last
        // slash is none.gif; any other value is loaded as a URL.
        if (StringUtils.isEmpty(member.getFace())||(!(member.getFace().length()>0))) {
            holder.touxiang.setImageResource(R.drawable.signature_usercion);
        }else {
            String faceFileName = member.getFace().substring(member.getFace().lastIndexOf("/") + 1);
            if (faceFileName.equals("none.gif")) {
                holder.touxiang.setImageResource(R.drawable.signature_usercion);
            } else {
        ImageLoader.getInstance().displayImage(member.getFace(), holder.touxiang, NewEventApplication.usericonOptions);}
        }
        // The check-in marker shows only when getisCheckin is exactly 1; GONE also frees its
        // space, and setting both states keeps recycled rows correct.
        if (member.getisCheckin() == 1) {
            holder.chickin.setVisibility(View.VISIBLE);
        } else {
            holder.chickin.setVisibility(View.GONE);
        }
        /**********************************设置分割线****************************************/
            if(position==getCount()-1){
                // The last row, such as position 4 of 5, hides the short separator and shows the
                // long one.
                holder.duan_fengexian.setVisibility(View.GONE);
                holder.chang_fengexian.setVisibility(View.VISIBLE);
            } else {
                // A recycled last row gets the other rows' separators back.
                holder.duan_fengexian.setVisibility(View.VISIBLE);
                holder.chang_fengexian.setVisibility(View.GONE);
            }

        return convertView;
    }

}
