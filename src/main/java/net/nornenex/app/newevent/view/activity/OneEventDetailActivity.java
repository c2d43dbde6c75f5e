/*
 * Shows one event's details (title, start time, series number, address, description and distance)
 * over an AMap map, reading the event from the intent extra "eventDetailData". The map centres on
 * the event's coordinates with a marker, or on the location stored in the session when the event
 * has none. The details sit in a sliding drawer: each open shifts the map camera by 30% of the
 * screen height and each close shifts it back. A downward drag at the top of the details closes
 * the drawer. As a location source, the first fix it receives is written into the session and
 * updates are then stopped; the map view's lifecycle calls are forwarded from the activity's own.
 */
package net.nornenex.app.newevent.view.activity;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import net.nornenex.app.core.utils.CalendarUtils;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.result.data.EventDetail;

public class OneEventDetailActivity extends BaseActivity implements
		View.OnClickListener, AMap.OnMapClickListener, LocationSource, AMapLocationListener {
	private Button btn_back;
	private LatLng mLatLng;
	private MapView mapView;
	private AMap aMap;
	private SlidingDrawer slidingdrawer;
	private ScrollView scrollView;
	private ImageView actionImg;
	/** 屏幕移动的高度 */
	private float SCROLL_BY_PX = 0;
	/** 用于延迟移动地图 */
	private Handler handler;
	/** 是否是第一次按加号 */
	private boolean isFirst = true;
	/** 记录点击的距离 */
	private float touchRawY = 0;
	/** 距离标签 */
	private TextView tv_distance;
	/** 活动距离当前位置的距离 */
	private float distance;
	/** 标题 */
	private TextView tv_title;
	/** 时间 */
	private TextView tv_time;
	/** 期数 */
	private TextView tv_qishu;
	/** 地址 */
	private TextView tv_address;
	/** 活动介绍 */
	private TextView tv_introduce;

	private EventDetail eventDetail;

	private LocationManagerProxy aMapManager;
	private OnLocationChangedListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oneeventdetail);
		eventDetail = (EventDetail) getIntent().getSerializableExtra(
				"eventDetailData");
		// A point at exactly 0,0 is treated as having no coordinates, so mLatLng stays null and
		// initView centres on the session location instead; only both being zero does this, so lat
		// 0 with lng 116 is still used. mLatLng must be set before initView reads it.
		if (eventDetail.getLat() != 0 || eventDetail.getLng() != 0) {
			mLatLng = new LatLng(eventDetail.getLat(), eventDetail.getLng());
		}

		distance = getIntent().getFloatExtra("distance", 0);

		// For example, a display 1920 px high gives a camera shift of 576 px per drawer open or
		// close.
		SCROLL_BY_PX = getWindowManager().getDefaultDisplay().getHeight() * 0.3f;
		handler = new Handler();
		initView();

		mapView.onCreate(savedInstanceState);// 此方法必须重写

		// Runs after initView because the listeners are attached to the drawer that initView looks
		// up; the animateOpen that follows is the first open, which triggers the opened callback.
		initListener();
		slidingdrawer.animateOpen();
	}

	private void initView() {
		mapView = (MapView) findViewById(R.id.eventdetail_map);
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.getUiSettings().setZoomControlsEnabled(false);

		if (mLatLng != null) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 15));
			aMap.addMarker(new MarkerOptions().position(mLatLng).icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.map_address)));
		} else {
			LatLng latLng = new LatLng(SessionModel.getSessionModel().getData()
					.getMylocation().getLatitude(), SessionModel
					.getSessionModel().getData().getMylocation().getLongitude());
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
		}


		btn_back = (Button) findViewById(R.id.eventdetail_backbtn);
		btn_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_eventdetail_title);
		tv_time = (TextView) findViewById(R.id.tv_eventdetail_time);
		tv_qishu = (TextView) findViewById(R.id.tv_eventdetail_qishu);
		tv_address = (TextView) findViewById(R.id.tv_eventdetail_location);
		tv_introduce = (TextView) findViewById(R.id.tv_eventdetail_introdution);
		tv_distance = (TextView) findViewById(R.id.tv_eventdetail_distance);
		CommonUtils.showdistance(tv_distance, distance);
		tv_title.setText(eventDetail.getTitle());
		// The start time is taken as seconds and turned into milliseconds; the 1000L makes the
		// product a long, so it cannot overflow int.
		String thedate = StringUtils.getLongTime2Datetoday(
				eventDetail.getStartTime() * 1000L);
		String theweek = CalendarUtils.getWeek(thedate);
		tv_time.setText(
				StringUtils.getDate2LongTime2(eventDetail.getStartTime() * 1000L)
				+"  "+theweek+"  "+
				StringUtils.getLongTime2HourMinute(eventDetail.getStartTime()* 1000L));

		// A series number of 0 hides the label; otherwise 3, for example, shows as "3期".
		if (eventDetail.getSeriesNum() == 0) {
			tv_qishu.setVisibility(View.GONE);
		} else {
			tv_qishu.setText(eventDetail.getSeriesNum() + "期");
		}

		tv_address.setText(eventDetail.getLocation());
		tv_introduce.setText(eventDetail.getDescription());
		slidingdrawer = (SlidingDrawer) findViewById(R.id.oneevent_slidingDrawer1);
		scrollView = (ScrollView) findViewById(R.id.detail_scrollView1);
		actionImg = (ImageView) findViewById(R.id.oneevent_imageView2);
		scrollView.setOnTouchListener(new TouchListenerImpl());
	}

	private void initListener() {
		slidingdrawer
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
					@Override
					public void onDrawerOpened() {

						// The first open comes from onCreate, so its shift is posted for one
						// second later and applied without animation; later opens animate over 400
						// ms. isFirst is cleared at once, not when the delayed move runs.
						if (isFirst) {
							handler.postDelayed(new Runnable() {
								public void run() {
									aMap.moveCamera(CameraUpdateFactory
											.scrollBy(0, SCROLL_BY_PX));
								}
							}, 1000);
							isFirst = false;
						} else {
							aMap.animateCamera(CameraUpdateFactory.scrollBy(0,
									SCROLL_BY_PX), 400, null);
						}
						actionImg
								.setImageResource(R.drawable.oneevent_detail_x);
					}
				});
		slidingdrawer
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
					@Override
					public void onDrawerClosed() {
						actionImg
								.setImageResource(R.drawable.oneevent_detail_s);
						// Scrolls by the negative of the open shift, so one open and one close
						// leave the camera where it began.
						aMap.animateCamera(CameraUpdateFactory.scrollBy(0,
								-SCROLL_BY_PX), 400, null);
					}
				});
		slidingdrawer.getContent().setOnClickListener(this);
	}

	private class TouchListenerImpl implements View.OnTouchListener {
		@SuppressLint("Recycle")
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			View slideHandle = findViewById(R.id.handle);
			int touchY = slideHandle.getTop();
			switch (motionEvent.getAction()) {
			// 按下
			case MotionEvent.ACTION_DOWN:
				// Stores the press position relative to the scroll view, which the move branch
				// compares against.
				touchRawY = motionEvent.getY();
				// 移动
				break;
			case MotionEvent.ACTION_MOVE:
				int scrollY = view.getScrollY();
				int height = view.getHeight();// 此点可见区域高度（不是手机高度）
				int scrollViewMeasuredHeight = scrollView.getChildAt(0)
						.getMeasuredHeight();// 该scrollview的总高度
				// Only when the details are scrolled to the top does a downward drag of more than
				// 80 px from the press point close the drawer; a drag of 60 px, or any drag while
				// scrolled down, leaves it open.
				if (scrollY <= 0) {// 是滚动条处于scrollview的顶部。再次滑动slidingdrawer就隐藏
					if (motionEvent.getY() - touchRawY > 80) {
						slidingdrawer.animateClose();
					}
				}
				break;
			}
			// Returning false lets the scroll view still handle every touch, so scrolling works
			// alongside the close gesture.
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The first open's delayed camera move must not run on the destroyed map.
		handler.removeCallbacksAndMessages(null);
		mapView.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Finishes on any back key event, then still passes the event on to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			OneEventDetailActivity.this.finish();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.eventdetail_backbtn:
			OneEventDetailActivity.this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onMapClick(LatLng arg0) {

	}

	private int getStatusBarHeight() {
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.top;
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// A fix is used only between activate and deactivate, while the map's listener is set. It
		// is forwarded to the map and copied into the session location, which initView falls back
		// on when an event has no coordinates.
		if (mListener != null) {
			mListener.onLocationChanged(aLocation);

			SessionModel.getSessionModel().getData().getMylocation()
					.setLatitude(aLocation.getLatitude());
			SessionModel.getSessionModel().getData().getMylocation()
					.setLongitude(aLocation.getLongitude());
			SessionModel.getSessionModel().getData().getMylocation()
					.setTime(System.currentTimeMillis());
			SessionModel.getSessionModel().getData().getMylocation()
					.setCityFullName(aLocation.getCity());
			// Stopping after the first handled fix means the session is written once per
			// activation.
			stopLocation();
		}
	}
	/**
	 * Unlike deactivate, this keeps mListener; because aMapManager becomes null, a later activate
	 * creates a new manager and requests updates again.
	 */
	private void stopLocation() {
		if (aMapManager != null) {
			aMapManager.removeUpdates(this);
			aMapManager.destory();
		}
		aMapManager = null;
	}
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// The null check stops a repeated activate from creating a second manager; updates use the
		// "lbs" provider with a 2000 ms minimum interval and a 10 m minimum distance.
		if (aMapManager == null) {
			aMapManager = LocationManagerProxy.getInstance(this);
			aMapManager.requestLocationUpdates("lbs", 2000, 10,
					this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (aMapManager != null) {
			aMapManager.removeUpdates(this);
			aMapManager.destory();
		}
		aMapManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}
}
