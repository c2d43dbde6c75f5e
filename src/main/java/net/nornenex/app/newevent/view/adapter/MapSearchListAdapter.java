/*
 * Shows map search suggestions (AMap Tip objects) as rows of name and district, and colours the
 * first match of the current keyword in each name. The caller sets the list with setData and the
 * text to highlight with setKeyWord, then refreshes the list.
 */
package net.nornenex.app.newevent.view.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.newevent.R;

public class MapSearchListAdapter extends BaseAdapter {

    /**
     * Has no starting list, so setData must run before the list asks for the count.
     */
    private List<Tip> tipList;
    private Context context;
    private String keyWord = "";


    public MapSearchListAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setKeyWord(String keyword) {
        this.keyWord = keyword;
    }

    /**
     * A null input becomes an empty list, so getCount returns 0 rather than failing.
     */
    public void setData(List<Tip> _listing) {
        if (_listing != null) {
            tipList = _listing;
        } else {
            tipList = new ArrayList<Tip>();
        }
    }

    @Override
    public int getCount() {
        return tipList.size();
    }

    @Override
    public Tip getItem(int position) {
        return tipList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodle hodle;
        if (convertView == null) {
            hodle = new ViewHodle();
            convertView = LayoutInflater.from(context).inflate(R.layout.map_search_item, null);
            hodle.titl = (TextView) convertView.findViewById(R.id.tv_search_title);
            hodle.address = (TextView) convertView.findViewById(R.id.tv_search_address);
            convertView.setTag(hodle);
        } else {
            hodle = (ViewHodle) convertView.getTag();
        }
        SpannableString sp = new SpannableString(tipList.get(position).getName());
        // Only the first match is coloured: for keyword "park" in "Central park", start is 8 and
        // the span covers 8 to 12. An empty keyword matches at 0 and gives a zero-length span.
        int start = sp.toString().indexOf(keyWord);
        if (start != -1) {
            // The span uses a fixed ARGB colour. EXCLUSIVE_INCLUSIVE makes text inserted right
            // after the match take the colour too.
            sp.setSpan(new ForegroundColorSpan(0xff1e9e9f), start, keyWord.length() + start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        hodle.titl.setText(sp);
        hodle.address.setText(tipList.get(position).getDistrict());
        return convertView;
    }

    private class ViewHodle {
        TextView titl;
        TextView address;
    }
}
