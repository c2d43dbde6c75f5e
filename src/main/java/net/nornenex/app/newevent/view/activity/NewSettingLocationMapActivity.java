/*
 * Lets the user pick an event location on an AMap map and returns it to the calling screen. The
 * location comes from a long press, a tap on a marker, or a keyword search. Typing in the search
 * box requests input tips; an empty box shows up to seven saved searches kept in
 * SharedPreferences. Long presses, marker taps and single-result POI searches each store
 * coordinates in seletedEventLocationResult and start a reverse geocode. onRegeocodeSearched then
 * fills in the city ID and address and shows a bottom popup whose save button returns the result.
 * The first location fix centres the map, is copied into SessionModel, and stops location updates,
 * and a 12-second timer stops them if no fix arrives.
 */
package net.nornenex.app.newevent.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.nornenex.app.core.utils.JsonUtils;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.City;
import net.nornenex.app.newevent.model.CityCollection;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.result.SeletedEventLocationResult;
import net.nornenex.app.newevent.view.adapter.MapSearchListAdapter;

/**
 * 编辑活动地图界面
 *
 */
public class NewSettingLocationMapActivity extends Activity implements
        AMapLocationListener,
        PoiSearch.OnPoiSearchListener, AMap.OnMarkerClickListener,
        AMap.OnMapLongClickListener, GeocodeSearch.OnGeocodeSearchListener,
        Runnable, LocationSource {

    /**
     * Bottom popup holding the picked address and the save button; it is shown by
     * onRegeocodeSearched and dismissed on search, clean, search-box click and pause.
     */
    private PopupWindow mPopupwindow;
    private MapView mapView;
    /**
     * Location client; null means no updates are running, because stopLocation and deactivate null
     * it after destroying it.
     */
    private LocationManagerProxy aMapManager;
    private ListView listView;
    private EditText et_search;
    private ImageButton btn_search;
    private Button btn_clean, btn_back,btn_cleanHistory;
    private Button btn_map;/*弹窗保存按钮*/
    private RelativeLayout parentView;
    private LocationSource.OnLocationChangedListener mListener;
    private ProgressDialog progDialog = null;

    private AMap aMap;
    private GeocodeSearch geocoderSearch;
    private TextView tv_map_address;/*弹窗地址名称*/
    /**
     * Created lazily by drawEventMarker and set back to null after aMap.clear() in onPoiSearched.
     */
    private Marker eventMarker; /*活动地点*/
    private MarkerOptions markerOption;
    /**
     * Point that the pending reverse geocode belongs to; onRegeocodeSearched centres the camera on
     * it and may move eventMarker there.
     */
    private LatLng eventLatLng; /*地图活动点坐标*/
    private InputMethodManager inputMethodManager;
    private MapSearchListAdapter adapter;
    /**
     * Search history, newest first; loaded from preferences in initView, and only its first seven
     * entries are persisted.
     */
    private LinkedList<Tip> history; /*搜索历史*/
    /**
     * Shared by the text watcher, the search button, list clicks, doSearchQuery and the duplicate
     * check in saveArray.
     */
    private String keyWord = ""; // 要输入的poi搜索关键字
    private Marker myLocationMarker;
    private Handler handler = new Handler();
    private PoiResult poiResult; // poi返回的结果
    /**
     * Last location fix, null until one arrives; run() and the tip city choice both test it.
     */
    private AMapLocation aMapLocation;
    private PoiSearch poiSearch;
    /**
     * Latest POI query; onPoiSearched compares replies against it to ignore results of an older
     * search.
     */
    private PoiSearch.Query query;
    /**
     * Non-null while the clean-history footer is attached to the list.
     */
    private View footer;
    private float defalutZoom = 15;

    /**
     * Collects coordinates when a point is chosen and the city ID and address when the reverse
     * geocode returns; the save button sends it back as is.
     */
    private SeletedEventLocationResult seletedEventLocationResult = new SeletedEventLocationResult();

    /**
     * Lets showHistory build the history list once per time the box becomes empty; the text
     * watcher sets it true again on empty text.
     */
    private boolean isFirst = true;
    /**
     * True after a long press and false after tapping another marker; it decides whether the
     * reverse geocode reply moves eventMarker.
     */
    private boolean isMove;
    /**
     * Set to false before text is changed from code (list pick, clean) so that change fires no tip
     * request; clicking the box sets it true again.
     */
    private boolean isRequestInputtips = true;

    @Override
    protected void onCreate(Bundle dataBundle) {
        super.onCreate(dataBundle);
        setContentView(R.layout.newsetting_location_map);
        mapView = (MapView) findViewById(R.id.new_setting_map);
        mapView.onCreate(dataBundle);// 必须要写
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        initView();
        if (aMapManager == null) {
            aMapManager = LocationManagerProxy.getInstance(this);
        }
        // Provider "lbs", at most every 5000 ms or 10 m; fixes arrive in
        // onLocationChanged(AMapLocation).
        aMapManager.requestLocationUpdates("lbs", 5000, 10, this);
        // 超时后若仍未定位成功则停止定位
        handler.postDelayed(this, 12000);
        // Must run after initView, since every listener uses views, the adapter or the popup
        // created there.
        setListener();
    }

    private void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the suggestion or history list is open, back only closes it and the
                // keyboard; a second press leaves without a result.
                if (listView.getVisibility() == View.VISIBLE) {
                    listView.setVisibility(View.GONE);
                    inputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                } else {
                    finish();
                }
            }
        });

        /** 设置活动地点，将选中的地点结果返回*/
        btn_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PostEventActivity's GET_CITY_REQUEST_CODE (3) as the result code, with the extra
                // "eventLocationResult", returns the latest picked coordinates, address name and
                // city ID.
                setResult(PostEventActivity.GET_CITY_REQUEST_CODE, new Intent()
                        .putExtra("eventLocationResult", seletedEventLocationResult));
                NewSettingLocationMapActivity.this.finish();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            String key;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Trimmed, so text of only spaces counts as empty and shows history instead of
                // asking for tips.
                key = s.toString().trim();

                if (key == null || key.length() <= 0) {
                    btn_clean.setVisibility(View.GONE);

                    // Resetting isFirst lets showHistory rebuild the history list every time the
                    // box is emptied.
                    isFirst = true;
                    adapter.setKeyWord("");

                    showHistory();
                } else
                {
                    btn_clean.setVisibility(View.VISIBLE);

                    keyWord = key;

                    if (isRequestInputtips) {
                        Inputtips inputTips = new Inputtips(NewSettingLocationMapActivity.this,
                                new Inputtips.InputtipsListener() {
                                    @Override
                                    public void onGetInputtips(
                                            List<Tip> tipList, int rCode) {
                                        // Only rCode 0 replaces the list; any other code leaves
                                        // the list as it was.
                                        if (rCode == 0) {// 正确返回
                                            listView.setVisibility(View.VISIBLE);
                                            // The clean-history footer belongs to the history
                                            // list, so it is removed before suggestions are shown.
                                            removeFooterView();
                                            adapter.setKeyWord(keyWord);
                                            adapter.setData(tipList);
                                            listView.setAdapter(adapter);
                                        }
                                    }
                                });
                        try {
                            // The city is the current fix's city code when a fix exists, otherwise
                            // the full name of the city selected in the session.
                            inputTips.requestInputtips(keyWord, aMapLocation == null ? SessionModel.getSessionModel().getData().getMySelectedCity().getCityFullName() : aMapLocation.getCityCode());// 第一个参数表示提示关键字，第二个参数默认代表全国，也可以为城市区号

                        } catch (AMapException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btn_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text below calls onTextChanged with empty text, which resets
                // isFirst and shows saved history again.
                isRequestInputtips = false;
                adapter.setData(new ArrayList<Tip>());
                listView.setAdapter(adapter);
                et_search.getText().clear();
                mPopupwindow.dismiss();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyWord = et_search.getText().toString();
                if (StringUtils.isEmpty(keyWord)) {
                    Toast.makeText(NewSettingLocationMapActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
                } else {
                    // A TipChild is used because Tip's setters are protected; the free-text search
                    // is kept in history as a Tip with only a name.
                    TipChild tip = new TipChild();
                    tip.setName(keyWord);

                    saveArray(tip);
                    // "-1" searches nationwide for up to 10 POIs; when several come back they are
                    // only drawn, and the user taps one.
                    doSearchQuery(10, "-1");
                    inputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                    mPopupwindow.dismiss();
                }
            }
        });
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-enables tip requests because the user is about to type.
                isRequestInputtips = true;
                showHistory();
                mPopupwindow.dismiss();
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                inputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                listView.setVisibility(View.GONE);

                // keyWord is taken from the item so both the POI query and the history
                // de-duplication use the picked name.
                keyWord = adapter.getItem(position).getName();

                isRequestInputtips = false;
                et_search.setText(keyWord);
                et_search.setSelection(keyWord.length());

                // Page size 1 within the item's adcode returns at most one POI, so onPoiSearched
                // takes its single-result path and reverse geocodes it, opening the popup.
                doSearchQuery(1, adapter.getItem(position).getAdcode());

                saveArray(adapter.getItem(position));
            }
        });
    }

    private void showHistory() {
        // Example: emptying the box sets isFirst true, so the history list is built once; further
        // calls do nothing until the box is emptied again.
        if (isFirst && history != null && history.size() > 0) {
            adapter.setData(history);
            listView.setVisibility(View.VISIBLE);
            // The null check keeps a second footer from being added while one is attached.
            if (footer == null) {
                listView.addFooterView(setFooterView());
            }
            listView.setAdapter(adapter);
            // The listener is set each time because the footer, and so its button, may be a newly
            // inflated view.
            btn_cleanHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cleanHistory();
                    removeFooterView();
                    listView.setVisibility(View.GONE);
                }
            });
            isFirst = false;
        }
    }

    private void removeFooterView() {
        // Nulling footer makes the next showHistory inflate and attach a new footer.
        listView.removeFooterView(footer);
        footer = null;
    }

    protected void doSearchQuery(int pageSize, String adCode) {
        showProgressDialog();// 显示进度框
        // Poi查询条件类:第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        if ("-1".equals(adCode)) {
            query = new PoiSearch.Query(keyWord, "", "");
        } else {
            query = new PoiSearch.Query(keyWord, "", adCode);
        }
        query.setPageSize(pageSize);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页

        // A new PoiSearch is made per query; its reply reaches onPoiSearched, which also hides the
        // dialog.
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * 显示进度框
     */
    private void showProgressDialog() {
        // One dialog is reused; it cannot be cancelled, so it stays until onPoiSearched dismisses
        // it.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage("正在搜索...");
        progDialog.show();
    }

    /**
     * 隐藏进度框
     */
    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        btn_back = (Button) findViewById(R.id.new_setting_location_back);
        btn_search = (ImageButton) findViewById(R.id.new_setting_location_search);
        btn_clean = (Button) findViewById(R.id.new_setting_location_clean);
        et_search = (EditText) findViewById(R.id.et_map_search);
        listView = (ListView) findViewById(R.id.listView_map_search);
        parentView = (RelativeLayout) findViewById(R.id.newsetting_location_relative);
        View contentView = getLayoutInflater().inflate(
                R.layout.newsetting_popup_map, null);// 得到加载view
        mPopupwindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);// 设置弹框的宽度为布局文件的宽
        tv_map_address = (TextView) contentView.findViewById(R.id.map_address_tv);
        btn_map = (Button) contentView.findViewById(R.id.map_address_btn);

        // Listeners and the starting zoom of 15 are set only when the map is first obtained.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMapLongClickListener(this);
            aMap.setOnMarkerClickListener(this);

            aMap.moveCamera(CameraUpdateFactory.zoomTo(defalutZoom));

        }
        // Registering as LocationSource makes the map call activate and deactivate on this
        // activity.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        geocoderSearch = new GeocodeSearch(this);// 根据地理坐标来查询额外的参数，或者根据参数来查询地理坐标。
        geocoderSearch.setOnGeocodeSearchListener(this);
        adapter = new MapSearchListAdapter(this);
        // The list must exist before loadArray adds saved entries to it.
        history = new LinkedList<Tip>();

        loadArray();

    }

    private View setFooterView() {
        footer = getLayoutInflater().inflate(R.layout.searchlistfoot, null);
        btn_cleanHistory = (Button) footer.findViewById(R.id.cleanhistorybtn);
        return footer;
    }

    /**
     * 标记地图点
     */
    private void drawEventMarker() {
        // Created once with no position and draggable; onRegeocodeSearched positions it when
        // isMove is true.
        if (eventMarker == null) {
            markerOption = new MarkerOptions();
            markerOption.perspective(true);
            markerOption.draggable(true);
            markerOption
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_address));
            eventMarker = aMap.addMarker(markerOption);
        }
    }

    /**
     * The platform Location callbacks are required by the listener interface and do nothing here;
     * fixes come through the AMapLocation overload.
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
        if (mListener != null) {

        }
        // A null location is ignored; the 12-second runnable then stops updates if no fix ever
        // arrives.
        if (location != null) {
            aMapLocation = location;
            LatLng lastLatIng = new LatLng(location.getLatitude(), location.getLongitude());
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(lastLatIng));// 定位点放在中间

            // The my-location marker is drawn once; onPoiSearched clears the map and nulls it so a
            // later fix can draw it again.
            if (myLocationMarker == null) {
                myLocationMarker = aMap.addMarker(new MarkerOptions().position(lastLatIng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location)));
            }
            Toast.makeText(this, "定位成功，点击地图设置活动地点", Toast.LENGTH_SHORT).show();
            // Only the first fix is used; updates stop right after it.
            stopLocation();

            // The fix, current time and city name are written to the shared session model.
            SessionModel.getSessionModel().getData().getMylocation().setLatitude(location.getLatitude());
            SessionModel.getSessionModel().getData().getMylocation().setLongitude(location.getLongitude());
            SessionModel.getSessionModel().getData().getMylocation().setTime(System.currentTimeMillis());
            SessionModel.getSessionModel().getData().getMylocation().setCityFullName(location.getCity());

        }
    }

    @Override
    public void run() {
        // Runs 12 s after onCreate and stops updates only if no fix was received, since a fix
        // already stops them.
        if (aMapLocation == null)
            stopLocation();// 销毁掉定位
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // Updates are removed before the client is destroyed; nulling it lets activate start a new
        // client later.
        if (aMapManager != null) {
            aMapManager.removeUpdates(this);
            aMapManager.destory();
        }
        aMapManager = null;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }


    /*逆地理编码返回的地址信息*/
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 0 is success, 27 and 32 show the network and key messages, and any other code shows a
        // generic error.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {

                // The address's city name is looked up in CityCollection; the first match's ID is
                // used, and 0 when nothing matches.
                CityCollection cityCollection = new CityCollection();
                List<City> cityList = cityCollection
                        .findSearchCity(result.getRegeocodeAddress().getCity());
                if (cityList.size() > 0) {
                    seletedEventLocationResult.setCityID(cityList.get(0).getCityID());
                } else {
                    seletedEventLocationResult.setCityID(0);
                }

                seletedEventLocationResult.setEventLocationName(result.getRegeocodeAddress().getFormatAddress());
                // eventLatLng was set by the caller before this request started, so the camera
                // returns to the picked point.
                aMap.animateCamera(CameraUpdateFactory
                        .changeLatLng(eventLatLng));

                // Only after a long press is the event marker moved; after tapping a POI marker
                // isMove is false and it stays put.
                if (isMove && eventMarker != null) {
                    eventMarker.setPosition(eventLatLng);
                }

                if (listView.getVisibility() == View.VISIBLE) {
                    listView.setVisibility(View.GONE);
                }

                // An empty formatted address hides the popup and asks the user to long press again
                // instead of offering it for saving.
                if (!seletedEventLocationResult.getEventLocationName().isEmpty()) {
                    /*地址名赋值给textview*/
                    tv_map_address.setText(seletedEventLocationResult.getEventLocationName());

                    /*弹窗*/
                    mPopupwindow.setAnimationStyle(R.style.PopupAnimation); // 设置动画
                    mPopupwindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0); // 设置显示的位置
                } else {
                    /*判断显示结果是否正确*/
                    mPopupwindow.dismiss();
                    Toast.makeText(this,
                            "无效地址,请重新长按", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.no_result, Toast.LENGTH_LONG)
                        .show();
            }
        } else if (rCode == 27) {
            Toast.makeText(this, R.string.error_network, Toast.LENGTH_LONG)
                    .show();
        } else if (rCode == 32) {
            Toast.makeText(this, R.string.error_key, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.error_other, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();// 必须要写
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The popup is dismissed on pause so it is not left showing over the paused screen.
        mPopupwindow.dismiss(); //POPUP退出时隐藏
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onMapLongClick(LatLng clickLatLng) {
        // eventLatLng must be set before the request starts, since the reply centres the camera
        // and places the marker on it.
        eventLatLng = clickLatLng;
        drawEventMarker();
        // isMove true makes the reply move the event marker onto the pressed point.
        isMove = true;

        seletedEventLocationResult.setLatitude(clickLatLng.latitude);
        seletedEventLocationResult.setLongitude(clickLatLng.longitude);
        LatLonPoint latLonPoint = new LatLonPoint(clickLatLng.latitude, clickLatLng.longitude);
        // Looks up an address within 200 m of the point, in the AMAP coordinate system.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // A new client starts only when none is running; after the first fix has stopped updates,
        // a later activate requests them again every 2000 ms or 10 m.
        mListener = listener;
        if (aMapManager == null) {
            aMapManager = LocationManagerProxy.getInstance(this);
            aMapManager.requestLocationUpdates(
                    "lbs", 2000, 10, this);
        }
    }

    @Override
    public void deactivate() {
        // Stops updates the same way stopLocation does, and also drops the map's listener.
        mListener = null;
        if (aMapManager != null) {
            aMapManager.removeUpdates(this);
            aMapManager.destory();
        }
        aMapManager = null;
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // 此方法是异步方法，因此要手动隐藏进度框
        dissmissProgressDialog();

        // 解析poi检索的结果
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {
                // A reply whose query differs from the latest one belongs to an older search and
                // is dropped.
                if (result.getQuery().equals(query)) {
                    poiResult = result;

                    listView.setVisibility(View.GONE);
                    // 取得第一页的poiitems数据，页数从0开始
                    List<PoiItem> poiItems = poiResult.getPois();
                    // clear() removes every marker on the map, including the my-location marker,
                    // so myLocationMarker is reset below and a later fix can draw it again. The
                    // event marker is reset too, so the next long press draws it again.
                    aMap.clear();// 清理之前的图标
                    eventMarker = null;
                    // Exactly one POI is drawn, taken as the event location and reverse geocoded
                    // to open the popup; several are only drawn, and tapping one goes through
                    // onMarkerClick.
                    if (poiItems != null && poiItems.size() == 1) {

                        myLocationMarker = null;

                        PoiOverlay poiOverlay = new PoiOverlay(aMap, poiItems);
                        poiOverlay.removeFromMap();
                        poiOverlay.addToMap();
                        // zoomToSpan fits the camera around every drawn result marker.
                        poiOverlay.zoomToSpan();

                        LatLonPoint latLonPoint = poiItems.get(0)
                                .getLatLonPoint();
                        eventLatLng = new LatLng(
                                latLonPoint.getLatitude(), latLonPoint.getLongitude());

                        seletedEventLocationResult.setLatitude(latLonPoint.getLatitude());
                        seletedEventLocationResult.setLongitude(latLonPoint.getLongitude());

                        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求

                    } else if (poiItems != null && poiItems.size() > 1) {

                        myLocationMarker = null;

                        PoiOverlay poiOverlay = new PoiOverlay(aMap, poiItems);
                        poiOverlay.removeFromMap();
                        poiOverlay.addToMap();
                        poiOverlay.zoomToSpan();

                    } else {
                        Toast.makeText(this, R.string.no_result,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(this, R.string.no_result,
                        Toast.LENGTH_SHORT).show();
            }
        } else if (rCode == 27) {
            Toast.makeText(this, R.string.error_network,
                    Toast.LENGTH_SHORT).show();
        } else if (rCode == 32) {
            Toast.makeText(this, R.string.error_key, Toast.LENGTH_SHORT)
                    .show();
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Tapping any marker other than the event marker, such as a POI or my location, clears
        // isMove so the reply does not move the event marker there.
        if (!marker.equals(eventMarker)) {
            isMove = false;
        }

        // The tapped marker's position becomes the event location; coordinates are stored now and
        // the city and address when the reply arrives.
        eventLatLng = marker.getPosition();

        seletedEventLocationResult.setLatitude(marker.getPosition().latitude);
        seletedEventLocationResult.setLongitude(marker.getPosition().longitude);
        LatLonPoint latLonPoint = new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
        // 返回 true,底层地图定位就跳过了,返回false,底层地图直接跳动了

        return false;
    }

    /*用于设置 Tip 受保护的名称等字段*/
    @SuppressWarnings("unused")
    class TipChild extends Tip {
        /**
         * Overriding the protected setters in this class's package lets the activity call them on
         * a TipChild it creates.
         */
        @Override
        protected void setName(String name) {
            super.setName(name);
        }

        @Override
        protected void setDistrict(String district) {
            super.setDistrict(district);
        }
    }

    /**
     * 保存搜索记录，并赋值与集合
     */
    private boolean saveArray(Tip tip) {

        // 过滤掉重复的记录
        if (history != null && history.size() > 0) {
            // Removes stored entries whose name equals keyWord; both callers set keyWord to the
            // tip's name just before calling.
            for (int j = 0; j < history.size(); j++) {
                if (keyWord.equals(history.get(j).getName())) {
                    history.remove(j);
                }
            }
        }

        // 从头部插入数据
        history.addFirst(tip);

        // Layout: "Status_size" holds the count and "Status_0", "Status_1", and so on hold each
        // Tip as JSON, newest first.
        SharedPreferences sp = getSharedPreferences("MapSearchhistory.ini", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // At most seven are written: with nine entries, Status_size is 7 and keys 0 to 6 are
        // written, while the in-memory list keeps all nine until reload.
        if (history.size() > 7) {
            editor.putInt("Status_size", 7);
            for (int i = 0; i < 7; i++) {
                editor.remove("Status_" + i);
                editor.putString("Status_" + i, JsonUtils.parseObj2Json(history.get(i)));
            }

        } else {
            editor.putInt("Status_size", history.size());
            for (int i = 0; i < history.size(); i++) {
                editor.remove("Status_" + i);
                editor.putString("Status_" + i, JsonUtils.parseObj2Json(history.get(i)));
            }
        }

        // commit writes at once and returns whether it succeeded; both callers ignore the value.
        return editor.commit();
    }

    /**
     * 读取搜索信息入集合并赋值
     */
    private List<Tip> loadArray() {

        SharedPreferences preferences = getSharedPreferences("MapSearchhistory.ini", MODE_PRIVATE);
        // With no saved size the count is 0 and nothing is loaded.
        int size = preferences.getInt("Status_size", 0);
        for (int i = 0; i < size; i++) {

            // Each entry is parsed back into a Tip and appended, keeping the stored newest-first
            // order.
            history.add(JsonUtils.parseJson2Obj(
                    preferences.getString("Status_" + i, ""),
                    Tip.class));

        }

        return history;
    }

    /**
     * 清空历史记录
     */
    private void cleanHistory() {

        // Empties the in-memory list and removes every key from the preferences file, count
        // included.
        history.clear();

        SharedPreferences preferences = getSharedPreferences("MapSearchhistory.ini", MODE_PRIVATE);
        preferences.edit().clear().commit();
    }


}
