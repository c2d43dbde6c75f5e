/*
 * Shows a paged, pull-to-refresh list of events filtered by distance, time, type and the selected
 * city. On create it reads starting filters from the intent, fills searchParam, shows any cached
 * result for the current filter key, then either reuses the stored location or requests a fresh
 * one with a 10-second fallback in run(). Requests go out through mConnectionTask with type codes
 * 0 and 1, and the same codes arrive in doDataConnection, doProcessData and doProcessError. Those
 * handlers share the fields result, pageNo and isClean. Filter popups, the city picker and the map
 * screen's result each reset paging to page 1 and reload.
 */
package net.nornenex.app.newevent.view.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import net.nornenex.app.core.utils.ACache;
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

public class NewAllEventActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AMapLocationListener, Runnable {
    /**
     * Filter labels start at the "any" choice; the same strings are handed to
     * searchParam.putCriteria and matched by the checked* methods to preselect a radio button.
     */
    private String distance = "任何距离";
    private String type = "任何类型";
    private String time = "任何时间";
    private Button distancebtn;
    private Button timebtn;
    private Button searchButton;
    private Button typebtn;
    /**
     * Page requested next; set to 1 by every reload path and raised by one for each pull-up.
     */
    private int pageNo = 1;
    private PullToRefreshListView listview;
    private PopupWindow popupWindowtype;
    private PopupWindow popupWindowtime;
    private PopupWindow popupWindowdistance;
    private LinearLayout layout;
    private ImageView sanjiaoxing1;
    private ImageView sanjiaoxing2;
    private ImageView sanjiaoxing3;
    private NewAlleventAdapter adapter;
    private TextView zhezhao;
    private Button mapbn;
    private EventListResult result;
    private CommonService service;
    private Intent intent;
    private TextView errormsg;
    private ImageView errorimg;
    private Button errorrefreshbtn;
    private RelativeLayout errorlayout;
    private FrameLayout listlayout;
    private int total;
    private Boolean isfoot = false;
    /**
     * Read when a response arrives, so it carries the value left by the last pull handler: true
     * clears the adapter before adding, false appends.
     */
    private boolean isClean;
    private TextView tv_city;
    private LinearLayout citySelectLayout;
    private Button citySelectBtn;

    private LocationManagerProxy mAMapLocManager = null;
    private double lng = 0;
    private double lat = 0;
    /**
     * Only set once a fix arrives; run() treats null as "no fix within the timeout".
     */
    private AMapLocation aMapLocation;// 用于判断定位超时
    private String recorddistance;
    private String recorddate;
    private EventSearchParam searchParam = new EventSearchParam();

    private String jsondata;
    /**
     * Rows per request; a total below this sets isfoot, e.g. total 12 with pageSize 25.
     */
    private int pageSize = 25;
    /**
     * Posts both the location timeout (this as Runnable) and the deferred pull-down refresh.
     */
    private Handler handler = new Handler();
    /**
     * Value of the "startActivity" extra, checked by the map button to decide between finishing
     * and opening a new map screen.
     */
    private String startActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newallevent_activity);
        intent = getIntent();
        // Distance and time are only taken from the intent when a "time" extra is present; type
        // always starts at its default.
        if (intent.getStringExtra("time") != null) {
            distance = intent.getStringExtra("distance");
            time = intent.getStringExtra("time");

        }
        startActivity = intent.getStringExtra("startActivity");
        // All three labels must be in searchParam before the first search and before
        // doResultDataCache builds its cache key from it.
        searchParam.putCriteria(distance);
        searchParam.putCriteria(time);
        searchParam.putCriteria(type);
        service = new CommonService();
        // initview must run first because doResultDataCache and the location code use adapter,
        // listview and the error views it looks up.
        initview();
        doResultDataCache();
        try {
            locationCurrent();
        } catch (Exception e) {
            e.printStackTrace();
            // If starting location lookup throws, the stored session location is used and the
            // first page is loaded straight away.
            lat = SessionModel.getSessionModel().getData().getMylocation()
                    .getLatitude();
            lng = SessionModel.getSessionModel().getData().getMylocation()
                    .getLongitude();
            searchParam.setLat(lat);
            searchParam.setLng(lng);
            adapter.setlat(lat);
            adapter.setlng(lng);
            mConnectionTask.connection(0, false, "加载中...");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty "UPDATEEVENT" entry requests a reload on return; it is reset to ""
        // afterwards so the reload happens once per flag.
        String updateevent = ACache.get(NewAllEventActivity.this).getAsString(
                "UPDATEEVENT");
        if (!StringUtils.isEmpty(updateevent)) {
            listview.setRefreshing();
            onPullDownToRefresh(listview); // setRefreshing() calls no listener
            ACache.get(NewAllEventActivity.this).put("UPDATEEVENT", "");
        }

    }

    /**
     * Clears the list, shows the cached result for the current type, city, range and date, then
     * starts a page-1 refresh with the header visible.
     */
    private void doResultDataCache() {
        adapter.clearData();
        // The cache key joins type, city ID, range string and date string, so each filter
        // combination has its own entry in the "eventsearch" cache.
        jsondata = ACache
                .get(NewAllEventActivity.this, "eventsearch")
                .getAsString(
                        type
                                + String.valueOf(SessionModel.getSessionModel()
                                        .getData().getMySelectedCity()
                                        .getCityID()) + searchParam.getRangeStr()+searchParam.getDateStr());
        result = EventListResult.jsonToObject(jsondata,
                EventListResult.class);
        if (result != null) {
            // Cached data is added without clearing; the adapter was already cleared at the top of
            // this method.
            doEventListResult(false);
        } else {
            adapter.clearData();
        }

        errorlayout.setVisibility(View.GONE);
        listlayout.setVisibility(View.VISIBLE);
        // setRefreshing only shows the header; the posted onPullDownToRefresh starts the page-1
        // reload after the caller's own search has started, as the pull-down listener would.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setRefreshing();
        handler.post(new Runnable() {
            @Override
            public void run() {
                onPullDownToRefresh(listview); // setRefreshing() calls no listener
            }
        });
        listview.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * Starts a location request only when the stored location has timed out; otherwise it copies
     * the stored coordinates into searchParam and adapter and loads page 1 at once.
     */
    private void locationCurrent() {
        if (CommonUtils.isMyLocationTimeout()) {
            if (mAMapLocManager == null) {
                mAMapLocManager = LocationManagerProxy
                        .getInstance(NewAllEventActivity.this);
            }
            // Asks for updates at most every 30 000 ms or 500 m; onLocationChanged(AMapLocation)
            // removes them after the first fix.
            mAMapLocManager.requestLocationUpdates(
                    "lbs", 30 * 1000, 500, this);
            // run() fires after 10 000 ms and loads without a fix if none has arrived.
            handler.postDelayed(this, 10 * 1000);
        } else {
            lat = SessionModel.getSessionModel().getData().getMylocation()
                    .getLatitude();
            lng = SessionModel.getSessionModel().getData().getMylocation()
                    .getLongitude();
            searchParam.setLat(lat);
            searchParam.setLng(lng);
            adapter.setlat(lat);
            adapter.setlng(lng);
            mConnectionTask.connection(0, false, "加载中...");
        }
    }

    /**
     * Runs the event search for types 0 and 1 with the current city, pageNo and pageSize, and
     * returns the result field; any other type returns the previous result unchanged.
     */
    @Override
    public Object doDataConnection(int type, Object... parameters)
            throws Exception {
        City myCity = SessionModel.getSessionModel().getData().getMySelectedCity();
        int cityID;
        // A missing city or an ID of 0 or less falls back to the fixed ID 440300.
        if (myCity != null && myCity.getCityID() > 0) {
            cityID = myCity.getCityID();
        } else {
            cityID = 440300;
        }

        switch (type) {
        case 0:
        case 1:
            if (searchParam != null) {

                searchParam.setCityID(cityID);
                searchParam.setPageNo(pageNo);
                searchParam.setPageSize(pageSize);
                result = service.eventSearch(searchParam);
            }
            break;
        }
        return result;
    }

    /**
     * parameters[1] holds the search result; a null one leaves the list as it is, but the refresh
     * header is still closed.
     */
    @Override
    public void doProcessData(int type, Object... parameters) {
        switch (type) {
        case 0:
        case 1:
            if (parameters[1] != null) {
                result = (EventListResult) parameters[1];
                doEventListResult(isClean);
            }
            listview.onRefreshComplete();
            break;
        }
        super.doProcessData(type, parameters);
    }

    /**
     * Acts only on a successful result: data is shown (cleared first when isClean is true), while
     * a null data list switches to the empty view with a toast.
     */
    private void doEventListResult(boolean isClean) {
        if (result.isSuccess()) {
            if (result.getData() != null) {
                listlayout.setVisibility(View.VISIBLE);
                errorlayout.setVisibility(View.GONE);
                // 获取后台数据总条数
                total = result.getTotal();
                if (total < pageSize) {
                    isfoot = true;
                }
                List<EventList> eventList = result.getData();

                if (isClean) {
                    adapter.clearData();
                }
                adapter.addAllData(eventList);
                adapter.notifyDataSetChanged();
            } else {
                listlayout.setVisibility(View.GONE);
                errorlayout.setVisibility(View.VISIBLE);
                errormsg.setText("暂时没有数据");
                errorimg.setImageDrawable(this.getResources().getDrawable(
                        R.drawable.newnodatapic));
                CommonUtils.ToastMsg(NewAllEventActivity.this, "暂时没有数据");
            }
        }

    }

    /**
     * With no result loaded yet, errors replace the list with an empty or connection-error view or
     * show a toast; once a result exists, only the "101004" code on a type-1 request gives
     * feedback, a "no more data" toast.
     */
    @Override
    public void doProcessError(int type, String errorcode, String errorMsg) {
        if (result == null) {
            // Code "101004" on a first load is shown as an empty list rather than as an error.
            if (errorcode.equals("101004")) {
                if (type == 0 || type == 1) {
                    listlayout.setVisibility(View.GONE);
                    errorlayout.setVisibility(View.VISIBLE);
                    errormsg.setText("没有任何活动");
                    errorimg.setImageDrawable(this.getResources().getDrawable(
                            R.drawable.newnodatapic));
                }
            } else if (type == 0
                    && (errorcode.equals("QUWAN_USER_ERROR_000001") || errorcode
                            .equals("QUWAN_USER_ERROR_000002"))) {
                listlayout.setVisibility(View.GONE);
                errorlayout.setVisibility(View.VISIBLE);
                errormsg.setText(errorMsg);
                errorimg.setImageDrawable(this.getResources().getDrawable(
                        R.drawable.connection_error));
            } else {
                CommonUtils.ToastMsg(this, errorMsg);
            }
        } else {
            if (type == 1 && errorcode.equals("101004")) {
                Toast.makeText(NewAllEventActivity.this, "没有更多数据",
                        Toast.LENGTH_SHORT).show();
            }
        }
        // Closes the refresh header on every error so the list is never left spinning.
        listview.onRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK here is this class's constant of 1, which hides Activity.RESULT_OK, so the map
        // screen's result code must be 1.
        if (requestCode == REQUSET && resultCode == RESULT_OK) {
            type = data.getStringExtra("type");
            time = data.getStringExtra("time");
            distance = data.getStringExtra("distance");
            this.typebtn.setText(type);
            this.timebtn.setText(time);
            this.distancebtn.setText(distance);
            // Criteria are replaced with the labels returned by the map screen before paging is
            // reset, so the reload searches the new filters.
            searchParam.putCriteria(type);
            searchParam.putCriteria(time);
            searchParam.putCriteria(distance);
            isfoot = false;
            pageNo = 1;
            adapter.clearData();
            mConnectionTask.connection(0, true, "加载中...");
        } else if (requestCode == 64
                && resultCode == CitySelectActivity.GET_CITY) {
            if (data != null) {
                // Only the label comes from the extra; doResultDataCache and doDataConnection read
                // the city from SessionModel.
                tv_city.setText(data.getStringExtra("cityName"));

                pageNo = 1;
                isfoot = false;
                doResultDataCache();
                mConnectionTask.connection(0, false, null);
            }
        }
    }

    /**
     * Looks up every view and wires its listeners; the adapter starts with the current lat and
     * lng, which are 0 until a location is set.
     */
    private void initview() {
        errorlayout = (RelativeLayout) findViewById(R.id.errorlayout);
        errormsg = (TextView) findViewById(R.id.errormsg);
        errorimg = (ImageView) findViewById(R.id.errorimg);
        errorrefreshbtn = (Button) findViewById(R.id.textView4);
        errorrefreshbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts from page 1 without touching the filters.
                pageNo = 1;
                mConnectionTask.connection(0, true, "加载中...");
            }
        });

        listlayout = (FrameLayout) findViewById(R.id.listlayout);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(this);
        listview.getRefreshableView().setFooterDividersEnabled(false);
        listview.getRefreshableView().setHeaderDividersEnabled(false);
        adapter = new NewAlleventAdapter(NewAllEventActivity.this, lat, lng);
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        tv_city = (TextView) findViewById(R.id.tv_city);
        citySelectLayout = (LinearLayout) findViewById(R.id.citySelectLayout);
        citySelectBtn = (Button) findViewById(R.id.citySelectBtn);
        String cityname = SessionModel.getSessionModel().getData().getMySelectedCity()
                .getName();
        // An empty city name leaves the label as the layout defines it.
        if (!StringUtils.isEmpty(cityname)) {
            tv_city.setText(cityname);
        }
        // The city layout and the city button both open the same picker with request code 64,
        // which onActivityResult expects.
        citySelectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(NewAllEventActivity.this,
                        CitySelectActivity.class), 64);
            }
        });
        citySelectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(NewAllEventActivity.this,
                        CitySelectActivity.class), 64);
            }
        });
        zhezhao = (TextView) findViewById(R.id.zhezhao);
        layout = (LinearLayout) findViewById(R.id.layout);
        sanjiaoxing1 = (ImageView) findViewById(R.id.sanjiaoxing1);
        sanjiaoxing2 = (ImageView) findViewById(R.id.sanjiaoxing2);
        sanjiaoxing3 = (ImageView) findViewById(R.id.sanjiaoxing3);
        typebtn = (Button) findViewById(R.id.button3);
        typebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // zhezhao is shown while a filter popup is open, and exactly one sanjiaoxing view
                // is made visible per button: 3 for type, 2 for time, 1 for distance.
                zhezhao.setVisibility(View.VISIBLE);
                sanjiaoxing1.setVisibility(View.INVISIBLE);
                sanjiaoxing2.setVisibility(View.INVISIBLE);
                sanjiaoxing3.setVisibility(View.VISIBLE);
                initPopuWindowtype(layout);
            }
        });

        timebtn = (Button) findViewById(R.id.button2);
        timebtn.setText(time);
        timebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhezhao.setVisibility(View.VISIBLE);
                initPopuWindowtime(layout);
                sanjiaoxing1.setVisibility(View.INVISIBLE);
                sanjiaoxing2.setVisibility(View.VISIBLE);
                sanjiaoxing3.setVisibility(View.INVISIBLE);
            }
        });

        distancebtn = (Button) findViewById(R.id.button1);
        distancebtn.setText(distance);
        distancebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhezhao.setVisibility(View.VISIBLE);

                initPopuWindowdistance(layout);
                sanjiaoxing1.setVisibility(View.VISIBLE);
                sanjiaoxing2.setVisibility(View.INVISIBLE);
                sanjiaoxing3.setVisibility(View.INVISIBLE);
            }
        });
        // 跳转到搜索页面
        searchButton = (Button) findViewById(R.id.search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen receives only the current coordinates, not the filters.
                Intent intent = new Intent(NewAllEventActivity.this,
                        SearchEventActivity.class);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                startActivity(intent);
            }
        });

        mapbn = (Button) findViewById(R.id.map);
        mapbn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NewAllEventActivity.this,
                        NewAllEventMapActivity.class);
                Bundle bundle = new Bundle();
                // The map screen receives the full searchParam plus the three labels, which it
                // sends back through onActivityResult.
                bundle.putSerializable("enty", searchParam);
                bundle.putDouble("lat", lat);
                bundle.putDouble("lng", lng);
                intent.putExtras(bundle);
                intent.putExtra("type", type);
                intent.putExtra("time", time);
                intent.putExtra("distance", distance);
                // When this screen was opened from the map screen, finishing returns to it instead
                // of stacking a second map screen; an empty or other value opens the map for a
                // result.
                if(!StringUtils.isEmpty(startActivity)){
                	if("NewAllEventMapActivity".equals(startActivity)){
                    	NewAllEventActivity.this.finish();
                    }else{
                        startActivityForResult(intent, REQUSET);
                    }
                }else{
                    startActivityForResult(intent, REQUSET);
                }
                
            }
        });
    }

    /**
     * Builds the type popup once and keeps it; later clicks toggle it, hiding it if shown and
     * showing it otherwise.
     */
    private void initPopuWindowtype(View v) {
        if (popupWindowtype == null) {
            View popupWindow_view = getLayoutInflater().inflate(
                    R.layout.popwindowtype, null, false);
            // The popup spans the display width, and its height is the content's own height
            // measured with UNSPECIFIED specs.
            int width = getWindowManager().getDefaultDisplay().getWidth();

            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            popupWindow_view.measure(w, h);
            int height = popupWindow_view.getMeasuredHeight();
            popupWindowtype = new PopupWindow(popupWindow_view, width, height,
                    true);

            popupWindowtype.setFocusable(true);
            popupWindowtype.setOutsideTouchable(true);
            // A background drawable is set so touches outside the popup dismiss it.
            popupWindowtype.setBackgroundDrawable(new BitmapDrawable());
            popupWindowtype.showAsDropDown(v, 0, 0);
            popupWindowtype.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    sanjiaoxing1.setVisibility(View.INVISIBLE);
                    sanjiaoxing2.setVisibility(View.INVISIBLE);
                    sanjiaoxing3.setVisibility(View.INVISIBLE);
                    // If the time or distance button is pressed while this popup closes, zhezhao
                    // stays visible for the popup being opened next.
                    if (!timebtn.isPressed() && !distancebtn.isPressed()) {
                        zhezhao.setVisibility(View.GONE);
                    } else {
                        zhezhao.setVisibility(View.VISIBLE);
                    }
                }
            });
            RadioGroup typeRadioGroup = (RadioGroup) popupWindow_view
                    .findViewById(R.id.typeRadioGroup);
            // The saved type is checked before the listener is attached, so preselecting does not
            // trigger a reload.
            checkedType(typeRadioGroup);
            typeRadioGroup
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group,
                                int checkedId) {
                            RadioButton type_rbtn = (RadioButton) group
                                    .findViewById(checkedId);
                            typebtn.setText(type_rbtn.getText().toString());
                            type = typebtn.getText().toString();
                            System.out.println("type:" + type);
                            isfoot = false;
                            pageNo = 1;
                            searchParam.putCriteria(type);
                            popupWindowtype.dismiss();
                            // doResultDataCache shows the cache for the new type and posts a
                            // page-1 refresh, and the type-0 request below searches right away.
                            doResultDataCache();
                            mConnectionTask
                                    .connection(0, false, "加载中...");
                        }
                    });
        } else {
            if (popupWindowtype.isShowing()) {
                popupWindowtype.dismiss();
            } else {
                popupWindowtype.showAsDropDown(v, 0, 0);
            }
        }
    }

    /**
     * Inflates a new view and reattaches listeners on every call, while the PopupWindow object is
     * created only on the first call.
     */
    private void initPopuWindowdistance(View v) {
        View distancePopupView = getLayoutInflater().inflate(
                R.layout.popwindowdistance, null, false);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        distancePopupView.measure(w, h);
        int height = distancePopupView.getMeasuredHeight();
        if (popupWindowdistance == null) {
            popupWindowdistance = new PopupWindow(distancePopupView, width,
                    height, true);
        }
        popupWindowdistance.setFocusable(true);
        popupWindowdistance.setOutsideTouchable(true);
        popupWindowdistance.setBackgroundDrawable(new BitmapDrawable());
        popupWindowdistance.showAsDropDown(v, 0, 0);
        popupWindowdistance.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sanjiaoxing1.setVisibility(View.INVISIBLE);
                sanjiaoxing2.setVisibility(View.INVISIBLE);
                sanjiaoxing3.setVisibility(View.INVISIBLE);
                // Same rule as the type popup: zhezhao stays if the time or type button is being
                // pressed.
                if (!timebtn.isPressed() && !typebtn.isPressed()) {
                    zhezhao.setVisibility(View.GONE);
                } else {
                    zhezhao.setVisibility(View.VISIBLE);
                }
            }
        });
        RadioGroup rangeRadioGroup = (RadioGroup) distancePopupView
                .findViewById(R.id.rangeRadioGroup);
        // Preselection again comes before the listener, so it does not count as a user choice.
        checkeddistance(rangeRadioGroup);
        rangeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton distance_rbtn = (RadioButton) group
                        .findViewById(checkedId);
                distancebtn.setText(distance_rbtn.getText().toString());
                distance = distancebtn.getText().toString();
                isfoot = false;
                pageNo = 1;
                // A new distance resets paging and reloads exactly as a type change does.
                searchParam.putCriteria(distance);
                popupWindowdistance.dismiss();
                doResultDataCache();
                mConnectionTask.connection(0, false, "加载中...");
            }
        });
    }

    /**
     * Works like initPopuWindowdistance, but for the date choices and the time label.
     */
    private void initPopuWindowtime(View v) {
        View timePopupView = getLayoutInflater().inflate(
                R.layout.popwindowtime, null, false);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        timePopupView.measure(w, h);
        int height = timePopupView.getMeasuredHeight();
        if (popupWindowtime == null) {
            popupWindowtime = new PopupWindow(timePopupView, width, height,
                    true);
        }
        popupWindowtime.setFocusable(true);
        popupWindowtime.setOutsideTouchable(true);
        popupWindowtime.setBackgroundDrawable(new BitmapDrawable());
        popupWindowtime.showAsDropDown(v, 0, 0);
        popupWindowtime.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sanjiaoxing1.setVisibility(View.INVISIBLE);
                sanjiaoxing2.setVisibility(View.INVISIBLE);
                sanjiaoxing3.setVisibility(View.INVISIBLE);
                if (!distancebtn.isPressed() && !typebtn.isPressed()) {
                    zhezhao.setVisibility(View.GONE);
                } else {
                    zhezhao.setVisibility(View.VISIBLE);
                }
            }
        });
        RadioGroup date_type = (RadioGroup) timePopupView
                .findViewById(R.id.dateRadioGroup);
        // Preselects the saved time before listening for changes.
        checkedTime(date_type);
        date_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton date_button = (RadioButton) group
                        .findViewById(checkedId);
                timebtn.setText(date_button.getText().toString());
                time = timebtn.getText().toString();
                isfoot = false;
                pageNo = 1;
                searchParam.putCriteria(time);
                popupWindowtime.dismiss();
                doResultDataCache();
                mConnectionTask.connection(0, false, "加载中...");
            }
        });
    }

    /**
     * Maps the distance label to its radio button; an unknown label leaves the group unchecked.
     */
    private void checkeddistance(RadioGroup distanceRadioGroup) {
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
     * Maps the time label to its radio button; labels outside the five listed leave the group as
     * it is.
     */
    private void checkedTime(RadioGroup timeRadioGroup) {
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
     * Maps the type label to one of twelve radio buttons; an unmatched label checks nothing.
     */
    private void checkedType(RadioGroup typeRadioGroup) {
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

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = 1;
        isfoot = false;
        isClean = true;
        mConnectionTask.connection(1, false, "");

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = pageNo + 1;
        isClean = false;
        mConnectionTask.connection(1, false, "");
    }

    /**
     * These Location callbacks are left empty; only the AMapLocation callback below is used.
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
            // Setting this before the timeout fires keeps run() from loading a second time.
            aMapLocation = location;
            lat = location.getLatitude();
            lng = location.getLongitude();
            searchParam.setLat(lat);
            searchParam.setLng(lng);
            adapter.setlat(lat);
            adapter.setlng(lng);
            stopLocation();

            mConnectionTask.connection(0, false, null);
            CommonUtils.saveMyLocation(location);

        }

    }

    /**
     * Removes updates and destroys the proxy, then nulls it so a later locationCurrent gets a new
     * instance.
     */
    private void stopLocation() {
        if (mAMapLocManager != null) {
            mAMapLocManager.removeUpdates(this);
            mAMapLocManager.destory();
        }
        mAMapLocManager = null;
    }

    @Override
    public void run() {
        // 定位超时：停止定位并直接加载
        if (aMapLocation == null) {
            stopLocation();
            mConnectionTask.connection(0, false, null);

        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 返回键
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Request code for the map screen, matched in onActivityResult.
     */
    public static final int REQUSET = 1;
    /**
     * Same name as Activity.RESULT_OK, so inside this class the name means 1.
     */
    public static final int RESULT_OK = 1;

}
