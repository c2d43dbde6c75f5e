/*
 * Lets the user write a notice for one event and post it: the post button checks the text and
 * starts a connection of type addnotice, doDataConnection builds the request from the event id,
 * the session user and the text, and doProcessData closes the screen with the text as its result
 * on success. Non-empty error messages are passed to makeTextShort.
 */
package net.nornenex.app.newevent.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.EventNoticeParam;
import net.nornenex.app.newevent.model.result.EventNoticeResult;
import net.nornenex.app.newevent.service.CommonService;

public class AddNoticeActivity extends BaseActivity implements View.OnClickListener {

    private final static int addnotice = 1;

    private Button btn_back, btn_post;
    private EditText et_notic;

    /**
     * Result code handed to setResult after a successful post; the caller reads the notice text
     * from the noticeContent extra.
     */
    public static int resultCode = 128;

    private CommonService service;

    private int eventID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnotice);
        service = new CommonService();
        // Defaults to 0 when the starting Intent carries no eventID extra.
        eventID = getIntent().getIntExtra("eventID", 0);
        initView();
    }

    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back_addnotice);
        btn_post = (Button) findViewById(R.id.btn_post_addnotice);
        btn_back.setOnClickListener(this);
        btn_post.setOnClickListener(this);
        et_notic = (EditText) findViewById(R.id.et_addnotice);
    }

    @Override
    public Object doDataConnection( int type,   Object... params) throws Exception {
        Object result = null;
        // 参数
        EventNoticeParam param;
        switch (type) {
        case addnotice:
            param = new EventNoticeParam();
            param.setEventID(eventID);
            // Needs a logged-in session; the user id comes from the session model's current user.
            param.setUserID(SessionModel.getSessionModel().getData().getUser()
                    .getUserID());
            param.setText(et_notic.getText().toString());
            result = service.addEventNotice(param);
            break;
        }

        // Null for any type other than addnotice.
        return result;

    }

    @Override
    public void doProcessData( int type,   Object... values) {
        EventNoticeResult result = null;
        switch (type) {
        case addnotice:
            // The second element of values is read as the service's EventNoticeResult.
            result = (EventNoticeResult) values[1];
            if (result != null) {
                // A null or unsuccessful result leaves the screen open with the typed text kept.
                if (result.isSuccess()) {
                    setResult(resultCode, new Intent().putExtra("noticeContent",
                            et_notic.getText().toString()));
                    finish();
                }
            }

        // The addnotice case has no break and falls into default, which does nothing more.
        default:
            break;
        }

    }

    @Override
    public void doProcessError( int type,   String errorCode,
             String errorMsg) {
        if (!StringUtils.isEmpty(errorMsg)) {
            makeTextShort(errorMsg);
        }
    }

    @Override
    public void onClick(  View v) {
        switch (v.getId()) {
        case R.id.btn_back_addnotice:
            finish();
            break;

        case R.id.btn_post_addnotice:
            // An empty notice is refused with a prompt and no request is sent.
            if (StringUtils.isEmpty(et_notic.getText().toString())) {
                makeTextShort("请填写公告");
            } else {
                mConnectionTask.connection(addnotice, true, "");
            }
            break;
        }
    }

    @Override  
   public boolean onKeyDown(  
       int keyCode,   
      KeyEvent event)  
       {  
           if (   
               keyCode == KeyEvent.KEYCODE_BACK ) {  
               finish();  
           }  
           return super.onKeyDown(keyCode,   event)
       ;  
       }

}
