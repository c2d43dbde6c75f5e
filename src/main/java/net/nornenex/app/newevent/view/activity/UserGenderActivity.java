/*
 * Lets the logged-in user change the gender on their profile. The constructor takes the session
 * user, and initview preselects the radio button for its stored gender. The confirm button runs
 * the connection task. Its doDataConnection sends a full edit request copied from that user, with
 * only the gender replaced. On success, doProcessData writes the new gender into curUser and
 * through UserDAO, sets the result for SettingActivity and finishes.
 */
package net.nornenex.app.newevent.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.UserEditParam;
import net.nornenex.app.newevent.model.result.data.User;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.service.dao.UserDAO;

public class UserGenderActivity extends BaseActivity implements View.OnClickListener {
	private RadioButton male;
	private RadioButton female;
	private RadioGroup genderRadioGroup;
	private Button confirmBtn;
	private Button backButton;
	private UserDAO userdao;
	// curUser获取返回值为当前登录用户
	private User curUser;

	private CommonService service;

	public UserGenderActivity() {
		curUser = SessionModel.getSessionModel().getData().getUser();
	}

	@Override
	public Object doDataConnection(int flag, Object... arg1) throws Exception {
		UserEditParam param = new UserEditParam();
		// Every profile field is copied from curUser, so the request resends the current values
		// and only the gender differs.
		param.setNickName(curUser.getNickName());
		param.setCityID(curUser.getCityID());
		param.setEmail(curUser.getEmail());
		param.setFace(curUser.getFace());
		param.setSignature(curUser.getSignature());
		// This value is always replaced by the radio choice below.
		param.setGender(curUser.getGender());
		param.setBanner(curUser.getBanner());
		param.setUserID(curUser.getUserID());
		// 获取修改后性别
		if (male.isChecked()) {
			param.setGender("male");
		} else if (female.isChecked()) {
			param.setGender("female");
		} else {
			// Reached when neither button is checked, for example when the stored gender was
			// neither "male" nor "female" and the user chose nothing.
			param.setGender("unknown");
		}
		return service.useredit(param);
	}

	@Override
	public void doProcessData(int flag, Object... values) {
		// values[1] is taken as the request's BaseResult; a failed result leaves the screen open,
		// with no message from this method.
		BaseResult result = (BaseResult) values[1];
		if (result.isSuccess()) {
			if (male.isChecked()){
				curUser.setGender("male");
			} else if (female.isChecked()){
				curUser.setGender("female");
			} else {
				curUser.setGender("unknown");
			}
			Toast.makeText(UserGenderActivity.this, "修改成功", Toast.LENGTH_LONG)
					.show();
			// Stores the updated user through UserDAO once the session copy has its new gender.
			userdao.update(curUser);

			// The result code SettingActivity.EDIT_USER_GENDER tells the caller which edit came
			// back.
			setResult(SettingActivity.EDIT_USER_GENDER);
			finish();
		}
		// The base handler runs last, after finish has been requested on success.
		super.doProcessData(flag, values);
	}

	@Override
	public void doProcessError(int flag, String errorCode, String errorMsg) {
		super.doProcessError(flag, errorCode, errorMsg);
		if (errorMsg != null && !errorMsg.isEmpty()){
			this.makeTextLong(errorMsg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usergenderactivity);
		service = new CommonService();
		userdao = new UserDAO(this);
		initview();
	}

	private void initview() {
		backButton = (Button) findViewById(R.id.back);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		backButton.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		// 设置性别
		male = (RadioButton) findViewById(R.id.male);
		female = (RadioButton) findViewById(R.id.female);
		genderRadioGroup = (RadioGroup) findViewById(R.id.genderRadioGroup);
		String gender = curUser.getGender();
		// 原性别显示
		if ("male".equals(gender)) {
			male.setChecked(true);
		} else if ("female".equals(gender)) {
			female.setChecked(true);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.confirmBtn:
			// Flag 0 is the only flag used; doDataConnection and doProcessData do not branch on
			// it.
			mConnectionTask.connection(0, true, "");
			break;
		}

	}

	/**
	 * 捕捉返回键关闭页面
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key's down event finishes without saving, and the event is still dispatched.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return super.dispatchKeyEvent(event);
	}
}
