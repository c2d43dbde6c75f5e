/*
 * Backs a list of search-history strings. getCount and getView both read the one shared data list,
 * which callers can swap with setData, drop with clearData or extend with addAllData. Each row
 * shows one string in a recycled layout.
 */
package net.nornenex.app.newevent.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.nornenex.app.newevent.R;

public class SearchHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<String> data;
    private int size;

    public SearchHistoryAdapter(Context context, int size, List<String> data) {
        this.context = context;
        this.size = size;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The row count is the list's size now (0 after clearData).
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public void clearData() {
        data = null;
    }

    public void addAllData(List<String> data) {
        // This appends to the current list in place, so the list given to the constructor or
        // setData is changed too. It needs a non-null list, so after clearData call setData before
        // appending.
        this.data.addAll(data);
    }

    /**
     * A single holder field is shared across getView calls and reassigned on every call, so it
     * only refers to the row being bound at that moment.
     */
    private SearchHistoryViewHolder viewHolder;

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            viewHolder = new SearchHistoryViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.searchhistory_item, null);
            viewHolder.history = (TextView) view.findViewById(R.id.textView1);
            // Storing the holder as the view's tag lets a recycled row reach its TextView at the
            // else branch without calling findViewById again.
            view.setTag(viewHolder);
        } else {
            viewHolder = (SearchHistoryViewHolder) view.getTag();
        }

        viewHolder.history.setText(data.get(position));

        return view;
    }

    private static class SearchHistoryViewHolder {
        TextView history;
    }

}
