/*
 * Shows a city list with a side index bar and a search box, and returns the chosen city to the
 * caller. On creation it asks the location service for updates and posts itself to a Handler to
 * run 8 seconds later. The first location fix writes the city into cityCollection and the
 * session's location and stops updates, while run shows a failure label if no fix has arrived. A
 * non-empty query starts a connection whose doProcessData fills the search adapter from
 * cityCollection, and clearing the box restores the full list; onPause also stops location
 * updates.
 */
package net.nornenex.app.newevent.view.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.City;
import net.nornenex.app.newevent.model.CityCollection;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.view.activity.widget.SideBar;
import net.nornenex.app.newevent.view.adapter.CityListAdapter;
import net.nornenex.app.newevent.view.adapter.CityList_SearchAdapter;

import org.apache.log4j.Logger;

public class CitySelectActivity extends BaseActivity implements
		AMapLocationListener, Runnable {

	/**
	 * Result code sent back with the cityName and cityID extras when a city is picked.
	 */
	public static final int GET_CITY = 64;
	private static final Logger logger = Logger
			.getLogger(CitySelectActivity.class);

	private ImageButton backButton;
	private ListView listView;
	private EditText editText;
	private SideBar indexBar;
	private CityCollection cityCollection;
	private List<City> citylist;
	private List<City> searchCityList;
	private CityListAdapter cityListAdapter;
	private CityList_SearchAdapter searchCityListAdapter;
	private LocationManagerProxy mAMapLocManager;
	private AMapLocation aMapLocation;
	private Handler handler;
	private int height;

	public CitySelectActivity() {
		this.cityCollection = new CityCollection();
		this.citylist = new ArrayList<City>();
		this.searchCityList = new ArrayList<City>();
		mAMapLocManager = null;
		this.handler = new Handler();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cityselect);
		init();
		locationCurrentCity();
	}

	private void init() {
		listView = (ListView) findViewById(R.id.lvContact);
		indexBar = (SideBar) findViewById(R.id.sideBar);
		backButton = (ImageButton) findViewById(R.id.cityBack);
		backButton.setOnClickListener(onClicklistener);
		editText = (EditText) findViewById(R.id.edt_citysearch);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// The Done key also starts a search; returning false leaves the editor's
					// default action in place.
					mConnectionTask.connection(0, true, "");
				}
				return false;
			}
		});

		editText.addTextChangedListener(ediTextWatcher);
		height = this.getWindowManager().getDefaultDisplay().getHeight();
		// The index bar gets the screen height less 100 pixels, so a 1920-pixel-tall display gives
		// 1820.
		indexBar.setListView(listView, height - 100);
		citylist = cityCollection.getCityList();
		searchCityListAdapter = new CityList_SearchAdapter(this, searchCityList);
		cityListAdapter = new CityListAdapter(this, citylist);
		listView.setAdapter(cityListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from whichever adapter is set, so it can be from the full list or
				// the search results.
				City selectedCity = (City) listView.getItemAtPosition(position);
				// entries with city ID 0 are not selectable cities
				if (selectedCity.getCityID() != 0) {
					// The pick is stored in the session as well as returned to the caller.
					SessionModel.getSessionModel().getData()
							.setMySelectedCity(selectedCity);

					setResult(GET_CITY, new Intent()
							.putExtra("cityName", selectedCity.getName())
							.putExtra("cityID", selectedCity.getCityID()));
					finish();
				}
			}
		});
	}

	private View.OnClickListener onClicklistener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cityBack:
				finish();
				break;
			default:
				break;
			}
		}
	};

	private TextWatcher ediTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Emptying the box swaps straight back to the full-list adapter without starting a
			// connection.
			if (editText.getText().toString().equals("")) {
				listView.setAdapter(cityListAdapter);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			if (!editText.getText().toString().equals("")) {
				// Each edit that leaves text starts another search; doDataConnection returns null,
				// so all the work is done in doProcessData.
				mConnectionTask.connection(0, false, "");
			}
		}
	};

	private List<City> getSearchCityList(String citynameORcitySlug) {
		return cityCollection.findSearchCity(citynameORcitySlug);
	}

	private void locationCurrentCity() {
		cityCollection.setLocationDisplayName("正在定位城市...");
		if (mAMapLocManager == null) {
			mAMapLocManager = LocationManagerProxy.getInstance(this);
		}

		// Asks the lbs provider for updates every 5000 ms or 10 m of movement, with this activity
		// as the listener.
		mAMapLocManager.requestLocationUpdates("lbs", 5000, 10, this);

		// run reads aMapLocation to tell whether a fix arrived within the 8 seconds.
		handler.postDelayed(this, 8000);// 设置超过8秒还没有定位到就停止定位
	}

	@Override
	public Object doDataConnection(int type, Object... params) throws Exception {
		return null;
	}

	@Override
	public void doProcessData(int type, Object... values) {
		searchCityList.clear();
		// The query is trimmed first, so leading or trailing spaces do not affect the search.
		searchCityList = getSearchCityList(editText.getText().toString().trim());
		searchCityListAdapter.setCities(searchCityList);
		listView.setAdapter(searchCityListAdapter);
	}

	@Override
	public void doProcessError(int type, String errorCode, String errorMsg) {
		if (null != errorMsg && !errorMsg.equals("")) {
			makeTextShort(errorMsg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Updates stop whenever the screen is left, and onResume does not start them again; only
		// onCreate requests location.
		stopLocation();
		MobclickAgent.onPause(this);
	}

	/**
	 * 销毁定位
	 */
	private void stopLocation() {
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
			mAMapLocManager.destory();
		}
		// Setting the manager to null lets locationCurrentCity get a fresh instance and makes a
		// repeated stopLocation call do nothing.
		mAMapLocManager = null;
	}

	/**
	 * The plain Location callbacks stay empty; only the AMapLocation overload below does any work.
	 */
	public void onLocationChanged(Location location) {
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/*
	 * 定位后回调的方法
	 */
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			// Storing the fix is what tells run that location succeeded.
			aMapLocation = location;
			String currCity = location.getCity();
			cityCollection.setLocationCity(currCity);
			// Refreshing the adapter makes the list show the located city.
			cityListAdapter.notifyDataSetChanged();
			stopLocation();
			SessionModel.getSessionModel().getData().getMylocation()
					.setLatitude(location.getLatitude());
			SessionModel.getSessionModel().getData().getMylocation()
					.setLongitude(location.getLongitude());
			SessionModel.getSessionModel().getData().getMylocation()
					.setTime(System.currentTimeMillis());
			SessionModel.getSessionModel().getData().getMylocation()
					.setCityFullName(location.getCity());
		}
	}

	public void run() {
		// Runs once, 8 seconds after locationCurrentCity, and does nothing if a fix was stored by
		// then.
		if (aMapLocation == null) {
			// 如果指定时间内定位不成功
			cityCollection.setLocationDisplayName("定位失败,默认:深圳");
			cityListAdapter.notifyDataSetChanged();
			stopLocation();
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back on key-down finishes the activity, and the event is still passed on to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return super.dispatchKeyEvent(event);
	}
}
