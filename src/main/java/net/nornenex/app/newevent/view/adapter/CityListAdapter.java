/*
 * Supplies rows for a city picker list with section headers, where the header depends on each
 * city's CityType and position. The expected order is the located city at row 0, then hot cities
 * from row 1, then normal cities sorted by slug. Normal rows show the upper-case first letter of
 * their slug only when it differs from the previous row's letter. getPositionForSection lets an
 * alphabet index jump to the first city whose slug starts with a given letter.
 */
package net.nornenex.app.newevent.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.City;
import net.nornenex.app.newevent.model.CityType;

public class CityListAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Held by reference, so changes the caller makes to the list show up on the next bind.
	 */
	private List<City> cities;
	private Context mContext;

	public CityListAdapter(Context mContext, List<City> _cities) {
		this.mContext = mContext;
		this.cities = _cities;
	}

	public List<City> getCities() {
		return cities;
	}

	public void setCities(List<City> _cities) {
		this.cities = _cities;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {

		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityType type = cities.get(position).getType();
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_citylist, null);
			viewHolder = new ViewHolder();
			viewHolder.tvCatalog = (TextView) convertView.findViewById(R.id.cityitem_catalog);
			viewHolder.tvNick = (TextView) convertView.findViewById(R.id.cityitem_nick);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The location header is drawn only for a LOCATION city at row 0.
		if (CityType.LOCATION == type && position == 0) {
			viewHolder.tvCatalog.setVisibility(View.VISIBLE);
			viewHolder.tvCatalog.setText("定位城市");
		} else if (CityType.HOT == type) {
			// Only row 1 shows the "热门城市" header; later hot rows hide it.
			if (position == 1) {
				viewHolder.tvCatalog.setVisibility(View.VISIBLE);
				viewHolder.tvCatalog.setText("热门城市");
			} else {
				viewHolder.tvCatalog.setVisibility(View.GONE);
			}

		} else if (CityType.NORMAL == type) {
			// Reads the row above, so a NORMAL city must never be at row 0, and every slug must be
			// non-empty. For example, "baoding" after "beijing" hides the header, while "chengdu"
			// after "baoding" shows "C".
			String catalog = cities.get(position).getSlug_all().substring(0, 1).toUpperCase();
			String lastCatalog = cities.get(position - 1).getSlug_all().substring(0, 1).toUpperCase();
			if (catalog.equals(lastCatalog)) {
				viewHolder.tvCatalog.setVisibility(View.GONE);
			} else {
				viewHolder.tvCatalog.setVisibility(View.VISIBLE);
				viewHolder.tvCatalog.setText(catalog);
			}
		}

		viewHolder.tvNick.setText(cities.get(position).getName());

		return convertView;

	}

	@Override
	public int getPositionForSection(int section) {
		// The section int is compared with the char code, so section 'C' (67) returns the first
		// row, in any type group, whose slug starts with "c" or "C"; -1 means no match.
		for (int i = 0; i < cities.size(); i++) {
			String firstSlug = cities.get(i).getSlug_all().substring(0, 1);
			char firstChar = firstSlug.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Holds the header and name text views of one row.
	 */
	static class ViewHolder {
		TextView tvCatalog;// 目录
		TextView tvNick;// 昵称

	}

}
