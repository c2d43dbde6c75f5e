/*
 * Lets the signed-in user change their nickname and save it on the server. onCreate creates the
 * service and the UserDAO, then shows the session user's nickname in the text box. The confirm
 * button starts connection task 0. doDataConnection builds a full UserEditParam with the new
 * nickname, and doProcessData or doProcessError handle the server's answer. On success the local
 * User record is updated, the result code SettingActivity.EDIT_USER_NICKNAME is set and the screen
 * closes.
 */
package net.nornenex.app.newevent.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.UserEditParam;
import net.nornenex.app.newevent.model.result.data.User;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.service.dao.UserDAO;

public class User_NichengActivity extends BaseActivity implements View.OnClickListener {
    //昵称
    private EditText usernicheng;
    private Button confirmBtn;
    private Button backButton;
    private UserDAO userdao;
    /**
     * Taken from the session once, when this activity object is constructed, before onCreate.
     */
    private User curUser = SessionModel.getSessionModel().getData().getUser();
    private CommonService service;
    /**
     * Rebuilt on every request, so no field carries over from an earlier attempt.
     */
    private UserEditParam param;

    @Override
    public Object doDataConnection(int nTask, Object... params) throws Exception {
        // 以当前用户资料构造请求参数，只替换昵称
        param = new UserEditParam();
        // Only the nickname comes from the text box; every other profile field is copied as-is
        // from curUser, because the request sends the whole profile.
        param.setNickName(usernicheng.getText().toString());
        param.setUserID(curUser.getUserID());
        param.setCityID(curUser.getCityID());
        param.setEmail(curUser.getEmail());
        param.setFace(curUser.getFace());
        param.setSignature(curUser.getSignature());
        param.setGender(curUser.getGender());
        param.setBanner(curUser.getBanner());
        return service.useredit(param);
    }

    @Override
    public void doProcessData(int nTask, Object... values) {
        // values[1] holds the server result; on failure nothing here runs and the user stays on
        // the screen to retry.
        BaseResult result = (BaseResult) values[1];
        if (result.isSuccess()) {
            Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
            // The local user is changed only after the server succeeds, then saved through
            // UserDAO.
            curUser.setNickName(usernicheng.getText().toString());
            userdao.update(curUser);
            // Tells the caller that the nickname, not another field, was changed.
            setResult(SettingActivity.EDIT_USER_NICKNAME);
            finish();
        }

        // Called for both outcomes, after the success handling.
        super.doProcessData(nTask, values);
    }

    @Override
    public void doProcessError(int nTask, String errorCode, String errorMsg) {
        super.doProcessError(nTask, errorCode, errorMsg);
        // A null or empty message is not shown; only real text reaches the long toast.
        if (errorMsg != null && !errorMsg.isEmpty()) {
            makeTextLong(errorMsg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化界面
        setContentView(R.layout.user_nichengactivity);
        service = new CommonService();
        userdao = new UserDAO(this);
        initview();
    }
    private void initview() {
        //返回按钮点击事件
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        //确定按钮点击事件
        confirmBtn = (Button) findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(this);
        //昵称 edittext
        usernicheng = (EditText) findViewById(R.id.username);
        // With no nickname the box stays empty; otherwise the text is filled in and the cursor
        // moved to its end.
        if (curUser.getNickName() != null) {
            usernicheng.setText(curUser.getNickName());
            usernicheng.setSelection(curUser.getNickName().length());
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key-down closes the screen; super still receives the event.
        if(KeyEvent.KEYCODE_BACK == event.getKeyCode()
                && event.getAction() == KeyEvent.ACTION_DOWN ){
            finish();
        }


        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.confirmBtn:
                // Task 0 is the only task; the handlers do not check nTask.
                mConnectionTask.connection(0,true,"");
                break;
        }
    }
}
