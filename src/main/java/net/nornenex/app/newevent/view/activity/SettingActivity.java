/*
 * Shows the session user's profile (avatar, nickname, gender, city, signature) and hosts app
 * actions: feedback, update check, cache clearing, and login or logout. Clicks either open child
 * activities with request codes or start background events through mConnectionTask. BaseActivity
 * sends each event to doDataConnection, then to doProcessData with that result at values[1], or to
 * doProcessError. onActivityResult either refreshes one field from the session user or starts an
 * avatar upload or city edit. The session user from SessionModel is the shared state: every step
 * reads it, and after a success it is changed and written back through UserDAO.
 */
package net.nornenex.app.newevent.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.core.view.widget.CircleImageView;
import net.nornenex.app.newevent.Constants;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.DeviceIDBindParam;
import net.nornenex.app.newevent.model.param.UserCreateParam;
import net.nornenex.app.newevent.model.param.UserEditParam;
import net.nornenex.app.newevent.model.result.FileUploadResult;
import net.nornenex.app.newevent.model.result.UserCreateResult;
import net.nornenex.app.newevent.model.result.data.User;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.service.dao.UserDAO;
import net.nornenex.app.newevent.view.activity.widget.MaterialDialog;
import net.nornenex.app.newevent.view.activity.widget.PickPhoto;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static and mutable, so it keeps its value across instances of this activity in the same
     * process. A successful unbind sets it to 5. While it is nonzero, back returns it as the
     * result code instead of RESULTCODE.
     */
    public static int LOGIN_EXIT = 0;
    /**
     * Result code set on back while LOGIN_EXIT is still 0.
     */
    public static final int RESULTCODE = 7;
    /**
     * Request codes for the child editors. onActivityResult refreshes the matching field from the
     * session user whatever resultCode comes back.
     */
    public static final int EDIT_USER_NICKNAME = 96;
    public static final int EDIT_USER_GENDER = 97;
    public static final int EDIT_USER_SIGN = 98;
    public static final int EDIT_USER_FACE = 99;

    /**
     * Event codes for mConnectionTask. UPLOADUSERICON is also the photo picker's request code, so
     * one number routes both the picker result and the upload event.
     */
    private static final int UPLOADUSERICON = 3;
    private static final int USEREDITCITY = 4;
    private static final int UNBINDDEVICE = 5;
    /**
     * Decoded only to check that the picked file is a readable image before uploading.
     */
    private Bitmap thumbImag;
    private CommonService service;
    private UserDAO userdao;
    private CircleImageView usertouxiang;
    private TextView nickname, city, usersign;
    /**
     * Static so the static setGenderDisplayName can reach it. It points at the view of whichever
     * instance last ran initview.
     */
    private static TextView sexTextView;
    private RelativeLayout xingbie, usericon, nicheng, chengshi, qianming,
            feedback, update, aword, about, cleancache;
    private Button logout, back;
    /**
     * Filled from the picker result in onActivityResult and read by the upload event, which throws
     * when it is empty.
     */
    private String localPhotoUrl = "";
    private String theurl;
    /**
     * Set together with selectedCityId when the city picker returns, and shown only after the edit
     * succeeds.
     */
    private String selectedcityname;
    /**
     * Static, and it defaults to 0. Only the city edit sends it; the avatar edit sends the user's
     * stored city id.
     */
    private static int selectedCityId;

    private TextView personSettingTextView;
    private LinearLayout personSettingLinearLayout;

    @Override
    protected void onResume() {
        super.onResume();
        settingactivitychange();
    }

    @Override
    public Object doDataConnection(int eventType, Object... params)
            throws Exception {

        // Stays null for unknown events, and for an unbind that is skipped or fails.
        Object result = null;
        User curUser = SessionModel.getSessionModel().getData().getUser();

        switch (eventType) {
            case UPLOADUSERICON:
                if (StringUtils.isEmpty(localPhotoUrl)) {
                    throw new Exception("路径错误");
                }
                // There are two calls: the file upload yields a URL, then a full profile edit
                // carries it. Every field except face is copied from the session user so the
                // other fields keep their values. The edit's own result is not kept;
                // doProcessData judges success from the upload result alone.
                FileUploadResult fileUploadResult = service
                        .uploadusericon(localPhotoUrl);
                UserEditParam userEditParam = new UserEditParam();

                userEditParam.setNickName(curUser.getNickName());
                userEditParam.setEmail(curUser.getEmail());
                userEditParam.setFace(fileUploadResult.getUrl());
                userEditParam.setSignature(curUser.getSignature());
                userEditParam.setGender(curUser.getGender());
                userEditParam.setBanner(curUser.getBanner());
                userEditParam.setUserID(curUser.getUserID());
                userEditParam.setCityID(curUser.getCityID());

                service.useredit(userEditParam);
                result = fileUploadResult;
                break;

            // Same full-profile copy as the avatar case, except the face comes from the session
            // and the city from selectedCityId. Here the edit's own result is what doProcessData
            // checks.
            case USEREDITCITY:
                userEditParam = new UserEditParam();

                userEditParam.setNickName(curUser.getNickName());
                userEditParam.setEmail(curUser.getEmail());
                userEditParam.setFace(curUser.getFace());
                userEditParam.setSignature(curUser.getSignature());
                userEditParam.setGender(curUser.getGender());
                userEditParam.setBanner(curUser.getBanner());
                userEditParam.setUserID(curUser.getUserID());
                userEditParam.setCityID(selectedCityId);
                result = service.useredit(userEditParam);
                break;

            case UNBINDDEVICE:
                // A user ID of 0 or less skips the network calls entirely.
                if (curUser.getUserID() > 0) {
                    String deviceID = CommonUtils.getDeviceId(this);

                    DeviceIDBindParam deviceIDBindParam = new DeviceIDBindParam();
                    deviceIDBindParam.setDeviceID(deviceID);
                    deviceIDBindParam.setUserID(curUser.getUserID());
                    deviceIDBindParam.setDeviceType("android");
                    BaseResult unbind_dev_result = service
                            .undevicebind(deviceIDBindParam);
                    // Only after the unbind succeeds is a new user requested for the same device
                    // ID. That creation result, not the unbind result, goes to doProcessData.
                    if (unbind_dev_result.isSuccess()) {
                        UserCreateParam param = new UserCreateParam();
                        param.setDeviceID(deviceID);
                        param.setType("android");
                        result = service.userCreate(param);
                    }
                }
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public void doProcessData(int eventType, Object... values) {
        User curUser = SessionModel.getSessionModel().getData().getUser();

        switch (eventType) {
            case UPLOADUSERICON:
                // values[1] carries the object returned by doDataConnection for this event.
                FileUploadResult uploadResult = (FileUploadResult) values[1];
                if (uploadResult.isSuccess()) {
                    theurl = uploadResult.getUrl();
                    ImageLoader.getInstance().displayImage(theurl, usertouxiang,
                            NewEventApplication.usericonOptions);
                    // The new face URL is set on the session user, saved to the database and
                    // stored back in the session. The next settingactivitychange then shows it
                    // from the session.
                    curUser.setFace(theurl);
                    userdao.update(curUser);
                    SessionModel.getSessionModel().getData().setUser(curUser);
                    makeTextLong("头像上传成功");
                }

                break;
            case USEREDITCITY:
                BaseResult baseResult = (BaseResult) values[1];
                if (baseResult.isSuccess()) {
                    city.setText(selectedcityname);
                    Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
                    // The city ID and name are set on the user object read from the session and
                    // saved through UserDAO.
                    curUser.setCityID(selectedCityId);
                    curUser.setLocation(selectedcityname);
                    userdao.update(curUser);
                }
                break;

            case UNBINDDEVICE:
                UserCreateResult userCreate_result = (UserCreateResult) values[1];
                // On success the local user data is replaced by the newly created user, and
                // LOGIN_EXIT becomes 5 so back returns 5.
                if (userCreate_result.isSuccess()) {
                    service.updateLocalUserInfo(userCreate_result);
                    NewEventApplication.setResumeTrue();
                    SettingActivity.LOGIN_EXIT = 5;
                }

                // The unread-count broadcast and the login screen run whatever the creation result
                // was. The login uses request code 128, which onActivityResult does not match.
                updateUnReadMsgBcast();
                startActivityForResult(
                        new Intent(this, UserLoginActivity.class).putExtra(
                                "fromActivity",
                                "SettingActivity"), 128);
                break;
            default:
                break;
        }
        // Base handling runs after this class's own branches.
        super.doProcessData(eventType, values);
    }

    @Override
    public void doProcessError(int eventType, String errorCode, String errorMsg) {
        super.doProcessError(eventType, errorCode, errorMsg);

        Log.i("SettingActivity", eventType + "/" + errorCode + "/" + errorMsg);

        switch (eventType) {
            // Only the avatar upload gets its own failure toast. Other events rely on the base
            // class's error handling.
            case UPLOADUSERICON:
                makeTextShort("头像上传失败");
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when the session has no user. A NornenexID of 0 hides the personal settings
     * block and turns the bottom button into 登录; any other value shows the block and 退出.
     */
    private void settingactivitychange() {
        // Does nothing when the session has no user.
        User curUser = SessionModel.getSessionModel().getData().getUser();
        if (curUser != null) {
            nickname.setText(curUser.getNickName());
            setGenderDisplayName(curUser.getGender());
            city.setText(curUser.getLocation());
            usersign.setText(curUser.getSignature());
            // An empty face value shows the bundled default image instead of loading a URL.
            if (!StringUtils.isEmpty(curUser.getFace()))
                ImageLoader.getInstance().displayImage(curUser.getFace(),
                        usertouxiang, NewEventApplication.usericonOptions);
            else
                usertouxiang
                        .setImageResource(R.drawable.signature_usercion);

            // 显示隐藏个人设置及退出/登录
            if (curUser.getNornenexID() == 0) {
                personSettingTextView.setVisibility(View.GONE);
                personSettingLinearLayout.setVisibility(View.GONE);
                logout.setBackgroundResource(R.drawable.setting_login_btnbg_selector);
                logout.setText("登录");
            } else {
                personSettingTextView.setVisibility(View.VISIBLE);
                personSettingLinearLayout.setVisibility(View.VISIBLE);
                logout.setBackgroundResource(R.drawable.setting_logout_btnbg_selector);
                logout.setText("退出");
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The service and DAO are created before the views. onResume then fills the views, which
        // initview must have found first.
        service = new CommonService();
        userdao = new UserDAO(this);

        setContentView(R.layout.settingactivity);
        initview();
    }

    /**
     * Looks up every view and registers this activity as the click listener on the clickable rows.
     * The two personal-settings views are only looked up, so settingactivitychange can show or
     * hide them.
     */
    private void initview() {
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);

        usertouxiang = (CircleImageView) findViewById(R.id.usertouxiang);
        nickname = (TextView) findViewById(R.id.nickname);
        sexTextView = (TextView) findViewById(R.id.sex);
        city = (TextView) findViewById(R.id.city);
        usersign = (TextView) findViewById(R.id.usersign);

        usericon = (RelativeLayout) findViewById(R.id.usericon);
        usericon.setOnClickListener(this);
        nicheng = (RelativeLayout) findViewById(R.id.nicheng);
        nicheng.setOnClickListener(this);
        xingbie = (RelativeLayout) findViewById(R.id.xingbie);
        xingbie.setOnClickListener(this);
        chengshi = (RelativeLayout) findViewById(R.id.chengshi);
        chengshi.setOnClickListener(this);
        qianming = (RelativeLayout) findViewById(R.id.qianming);
        qianming.setOnClickListener(this);
        logout = (Button) findViewById(R.id.logout);
        logout.setOnClickListener(this);
        feedback = (RelativeLayout) findViewById(R.id.feedback);
        feedback.setOnClickListener(this);
        update = (RelativeLayout) findViewById(R.id.update);
        update.setOnClickListener(this);
        aword = (RelativeLayout) findViewById(R.id.aword);
        aword.setOnClickListener(this);
        about = (RelativeLayout) findViewById(R.id.about);
        about.setOnClickListener(this);

        cleancache = (RelativeLayout) findViewById(R.id.cleancache);
        cleancache.setOnClickListener(this);

        personSettingTextView = (TextView) findViewById(R.id.personSettingTextView);
        personSettingLinearLayout = (LinearLayout) findViewById(R.id.personSettingLinearLayout);
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                // LOGIN_EXIT of 0 gives result 7. After a successful unbind it gives 5.
                if (SettingActivity.LOGIN_EXIT == 0)
                    setResult(SettingActivity.RESULTCODE);
                else
                    setResult(SettingActivity.LOGIN_EXIT);
                finish();
                break;
            case R.id.usericon:
                // Asks the picker to change the file extension to jpg. The result returns under
                // UPLOADUSERICON.
                startActivityForResult(new Intent(this, PickPhoto.class)
                        .putExtra("isChangeFileExtToJpg", true), UPLOADUSERICON);
                break;

            case R.id.nicheng:
                startActivityForResult(new Intent(this,
                        User_NichengActivity.class), EDIT_USER_NICKNAME);
                break;

            case R.id.xingbie:
                startActivityForResult(new Intent(this,
                        UserGenderActivity.class), EDIT_USER_GENDER);
                break;

            case R.id.chengshi:
                // The literal 64 is the city request code, matched by case 64 in onActivityResult.
                startActivityForResult(
                        new Intent(this, CitySelectActivity.class),
                        64);
                break;

            case R.id.qianming:
                startActivityForResult(new Intent(this,
                        UserSignActivity.class), EDIT_USER_SIGN);
                break;

            case R.id.aword:
                Intent intent = new Intent(this, AwardActivity.class);
                startActivity(intent);
                break;

            case R.id.feedback:
                FeedbackAgent agent = new FeedbackAgent(this);
                agent.startFeedbackActivity();
                break;

            case R.id.update:
                // Auto popup is turned off so the listener decides what to show. Status 0 opens
                // the update dialog, 1 shows the current version name, 3 reports a timeout, and
                // any other value reports a network failure.
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus,
                                                 UpdateResponse updateInfo) {
                        switch (updateStatus) {
                            case 0: // has update
                                UmengUpdateAgent.showUpdateDialog(
                                        SettingActivity.this, updateInfo);
                                break;
                            case 1: // has no update
                                MaterialDialog materialDialog = new MaterialDialog(
                                        SettingActivity.this);
                                materialDialog
                                        .setMessage(
                                                "已是最新版本\n版本号："
                                                        + CommonUtils
                                                        .getVersionName(SettingActivity.this))
                                        .setCanceledOnTouchOutside(true);
                                materialDialog.show();
                                break;
                            case 3: // time out
                                Toast.makeText(SettingActivity.this,
                                        "请求超时，请重试！", Toast.LENGTH_SHORT).show();
                                break;
                            default: // network failure
                                Toast.makeText(SettingActivity.this,
                                        "网络连接失败！请检查网络设置！", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                UmengUpdateAgent.update(this);
                break;
            case R.id.cleancache:
                // The folder at IMG_CACHE_PATH is cleared in the background, while ImageLoader's
                // disk cache is cleared right away on this thread.
                clearimgAsyncTask();
                ImageLoader.getInstance().clearDiskCache();
                break;

            case R.id.about:
                startActivity(new Intent(this, AboutActivity.class));
                break;

            case R.id.logout:
                // Same rule as settingactivitychange: a NornenexID of 0 opens login, any other
                // value starts the unbind.
                if (SessionModel.getSessionModel().getData().getUser()
                        .getNornenexID() == 0) {
                    startActivityForResult(new Intent(this,
                            UserLoginActivity.class), 128);
                } else {
                    mConnectionTask.connection(UNBINDDEVICE, true, "");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The session user is read before the switch. The editor cases show its values after the
        // child activity has returned.
        User curUser = SessionModel.getSessionModel().getData().getUser();
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case UPLOADUSERICON:
                // Other result codes, such as a cancelled pick, leave the avatar unchanged.
                // decodeFile returns null for a file it cannot decode, so only a decodable image
                // is uploaded.
                if (resultCode == PickPhoto.GETPHOTO_RESULT_CODE) {
                    localPhotoUrl = data.getStringExtra(PickPhoto.PHOTO_URL);
                    thumbImag = BitmapFactory.decodeFile(localPhotoUrl);

                    if (thumbImag != null) {
                        mConnectionTask.connection(UPLOADUSERICON, true,
                                "文件上传中...", "");
                    } else {
                        Toast.makeText(this, "图片选取失败请重试", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;

            case 64:
                // data is null when the city picker returns without an intent. A missing cityID
                // extra becomes 0.
                if (data != null) {
                    selectedcityname = data.getStringExtra("cityName");
                    selectedCityId = data.getIntExtra("cityID", 0);
                    mConnectionTask.connection(USEREDITCITY, true, "");
                }
                break;

            case EDIT_USER_NICKNAME:
                nickname.setText(curUser.getNickName());
                break;
            case EDIT_USER_GENDER:
                setGenderDisplayName(curUser.getGender());
                break;
            case EDIT_USER_SIGN:
                usersign.setText(curUser.getSignature());
                break;
        }
    }

    /**
     * Asks the receiver registered for this action to refresh its unread-message count.
     */
    private void updateUnReadMsgBcast() {
        Intent tmp_intent = new Intent(
                "broad_cast_new_main_activity");
        tmp_intent.putExtra("function_flag",
                "refresh_un_read_msg_count");
        sendBroadcast(tmp_intent);
    }

    /**
     * 设置显示性别
     */
    public static void setGenderDisplayName(String gender) {
        String genderDisplayName = "未设置";
        if ("male".equals(gender)) {
            genderDisplayName = "男";
        } else if ("female".equals(gender)) {
            genderDisplayName = "女";
        }
        sexTextView.setText(genderDisplayName);
    }

    private void clearimgAsyncTask() {
        new AsyncTask<Object, Object, Object>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Object doInBackground(Object... params) {
                // Deletes each entry directly inside the folder, then the folder itself.
                // File.delete removes a directory only when it is empty, so a subfolder with
                // contents keeps both in place and the flag stays false.
                File cacheDir = new File(Constants.IMG_CACHE_PATH);
                boolean clearFlag = false;
                if (cacheDir.exists()) {
                    File[] files = cacheDir.listFiles();
                    for (File file : files) {
                        file.delete();
                    }
                    // 删除路径
                    clearFlag = cacheDir.delete();
                }
                return clearFlag;
            }

            @Override
            protected void onPostExecute(Object result) {
                // The flag returned by doInBackground is not read here. The same toast follows
                // every run.
                Toast.makeText(SettingActivity.this, "清除缓存成功",
                        Toast.LENGTH_LONG).show();

            }
        }.execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the back button's click handler, so the result code is set the
        // same way before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back.performClick();
        }
        return super.onKeyDown(keyCode, event);
    }
}
