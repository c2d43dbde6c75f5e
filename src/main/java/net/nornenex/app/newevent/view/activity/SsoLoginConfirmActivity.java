/*
 * Shows the profile that a QQ or Weibo sign-in handed over (nickname, avatar, gender) so the user
 * can confirm or edit it, then registers a new account with it and binds this device to that
 * account. onCreate reads the account type, open ID, access token and profile fields from the
 * launching intent into fields, and initview fills the form from them. The finish button runs the
 * connection task with QQ_LOGIN or WEIBO_LOGIN. doDataConnection then makes the network calls from
 * the form state, and doProcessData or doProcessError handles the outcome. A successful register
 * opens NewMainActivity.
 */
package net.nornenex.app.newevent.view.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.core.view.widget.CircleImageView;
import net.nornenex.app.newevent.Constants;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.DeviceIDBindParam;
import net.nornenex.app.newevent.model.param.RegisterAccountParam;
import net.nornenex.app.newevent.model.result.UserCreateResult;
import net.nornenex.app.newevent.model.result.data.User;
import net.nornenex.app.newevent.service.CommonService;

public class SsoLoginConfirmActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Flags passed through mConnectionTask that pick the branch in doDataConnection, doProcessData
	 * and doProcessError; both flags do the same work, because accountType already tells the
	 * services apart.
	 */
	private static final int QQ_LOGIN = 0;
	private static final int WEIBO_LOGIN = 1;
	private CommonService commonService;
	private Button backButton;
	private Button finishButton;
	private TextView titleTextView;
	private EditText nameEditText;
	private CircleImageView figureImageView;
	private RadioGroup genderRadioGroup;
	/**
	 * Holds the value from the intent at first, and is overwritten with the trimmed edit text when
	 * the account is registered.
	 */
	private String nickname;
	private String figureurl;
	private String gender;
	/**
	 * accountType, openID and accessToken come straight from the launching intent and are sent
	 * unchanged in the register request.
	 */
	private String accountType;
	private String openID;
	private String accessToken;
	private View tv_privacy;

	@Override
	public Object doDataConnection(int flag, Object... arg1) throws Exception {
		// Stays null when the flag matches neither case, and is returned as the task result.
		UserCreateResult userCreateResult = null;
		switch (flag) {
		case QQ_LOGIN:
		case WEIBO_LOGIN:
			RegisterAccountParam registerAccountParam = new RegisterAccountParam();

			// Only a session user whose NornenexID is 0 lends its userID to the register request;
			// when there is no user, or its NornenexID is anything else, -1 is sent instead.
			User localUser = SessionModel.getSessionModel().getData().getUser();

			// 使用curuser的userid
			if (localUser != null && localUser.getNornenexID() == 0) {
				registerAccountParam.setUserID(localUser.getUserID());
			} else {
				registerAccountParam.setUserID(-1);
			}
			// The edit text, not the intent value, is what gets registered; onClick has already
			// refused an empty or blank name.
			nickname = nameEditText.getText().toString().trim();
			registerAccountParam.setDeviceType("android");
			registerAccountParam.setDeviceID(CommonUtils.getDeviceId(this));
			registerAccountParam.setAccessToken(accessToken);
			registerAccountParam.setAccountType(accountType);
			registerAccountParam.setWeiboQQID(openID);
			registerAccountParam.setNickName(nickname);
			// getGenderValue maps the radio choice to "female", "male" or "unknown".
			registerAccountParam.setGender(getGenderValue());
			registerAccountParam.setFace(figureurl);

			// The device bind runs only after a non-null register result, and ties the device to
			// the server's new user ID rather than the local one. An exception from either call
			// propagates out, since the method declares throws Exception.
			userCreateResult = commonService.accountRegister(registerAccountParam);
			if (userCreateResult != null) {
				DeviceIDBindParam deviceIDBindParam = new DeviceIDBindParam();
				deviceIDBindParam.setDeviceID(CommonUtils.getDeviceId(this));
				deviceIDBindParam.setDeviceType("android");
				deviceIDBindParam.setUserID(userCreateResult.getData().getUserID());
				commonService.devicebind(deviceIDBindParam);
			}
			break;
		}
		return userCreateResult;
	}

	@Override
	public void doProcessData(int flag, Object... arg1) {
		switch (flag) {
		case QQ_LOGIN:
		case WEIBO_LOGIN:
			// 注册绑定设备成功以后进入首页
			Intent intent = new Intent(this, NewMainActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing NewMainActivity in
			// the task, so the login screens stacked on it are removed; this activity does not
			// call finish itself.
			startActivity(intent);
			break;
		}
	}

	/**
	 * 处理网络请求错误
	 * 
	 * @param flag
	 *            网络请求标识
	 * @param errorCode
	 *            错误码
	 * @param errorMsg
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void doProcessError(int flag, String errorCode, String errorMsg) {
		// The base handler runs first. After it, only the QQ and Weibo flags show the server
		// message, and only when that message is non-empty.
		super.doProcessError(flag, errorCode, errorMsg);
		switch (flag) {
		case QQ_LOGIN:
		case WEIBO_LOGIN:
			if (errorMsg != null && !errorMsg.isEmpty()){
				this.makeTextLong(errorMsg);
			}
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The service must exist before the finish button can start the task.
		commonService = new CommonService();
		setContentView(R.layout.ssologinconfirmactivity);
		Intent intent = getIntent();
		// These keys match the ones UserLoginActivity.doProcessError puts into the intent; any key
		// that is absent reads as null.
		accessToken = intent.getStringExtra("ACCESSTOKEN");
		accountType = intent.getStringExtra("accountType");
		openID = intent.getStringExtra("accountID");
		nickname = intent.getStringExtra("nickname");
		figureurl = intent.getStringExtra("figureurl");
		gender = intent.getStringExtra("gender");
		// initview needs nickname, figureurl, gender and accountType already set, so it runs after
		// the extras are read.
		initview();
	}

	private void initview() {
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		nameEditText = (EditText) findViewById(R.id.nameEditText);
		nameEditText.setText(nickname);
		// Places the cursor after the prefilled nickname.
		nameEditText.setSelection(nickname.length());
		figureImageView = (CircleImageView) findViewById(R.id.figureImageView);
		genderRadioGroup = (RadioGroup) findViewById(R.id.genderRadioGroup);
		finishButton = (Button) findViewById(R.id.finishButton);
		finishButton.setOnClickListener(this);
		// The title follows accountType; a type that is neither leaves the layout's own title.
		if (Constants.QQ_ACCOUNT_TYPE.equals(accountType)) {
			titleTextView.setText("QQ登录");
		} else if (Constants.WEIBO_ACCOUNT_TYPE.equals(accountType)) {
			titleTextView.setText("新浪微博登录");
		}

		// 使用imageloader加载头像
		if (figureurl != null) {
			// When there is no avatar URL, the bundled default icon is shown instead.
			ImageLoader.getInstance().displayImage(figureurl, figureImageView, NewEventApplication.usericonOptions);
		} else {
			figureImageView.setImageResource(R.drawable.usericon_b);
		}
		// 没有性别信息时不改变选择
		if (gender != null) {
			// Only the exact string "女" selects female; any other non-null value, including
			// "female", selects male.
			if ("女".equals(gender)) {
				genderRadioGroup.check(R.id.femaleRadioButton);
			} else {
				genderRadioGroup.check(R.id.maleRadioButton);
			}
		}
		tv_privacy = findViewById(R.id.tv_ssologin_privacy);
		tv_privacy.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.finishButton:
			// Without an accountType the finish button does nothing. A blank name stops with a
			// toast before any request is made, and a type that is neither QQ nor Weibo also
			// starts no request.
			if (accountType != null) {
				String name = nameEditText.getText().toString();
				if (null == name || name.trim().length() == 0) {
					Toast.makeText(this, "用户昵称不能为空", Toast.LENGTH_LONG).show();
					return;
				}

				if (Constants.QQ_ACCOUNT_TYPE.equals(accountType)) {
					mConnectionTask.connection(QQ_LOGIN, true, "");

				} else if (Constants.WEIBO_ACCOUNT_TYPE.equals(accountType)) {
					mConnectionTask.connection(WEIBO_LOGIN, true, "");

				}
			}
			break;
		case R.id.tv_ssologin_privacy:
			startActivity(new Intent(this, PrivacyActivity.class));
			break;
		}

	}

	/**
	 * 获取性别的字符值
	 * 
	 * @return
	 */
	private String getGenderValue() {
		// When no button is checked, getCheckedRadioButtonId returns -1, which matches neither ID,
		// so the result is "unknown".
		int radioId = genderRadioGroup.getCheckedRadioButtonId();
		if (radioId == R.id.femaleRadioButton) {
			return "female";
		} else if (radioId == R.id.maleRadioButton) {
			return "male";
		}
		return "unknown";
	}

	/**
	 * 捕捉返回键关闭页面
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key's down event finishes the activity, and the event is still passed on to the
		// base dispatcher.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return super.dispatchKeyEvent(event);
	}
}
