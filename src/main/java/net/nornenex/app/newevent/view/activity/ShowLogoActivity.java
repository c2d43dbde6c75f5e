/*
 * Splash screen that sets the session context and makes sure the device has a user. When the
 * stored user ID is 0 it creates one; otherwise it refreshes the profile if the network is up. It
 * also starts a location request and initializes the push and Testin agents. A timer scheduled in
 * onResume opens NewMainActivity after LOADING_DELAY and finishes this activity; onPause cancels
 * it. Location updates stop at the first fix, or after 30 seconds when no fix has arrived, through
 * run() posted on the handler.
 */
package net.nornenex.app.newevent.view.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.testin.agent.TestinAgent;

import java.util.Timer;
import java.util.TimerTask;

import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.CityCollection;
import net.nornenex.app.newevent.model.Data;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.UserCreateParam;
import net.nornenex.app.newevent.model.param.UserProfileParam;
import net.nornenex.app.newevent.model.result.UserCreateResult;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.service.dao.UserDAO;

public class ShowLogoActivity extends BaseActivity implements Runnable,
        AMapLocationListener {
    private static final long LOADING_DELAY = 3000;// 3秒后进入下一个界面
    /**
     * Read once in init from the session user. 0 means this device has no user yet.
     */
    private int userid;
    private CommonService service;
    private UserDAO userdao;

    private LocationManagerProxy mAMapLocManager;
    private Handler handler = new Handler();
    /**
     * Set by the first non-null fix. run() checks it after 30 seconds.
     */
    private AMapLocation aMapLocation;// 用此参数判断是否已经定位到本地
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = new CommonService();
        // init has to set the session context and layout before the location request and the
        // background events start.
        init();
        locationCurrent();
        JPushInterface.init(getApplicationContext());
        JPushInterface.setDebugMode(true);
        TestinAgent.init(this, "YOUR_TESTIN_APP_KEY");
    }

    private void init() {
        SessionModel.getSessionModel().setContext(this);
        userdao = new UserDAO(this);

        // 去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏显示
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must come after requestWindowFeature and the fullscreen flags, because the platform
        // rejects feature requests once content is set.
        setContentView(R.layout.logo_activity);

        TextView versionText = (TextView) this.findViewById(R.id.version);
        versionText.setText(CommonUtils.getVersionName(this));

        Data data = SessionModel.getSessionModel().getData();
        userid = data.getUser().getUserID();

        // Event 0 creates a user even without a network check. Event 1, the profile refresh, runs
        // only when the network is available.
        if (userid == 0) {
            // 设备首次创建userid
            mConnectionTask.connection(0, false, "");
        } else {
            if (CommonUtils.isNetworkAvailable(this)) {
                // userShow
                mConnectionTask.connection(1, false, "");
            }
        }
    }

    @Override
    public Object doDataConnection(int eventtype, Object... p) throws Exception {
        UserCreateResult createResult = null;
        switch (eventtype) {
            case 0:
                createResult = new UserCreateResult();
                UserCreateParam createParam = new UserCreateParam();
                // New users get a fixed default city name, the android type and this device's ID.
                createParam.setCityName("深圳");
                createParam.setType("android");
                createParam.setDeviceID(CommonUtils.getDeviceId(this));
                createResult = service.userCreate(createParam);

                // 更新本地数据库中User表
                service.updateLocalUserInfo(createResult);
                break;
            case 1:

                UserProfileParam param = new UserProfileParam();
                param.setUserID(String.valueOf(userid));
                // The profile refresh is sent with the ID as a string, and its result is read as a
                // UserCreateResult like creation.
                createResult = service.userShow(param);
                break;
        }
        return createResult;
    }

    @Override
    public void doProcessData(int eventtype, Object... values) {
        switch (eventtype) {
            case 0:
                UserCreateResult createResult = (UserCreateResult) values[1];
                if (createResult.getData() != null) {

                }
                break;
            case 1:
                UserCreateResult result = (UserCreateResult) values[1];
                if (result.getData() != null) {

                }
                break;
        }
        super.doProcessData(eventtype, values);
    }

    @Override
    public void doProcessError(int eventType, String errorCode, String errorMsg) {
        super.doProcessError(eventType, errorCode, errorMsg);
        // Null or empty error messages produce no toast.
        if (errorMsg != null && !errorMsg.isEmpty()) {
            makeTextLong(errorMsg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // Navigation happens 3000 ms after resume, whether or not user creation or location has
        // finished; a pause cancels it.
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                startActivity(new Intent(ShowLogoActivity.this,
                        NewMainActivity.class));
                // Finishing removes the splash screen from the back stack.
                finish();

            }
        }, LOADING_DELAY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the pending navigation. The next onResume schedules a new timer with the full
        // 3000 ms delay.
        timer.cancel();
        JPushInterface.onPause(this);
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * 定位的核心类 LocationManagerProxy这个类是基于安卓的LocationManager的了封装, 内部是调用LocationManager,
     * 使用时对外接口和LocationManager的调用方式类似
     */
    public void locationCurrent() {
        if (mAMapLocManager == null) {
            mAMapLocManager = LocationManagerProxy.getInstance(this);
        }

        /**
         * provider - 定位类型 minTime - 定位最小间隔，单位: 毫秒 minDistance - 定位距离最小间隔，单位:
         * 米 listener - 定位监听器
         */
        mAMapLocManager.requestLocationUpdates(
                "lbs", 5 * 1000, 500, this);

        // Posts run() on the main-thread handler 30000 ms later as a time limit on locating.
        handler.postDelayed(this, 30 * 1000);
    }

    @Override
    public void run() {
        // With no fix after 30 seconds, updates are stopped. If a fix already arrived,
        // stopLocation has already run.
        if (aMapLocation == null) {
            stopLocation();
        }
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

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Null fixes are ignored. The first real fix is saved, its city is recorded in
        // CityCollection, and updates stop.
        if (null != aMapLocation) {
            this.aMapLocation = aMapLocation;
            // 保存地理位置
            CommonUtils.saveMyLocation(aMapLocation);
            CityCollection.getInstance().setLocationCity(aMapLocation.getCity());
            stopLocation();
        }
    }

    /**
     * 销毁定位
     */
    private void stopLocation() {
        // The null check lets stopLocation run twice, from a fix and from run(), without touching
        // a destroyed manager.
        if (mAMapLocManager != null) {
            mAMapLocManager.removeUpdates(this);
            mAMapLocManager.destory();
        }
        // Clearing the reference makes a later locationCurrent fetch a fresh instance.
        mAMapLocManager = null;
    }
}
