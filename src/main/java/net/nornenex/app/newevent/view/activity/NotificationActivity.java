/*
 * Lists the user's notifications: a cached copy is shown at once, then the server list is fetched
 * and merged with the local cache. Pull-down, resume and the refresh button all queue
 * PULL_DOWN_TO_REFRESH_TYPE on mConnectionTask. doDataConnection sends the stored highest message
 * and post IDs and merges the reply, and doProcessData hands it to doNotificationListResultData.
 * That method fills the adapter, stores new highest IDs, caches the result in ACache under the
 * user ID and broadcasts an unread-count refresh. Swipe deletes and item taps change the adapter's
 * list in place and write it back through updateCacheList.
 */
package net.nornenex.app.newevent.view.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.core.utils.ACache;
import net.nornenex.app.core.utils.AndroidUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.NotificationListParam;
import net.nornenex.app.newevent.model.result.NotificationListResult;
import net.nornenex.app.newevent.model.result.data.Notification;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.view.adapter.NotificationAdapter;

/**
 * 消息Activity
 */

public class NotificationActivity extends BaseActivity implements
		View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<SwipeMenuListView> {

	/**
	 * The only action ID this screen queues, from onCreate, onResume, pull-down and the refresh
	 * button.
	 */
	private  final int PULL_DOWN_TO_REFRESH_TYPE = 3;
	private PullToRefreshSwipeMenuListView listview;

	private NotificationAdapter notificationAdapter;
	/**
	 * Set only from server responses in doProcessData, never from the cache read in onCreate;
	 * doProcessError takes null to mean nothing has loaded from the server yet.
	 */
	private NotificationListResult result;
	private CommonService service;
	

	//没有数据时的提示
	private TextView errormsg;
	private Button refreshbtn;

	private RelativeLayout errorlayout;

	private ImageView errorimage;

	@Override
	public Object doDataConnection(int actionID, Object... params)throws Exception {
		// Any other action ID returns null.
		NotificationListResult result = null;
		switch (actionID) {
			case PULL_DOWN_TO_REFRESH_TYPE://下拉刷新的通知列表
				//查询参数
				NotificationListParam param = new NotificationListParam();
				int userID = SessionModel.getSessionModel().getData().getUser().getUserID();
				// The highest message and post IDs stored for this user go with the request;
				// doNotificationListResultData updates both values after a refresh.
				param.setMaxMsgID(NewEventApplication.getSharedPreferencesHelper().getCurrentUserMsgMaxValues(userID));
				param.setMaxPostID(NewEventApplication.getSharedPreferencesHelper().getCurrentUserPostMaxValues(userID));
				param.setUserID(userID);
				//从服务器端拿数据
				NotificationListResult tmp_notificationListResult = service.notificationList(param);
				//合并本地数据与服务器端数据
				result = service.notificationMergedCachedList(tmp_notificationListResult, userID);
				break;
		}
		return result;
	}

	@Override
	public void doProcessData(int actionID, Object... params) {
		switch (actionID) {
			case PULL_DOWN_TO_REFRESH_TYPE:
				// Kept in the field so that later errors leave the list on screen instead of
				// showing the error layout.
				result = (NotificationListResult) params[1];
				doNotificationListResultData(result);
				break;
		}
		super.doProcessData(actionID, params);
	}

	/**
	 * 更新主界面的消息未读数
	 */
	private void updateUnReadMsgBcast(){
		// Broadcasts an action and function flag that ask any matching receiver to refresh the
		// unread message count.
		Intent tmp_intent = new Intent("broad_cast_new_main_activity");
		tmp_intent.putExtra("function_flag", "refresh_un_read_msg_count");
		sendBroadcast(tmp_intent);
	}

	private void doNotificationListResultData(NotificationListResult result){
		// A null or unsuccessful result leaves the adapter as it is, but the adapter is still
		// notified below.
		if (result != null && result.isSuccess()) {
			//当前登录用户ID
			int userID = SessionModel.getSessionModel().getData().getUser().getUserID();

			List<Notification> dataList = result.getData();
			if (dataList != null && dataList.size() > 0 ) {
				listview.setVisibility(View.VISIBLE);
				errorlayout.setVisibility(View.GONE);
				// Replaces the whole list rather than appending, because the merged result already
				// holds the full set.
				notificationAdapter.clearData();
				notificationAdapter.addAllData(dataList);
				// The cached copy loaded in onCreate is marked to need a refresh, so its IDs are
				// also saved; an ID of 0 or less leaves the stored value unchanged.
				if(result.isNeedRefresh()) {
					//更新帖子和消息的最大ID值
					if (result.getMaxMsgID() > 0) {
						NewEventApplication.getSharedPreferencesHelper().createOrUpdateCurrentUserMsgMaxValues(userID,result.getMaxMsgID());
					}
					if (result.getMaxPostID() > 0) {
						NewEventApplication.getSharedPreferencesHelper().createOrUpdateCurrentUserPostMaxValues(userID,result.getMaxPostID());
					}
				}
				//重置浏览的最大ID以备下次使用
				NewEventApplication.getSharedPreferencesHelper().createOrUpdateCurrentBrowerEventID(userID, 0);
				listview.onRefreshComplete();
				// The flag is cleared before caching, so the stored copy is false until onCreate
				// sets it true again on the next load.
				result.setNeedRefresh(false);
				ACache.get(this, "notification/list_group_msg").put(String.valueOf(userID), result);
				updateUnReadMsgBcast();
			} else {
				listview.onRefreshComplete();
				// An empty response keeps any rows already shown; the no-message layout appears
				// only when the adapter has none.
				if (notificationAdapter.isEmpty()) {
					listview.setVisibility(View.GONE);
					errorlayout.setVisibility(View.VISIBLE);
					errorimage.setImageDrawable(getResources().getDrawable(R.drawable.nomessage));
					errormsg.setText("您当前没有任何消息");
				}
			}
		}
		notificationAdapter.notifyDataSetChanged();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void doProcessError(int actionID, String errorCode, String errorMsg) {
		// Error layouts appear only before any server result has loaded; unrecognised codes change
		// nothing except ending the refresh spinner.
		if(result == null) {
			if (errorCode.equals("101004")) {//没有消息
				listview.setVisibility(View.GONE);
				errorlayout.setVisibility(View.VISIBLE);
				errormsg.setText("没有任何消息");
				errorimage.setImageDrawable(getResources().getDrawable(R.drawable.nomessage));
			} else if (errorCode.equals("QUWAN_USER_ERROR_000001")) {//网络错误
				listview.setVisibility(View.GONE);
				errorlayout.setVisibility(View.VISIBLE);
				errormsg.setText("网络错误,请检查您的网络设置！");
				errorimage.setImageDrawable(getResources().getDrawable(
						R.drawable.connection_error));
			} else if ("3400".equals(errorCode)) {//用户没有登录
				listview.setVisibility(View.GONE);
				errorlayout.setVisibility(View.VISIBLE);
				errormsg.setText("请先登录");
			}
		}
		listview.onRefreshComplete();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		service=new CommonService();
		setContentView(R.layout.messageactivity);

		initview();

		// Only a user with a positive ID gets the cached list and a request here; a non-null user
		// with ID 0 or less matches neither branch.
		if (SessionModel.getSessionModel().getData().getUser() != null
				&& SessionModel.getSessionModel().getData().getUser().getUserID() > 0) {
			String uerIDStr = String.valueOf(SessionModel.getSessionModel().getData().getUser().getUserID());
			Object obj = ACache.get(this, "notification/list_group_msg").getAsObject(uerIDStr);
			// isInstance is false for null and for any other cached type, so a stale or foreign
			// entry is ignored.
			if(obj != null && NotificationListResult.class.isInstance(obj)){
				((NotificationListResult) obj).setNeedRefresh(true);
				doNotificationListResultData((NotificationListResult) obj);
			}
			mConnectionTask.connection(PULL_DOWN_TO_REFRESH_TYPE,false, "");
		} else if(SessionModel.getSessionModel().getData().getUser() == null){
			listview.setVisibility(View.GONE);
			errorlayout.setVisibility(View.VISIBLE);
			errormsg.setText("请先登录");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When the application-wide flag is set, the views are wired again, which also installs a
		// new empty adapter; the flag is then cleared so this runs once.
		if (NewEventApplication.isNotificationResume) {
			initview();
			NewEventApplication.isNotificationResume = false;
		}

		// 页面显示时统一请求刷新
		mConnectionTask.connection(PULL_DOWN_TO_REFRESH_TYPE,false, null);

	}

	private void initview() {

		listview = (PullToRefreshSwipeMenuListView) findViewById(R.id.listView);

		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(this);

		// Starts empty; rows arrive through doNotificationListResultData.
		notificationAdapter = new NotificationAdapter(this, new ArrayList<Notification>());
		notificationAdapter.setmConnectionTask(mConnectionTask);
		listview.setAdapter(notificationAdapter);

		errorlayout = (RelativeLayout) findViewById(R.id.errorlayout);

		errormsg=(TextView)findViewById(R.id.errormsg);

		errorimage=(ImageView)findViewById(R.id.errorimage);

		refreshbtn=(Button)findViewById(R.id.refreshbtn);

		refreshbtn.setOnClickListener(this);



		// set creator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item width
				deleteItem.setWidth(AndroidUtils.getPx(NotificationActivity.this, 66));
				// set a icon
				deleteItem.setIcon(R.drawable.msg_icon_del);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// 设置滑动按钮
		listview.getRefreshableView().setMenuCreator(creator);

		// Index 0 is the delete item, the only menu item the creator adds.
		listview.getRefreshableView().setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu,
										int index) {
				switch (index) {
					case 0:
						if(notificationAdapter.getData() != null){
							notificationAdapter.getData().remove(position);
							// Writes the shortened list back to the cache so a restart does not
							// bring the row back.
							updateCacheList(SessionModel.getSessionModel().getData().getUser().getUserID(),notificationAdapter.getData());
							notificationAdapter.notifyDataSetChanged();
						}
						break;
				}
			}
		});

		// set SwipeListener
		listview.getRefreshableView().setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});

		// 点击条目
		listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				if(notificationAdapter.getData() != null){

					Notification notification = notificationAdapter.getData().get(position-1);//条目有个头部所以要减去1
					int count=notification.getCount();
					// Clears the unread count and stores it, then rebinds just the tapped row by
					// calling getView with the row's content view, so its badge updates without
					// redrawing the whole list.
					if(count>0){
						notification.setCount(0);
						updateCacheList(SessionModel.getSessionModel().getData().getUser().getUserID(),notificationAdapter.getData());
						if (view != null && SwipeMenuLayout.class.isInstance(view)) {
							SwipeMenuLayout rowLayout = (SwipeMenuLayout) view;
							notificationAdapter.getView(position-1, rowLayout.getContentView(), parent);
						}
					}

					// Routes by notification type; a type not listed here only clears the count
					// and opens nothing.
					if ("event".equals(notification.getType())) {//活动消息
						// 带参数跳转
						Intent intent = new Intent(NotificationActivity.this,NewEventDiscussActivity.class);
						intent.putExtra("UserID", notification.getUser().getUserID());
						intent.putExtra("eventid", notification.getSourceID());
						intent.putExtra("title", notification.getTitle());
						startActivity(intent);
					}else if ("award".equals(notification.getType())) {//奖杯消息
						Intent intent = new Intent(NotificationActivity.this,AwardActivity.class);
						intent.putExtra("Url", notification.getUrl());
          				startActivity(intent);
					}else if ("event_join".equals(notification.getType())) {//活动报名确认消息
						Intent goSignUpConfirm = new Intent(NotificationActivity.this, EventConfirmActivity.class);
						startActivity(goSignUpConfirm);
					}else if ("event_recommend".equals(notification.getType())) {//活动推荐
						Intent goEventRecommend = new Intent(NotificationActivity.this, EventRecommendActivity.class);
						startActivity(goEventRecommend);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.refreshbtn:
				mConnectionTask.connection(PULL_DOWN_TO_REFRESH_TYPE, false, "加载中...");
				break;
		}
	}

	/**
	 * 修改通知列表的条目数据后更新。如删除,点击条目
	 */
	private NotificationListResult updateCacheList(int userID, List<Notification> cachedList){
		// With a cached result, only its data list is swapped and written back, and no broadcast
		// is sent; without one, nothing is stored and only the unread-count broadcast goes out.
		// Callers ignore the returned result, which is null in the second case.
		Object cachedResultObj = ACache.get(this, "notification/list_group_msg").getAsObject(String.valueOf(userID));
		NotificationListResult result = null;
		if(cachedResultObj != null && NotificationListResult.class.isInstance(cachedResultObj)){
			result = (NotificationListResult) cachedResultObj;
			result.setData(cachedList);
			ACache.get(this, "notification/list_group_msg").put(String.valueOf(userID), result);
		} else {
			updateUnReadMsgBcast();
		}
		return result;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// Queued without a loading message, because the pull-to-refresh header already shows
		// progress.
		mConnectionTask.connection(PULL_DOWN_TO_REFRESH_TYPE,false, null);
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        //没有上拉刷新
	}
}
