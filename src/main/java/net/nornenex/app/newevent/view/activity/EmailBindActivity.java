/*
 * Lets the signed-in user bind an email and password to their account and, if the server says that
 * email belongs to another account, offers to switch this device to that account. A tap on the
 * login button starts connection EMAIL. doDataConnection builds and sends the request for each
 * connection id, and doProcessData handles the reply for the same id. The field newdata holds the
 * user returned by a successful email bind; the switch dialog and the DEVICEID request both read
 * it, so they depend on an EMAIL reply arriving first. Error messages that are not empty are shown
 * as toasts.
 */
package net.nornenex.app.newevent.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.DeviceIDBindParam;
import net.nornenex.app.newevent.model.param.EmailBindParam;
import net.nornenex.app.newevent.model.result.UserCreateResult;
import net.nornenex.app.newevent.model.result.data.User;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.service.api.MyTagAliasCallback;
import net.nornenex.app.newevent.service.dao.UserDAO;

public class EmailBindActivity extends BaseActivity implements
		View.OnClickListener {

	private CommonService service;
	private EditText email;
	private EditText password;
	private Button login;

	/**
	 * Connection ids shared by doDataConnection and doProcessData, so each request is matched with
	 * its own result handler.
	 */
	private static final int EMAIL = 0;
	private static final int DEVICEID = 1;
	private UserDAO userdao;

	private User newdata;
	private UserCreateResult userCreateResult;

	/**
	 * EMAIL sends the typed email and password with the session user's ID. DEVICEID binds this
	 * device, with type "android", to newdata's user. Any other id returns null.
	 */
	@Override
	public Object doDataConnection(int conn_id, Object... params)
			throws Exception {
		Object result = null;
		switch (conn_id) {
		case EMAIL:
			EmailBindParam param = new EmailBindParam();
			param.setEmail(email.getText().toString());
			param.setPassword(password.getText().toString());
			param.setUserID(SessionModel.getSessionModel().getData().getUser()
					.getUserID());
			result = service.emailbind(param);
			break;
		case DEVICEID:
			DeviceIDBindParam deviceParam = new DeviceIDBindParam();
			deviceParam.setDeviceID(CommonUtils.getDeviceId(this));
			deviceParam.setUserID(newdata.getUserID());
			deviceParam.setDeviceType("android");
			result = service.devicebind(deviceParam);
			break;
		default:
			break;
		}
		return result;
	}

	// 别名设置
	private final TagAliasCallback mAliasCallback = new MyTagAliasCallback();

	@Override
	public void doProcessData(int conn_id, Object... values) {
		switch (conn_id) {
		case EMAIL:
			// The reply is read from the second value and cast to UserCreateResult; a failed
			// result is left to the base class.
			userCreateResult = (UserCreateResult) values[1];
			if (userCreateResult.isSuccess()) {
				newdata = userCreateResult.getData();
				// Equal IDs mean the email is now on the current account. Different IDs mean it
				// already belongs to another user: for example, session user 12 with returned user
				// 30 opens the switch dialog instead.
				if (userCreateResult.getData().getUserID() == SessionModel
						.getSessionModel().getData().getUser().getUserID()) {
					// Keeps the typed email under key "email" in the private "emailbind"
					// preferences; commit writes it synchronously.
					SharedPreferences EMAILBIND = getSharedPreferences(
							"emailbind", MODE_PRIVATE);
					EMAILBIND.edit()
							.putString("email", email.getText().toString())
							.commit();

					Toast.makeText(this, "绑定成功！", Toast.LENGTH_LONG).show();
					// Updates the in-memory session, so other screens see the bound email without
					// reloading the user.
					SessionModel.getSessionModel().getData().getUser()
							.setEmail(userCreateResult.getData().getEmail());
					finish();
				} else {
					dialog();
				}
				// The alias is set here only when the email is bound to the current account; a switch
				// sets it once the user confirms. It uses only positive IDs, written as a decimal
				// string.
				if (newdata.getUserID() > 0 && newdata.getUserID() == SessionModel
						.getSessionModel().getData().getUser().getUserID()) {
					JPushInterface
							.setAlias(this, "" + newdata.getUserID(), mAliasCallback);
				}
			}
			break;
		case DEVICEID:
			// Only success is acted on here: a toast, then the activity closes.
			BaseResult bindResult = (BaseResult) values[1];
			if (bindResult.isSuccess()) {
				Toast.makeText(this, "已切换用户", Toast.LENGTH_LONG).show();
				finish();
			}
			break;
		default:
			break;
		}
		super.doProcessData(conn_id, values);
	}

	@Override
	public void doProcessError(int conn_id, String code, String msg) {
		super.doProcessError(conn_id, code, msg);
		// Null or empty messages show no toast.
		if (msg != null && !msg.isEmpty()) {

			Toast.makeText(EmailBindActivity.this, msg, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Confirming adopts the returned user locally, points the push alias at that user's ID, then
	 * requests the device bind. Cancelling only closes the dialog, so the current account and this
	 * screen stay as they were.
	 */
	private void dialog() {
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("登陆失败")
				.setMessage("您当前的授权信息已经和其他的ID绑定是否切换到绑定过的ID？")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 用户设备id登录
						service.updateLocalUserInfo(newdata);
						JPushInterface.setAlias(EmailBindActivity.this, "" + newdata.getUserID(),
								mAliasCallback);
						// The activity closes only when this device-bind request succeeds.
						mConnectionTask.connection(DEVICEID, true, "");
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.emailbindactivity);
		// Called after setContentView, because findViewById needs the inflated layout.
		initview();
		super.onCreate(savedInstanceState);
	}

	private void initview() {
		service = new CommonService();
		userdao = new UserDAO(this);
		email = (EditText) findViewById(R.id.email);
		password = (EditText) findViewById(R.id.password);
		login = (Button) findViewById(R.id.login);
		login.setOnClickListener(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// A back press closes the activity on key down, and the event is still passed on to the
		// base class.
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

			finish();
		}
		return super.dispatchKeyEvent(keyEvent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login) {
			// 邮箱账号绑定
			mConnectionTask.connection(EMAIL, true, "");
		}
	}

}
