/*
 * Lists popular events for the chosen city. onCreate attaches an empty NewHotEventAdapter and asks
 * mConnectionTask to run request 0 with a loading message. doDataConnection then calls the
 * hot-events service for the session's selected city, and doProcessData puts the returned list
 * into the adapter, or shows a short notice when the list is empty. The list button opens
 * NewAllEventActivity; the map button opens NewAllEventMapActivity with no filters.
 */
package net.nornenex.app.newevent.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.City;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.EventHotParam;
import net.nornenex.app.newevent.model.param.EventSearchParam;
import net.nornenex.app.newevent.model.result.EventHotResult;
import net.nornenex.app.newevent.model.result.data.EventHot;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.view.adapter.NewHotEventAdapter;

/**
 * 活动标签：所选城市的热门活动，可切换到地图模式或全部活动列表
 */
public class NewFirstActivity extends BaseActivity implements View.OnClickListener {

	private CommonService service;
	private NewHotEventAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newfirstactivity);
		service = new CommonService();
		// Starts empty so the list can be attached at once; doProcessData replaces the data when
		// the result arrives.
		adapter = new NewHotEventAdapter(this, new ArrayList<EventHot>());
		((ListView) findViewById(R.id.first_mylistview)).setAdapter(adapter);
		findViewById(R.id.map).setOnClickListener(this);
		findViewById(R.id.listbtn).setOnClickListener(this);
		// Type 0 is the only request this screen makes, so doDataConnection and doProcessData
		// ignore the type argument.
		mConnectionTask.connection(0, true, "加载中...");
	}

	@Override
	public void onClick(View v) {
		// Any click that is not the list button is treated as the map button, the only other view
		// given this listener.
		if (v.getId() == R.id.listbtn) {
			startActivity(new Intent(this, NewAllEventActivity.class));
			return;
		}
		// 地图模式从不限距离、时间、类型开始，地图上的列表按钮再打开活动列表
		EventSearchParam searchParam = new EventSearchParam();
		searchParam.putCriteria("任何距离");
		searchParam.putCriteria("任何时间");
		searchParam.putCriteria("任何类型");
		Intent intent = new Intent(this, NewAllEventMapActivity.class);
		// The map screen gets the same three "any" choices twice: as criteria in the param under
		// extra enty, and as separate type, time and distance strings. The startActivity extra
		// names the screen that opened it.
		intent.putExtra("enty", searchParam);
		intent.putExtra("type", "任何类型");
		intent.putExtra("time", "任何时间");
		intent.putExtra("distance", "任何距离");
		intent.putExtra("startActivity", "NewFirstActivity");
		startActivity(intent);
	}

	@Override
	public Object doDataConnection(int type, Object... p) throws Exception {
		City myCity = SessionModel.getSessionModel().getData().getMySelectedCity();
		EventHotParam param = new EventHotParam();
		// Falls back to city id 440300 when no city is selected or its id is not positive; for
		// example, a selected city with id 0 also uses the fallback.
		param.setCityID(myCity != null && myCity.getCityID() > 0 ? myCity.getCityID() : 440300);
		return service.eventHot(param, this, true);
	}

	@Override
	public void doProcessData(int type, Object... values) {
		// values[1] holds the service result; the element at index 0 is not used here.
		EventHotResult result = (EventHotResult) values[1];
		// A missing or empty list leaves the adapter's current rows in place and only shows the
		// notice.
		if (result.getData() == null || result.getData().isEmpty()) {
			makeTextShort("暂时没有数据");
			return;
		}
		adapter.setData(result.getData());
		adapter.notifyDataSetChanged();
	}
}
