/*
 * Signs a user in with a username and password and binds this device to the account. A login click
 * checks that both fields are non-blank, then asks mConnectionTask for type MOFANG.
 * doDataConnection sends the requests for a type code, and doProcessData handles the result for
 * the same code from values[1]. After a successful login, newdata holds the user, which is saved
 * locally, used as the push alias, and read by the DEVICEID binding and the switch dialog. A
 * DEVICEID bind therefore needs a successful login first.
 */
package net.nornenex.app.newevent.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.param.DeviceIDBindParam;
import net.nornenex.app.newevent.model.param.NornenexBindParam;
import net.nornenex.app.newevent.model.result.UserCreateResult;
import net.nornenex.app.newevent.model.result.data.User;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.service.api.MyTagAliasCallback;

public class MFLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText usernameEditText;
    private EditText passwordEditText;
    private Button login;
    private Button backButton;
    private UserCreateResult userCreateResult;
    private InputMethodManager input;
    private User newdata;
    private CommonService service;
    /**
     * Type codes that select the branch in both doDataConnection and doProcessData.
     */
    private static final int MOFANG = 0;
    private static final int DEVICEID = 1;
    private final TagAliasCallback mAliasCallback = new MyTagAliasCallback();

    private TextView tv_privacy;

    @Override
    public Object doDataConnection(int type, Object... params) throws Exception {
        Object result = null;
        // The same device id and the fixed type "android" go into the login request and into every
        // bind request.
        String deviceId = CommonUtils.getDeviceId(this);
        String deviceType = "android";
        switch (type) {
            case MOFANG:
                // 用户登陆
                NornenexBindParam param = new NornenexBindParam();
                param.setNornenex(usernameEditText.getText().toString());
                param.setPassword(passwordEditText.getText().toString());
                param.setDeviceID(deviceId);
                param.setDeviceType(deviceType);
                UserCreateResult loginResult = service.nornenex(param);
                //如果登陆成功，绑定device
                if (loginResult.isSuccess()) {
                    DeviceIDBindParam bindparam = new DeviceIDBindParam();
                    bindparam.setDeviceID(deviceId);
                    bindparam.setUserID(loginResult.getData().getUserID());
                    bindparam.setDeviceType(deviceType);
                    service.devicebind(bindparam);
                }
                result = loginResult;
                break;
            case DEVICEID:
                // device 绑定账号
                DeviceIDBindParam deviceParam = new DeviceIDBindParam();
                deviceParam.setDeviceID(deviceId);
                // newdata is set only by a successful MOFANG result in doProcessData, so this
                // branch depends on that having happened.
                deviceParam.setUserID(newdata.getUserID());
                deviceParam.setDeviceType(deviceType);
                result = service.devicebind(deviceParam);
                break;

            default:
                break;
        }
        return result;
    }

    @Override
    public void doProcessData(int type, Object... values) {

        switch (type) {
            case MOFANG:
                // Index 1 carries the object returned by doDataConnection for this type.
                userCreateResult = (UserCreateResult) values[1];
                if (userCreateResult.isSuccess()) {
                    newdata = userCreateResult.getData();
                    //登陆成功，更新用户信息
                    service.updateLocalUserInfo(newdata);
                    //登陆成功，绑定jpush
                    if (newdata.getUserID() > 0) {
                        JPushInterface.setAlias(this, newdata.getUserID() + "", mAliasCallback);
                    }

                    // Closes the keyboard before leaving, using the password field's window token.
                    input.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
                    Intent intent = new Intent(MFLoginActivity.this, NewMainActivity.class);
                    // CLEAR_TOP reuses a running NewMainActivity in the task and closes the
                    // activities above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            case DEVICEID:
                BaseResult bindResult = (BaseResult) values[1];
                //绑定成功后，提示已切换用户
                if (bindResult.isSuccess()) {
                    Toast.makeText(MFLoginActivity.this, "已切换用户", Toast.LENGTH_LONG)
                            .show();
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void doProcessError(int type, String errorCode, String errorMsg) {
        super.doProcessError(type, errorCode, errorMsg);
        // The base class handles the error first; a toast is added only when there is a non-empty
        // message.
        if (errorMsg != null && !errorMsg.isEmpty()) {
            Toast.makeText(MFLoginActivity.this, errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mofangloginlogout);

        initview();
        // Obtained after initview, so it must be set before any click or result can call it.
        input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    /**
     * 初始化控件
     */
    private void initview() {
        service = new CommonService();
        usernameEditText = (EditText) findViewById(R.id.username);
        passwordEditText = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        tv_privacy = (TextView) findViewById(R.id.tv_mofanglogin_privacy);
        tv_privacy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String username = "";
        String password = "";
        switch (v.getId()) {
            case R.id.login:
                // 登陆
                username = usernameEditText.getText().toString();
                password = passwordEditText.getText().toString();
                // trim() means whitespace-only input is rejected like empty input.
                if (username == null || username.trim().isEmpty()) {
                    Toast.makeText(MFLoginActivity.this, "用户名不能为空", Toast.LENGTH_LONG).show();
                } else if (password == null || password.trim().isEmpty()) {
                    Toast.makeText(MFLoginActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
                } else {
                    mConnectionTask.connection(MOFANG, true, "");
                }
                break;
            case R.id.back:
                // Hides the keyboard before finishing so it does not stay over the previous
                // screen.
                input.hideSoftInputFromWindow(usernameEditText.getWindowToken(), 0);
                finish();
                break;
            case R.id.tv_mofanglogin_privacy:
                Intent intent = new Intent(MFLoginActivity.this, PrivacyActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Finishes on the back key-down and still passes the event to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 切换用户
     */
    private void dialog() {
        // Asks whether to switch to the already-bound account. On confirm it saves newdata
        // locally, starts the DEVICEID bind and opens the main screen without waiting for the bind
        // result. On cancel nothing happens.
        Dialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("登陆失败")
                .setMessage("您当前的授权信息已经和其他的ID绑定是否切换到绑定过的ID？")
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        service.updateLocalUserInfo(newdata);
                        mConnectionTask.connection(DEVICEID, true, "");
                        Intent intent = new Intent(MFLoginActivity.this, NewMainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        alertDialog.show();
    }

}
