/*
 * Lets the signed-in user change their signature and save it on the server. onCreate creates the
 * service and the UserDAO, then fills the text box from the session user. The confirm button
 * starts connection task 0, which the BaseActivity hooks serve: doDataConnection sends the edit
 * request, and doProcessData or doProcessError handle the outcome. On success the local User
 * record is updated, the result code SettingActivity.EDIT_USER_SIGN is set and the screen closes.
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

public class UserSignActivity extends BaseActivity implements View.OnClickListener {
    //个性签名
    private EditText usersign;
    private Button confirmBtn;
    private Button backButton;
    private UserDAO userdao;
    /**
     * Read once when the activity object is built, before onCreate runs.
     */
    private User curUser = SessionModel.getSessionModel().getData().getUser();
    private CommonService service;

    @Override
    public Object doDataConnection(int nTask, Object... params) throws Exception {

        // 以当前用户资料构造请求参数，只替换签名
        UserEditParam param = new UserEditParam();
        param.setUserID(curUser.getUserID());
        param.setNickName(curUser.getNickName());
        param.setCityID(curUser.getCityID());
        param.setEmail(curUser.getEmail());
        param.setFace(curUser.getFace());
        param.setGender(curUser.getGender());
        param.setBanner(curUser.getBanner());
        param.setSignature(usersign.getText().toString());

        return service.useredit(param);
    }

    @Override
    public void doProcessData(int nTask, Object... values) {
        // Index 1 of values holds the server result; a failed result leaves the screen open so the
        // user can try again.
        BaseResult result = (BaseResult) values[1];
        if (result.isSuccess()) {
            Toast.makeText(this,"修改成功",Toast.LENGTH_LONG).show();
            // The local copy changes only after the server accepts the edit, and is then written
            // through UserDAO so the stored user matches it.
            curUser.setSignature( usersign.getText().toString());
            userdao.update(curUser);
            // The caller can tell from this result code which field was edited.
            setResult(SettingActivity.EDIT_USER_SIGN);
            finish();
        }

        // super runs after both success and failure.
        super.doProcessData(nTask, values);
    }

    @Override
    public void doProcessError(int nTask, String errorCode, String errorMsg) {
        super.doProcessError(nTask, errorCode, errorMsg);
        // Only a non-empty message is shown; a null or "" message adds nothing beyond what super
        // does.
        if (errorMsg != null && !errorMsg.isEmpty()) {
            makeTextLong(errorMsg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化界面
        setContentView(R.layout.usersignactivity);

        service = new CommonService();
        userdao = new UserDAO(this);
        initview();
    }


    /**
     * 控件初始化
     *
     */
    private void initview() {
        //返回按钮点击事件
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        //确定按钮点击事件
        confirmBtn = (Button) findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(this);
        //个性签名edittext
        usersign = (EditText) findViewById(R.id.usersign);
        // A null signature leaves the box empty; otherwise the cursor is placed after the last
        // character.
        if (curUser.getSignature() != null) {
            usersign.setText(curUser.getSignature());
            usersign.setSelection(curUser.getSignature().length());
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirmBtn:
                // Starts task 0; the handlers never read nTask, so this screen runs a single kind
                // of task.
                mConnectionTask.connection(0, true, "");
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the key-down half of a back press closes the screen; the event is still passed on
        // to super.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }


        return super.dispatchKeyEvent(event);
    }
}
