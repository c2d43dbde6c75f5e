/*
 * Renders an ordered list of MileStones as check-in stops. getView titles each row by its
 * position, picks the dot images from the check-in flag, and shows the distance to the next stop
 * on every row except the last. Data is installed with setData, extended with addAllData and
 * released with clearData. getCount and getItem treat an unset list as empty.
 */
package net.nornenex.app.newevent.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.result.data.MileStones;

public class SignInfoListViewAdapter extends BaseAdapter {
    private Context context;
    private List<MileStones> mData;

    /**
     * Caches the six child views found once per inflated row. The holder is kept as the row's tag
     * and reused when the row is recycled.
     */
    private class ViewHolder {
        TextView tvDistance;
        TextView tvSignTitle;
        TextView tvSignAddress;
        ImageView ivSignDa;
        ImageView ivSignXiao;
        ImageView ivDistance;
    }

    public SignInfoListViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return  position ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.newbigevent_signinfo_lvitem, null);
            viewHolder.tvDistance = (TextView) convertView.findViewById(R.id.tvdistance_newbigevent_signinfo_lvitem);
            viewHolder.tvSignTitle = (TextView) convertView.findViewById(R.id.tvtitle_newbigevent_signinfo_lvitem);
            viewHolder.tvSignAddress = (TextView) convertView.findViewById(R.id.tvaddress_newbigevent_signinfo_lvitem);
            viewHolder.ivSignDa = (ImageView) convertView.findViewById(R.id.ivda_newbigevent_signinfo_lvitem);
            viewHolder.ivSignXiao = (ImageView) convertView.findViewById(R.id.ivxiao_newbigevent_signinfo_lvitem);
            viewHolder.ivDistance = (ImageView) convertView.findViewById(R.id.ivdistance_newbigevent_signinfo_lvitem);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MileStones mileStone = mData.get(position);
        // The last index is size minus one. With four stops, position 3 gets empty distance text
        // and a hidden icon, while positions 0 to 2 show getDistanceNext followed by "KM", for
        // example "12KM".
        if (position == mData.size() - 1) {
            //最后一个item 距离下一站距离置空,图片隐藏
            viewHolder.tvDistance.setText("");
            viewHolder.ivDistance.setVisibility(View.INVISIBLE);
        }else {
            // Visibility is reset here because a recycled row may last have been bound as the
            // final row and left INVISIBLE.
            viewHolder.ivDistance.setVisibility(View.VISIBLE);
            viewHolder.tvDistance.setText(mileStone.getDistanceNext() + "KM");
        }
        // Any value other than 1 falls to the not-checked-in images.
        if (mileStone.getCheckin() == 1) {
            //已签到
            viewHolder.ivSignDa.setImageResource(R.drawable.newbigevent_signdadian);
            viewHolder.ivSignXiao.setImageResource(R.drawable.newbigevent_signxiaodian);
        } else {
            //未签到
            viewHolder.ivSignDa.setImageResource(R.drawable.newbigevent_nosigndadian);
            viewHolder.ivSignXiao.setImageResource(R.drawable.newbigevent_nosignxiaodian);
        }
        // Position 0 is tested first, so a list with a single stop is titled as the start, not the
        // end.
        if (position == 0) {
            //第一个item
            viewHolder.tvSignTitle.setText("起点");
        } else if (position == mData.size() - 1){
            //最后一个item
            viewHolder.tvSignTitle.setText("终点");
        } else {
            // Middle stops are numbered from one. Position 2 passes 3 to StringUtils.numToChina
            // and places the result in the title template.
            viewHolder.tvSignTitle.setText("第" + StringUtils.numToChina(position + 1) + "签到点");
        }
        viewHolder.tvSignAddress.setText(mileStone.getAddress());
        return convertView;
    }

    public void setData(List<MileStones> data) {
        this.mData = data;
    }

    public void clearData() {
        if (mData != null) {
            // The list itself is emptied before the reference is dropped, so a list handed to
            // setData is also emptied for whoever still holds it.
            mData.clear();
            mData = null;
        }
    }

    public void addAllData(List<MileStones> data) {
        // This appends in place to the list set earlier and needs setData first, since clearData
        // leaves mData null.
        mData.addAll(data);
    }

}
