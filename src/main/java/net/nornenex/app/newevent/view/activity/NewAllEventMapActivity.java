/*
 * Shows the results of an event search as markers on an AMap map, with one icon per event category
 * and a marker at the device position, and lets the user narrow the search by type, time and
 * distance through drop-down popups. onCreate takes the search parameters and filter labels from
 * the starting intent, builds the views and the map in initview, and then requests connection type
 * 0. doDataConnection adds the city and page to searchParam and runs the search; doProcessData
 * recenters on the selected city and redraws every marker. Tapping a marker highlights it and
 * fills a bottom popup, and tapping that popup opens the detail screen. Location fixes are written
 * into searchParam and the session, and searchParam, type, time and distance are shared by the
 * filters, the search and the switch to list mode.
 */
package net.nornenex.app.newevent.view.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

import net.nornenex.app.core.utils.CalendarUtils;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.core.view.widget.CircleImageView;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.City;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.EventSearchParam;
import net.nornenex.app.newevent.model.result.EventListResult;
import net.nornenex.app.newevent.model.result.data.EventList;
import net.nornenex.app.newevent.service.CommonService;

/**
 * 所有活动页中地图模式的类
 */
public class NewAllEventMapActivity extends BaseActivity implements
        AMapLocationListener, OnMarkerClickListener, Runnable,
        LocationSource, OnGeocodeSearchListener {

    private CommonService service;

    /**
     * Events from the last successful search, replaced as a whole by each new result.
     */
    private List<EventList> data;
    private Button searchButton;
    /**
     * Category of the event the marker loop in doProcessData is drawing; it is only used inside
     * that loop.
     */
    private String CatName;
    /**
     * Written by doDataConnection and again by doProcessData; doDataConnection returns it even
     * when searchParam is null, which hands back the previous result.
     */
    private EventListResult result;


    private UiSettings uiSettings;
    private TextView name, title,textView2;
    private int total;
    /**
     * Event behind the highlighted marker; clearLastMarker uses its category to pick the normal
     * icon for lastmarker.
     */
    private EventList lastevent;
    /**
     * Marker that currently shows the highlighted icon variant; always set together with lastevent
     * in onMarkerClick.
     */
    private Marker lastmarker;
    private LinearLayout linearLayout;

    /**
     * Small arrows under the filter buttons: the first belongs to distance, the second to time and
     * the third to type, and at most one is visible while its popup is open.
     */
    private ImageView sanjiaoxing1, sanjiaoxing2, sanjiaoxing3;
    /**
     * Dimming layer shown while any filter popup is open; the dismiss listeners decide whether it
     * goes away.
     */
    private TextView zhezhao;

    // 弹出框
    private PopupWindow popupWindowtype, popupWindowdistance, popupWindowtime,
            mPopupwindow;

    // popupwindow中的固定控件
    private TextView littletitle, address, week, date, serise, littledistance;
    /**
     * Shows the today, tomorrow or generic day icon for the selected event.
     */
    private ImageView iv_data;
    private CircleImageView usericon;

    private Button back, timebtn, distancebtn, typebtn, listBtn;

    /**
     * Set in onCreate to midnight at the start of the next day and never moved afterwards;
     * onMarkerClick measures the "tomorrow" window from it.
     */
    private Calendar calendar;

    /*
     * 距离，时间，类型的显示内容
     */
    private String distance = "任何距离";
    /**
     * These defaults are overwritten in onCreate by the extras of the starting intent.
     */
    private String time = "任何时间";
    private String type;

    /* 存储活动列表中所需数据的类 */
    private EventSearchParam searchParam = new EventSearchParam();

    // 分页页码
    private int pageNo = 1;
    /**
     * pageNo is never changed after this point, so every search asks for page 1 with up to 25
     * events.
     */
    private int pageSize = 25;

    public static final int REQUSET = 1;
    /**
     * Hides the inherited Activity.RESULT_OK inside this class, so setResult in the list button
     * sends the code 1.
     */
    public static final int RESULT_OK = 1;

    private Intent intent;
    /**
     * Tag that names the screen which opened this one; it decides whether the list button opens a
     * new screen or returns to the caller.
     */
    private String startActivity;

    // 地图控制器
    private AMap aMap;
    /**
     * Shared by activate, deactivate, locationCurrent and stopLocation; deactivate resets it to
     * null so that activate can create it again.
     */
    private LocationManagerProxy aMapManager;
    /**
     * Last fix received; null means no fix yet, which is what run checks when the timeout fires.
     */
    private AMapLocation aMapLocation;
    private MapView mapView;
    /**
     * Map callback that is valid between activate and deactivate and that draws the location dot.
     */
    private OnLocationChangedListener mListener;

    /**
     * Both coordinates stay 0.0 until the first fix arrives, so markers and detail extras built
     * before then use 0,0.
     */
    private double lat; // 用户当前纬度
    private double lng; // 用户当前经度

    /**
     * Event shown in the bottom popup; the popup's click handler reads it to build the detail
     * intent.
     */
    private EventList currentevent;

    /**
     * Runs this activity's run() as the timeout check for locationCurrent.
     */
    private Handler handler = new Handler();

    /**
     * Geocoder that turns the selected city name into a position; its answers arrive in
     * onGeocodeSearched.
     */
    private GeocodeSearch geocoderSearch;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.newalleventmapactivity);

        // 接受传过来的数据
        intent = getIntent();
        // The starting intent must carry extras, and the serialized search parameters are expected
        // under the key "enty".
        searchParam = (EventSearchParam) intent.getExtras().getSerializable(
                "enty");
        // A missing extra leaves the matching field null and replaces the default label.
        distance = intent.getStringExtra("distance");
        type = intent.getStringExtra("type");
        time = intent.getStringExtra("time");
        startActivity = intent.getStringExtra("startActivity");

        service = new CommonService();
        calendar = Calendar.getInstance(); // 获取系统当天的时间
        // Keeps the date and sets hour, minute and second to zero; the next line then moves it one
        // day ahead, so a screen opened during any day points to the first moment of the following
        // day.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        mapView = (MapView) findViewById(R.id.bigmap);
        // The MapView needs the saved state before initview calls getMap, and every lifecycle call
        // below is forwarded to it in the same way.
        mapView.onCreate(savedInstanceState);

        // Creates aMap, geocoderSearch and mPopupwindow, and doProcessData and doProcessError both
        // use all three, so this call must come before the request.
        initview();
        // Connection type 0 is the only type doDataConnection and doProcessData handle.
        mConnectionTask.connection(0, true, null);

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
    protected void onDestroy() {
        super.onDestroy();
        // The map's own destroy turns its location layer off, which deactivates the location source.
        mapView.onDestroy();
    }

    /**
     * Requests one location fix through the provider string "lbs", with updates every 30000 ms or
     * 500 m, and schedules run() 5 seconds later to report a failure if no fix has arrived by
     * then.
     */
    private void locationCurrent() {
        if (aMapManager == null) {
            aMapManager = LocationManagerProxy.getInstance(this);
        }
        /*
         * 第一个参数是定位provider，第二个参数是时间间隔（毫秒），第三个参数距离间隔单位是米，第四个参数是定位监听者
         */
        aMapManager.requestLocationUpdates("lbs",
                30000, 500, this);
        handler.postDelayed(this, 5000);// 设置超过5秒还没有定位到就停止定位

    }

    @SuppressWarnings("unchecked")
    @Override
    public Object doDataConnection(int connectionType, Object... params)
            throws Exception {
        // Works out the city ID for the search: the selected city when it has a positive ID,
        // otherwise the fixed value 440300.
        City myCity = SessionModel.getSessionModel().getData()
                .getMySelectedCity();
        int cityID = 440300;
        if (myCity != null && myCity.getCityID() > 0) {
            cityID = myCity.getCityID();
        }

        // 异步请求数据的方法
        switch (connectionType) {
            case 0:
                // A null searchParam skips the search and leaves result unchanged.
                if (searchParam != null) {
                    searchParam.setCityID(cityID);
                    searchParam.setPageNo(pageNo);
                    searchParam.setPageSize(pageSize);
                    // Page number and size are set again before each search, so changes made
                    // elsewhere to these two fields on searchParam do not last.
                    result = service.eventSearch(searchParam);
                }
                break;

            default:
                break;
        }
        return result;
    }

    @Override
    public void doProcessData(int connectionType, Object... params) {
        // 处理获取的数据

        switch (connectionType) {
            case 0:
                /*
                 * 按所选城市查询地址，getFromLocationNameAsyn表示异步查询
                 */
                if (params[1] != null) {
                    // Geocodes the full name of the selected city (used as both the query and the
                    // city) so that onGeocodeSearched can move the camera; this happens before the
                    // result is checked, so the map recenters even when the search failed, and the
                    // selected city must not be null here.
                    String cityName = SessionModel.getSessionModel().getData()
                            .getMySelectedCity().getCityFullName();
                    GeocodeQuery query = new GeocodeQuery(cityName, cityName);
                    geocoderSearch.getFromLocationNameAsyn(query);

                    // The second parameter carries the value returned by doDataConnection.
                    result = (EventListResult) params[1];
                    // Removes every marker, including the earlier location marker and the
                    // highlighted one; lastmarker still points to a marker that has been removed.
                    aMap.clear();

                    if (result.isSuccess() && result.getData() != null) {
                        // Closes the event popup, because the marker it belongs to has just been
                        // cleared.
                        mPopupwindow.dismiss();

                        data = result.getData();
                        total = result.getTotal();

                        // This placeholder is overwritten on the first pass of the loop; next, the
                        // device position gets a marker with no attached object, which is how
                        // onMarkerClick tells it apart from event markers.
                        EventList eventList = new EventList();
                        // 在地图上添加手机当前位置marker
                        aMap.addMarker(new MarkerOptions().position(
                                new LatLng(lat, lng)).icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.my_location)));

                        // 添加所有活动marker
                        for (int i = 0; i < data.size(); i++) {
                            eventList = data.get(i);
                            CatName = eventList.getCatName();
                            // Uses the coordinates the server returned for the event, not the
                            // device position.
                            LatLng latlng = new LatLng(eventList.getLat(), eventList.getLng());
                            // Each of the eleven category names gets its own icon; an event whose
                            // category matches none of them gets no marker, and a null category
                            // stops the loop with an exception. setObject attaches the event so
                            // that onMarkerClick can read it back.
                            if (CatName.equalsIgnoreCase("徒步")) {
                                aMap.addMarker(
                                        new MarkerOptions()
                                                .position(latlng)
                                                .title(eventList.getTitle())
                                                .icon(BitmapDescriptorFactory
                                                        .fromResource(R.drawable.hike_map))
                                                .draggable(true)).setObject(
                                        eventList);
                            } else if (CatName.equalsIgnoreCase("游泳")) {
                                aMap.addMarker(
                                        new MarkerOptions()
                                                .position(latlng)
                                                .title(eventList.getTitle())
                                                .icon(BitmapDescriptorFactory
                                                        .fromResource(R.drawable.swim_map))
                                                .draggable(true)).setObject(
                                        eventList);
                            } else if (CatName.equalsIgnoreCase("骑行")) {
                                aMap.addMarker(
                                        new MarkerOptions()
                                                .position(latlng)
                                                .title(eventList.getTitle())
                                                .icon(BitmapDescriptorFactory
                                                        .fromResource(R.drawable.bike_map))
                                                .draggable(true)).setObject(
                                        eventList);
                            } else if (CatName.equalsIgnoreCase("球类")) {
                                aMap.addMarker(
                                        new MarkerOptions()
                                                .position(latlng)
                                                .title(eventList.getTitle())
                                                .icon(BitmapDescriptorFactory
                                                        .fromResource(R.drawable.ball_map))
                                                .draggable(true)).setObject(
                                        eventList);
                            } else if (CatName.equalsIgnoreCase("潜水")) {
                                aMap.addMarker(
                                        new MarkerOptions()
                                                .position(latlng)
                                                .title(eventList.getTitle())
                                                .icon(BitmapDescriptorFactory
                                                        .fromResource(R.drawable.dive_map))
                                                .draggable(true)).setObject(
                                        eventList);
                            } else if (CatName.equalsIgnoreCase("登山")) {
                                aMap.addMarker(
                                        new MarkerOptions()
                                                .position(latlng)
                                                .title(eventList.getTitle())
                                                .icon(BitmapDescriptorFactory
                                                        .fromResource(R.drawable.climb_map))
                                                .draggable(true)).setObject(
                                        eventList);
                            } else if (CatName.equalsIgnoreCase("露营")) {
                                aMap.addMarker(
                                        new MarkerOptions()
                                                .position(latlng)
                                                .title(eventList.getTitle())
                                                .icon(BitmapDescriptorFactory
                                                        .fromResource(R.drawable.luyin_map))
                                                .draggable(true)).setObject(
                                        eventList);
                            } else if (CatName.equalsIgnoreCase("公益")) {
                                aMap.addMarker(
                                        new MarkerOptions()
                                                .position(latlng)
                                                .title(eventList.getTitle())
                                                .icon(BitmapDescriptorFactory
                                                        .fromResource(R.drawable.gongyi_map))
                                                .draggable(true)).setObject(
                                        eventList);
                            } else if (CatName.equalsIgnoreCase("跑步")) {
                                aMap.addMarker(
                                        new MarkerOptions()
                                                .position(latlng)
                                                .title(eventList.getTitle())
                                                .icon(BitmapDescriptorFactory
                                                        .fromResource(R.drawable.run_map))
                                                .draggable(true)).setObject(
                                        eventList);
                            } else if (CatName.equalsIgnoreCase("其他")) {
                                aMap.addMarker(
                                        new MarkerOptions()
                                                .position(latlng)
                                                .title(eventList.getTitle())
                                                .icon(BitmapDescriptorFactory
                                                        .fromResource(R.drawable.other_map))
                                                .draggable(true)).setObject(
                                        eventList);
                            } else if (CatName.equalsIgnoreCase("自驾")) {
                                aMap.addMarker(
                                        new MarkerOptions()
                                                .position(latlng)
                                                .title(eventList.getTitle())
                                                .icon(BitmapDescriptorFactory
                                                        .fromResource(R.drawable.zijia_map))
                                                .draggable(true)).setObject(
                                        eventList);
                            }

                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * When the request fails, the map still recenters on the city and keeps only the device
     * marker, and then the base class handles the error.
     */
    @Override
    public void doProcessError(int connectionType, String errorCode,
                               String errorMsg) {
        // Needs a selected city in the session, just like the success path.
        String cityName = SessionModel.getSessionModel().getData()
                .getMySelectedCity().getCityFullName();

        GeocodeQuery query = new GeocodeQuery(cityName, cityName);
        geocoderSearch.getFromLocationNameAsyn(query);

        // Clears the markers of the previous search, so the map does not keep showing results that
        // no longer match the new filters.
        aMap.clear();
        mPopupwindow.dismiss();
        aMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.my_location)));
        // Called last, so the map is already reset when the base class reacts to the error.
        super.doProcessError(connectionType, errorCode, errorMsg);

    }

    /**
     * Binds the header, the filter buttons and the event popup, then configures the map, its
     * location layer, the geocoder and the click listeners.
     */
    private void initview() {
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 切换列表模式按钮
        listBtn = (Button) findViewById(R.id.listbtn);
        listBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Carries the current filters to the list screen under the same keys that onCreate
                // reads, so both screens stay in step.
                Intent intent = new Intent();
                intent.setClass(NewAllEventMapActivity.this,
                        NewAllEventActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("enty", searchParam);
                intent.putExtras(bundle);
                intent.putExtra("type", type);
                intent.putExtra("time", time);
                intent.putExtra("distance", distance);
                // When this screen was opened from NewFirstActivity, the list screen is started on
                // top of it and told that the map screen opened it; otherwise the filters are sent
                // back to the caller, which is then shown again.
                if (!StringUtils.isEmpty(startActivity)
                        && "NewFirstActivity".equals(startActivity)) {
                    intent.putExtra("startActivity", "NewAllEventMapActivity");
                    // Qualified with the class name because the String field startActivity has the
                    // same name as the method.
                    NewAllEventMapActivity.this.startActivity(intent);
                } else {
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // 选择分类的背景层
        zhezhao = (TextView) findViewById(R.id.zhezhao);

        title = (TextView) findViewById(R.id.textView1);
        // A null type from the intent leaves this title empty.
        title.setText(type);
        textView2 = (TextView) findViewById(R.id.textView2);

        // 选择框小箭头设置
        sanjiaoxing1 = (ImageView) findViewById(R.id.sanjiaoxing1);
        sanjiaoxing2 = (ImageView) findViewById(R.id.sanjiaoxing2);
        sanjiaoxing3 = (ImageView) findViewById(R.id.sanjiaoxing3);

        // 活动类型选择按钮
        typebtn = (Button) findViewById(R.id.button3);
        typebtn.setText(type);
        typebtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The overlay is shown before the popup, and the popup's dismiss listener hides it
                // again.
                zhezhao.setVisibility(View.VISIBLE);
                // textView2 serves as the anchor, so each filter popup drops down below it and
                // spans the full width.
                initPopuWindowtype(textView2);

            }
        });

        // 活动时间选择按钮
        timebtn = (Button) findViewById(R.id.button2);
        timebtn.setText(time);
        timebtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                zhezhao.setVisibility(View.VISIBLE);
                initPopuWindowtime(textView2);

                // 切换小箭头位置
                sanjiaoxing1.setVisibility(View.INVISIBLE);
                sanjiaoxing2.setVisibility(View.VISIBLE);
                sanjiaoxing3.setVisibility(View.INVISIBLE);

            }
        });

        // 活动范围选择按钮
        distancebtn = (Button) findViewById(R.id.button1);
        distancebtn.setText(distance);
        distancebtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                zhezhao.setVisibility(View.VISIBLE);
                initPopuWindowdistance(textView2);
                // 切换小箭头位置
                sanjiaoxing1.setVisibility(View.VISIBLE);
                sanjiaoxing2.setVisibility(View.INVISIBLE);
                sanjiaoxing3.setVisibility(View.INVISIBLE);

            }
        });

        title = (TextView) findViewById(R.id.textView1);

        // 添加搜索按钮
        searchButton = (Button) findViewById(R.id.search);
        searchButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(NewAllEventMapActivity.this,
                        SearchEventActivity.class);
                // Opens the search screen without passing the current filters.
                startActivity(intent);

            }
        });

        /*******************************************************************
         * 这一部分是popwindow中的填充的数据
         *******************************************************************/
        // 初始化popwindow弹出框
        View eventpopupView = this.getLayoutInflater().inflate(
                R.layout.alleventlist_item, null);

        // These views belong to the single event popup and are filled again on each marker tap.
        littletitle = (TextView) eventpopupView
                .findViewById(R.id.tv_allevent_title);

        // 地址
        address = (TextView) eventpopupView
                .findViewById(R.id.tv_allevent_address);
        // 日期图标
        iv_data = (ImageView) eventpopupView
                .findViewById(R.id.iv_allevent_date);
        // 星期几
        week = (TextView) eventpopupView.findViewById(R.id.tv_allevent_week);
        // 日期
        date = (TextView) eventpopupView.findViewById(R.id.tv_allevent_date);
        // 用户头像
        usericon = (CircleImageView) eventpopupView
                .findViewById(R.id.iv_allevent_usericon);

        // Full width and as tall as its content; it is built once and reused for every marker, so
        // showing a new event only means changing its text and images.
        mPopupwindow = new PopupWindow(eventpopupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupwindow.setAnimationStyle(R.style.PopupAnimation);

        // Tapping the popup opens the detail screen for currentevent, which onMarkerClick always
        // sets before the popup can be shown.
        eventpopupView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewAllEventMapActivity.this,
                        NewEventDetailActivity.class);
                intent.putExtra("EventID", currentevent.getEventID());

                // The event must carry a user, otherwise this line throws.
                intent.putExtra("UserID", currentevent.getUser().getUserID());
                intent.putExtra("address", currentevent.getLocation());
                intent.putExtra("series", currentevent.getSeriesNum());
                intent.putExtra("joinnum", currentevent.getJoinNum());
                intent.putExtra("favnum", currentevent.getFavNum());
                intent.putExtra("date", currentevent.getStartTime());
                intent.putExtra("catname", currentevent.getCatName());
                intent.putExtra("poster", currentevent.getPoster());
                // These are the device coordinates, not the event's; the event position is not
                // passed.
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);

                startActivity(intent);

            }
        });

        // Needs the MapView to have received onCreate already, which onCreate in this activity
        // ensures.
        aMap = mapView.getMap();

        // 设置定位监听
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true); // 设置默认定位按钮是否显示
        // Turning on the location layer makes the map call activate with its listener, which
        // starts the location updates.
        aMap.setMyLocationEnabled(true); // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle
                .myLocationIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.my_location));// 设置小蓝点的图标
        // A fill of 0 together with zero stroke width hides the accuracy circle, leaving only the
        // icon.
        myLocationStyle.radiusFillColor(0);// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(0.0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);

        // The listener must be set before doProcessData or doProcessError sends the first query.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        // 点击地图时关闭popwindow并恢复上一个标记的图标

        aMap.setOnMapClickListener(new OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {

                // A tap on empty map closes the event popup and restores the normal icon on the
                // previously selected marker.
                mPopupwindow.dismiss();
                clearLastMarker();
            }
        });

        uiSettings = aMap.getUiSettings(); // 获取UiSettings类对象

        // With rotation turned off, the map keeps north at the top.
        uiSettings.setRotateGesturesEnabled(false); // 设置地图不能支持旋转手势

        // Clicks on markers go to onMarkerClick, which opens the event popup only for markers that
        // carry an event.
        aMap.setOnMarkerClickListener(this);

        // Anchor for showing the event popup at the bottom of the screen.
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

    }

    /**
     * 类型选择框
     */
    @SuppressWarnings("deprecation")
    private void initPopuWindowtype(View view) {

        // Only the type arrow stays visible while this popup is open.
        sanjiaoxing1.setVisibility(View.INVISIBLE);
        sanjiaoxing2.setVisibility(View.INVISIBLE);

        sanjiaoxing3.setVisibility(View.VISIBLE);
        // The layout is inflated again on every call.
        View popupWindow_view = this.getLayoutInflater().inflate(
                R.layout.popwindowtype, null, false);

        // 宽度设置为全屏
        int width = this.getWindowManager().getDefaultDisplay().getWidth();

        // Measuring without limits gives the layout its natural height, which becomes the popup
        // height.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        popupWindow_view.measure(w, h);

        int height = popupWindow_view.getMeasuredHeight();

        // The window is created only once, so its size and content view come from the first call;
        // later calls reuse it.
        if (popupWindowtype == null) {
            popupWindowtype = new PopupWindow(popupWindow_view, width, height,
                    true);
        }

        popupWindowtype.setFocusable(true);

        // Outside touches can only close the popup when a background is set, which is why an empty
        // BitmapDrawable is set on the next line.
        popupWindowtype.setOutsideTouchable(true);

        popupWindowtype.setBackgroundDrawable(new BitmapDrawable());

        // Drops down directly below the anchor, with no offset.
        popupWindowtype.showAsDropDown(view, 0, 0);

        // 设置popupwindow关闭监听，
        popupWindowtype.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {

                // On close, every arrow is hidden.
                sanjiaoxing1.setVisibility(View.INVISIBLE);
                sanjiaoxing2.setVisibility(View.INVISIBLE);
                sanjiaoxing3.setVisibility(View.INVISIBLE);

                // 根据距离和时间按钮状态决定选择分类背景层

                if (timebtn.isPressed() || distancebtn.isPressed()) {

                    // When the user closed this popup by pressing the time or distance button, the
                    // overlay stays visible, because that button's click shows it again for its
                    // own popup.
                    zhezhao.setVisibility(View.VISIBLE);

                } else {
                    zhezhao.setVisibility(View.GONE);
                }

            }
        });

        RadioGroup typeRadioGroup = (RadioGroup) popupWindow_view
                .findViewById(R.id.typeRadioGroup);

        // Checks the button that matches the current type, so the popup opens with the active
        // filter selected.
        checkedType(typeRadioGroup);

        typeRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Takes the new filter value from the text of the chosen button, so the labels in
                // the layout must match the strings that checkedType compares.
                RadioButton type_rbtn = (RadioButton) group
                        .findViewById(checkedId);

                // 把选中的控件内容赋值给typebtn
                typebtn.setText(type_rbtn.getText().toString());

                // 获取选中按钮的内容
                type = typebtn.getText().toString();

                // 存首页需要的
                searchParam.putCriteria(type);

                // Keeps the header title in step with the type button.
                title.setText(type);

                // 关闭
                popupWindowtype.dismiss();
                // Runs the search again with the new criterion; the next result replaces all
                // markers.
                mConnectionTask.connection(0, false, "加载中...");

            }
        });

    }

    /**
     * 距离选择框
     */
    @SuppressWarnings("deprecation")
    private void initPopuWindowdistance(View view) {

        // 加载popupwindow的布局文件
        View distancePopupView = this.getLayoutInflater().inflate(
                R.layout.popwindowdistance, null, false);

        // 宽度设置为全屏
        int width = this.getWindowManager().getDefaultDisplay().getWidth();

        // Measured without limits like the type popup, so the window is exactly as tall as its
        // content.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        distancePopupView.measure(w, h);

        int height = distancePopupView.getMeasuredHeight();

        // Built only on the first call; later calls reuse the same window at the size measured
        // then.
        if (popupWindowdistance == null) {
            popupWindowdistance = new PopupWindow(distancePopupView, width,
                    height, true);
        }

        // 设置popupwindow获取焦点
        popupWindowdistance.setFocusable(true);
        // 设置popupwindow外是否可以被点击关闭
        popupWindowdistance.setOutsideTouchable(true);

        // The empty background is what makes the outside-touch dismissal set just above take
        // effect.
        popupWindowdistance.setBackgroundDrawable(new BitmapDrawable());

        // 设置popupwindow显示在按钮下面
        popupWindowdistance.showAsDropDown(view, 0, 0);

        // 设置popupwindow关闭监听，
        popupWindowdistance.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                sanjiaoxing1.setVisibility(View.INVISIBLE);
                sanjiaoxing2.setVisibility(View.INVISIBLE);
                sanjiaoxing3.setVisibility(View.INVISIBLE);
                // 根据时间和类别按钮状态决定选择分类背景层
                if (timebtn.isPressed()
                        || typebtn.isPressed()) {

                    // The overlay stays when the time or type button is being pressed as this
                    // popup closes, because that button will open its own popup.
                    zhezhao.setVisibility(View.VISIBLE);

                } else {
                    zhezhao.setVisibility(View.GONE);
                }

            }
        });

        RadioGroup rangeRadioGroup = (RadioGroup) distancePopupView
                .findViewById(R.id.rangeRadioGroup);

        // Checks the button that matches the current distance label before any listener is
        // attached, so this check does not start a search.
        checkeddistance(rangeRadioGroup);

        rangeRadioGroup
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // The chosen label becomes the distance filter and is passed to
                        // searchParam and to the list screen.
                        RadioButton distance_rbtn = (RadioButton) group
                                .findViewById(checkedId);
                        // 把选中的控件内容赋值给distancebtn

                        distancebtn.setText(distance_rbtn.getText().toString());
                        // 获取选中按钮的内容
                        distance = distancebtn.getText().toString();

                        // 存首页需要的
                        searchParam.putCriteria(distance);

                        // 关闭
                        popupWindowdistance.dismiss();
                        // A new search starts right after the popup closes.
                        mConnectionTask.connection(0, false, "加载中...");
                    }
                });

    }

    /**
     * 时间选择框
     */
    @SuppressWarnings("deprecation")
    private void initPopuWindowtime(View view) {

        // 加载popupwindow的布局文件
        View timePopupView = this.getLayoutInflater().inflate(
                R.layout.popwindowtime, null, false);

        // 宽度设置为全屏
        int width = this.getWindowManager().getDefaultDisplay().getWidth();

        // 计算popupwindow的宽，高
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Same unlimited measurement as the other two popups, so the height matches the content.
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        timePopupView.measure(w, h);

        int height = timePopupView.getMeasuredHeight();

        // Created once and then reused at the size from its first measurement.
        if (popupWindowtime == null) {
            popupWindowtime = new PopupWindow(timePopupView, width, height, true);
        }

        // 设置popupwindow获取焦点
        popupWindowtime.setFocusable(true);
        // 设置popupwindow外是否可以被点击关闭
        popupWindowtime.setOutsideTouchable(true);

        // The empty background lets a touch outside close the popup.
        popupWindowtime.setBackgroundDrawable(new BitmapDrawable());

        // 设置popupwindow显示在按钮下面
        popupWindowtime.showAsDropDown(view, 0, 0);

        // 设置popupwindow关闭监听，隐藏小箭头并更改背景层
        popupWindowtime.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                sanjiaoxing1.setVisibility(View.INVISIBLE);
                sanjiaoxing2.setVisibility(View.INVISIBLE);
                sanjiaoxing3.setVisibility(View.INVISIBLE);

                // 根据按钮活动类型和距离状态更改背景层
                if (distancebtn.isPressed()|| typebtn.isPressed()) {
                    // Keeps the overlay when the distance or type button is being pressed at the
                    // moment of dismissal.
                    zhezhao.setVisibility(View.VISIBLE);

                } else {
                    zhezhao.setVisibility(View.GONE);
                }

            }
        });

        RadioGroup date_type = (RadioGroup) timePopupView
                .findViewById(R.id.dateRadioGroup);
        // Checks the button for the current time label before the listener below is attached.
        checkedTime(date_type);

        date_type
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        RadioButton date_button = (RadioButton) group
                                .findViewById(checkedId);

                        // 把选中的控件内容赋值给timebtn
                        timebtn.setText(date_button.getText().toString());
                        // 获取选中按钮的内容
                        time = timebtn.getText().toString();

                        // 首页需要的

                        searchParam.putCriteria(time);

                        // 关闭
                        popupWindowtime.dismiss();
                        // Every selection runs the search again from page 1.
                        mConnectionTask.connection(0, false, "加载中...");

                    }
                });

    }

    /**
     * 封装距离popupwindow中距离选中显示
     */
    private void checkeddistance(RadioGroup distanceRadioGroup) {
        // Only the four known labels check a button; any other value, null included, leaves the
        // group as the layout defines it.
        if ("500m".equals(distance)) {
            distanceRadioGroup.check(R.id.range500m);
        } else if ("1000m".equals(distance)) {
            distanceRadioGroup.check(R.id.range1000m);
        } else if ("5000m".equals(distance)) {
            distanceRadioGroup.check(R.id.range5000m);
        } else if ("任何距离".equals(distance)) {
            distanceRadioGroup.check(R.id.allRange);
        }
    }

    /**
     * 封装时间pupupwindow中时间选中状态
     *
     * @param timeRadioGroup
     */
    private void checkedTime(RadioGroup timeRadioGroup) {

        // Checks one of five buttons by exact label match; any other value checks none of them.
        if ("周末".equals(time)) {
            timeRadioGroup.check(R.id.dateweekend);
        } else if ("今天".equals(time)) {
            timeRadioGroup.check(R.id.datetoday);
        } else if ("明天".equals(time)) {
            timeRadioGroup.check(R.id.datetomorrow);
        } else if ("本周".equals(time)) {
            timeRadioGroup.check(R.id.datethisweek);
        } else if ("任何时间".equals(time)) {
            timeRadioGroup.check(R.id.allDate);
        }
    }

    /**
     * 封装类型popupwindow中类型选中状态
     *
     * @param typeRadioGroup
     */
    private void checkedType(RadioGroup typeRadioGroup) {
        // Matches the eleven category names and the any-type label; any other value leaves the
        // group unchecked.
        if ("徒步".equals(type)) {
            typeRadioGroup.check(R.id.walkingtype);
        } else if ("自驾".equals(type)) {
            typeRadioGroup.check(R.id.drivertype);
        } else if ("跑步".equals(type)) {
            typeRadioGroup.check(R.id.runningType);
        } else if ("骑行".equals(type)) {
            typeRadioGroup.check(R.id.cyclingtype);
        } else if ("登山".equals(type)) {
            typeRadioGroup.check(R.id.climbingType);
        } else if ("露营".equals(type)) {
            typeRadioGroup.check(R.id.campingtype);
        } else if ("游泳".equals(type)) {
            typeRadioGroup.check(R.id.swimmingtype);
        } else if ("潜水".equals(type)) {
            typeRadioGroup.check(R.id.divingType);
        } else if ("球类".equals(type)) {
            typeRadioGroup.check(R.id.balltype);
        } else if ("公益".equals(type)) {
            typeRadioGroup.check(R.id.gongyitype);
        } else if ("其他".equals(type)) {
            typeRadioGroup.check(R.id.othertype);
        } else if ("任何类型".equals(type)) {
            typeRadioGroup.check(R.id.allType);
        }
    }

    /****************************************************************
     * 以下是定位相关的实现
     *****************************************************************/

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Passes the fix on to the map so the location dot moves; the listener is null outside
        // activate and deactivate.
        if (mListener != null) {
            mListener.onLocationChanged(aLocation); // 显示系统小蓝点
        }
        if (aLocation != null) {
            aMapLocation = aLocation;
            lat = aLocation.getLatitude();
            lng = aLocation.getLongitude();

            // Later searches send these coordinates, but the search that is already running is not
            // repeated.
            searchParam.setLat(lat);
            searchParam.setLng(lng);

            // Stops updates after the first fix, so the position is taken only once for each
            // activation of the location source.
            stopLocation(); // 移除定位监听

            // Stores the fix and its time in the session so that other screens can reuse it.
            SessionModel.getSessionModel().getData().getMylocation().setTime(System.currentTimeMillis());
            SessionModel.getSessionModel().getData().getMylocation().setLongitude(lng);
            SessionModel.getSessionModel().getData().getMylocation().setLatitude(lat);
        }

    }

    /**
     * Removes this listener and destroys the manager, but the reference stays set, so activate
     * will not create a new manager until deactivate clears it.
     */
    private void stopLocation() {
        if (aMapManager != null) {
            aMapManager.removeUpdates(this);
            aMapManager.destory();
        }
    }

    /**
     * Required by the listener interface; provider changes are ignored.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /***************************************************************************
     * 弹出popupwindow方法*
     **************************************************************************/
    @Override
    public boolean onMarkerClick(final Marker marker) {

        // 获取添加标记时设置的obj
        Object markerObject = marker.getObject();
        // 当前位置的标记没有活动数据
        if (markerObject == null) {
            // Returning false for the device marker, which carries no event, lets the map handle
            // the click in its default way.
            return false;
        }

        // 将获取到的数据转化成EventList类型
        currentevent = (EventList) markerObject;
        // Restores the previous highlight before the new one is set, so at most one marker shows
        // the highlighted icon.
        clearLastMarker();
        mPopupwindow.dismiss();

        // Changes to the highlighted "2" variant of the same category icon; a category without a
        // match keeps its icon.
        if (currentevent.getCatName().equalsIgnoreCase("徒步")) {
            marker.setIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.hike_map2));
        } else if (currentevent.getCatName().equalsIgnoreCase("游泳")) {
            marker.setIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.swim_map2));
        } else if (currentevent.getCatName().equalsIgnoreCase("骑行")) {
            marker.setIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.bike_map2));
        } else if (currentevent.getCatName().equalsIgnoreCase("球类")) {
            marker.setIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.ball_map2));
        } else if (currentevent.getCatName().equalsIgnoreCase("潜水")) {
            marker.setIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.dive_map2));
        } else if (currentevent.getCatName().equalsIgnoreCase("登山")) {
            marker.setIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.climb_map2));
        } else if (currentevent.getCatName().equalsIgnoreCase("露营")) {
            marker.setIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.luyin_map2));
        } else if (currentevent.getCatName().equalsIgnoreCase("公益")) {
            marker.setIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.gongyi_map2));
        } else if (currentevent.getCatName().equalsIgnoreCase("跑步")) {
            marker.setIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.run_map2));
        } else if (currentevent.getCatName().equalsIgnoreCase("其他")) {
            marker.setIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.other_map2));
        } else if (currentevent.getCatName().equalsIgnoreCase("自驾")) {
            marker.setIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.zijia_map2));
        }

        // Remembers the pair so that the next tap, or a tap on the map, can undo this highlight.
        lastmarker = marker;
        lastevent = currentevent;
        littletitle.setText(currentevent.getTitle());
        address.setText(currentevent.getLocation());
        // Treats the start time as seconds and converts it to milliseconds; the 1000L literal
        // keeps the product in long, for example 1,700,000,000 becomes 1,700,000,000,000.
        long longtime = currentevent.getStartTime() * 1000L;
        // Treated as today when the helper returns the same string for the event time and for the
        // current time.
        if (StringUtils.getLongTime2Datetoday(longtime).equals(
                StringUtils.getLongTime2Datetoday(System.currentTimeMillis()))) {

            week.setText("今天");
            iv_data.setImageResource(R.drawable.allevent_today);

        } else {
            // Otherwise, the event counts as tomorrow when it starts within 86,400,000 ms (one
            // day) after calendar; for example, 3,600,000 ms after that midnight gives the
            // tomorrow label, while exactly 0 or a full day later falls through to the weekday
            // label.
            if (longtime - calendar.getTimeInMillis() > 0
                    && longtime - calendar.getTimeInMillis() < 86400000) {

                week.setText("明天");
                iv_data.setImageResource(R.drawable.allevent_tomorrow);

            } else {
                week.setText(CalendarUtils.getLongTime2Week(longtime));
                iv_data.setImageResource(R.drawable.allevent_day);

            }
        }
        // The date text is set in every case, whatever the day label is.
        date.setText(CalendarUtils.getLongTime2Date(longtime));

        // The event must carry a user; a null or empty avatar URL shows the default avatar.
        String faceurl = currentevent.getUser().getFace();
        if (faceurl != null && faceurl.length() > 0) {
            // Compares the text after the last "/" with none.gif: for ".../img/none.gif" that text
            // is "none.gif", so the default avatar is shown; a URL without "/" is compared as a
            // whole.
            if (faceurl.substring(faceurl.lastIndexOf("/") + 1).equals(
                    "none.gif")) {
                usericon.setImageResource(R.drawable.signature_usercion);
            } else {
                ImageLoader.getInstance().displayImage(faceurl, usericon,
                        NewEventApplication.usericonOptions);

            }
        } else {
            usericon.setImageResource(R.drawable.signature_usercion);

        }
        // Shows the popup at the bottom of the screen, anchored to linearLayout.
        mPopupwindow.showAtLocation(linearLayout, Gravity.BOTTOM, 0, 0);

        // Returning true tells the map the click has been handled, so it does not apply its
        // default behavior.
        return true;
    }

    /**
     * Puts the normal category icon back on lastmarker; nothing happens until a marker has been
     * selected.
     */
    public void clearLastMarker() {
        // lastevent and lastmarker are set together, so checking one is enough to know the other
        // is there.
        if (lastevent != null) {
            if (lastevent.getCatName().equalsIgnoreCase("徒步")) {
                lastmarker.setIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.hike_map));
            } else if (lastevent.getCatName().equalsIgnoreCase("游泳")) {
                lastmarker.setIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.swim_map));
            } else if (lastevent.getCatName().equalsIgnoreCase("骑行")) {
                lastmarker.setIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.bike_map));
            } else if (lastevent.getCatName().equalsIgnoreCase("球类")) {
                lastmarker.setIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ball_map));
            } else if (lastevent.getCatName().equalsIgnoreCase("潜水")) {
                lastmarker.setIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.dive_map));
            } else if (lastevent.getCatName().equalsIgnoreCase("登山")) {
                lastmarker.setIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.climb_map));
            } else if (lastevent.getCatName().equalsIgnoreCase("露营")) {
                lastmarker.setIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.luyin_map));
            } else if (lastevent.getCatName().equalsIgnoreCase("公益")) {
                lastmarker.setIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.gongyi_map));
            } else if (lastevent.getCatName().equalsIgnoreCase("跑步")) {
                lastmarker.setIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.run_map));
            } else if (lastevent.getCatName().equalsIgnoreCase("其他")) {
                lastmarker.setIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.other_map));
            } else if (lastevent.getCatName().equalsIgnoreCase("自驾")) {
                lastmarker.setIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.zijia_map));
            }
        }
    }

    /**
     * 返回界面按键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key is handled; all other keys go straight to the default handling.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Finishes when the key goes down; the event is still passed on to the
                    // superclass afterwards.
                    this.finish();
                }
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void run() {
        // Runs 5 seconds after locationCurrent; when no fix has arrived by then, it shows a
        // failure toast and stops the updates.
        if (aMapLocation == null) {
            Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
            stopLocation();
        }

    }

    @Override
    public void activate(OnLocationChangedListener listener) {

        // Kept so that onLocationChanged can pass fixes to the map until deactivate clears it.
        mListener = listener;
        // Starts updates with the "lbs" provider every 2000 ms or 10 m, only when no manager
        // exists, so calling this again with a manager already present only swaps the listener.
        if (aMapManager == null) {
            aMapManager = LocationManagerProxy.getInstance(this);
            // 使用一定时间和距离间隔才会响应位置变化的定位
            aMapManager.requestLocationUpdates(
                    "lbs", 2000, 10, this);

        }
    }

    /**
     * Called by the map when its location layer turns off; it releases the manager and clears the
     * reference so the next activate creates a new one.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (aMapManager != null) {
            aMapManager.removeUpdates(this);
            aMapManager.destory();
        }
        aMapManager = null;

    }

    /**
     * Required because the listener extends the platform location interface; fixes arrive in the
     * AMapLocation overload instead.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

        // A code of 0 is treated as success, and any other code leaves the camera where it is.
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                // Only the first match is used; the camera moves there at zoom level 11.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        convertToLatLng(address.getLatLonPoint()), 11));
            }
        }

    }

    /**
     * Converts the geocoder's point type into the map's LatLng, keeping latitude and longitude as
     * they are.
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * Reverse geocoding results are ignored here; only forward lookups are sent.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

    }

}
