/*
 * Searches events by keyword near the user, shows the results page by page, and keeps past
 * keywords in shared preferences. A search typed in or picked from the history fills searchParam
 * and resets paging, then sends request type 0 through mConnectionTask. doDataConnection builds
 * that request, and doProcessData or doProcessError handles its outcome on screen. A search needs
 * coordinates: if none are known, locationCurrent takes the session's stored location or asks AMap
 * for a fix, and a fix sends the pending search. Pulling up at the list end raises pageNo and
 * fetches the next page until isfoot marks the last one.
 */
package net.nornenex.app.newevent.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.City;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.EventSearchParam;
import net.nornenex.app.newevent.model.result.EventListResult;
import net.nornenex.app.newevent.model.result.data.EventList;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.view.adapter.NewAlleventAdapter;
import net.nornenex.app.newevent.view.adapter.SearchHistoryAdapter;

/**
 * Acts as its own click, pull-to-refresh and location listener, and as the Runnable posted as a
 * location timeout check.
 */
public class SearchEventActivity extends BaseActivity implements
		OnClickListener, OnRefreshListener<ListView>, AMapLocationListener, Runnable {
	private CommonService service;
	private Button searchbtn;
	private Button cleanbtn;
	private Button back;
	private TextView noHistoryText;
	private EditText searchInputText;

	private ListView listview;
	private FrameLayout listFrameLayout;
	private FrameLayout listFrameLayout2;
	private PullToRefreshListView searchlistview;
	private EventListResult result;
	private EventSearchParam searchParam = new EventSearchParam();
	private int total;
	/**
	 * Counts from 1. Page 1 means a fresh search whose rows replace the list; later pages are
	 * appended.
	 */
	private int pageNo = 1;
	private int pageSize = 25;
	private NewAlleventAdapter adapter;
	private RelativeLayout errorlayout;
	private TextView errormsg;
	private ImageView errorimg;
	private Intent intent;
	/**
	 * Set once the last page is known. While set, doDataConnection sends nothing.
	 */
	private Boolean isfoot = false;
	/**
	 * A value of 0 counts as unknown: a search goes out directly only when both lat and lng are
	 * nonzero.
	 */
	private double lng = 0;
	private double lat = 0;
	private List<String> history = new ArrayList<String>();
	private Button errorrefreshbtn;
	private SearchHistoryAdapter historyadapter;
    /**
     * Stays null until the first AMap fix arrives; run() checks it to detect a failed location.
     */
    private  AMapLocation aMapLocation;
    private LocationManagerProxy mAMapLocManager = null;
    /**
     * Created on the UI thread with the activity, so the posted run() also executes on the UI
     * thread.
     */
    private Handler handler = new Handler();

	@Override
	public Object doDataConnection(int type, Object... params) throws Exception {
		// Uses the selected city when its ID is positive, and a fixed default ID otherwise.
		City myCity = SessionModel.getSessionModel().getData().getMySelectedCity();
		int cityID;
		if (myCity != null && myCity.getCityID() > 0){
			cityID = myCity.getCityID();
		}else {
			cityID = 440300;
		}
		// Type 0 is the only request this activity issues; every mConnectionTask.connection call
		// here passes 0.
		switch (type) {
		case 0:
			if (searchParam != null) {
				searchParam.setCityID(cityID);
				searchParam.setPageNo(pageNo);
				searchParam.setPageSize(pageSize);
				// Once isfoot is set, a pull-up returns null instead of querying. doProcessData
				// then skips to onRefreshComplete, so the spinner stops and the list stays
				// unchanged.
				if (!isfoot) {
					result = service.eventSearch(searchParam);

				} else {
					result = null;
				}
			}

			break;
		default:

			break;
		}

		return result;
	}

	@Override
	public void doProcessData(int type, Object... values) {
		switch (type) {

		case 0:
			// Index 1 carries the value returned by doDataConnection. It is null when the request
			// was skipped because isfoot was set.
			if (values[1] != null) {
				result = (EventListResult) values[1];
				if (result.isSuccess()) {
					if (result.getData() != null) {
						errorlayout.setVisibility(View.GONE);
						noHistoryText.setVisibility(View.GONE);
						listFrameLayout2.setVisibility(View.GONE);
						listFrameLayout.setVisibility(View.VISIBLE);

						total = result.getTotal();
						// Example: total 12 with pageSize 25 marks the first page as the last, so
						// further pull-ups send nothing. With total 60, paging goes on until the
						// server answers 101004.
						if (total < pageSize) {
							isfoot = true;
						}
						List<EventList> eventList = result.getData();
						// For a fresh search (pageNo reset to 1), the old rows are dropped before
						// the new ones are added.
						if (pageNo == 1) {
							adapter.clearData();
						}
						adapter.addAllData(eventList);
						adapter.notifyDataSetChanged();
					} else {
						// A successful reply with no data swaps the list for the empty-data panel
						// and also shows a toast.
						listFrameLayout.setVisibility(View.GONE);
						listFrameLayout2.setVisibility(View.GONE);
						errorlayout.setVisibility(View.VISIBLE);
						errormsg.setText("暂时没有数据");
						errorimg.setImageDrawable(getResources().getDrawable(
								R.drawable.newnodatapic));
						CommonUtils.ToastMsg(this, "暂时没有数据哦");
					}

				}
			}
			// Runs even when the reply was null or unsuccessful, so the pull-up spinner never
			// stays stuck.
			searchlistview.onRefreshComplete();
			break;
		default:
			break;
		}
		super.doProcessData(type, values);
	}

	@Override
	public void doProcessError(int type, String errorCode, String errorMsg) {
		if (errorCode.equals("101004") && pageNo > 1) {
			// A page past the last one: the rows shown stay and paging stops.
			isfoot = true;
		} else if (errorCode.equals("101004")) {
			// On the first page the same code replaces every list with the error panel and shows
			// the server's message.
			listFrameLayout.setVisibility(View.GONE);
			listFrameLayout2.setVisibility(View.GONE);
			noHistoryText.setVisibility(View.GONE);
			errorlayout.setVisibility(View.VISIBLE);
			errormsg.setText(errorMsg);
			errorimg.setImageDrawable(getResources().getDrawable(
					R.drawable.newnodatapic));
		}
		if (errorCode.equals("QUWAN_USER_ERROR_000001")) {
			listFrameLayout.setVisibility(View.GONE);
			listFrameLayout2.setVisibility(View.GONE);
			noHistoryText.setVisibility(View.GONE);
			errorlayout.setVisibility(View.VISIBLE);
			errormsg.setText(errorMsg);
			errorimg.setImageDrawable(getResources().getDrawable(
					R.drawable.connection_error));
		}
		// Any non-empty server message is also shown as a toast, whichever branch above ran.
		if (errorMsg != null && !errorMsg.isEmpty()) {
			CommonUtils.ToastMsg(this, errorMsg);
		}
		searchlistview.onRefreshComplete();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		service = new CommonService();
		intent = getIntent();
		// Read before initview, because the result adapter is built with these coordinates.
		// Missing extras give 0, which counts as unknown.
		lat = intent.getDoubleExtra("lat", 0D);
		lng = intent.getDoubleExtra("lng", 0D);
		// The layout must be set before initview looks up views. initview must run before
		// locationCurrent, whose cached branch writes coordinates into the adapter.
		setContentView(R.layout.search_activity);
		initview();
		locationCurrent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Finishes the activity, then still passes the key on to the superclass.
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initview() {
		errorlayout = (RelativeLayout) findViewById(R.id.errorlayout);
		errormsg = (TextView) findViewById(R.id.errormsg);
		errorimg = (ImageView) findViewById(R.id.errorimg);
		errorrefreshbtn = (Button) findViewById(R.id.textView4);
		errorrefreshbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Retries with the current searchParam and pageNo unchanged.
				mConnectionTask.connection(0, true, "加载中...");
			}
		});
		listFrameLayout = (FrameLayout) findViewById(R.id.listFrameLayout);
		listFrameLayout2 = (FrameLayout) findViewById(R.id.listFrameLayout2);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		cleanbtn = (Button) findViewById(R.id.button2);
		cleanbtn.setOnClickListener(this);
		searchbtn = (Button) findViewById(R.id.button1);
		searchbtn.setOnClickListener(this);
		noHistoryText = (TextView) findViewById(R.id.textView2);
		searchInputText = (EditText) findViewById(R.id.searchInputText);
		searchInputText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button shows only while the input holds text.
				if (s.length() != 0) {
					cleanbtn.setVisibility(View.VISIBLE);
					
				} else {
					cleanbtn.setVisibility(View.INVISIBLE);
				}
			}
		});

		searchlistview = (PullToRefreshListView) findViewById(R.id.listview);
		// Only a pull from the list end is enabled, so a refresh always means the next page.
		searchlistview.setMode(Mode.PULL_FROM_END);
		searchlistview.setOnRefreshListener(this);
		searchlistview.getRefreshableView().setFooterDividersEnabled(true);
		adapter = new NewAlleventAdapter(this, lat, lng);
		searchlistview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// 活动列表监听
		searchlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}

		});

		// The history list and its clear-history footer are set up only when saved keywords exist;
		// otherwise the layout's default views stay.
		history = loadArray();
		if (!(history == null || history.size() == 0)) {
			LinearLayout footerView = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.searchlistfoot, null);
			Button cleanhistorybtn = (Button) footerView
					.findViewById(R.id.cleanhistorybtn);
			cleanhistorybtn.setOnClickListener(this);
			listview = (ListView) findViewById(R.id.historylistview);
			listview.addFooterView(footerView);
			historyadapter = new SearchHistoryAdapter(this,
					history == null ? 0 : history.size(), history);
			listview.setAdapter(historyadapter);
			listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Picking a saved keyword starts a fresh search: paging state is reset just as
					// for a typed search.
					searchParam.setKeyWord(history.get(position));
					isfoot = false;
					pageNo = 1;
					// With unknown coordinates, the search is left to locationCurrent; an AMap fix
					// sends it once the keyword is set.
					if (lng == 0 || lat == 0) {
						locationCurrent();
					} else {
						mConnectionTask.connection(0, true, "正在加载...");
					}

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								listFrameLayout2.getWindowToken(), 0);
					}

				}

			});
			listFrameLayout2.setVisibility(View.VISIBLE);
			noHistoryText.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(listFrameLayout.getWindowToken(), 0);
			}
			// Empty input shows a prompt and sends nothing.
			if (StringUtils.isEmpty(searchInputText.getText().toString())) {
				Toast.makeText(this, "请输入查找条件", Toast.LENGTH_LONG).show();
				break;
			} else {
				isfoot = false;
				pageNo = 1;
				searchParam.setKeyWord(searchInputText.getText().toString());
				if (history != null && history.size() > 0) {
					// Drops any earlier copy of the same keyword so it appears once, at the front.
					for (int j = 0; j < history.size(); j++) {
						if (searchInputText.getText().toString()
								.equals(history.get(j))) {
							history.remove(j);
						}
					}
				}
				// The newest keyword goes first. For example, [y, x] plus z gives [z, y, x].
				history.add(0, searchInputText.getText().toString());
				// Persisted right away, so the new order survives a restart.
				saveArray();
				if (historyadapter != null) {
					historyadapter.notifyDataSetChanged();
				}
				// The known coordinates are copied into the request before it is sent.
				if (lng != 0 && lat != 0) {
					searchParam.setLat(lat);
					searchParam.setLng(lng);
					mConnectionTask.connection(0, true, "正在加载...");
				} else {
					locationCurrent();
				}

			}
			break;
		case R.id.button2:
			searchInputText.setText("");
			break;
		case R.id.back:
			this.finish();
			break;
		// This button lives in the history footer, which exists only when history was non-empty at
		// start; historyadapter is then set as well.
		case R.id.cleanhistorybtn:
			noHistoryText.setVisibility(View.VISIBLE);
			listFrameLayout2.setVisibility(View.GONE);
			cleandata();
			history.clear();
			historyadapter.notifyDataSetChanged();
		}
	}

	private boolean saveArray() {
		SharedPreferences sp = getSharedPreferences("Searchhistory.ini", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// at most 20 entries are stored
		editor.putInt("Status_size", Math.min(history.size(), 20));
		// Example: with 23 keywords, only Status_0 to Status_19 are written, and Status_size is
		// 20.
		if (history.size()>20) {
			for (int i = 0; i < 20; i++) {
				editor.remove("Status_" + i);
				editor.putString("Status_" + i, history.get(i));
			}
		}else {
			for (int i = 0; i < history.size(); i++) {
				editor.remove("Status_" + i);
				editor.putString("Status_" + i, history.get(i));
			}
		}	
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	// 数据还原方法
	private List<String> loadArray() {
		SharedPreferences sp = getSharedPreferences(
				"Searchhistory.ini", Context.MODE_PRIVATE);
		// An empty preference file gives size 0, and so an empty list.
		int size = sp.getInt("Status_size", 0);
		for (int i = 0; i < size; i++) {
			// Appends to the history field itself, and returns that same list.
			history.add(sp.getString("Status_" + i, null));
		}
		return history;
	}

	private void cleandata() {
		SharedPreferences sp = getSharedPreferences(
				"Searchhistory.ini", Context.MODE_PRIVATE);
		// Removes every key in the file, Status_size included, so the next load finds no history.
		sp.edit().clear().commit();

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> arg0) {		
		// Advances to the next page before asking for it. The page is stored in searchParam by
		// doDataConnection.
		pageNo++;
		mConnectionTask.connection(0, false, "");
	}
    //获取当前地址
	private void locationCurrent() {
		// Asks AMap for a new fix only when the stored session location is too old; otherwise it
		// reuses that location without sending a search.
		if (CommonUtils.isMyLocationTimeout()){
			if (mAMapLocManager == null) {
				mAMapLocManager = LocationManagerProxy.getInstance(this);
			}		
			// Uses provider "lbs", with updates at most every 30000 ms or every 500 m.
			mAMapLocManager.requestLocationUpdates("lbs", 30000, 500, this);
			// After 10 seconds, run() reports a failure if no fix has arrived by then.
			handler.postDelayed(this, 10000);	
		}else {
            // The cached branch only updates coordinates in the request and the adapter; the list
            // is not redrawn here.
            lat = SessionModel.getSessionModel().getData().getMylocation().getLatitude();
            lng = SessionModel.getSessionModel().getData().getMylocation().getLongitude();
            searchParam.setLat(lat);
            searchParam.setLng(lng);
            adapter.setlat(lat);
            adapter.setlng(lng);
		}
	}

	private void stopLocation() {
		// 停止定位
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
			mAMapLocManager.destory();
		}
		// Cleared so that the next locationCurrent gets a new manager instance.
		mAMapLocManager = null;
	}

	/**
	 * The interface's platform location callbacks are required but unused here; fixes arrive
	 * through the AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}
	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
            aMapLocation = location;
			lat = location.getLatitude();
			lng = location.getLongitude();
            searchParam.setLat(lat);
            searchParam.setLng(lng);
			adapter.setlat(lat);
			adapter.setlng(lng);
			adapter.notifyDataSetChanged();
			// Only the first fix is used; updates stop before the search is sent. A search is sent
			// only for a keyword the user gave.
			stopLocation();
			if (!StringUtils.isEmpty(searchParam.getKeyWord())) {
				mConnectionTask.connection(0, true,"加载中...");
			}
			// Stores the fix and its time in the session. locationCurrent can then reuse it until
			// it counts as timed out.
			SessionModel.getSessionModel().getData().getMylocation().setLatitude(location.getLatitude());
			SessionModel.getSessionModel().getData().getMylocation().setLongitude(location.getLongitude());
			SessionModel.getSessionModel().getData().getMylocation().setTime(System.currentTimeMillis());
			SessionModel.getSessionModel().getData().getMylocation().setCityFullName(location.getCity());		
		}
	}

    @Override
    public void run() {
        // aMapLocation is never reset, so the failure toast shows only if no fix has arrived since
        // the activity started.
        if (aMapLocation== null){
            Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
            stopLocation();
        }
    }
}
