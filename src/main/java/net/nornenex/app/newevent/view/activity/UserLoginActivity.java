/*
 * Login screen with three routes: the app's own login in MFLoginActivity, QQ and Weibo. For QQ and
 * Weibo, the SDK sign-in first yields an access token and account ID. A profile request then fills
 * nickname, figureurl and gender, and only after it answers does the connection task run QQ_LOGIN
 * or WEIBO_LOGIN. doDataConnection asks the server to log in with that account ID and binds the
 * device; on success the activity returns RELOGIN with the account type. If the server answers
 * error code "201010" for those flags, the collected token, ID and profile go to
 * SsoLoginConfirmActivity, which registers instead.
 */
package net.nornenex.app.newevent.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.AccessTokenKeeper;
import net.nornenex.app.newevent.Constants;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.param.DeviceIDBindParam;
import net.nornenex.app.newevent.model.param.OthersLoginParam;
import net.nornenex.app.newevent.model.result.UserCreateResult;
import net.nornenex.app.newevent.service.CommonService;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code set after a successful QQ or Weibo login; the result intent carries the
     * accountType.
     */
    public static final int RELOGIN = 0x0080;
    private static final int MF_LOGIN = 0;
    /**
     * QQ_LOGIN and WEIBO_LOGIN select the branches in doDataConnection, doProcessData and
     * doProcessError.
     */
    private static final int QQ_LOGIN = 1;
    private static final int WEIBO_LOGIN = 2;

    /** qq开放平台应用标识 */
    private static final String mAppid = "YOUR_QQ_APP_ID";
    /* weibo 常量 */
    private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String REDIRECT_URL = "http://www.sina.com";
    /* other login */
    private String accessTokenKey;
    /**
     * accessTokenKey and accountID are set by whichever SDK sign-in answered last;
     * doDataConnection and doProcessError read them.
     */
    private String accountID;
    /**
     * The profile fields start as empty strings and keep their earlier values when a profile
     * request fails or lacks a field.
     */
    private String nickname = "";
    private String figureurl = "";
    private String gender = "";
    private boolean islogged = false;
    private Button mfImageButton;
    private Button QQImageBUtton;
    private Button weiboImageButton;
    private QQAuth mQQAuth;// qqauth对象
    private Button loginBackBtn;
    private Tencent mTencent;

    private UserInfo mQQUserInfo;

    /** SsoHandler 仅当sdk支持sso时有效 */
    private SsoHandler mSsoHandler;
    /** 获取新浪用户信息 */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            // The profile fields are taken only from a non-empty response that parses to a user;
            // in every case the login still starts.
            if (!TextUtils.isEmpty(response)) {
                // 调用User#parse 将JSON串解析成User对象
                User user = User.parse(response);

                if (user != null) {
                    nickname = user.screen_name;
                    figureurl = user.avatar_hd;
                    gender = user.gender;
                }
            }
            // runOnUiThread runs mWeiboLogin at once when already on the UI thread, and posts it
            // otherwise.
            runOnUiThread(mWeiboLogin);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            e.printStackTrace();
            // A failed profile request still logs in, using whatever values the profile fields
            // already hold.
            runOnUiThread(mWeiboLogin);
        }
    };

    /**
     * The login starts once the profile request has answered (on whichever thread it answers), so
     * a first login's confirm screen gets the nickname, avatar and gender.
     */
    private final Runnable mWeiboLogin = new Runnable() {
        @Override
        public void run() {
            mConnectionTask.connection(WEIBO_LOGIN, true, "登录中...");
        }
    };


    private WeiboAuth mWeiboAuth;
    /** 封装了 AccessToken 的使用、保存 */
    private static Oauth2AccessToken accessToken;
    private CommonService commonService;

    /**
     * 新浪微博认证授权回调类。 1. SSO授权时，需要在 {@link #onActivityResult} 中调用
     * {@link SsoHandler#authorizeCallBack}
     * 后，该回调才会被执行。 2. 非SSO授权时，当授权结束后，该回调就会被执行。
     * 当授权成功后，保存该access_token、expires_in等信息。
     */
    private class WeiboAuthDialogListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {

            // The SDK returns access_token, uid and expires_in as strings in the Bundle.
            accessTokenKey = values.getString("access_token");
            accountID = values.getString("uid");
            // 从 Bundle 中解析 Token
            String expires_in = values.getString("expires_in");

            accessToken = new Oauth2AccessToken(accessTokenKey, expires_in);
            // Only a valid session saves the token and requests the profile; otherwise nothing
            // further happens, so no login starts.
            if (accessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.keepAccessToken(UserLoginActivity.this, accessToken);

                // 获取个人信息
                UsersAPI mUsersAPI;
                mUsersAPI = new UsersAPI(accessToken);

                // uid must parse as a long; a non-numeric value throws NumberFormatException at
                // this point.
                long uid = Long.parseLong(accountID);

                mUsersAPI.show(uid, mListener);
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(getApplicationContext(), "Auth exception : " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public Object doDataConnection(int flag, Object... arg1) throws Exception {
        UserCreateResult userCreateResult = null;
        switch (flag) {
        // The QQ and Weibo branches differ only in account type; the server is asked to log in by
        // account ID alone.
        case QQ_LOGIN: {
            OthersLoginParam qqparam = new OthersLoginParam();
            qqparam.setAccountType(Constants.QQ_ACCOUNT_TYPE);
            qqparam.setWeiboQQID(accountID);
            userCreateResult = commonService.othersLogin(qqparam);
        }
            break;
        case WEIBO_LOGIN: {
            OthersLoginParam weiboparam = new OthersLoginParam();
            weiboparam.setAccountType(Constants.WEIBO_ACCOUNT_TYPE);
            weiboparam.setWeiboQQID(accountID);
            userCreateResult = commonService.othersLogin(weiboparam);
        }
            break;
        }
        // 登录成功后绑定设备
        if (userCreateResult != null) {
            DeviceIDBindParam deviceIDBindParam = new DeviceIDBindParam();
            deviceIDBindParam.setDeviceID(CommonUtils.getDeviceId(this));
            deviceIDBindParam.setDeviceType("android");
            // The device is bound to the server's user ID, not to the SDK account ID.
            deviceIDBindParam.setUserID(userCreateResult.getData().getUserID());
            commonService.devicebind(deviceIDBindParam);
        }
        return userCreateResult;

    }

    @Override
    public void doProcessData(int flag, Object... arg1) {
        switch (flag) {
        case QQ_LOGIN: {
            // 登录成功后返回
            Intent intent = new Intent();
            // The caller gets RELOGIN with the account type; the QQ and Weibo branches differ only
            // in that type.
            setResult(RELOGIN, intent.putExtra("accountType", Constants.QQ_ACCOUNT_TYPE));
            NewEventApplication.setResumeTrue();

            finish();
        }
            break;
        case WEIBO_LOGIN:
            // 登录成功后返回
            Intent intent = new Intent();
            setResult(RELOGIN, intent.putExtra("accountType", Constants.WEIBO_ACCOUNT_TYPE));
            NewEventApplication.setResumeTrue();

            finish();
            break;
        }
    }

    @Override
    public void doProcessError(int flag, String errorCode, String errorMsg) {
        super.doProcessError(flag, errorCode, errorMsg);
        // Because && binds tighter than ||, this reads (neither QQ nor Weibo) or (code is not
        // "201010"). For example, flag QQ_LOGIN with code "201010" makes both sides false and goes
        // to the confirm screen, while the same flag with any other code only shows the message.
        if (flag != QQ_LOGIN && flag != WEIBO_LOGIN || !"201010".equals(errorCode)) {
            this.makeTextLong(errorMsg);
        } else {
            Intent intent = new Intent(this, SsoLoginConfirmActivity.class);
            if (flag == QQ_LOGIN) {
                intent.putExtra("accountType", Constants.QQ_ACCOUNT_TYPE);
            } else if (flag == WEIBO_LOGIN) {
                intent.putExtra("accountType", Constants.WEIBO_ACCOUNT_TYPE);
            }
            // These extras use the keys SsoLoginConfirmActivity.onCreate reads; this activity is
            // not finished and stays underneath.
            intent.putExtra("accountID", accountID);
            intent.putExtra("ACCESSTOKEN", accessTokenKey);
            intent.putExtra("nickname", nickname);
            intent.putExtra("figureurl", figureurl);
            intent.putExtra("gender", gender);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userloginactivity);
        initview();


        // Both QQ objects are built from the same app ID: mTencent drives login and logout, while
        // mQQAuth supplies the token for the profile request.
        mTencent = Tencent.createInstance(mAppid, this);
        mQQAuth = QQAuth.createInstance(mAppid, this);
        mWeiboAuth = new WeiboAuth(this, CONSUMER_KEY, REDIRECT_URL, "");

        commonService = new CommonService();
    }

 

	@Override
	protected void onResume() {
		super.onResume();
		// A QQ session still valid when the screen resumes is logged out, so a QQ tap after
		// returning here takes the login branch rather than the logout one.
		if (mTencent.isSessionValid()) {
			mTencent.logout(this);
		}
	}

    private void initview() {
        mfImageButton = (Button) findViewById(R.id.mfLoginImageButton);
        mfImageButton.setOnClickListener(this);

        QQImageBUtton = (Button) findViewById(R.id.qqLoginImageButton);
        QQImageBUtton.setOnClickListener(this);

        weiboImageButton = (Button) findViewById(R.id.weiboLoginImageButton);
        weiboImageButton.setOnClickListener(this);

        loginBackBtn = (Button) findViewById(R.id.login_activity_back);
        loginBackBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.login_activity_back:

            finish();

            break;
        case R.id.mfLoginImageButton: {
            Intent intent = new Intent(this, MFLoginActivity.class);
            startActivity(intent);
        }
            break;
        case R.id.qqLoginImageButton:
            // qq登陆
            if (!mTencent.isSessionValid()) {
                IUiListener listener = new BaseUiListener() {
                    @Override
                    protected void doComplete(JSONObject values) {
                        try {
                            // A missing key is only logged; the field keeps its earlier value and
                            // the flow goes on.
                            accessTokenKey = values.getString("access_token");
                            accountID = values.getString("openid");

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        // The profile request depends on mQQAuth's session; when that is null or
                        // not valid, no profile request is made, and so no login starts.
                        if (mQQAuth != null && mQQAuth.isSessionValid()) {
                            IUiListener listener = new QQUserInfoIUiListener();
                            mQQUserInfo = new UserInfo(UserLoginActivity.this, mQQAuth.getQQToken());
                            mQQUserInfo.getUserInfo(listener);
                        }
                    }
                };

                mTencent.login(this, "all", listener);
            } else {
                // With a valid session, the tap only logs out; a further tap is needed to log in.
                mTencent.logout(this);
            }
            break;
        case R.id.weiboLoginImageButton:
            // 使用SSO登录
            mSsoHandler = new SsoHandler(this, mWeiboAuth);
            mSsoHandler.authorize(new WeiboAuthDialogListener());
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的Activity 必须重写 onActivityResults
        if (mSsoHandler != null) {
            // Once a Weibo tap has created the handler, every activity result is forwarded,
            // whatever its request code.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

            // The QQ response is cast to JSONObject; the subclass in onClick overrides doComplete,
            // which replaces this success toast.
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
            Toast.makeText(UserLoginActivity.this, "认证成功！", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(UserLoginActivity.this, "认证失败！", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {

        }

    }

    /** Whatever the profile request answers, the QQ login starts after it, as the Weibo one does. */
    private class QQUserInfoIUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            doComplete(o);
        }

        @Override
        public void onError(UiError e) {
            // Errors and cancels still log in, using whatever the profile fields already hold.
            mConnectionTask.connection(QQ_LOGIN, true, "登录中...");
        }

        @Override
        public void onCancel() {
            mConnectionTask.connection(QQ_LOGIN, true, "登录中...");
        }

        protected void doComplete(Object o) {
            JSONObject response = (JSONObject) o;
            try {

                // A JSONException on nickname skips gender and figureurl too, since all three
                // reads share this try block; the login runs regardless.
                nickname = response.getString("nickname");
                gender = response.getString("gender");

                // figureurl is read from "figureurl_qq_2", and only when the response has a
                // "figureurl" key.
                if (response.has("figureurl")) {
                    figureurl = response.getString("figureurl_qq_2");
                }
            } catch (JSONException e) {
            }
            mConnectionTask.connection(QQ_LOGIN, true, "登录中...");
        }

    }

    /**
     * 捕捉返回键关闭页面
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // When opened from SettingActivity with fromActivity set, back just closes this
            // screen; otherwise it brings up NewMainActivity with CLEAR_TOP. In both cases the
            // event is still dispatched.
            if ("SettingActivity".equals(getIntent().getStringExtra("fromActivity"))) {
                finish();
            } else {
                startActivity(new Intent(this, NewMainActivity.class).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
