/*
 * Confirms cancelling an event that arrives as the eventDetailData extra. The confirm button
 * disables itself and starts the request, and doDataConnection builds the cancel parameters from
 * the event's ID and its owner's user ID. On success the screen closes with
 * NewEventDetailActivity.CANCEL_EVENT; on failure or error the button is enabled again so the user
 * can retry. Tapping the cancel button or the surrounding layout closes the screen without a
 * request.
 */
package net.nornenex.app.newevent.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.param.EventDetailParam;
import net.nornenex.app.newevent.model.result.data.EventDetail;
import net.nornenex.app.newevent.service.CommonService;

public class CancleEventActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_cancle;
	private Button btn_confirm;
	private RelativeLayout relativeLayout;

	private EventDetail eventDetail;

	private CommonService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancleevent_activity);
		initView();
		service = new CommonService();
		eventDetail = (EventDetail) getIntent().getSerializableExtra(
				"eventDetailData");
	}

	@Override
	public Object doDataConnection(int type, Object... params) throws Exception {
		// The type is not checked, so any connection started here sends the same cancel request.
		EventDetailParam param = new EventDetailParam();
		param.setEventID(eventDetail.getEventID());
		param.setUserID(Integer.valueOf(eventDetail.getUser().getUserID()));
		return service.eventcacel(param);
	}

	@Override
	public void doProcessData(int type, Object... values) {
		super.doProcessData(type, values);
		// The outcome is read from values[1] as a BaseResult.
		BaseResult baseResult = (BaseResult) values[1];
		if(baseResult.isSuccess()){
			makeTextLong("已取消");
			// CANCEL_EVENT tells the caller that the event was cancelled.
			setResult(NewEventDetailActivity.CANCEL_EVENT);
			finishDoNotOverride();
		} else {
			// A failed result re-enables confirm so the request can be sent again.
			btn_confirm.setEnabled(true);
			makeTextLong("取消失败");
		}
	}

	@Override
	public void doProcessError(int type, String errorCode, String errorMsg) {
		super.doProcessError(type, errorCode, errorMsg);
		btn_confirm.setEnabled(true);
		if (null != errorMsg) {
			makeTextLong(errorMsg);
		}
	}

	private void initView() {
		btn_cancle = (Button) findViewById(R.id.btn_cancleevent_cancle);
		btn_confirm = (Button) findViewById(R.id.btn_cancleevent_confirm);
		relativeLayout = (RelativeLayout) findViewById(R.id.relative_cancleevent);
		relativeLayout.setOnClickListener(this);

		btn_cancle.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the background layout behaves the same as the cancel button.
		case R.id.relative_cancleevent:
		case R.id.btn_cancleevent_cancle:
			finishDoNotOverride();
			break;
		case R.id.btn_cancleevent_confirm:
			// Type 0 is the only type started here, and doDataConnection ignores it.
			mConnectionTask.connection(0, false, "");
			btn_confirm.setEnabled(false);
			break;
		}
	}

}
