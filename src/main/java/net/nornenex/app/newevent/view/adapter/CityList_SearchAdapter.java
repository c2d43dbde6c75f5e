/*
 * Supplies rows for city search results, grouped by the upper-case first letter of each slug. Row
 * 0 always shows its letter and records it in firstCity_Slug. Later rows show a header only when
 * their letter differs both from the row above and from that first letter. getPositionForSection
 * finds the first row whose slug starts with a given letter.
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

public class CityList_SearchAdapter extends BaseAdapter implements SectionIndexer {

	private List<City> cities;
	private Context mContext;
	/**
	 * Set only when row 0 is bound; before that it is null, and equals(null) is false, so only the
	 * row-above check applies.
	 */
	private String firstCity_Slug;

	public CityList_SearchAdapter(Context mContext, List<City> _cities) {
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

		String nickName = cities.get(position).getName();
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

		String catalog = cities.get(position).getSlug_all().substring(0, 1).toUpperCase();

		if (position == 0) {
			viewHolder.tvCatalog.setVisibility(View.VISIBLE);
			viewHolder.tvCatalog.setText(catalog);
			firstCity_Slug = catalog;
		} else {
			String lastCatalog = cities.get(position - 1).getSlug_all().substring(0, 1).toUpperCase();
			// For example, with letters B, C, B, row 2 differs from C but matches the first letter
			// B, so its header is hidden.
			if (catalog.equals(lastCatalog) || catalog.equals(firstCity_Slug)) {
				viewHolder.tvCatalog.setVisibility(View.GONE);

			} else {
				viewHolder.tvCatalog.setVisibility(View.VISIBLE);
				viewHolder.tvCatalog.setText(catalog);

			}
		}

		viewHolder.tvNick.setText(nickName);

		return convertView;

	}

	@Override
	public int getPositionForSection(int section) {
		// Same linear scan as the city list: the first row whose upper-case slug letter equals the
		// section char, or -1.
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

	static class ViewHolder {
		TextView tvCatalog;// 目录
		TextView tvNick;// 昵称

	}

}
