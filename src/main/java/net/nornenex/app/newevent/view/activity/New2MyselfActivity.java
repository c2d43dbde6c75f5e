/*
 * Shows a profile page for the session user or for the user whose id arrives in the "userId"
 * intent extra. The page has a header (avatar, nickname, counts of joined and started events)
 * above a pull-to-refresh list of that user's events. initView builds the list with its headers
 * and adapter. initData then picks the page owner, shows any cached profile and list through
 * doCacheData, and starts a request through the base class's mConnectionTask with request code
 * otherUser_all or myself_all. doDataConnection fetches into the eventsListResult and
 * userCreateResult fields, and doProcessData or doProcessError turns them into views, with
 * doEventsListResult as the shared step that fills the header, adapter and empty-state layout.
 */
package net.nornenex.app.newevent.view.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.core.utils.ACache;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.core.view.widget.CircleImageView;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.UserEventsCurrentParam;
import net.nornenex.app.newevent.model.param.UserEventsListParam;
import net.nornenex.app.newevent.model.param.UserProfileParam;
import net.nornenex.app.newevent.model.result.UserCreateResult;
import net.nornenex.app.newevent.model.result.UserEventsListResult;
import net.nornenex.app.newevent.model.result.UserProfileResult;
import net.nornenex.app.newevent.model.result.data.UserEventsCurrent;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.view.adapter.New2MyselfEventAdapter;

/**
 * Acts as its own click handler for every button and as the refresh listener of the event list.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class New2MyselfActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Left empty: the only list modes set anywhere here are pull-down and disabled, so a pull-up
	 * refresh is never started.
	 */
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * Request codes given to mConnectionTask.connection and switched on in doDataConnection and
	 * doProcessData: 3 loads another user's page, 4 the session user's page.
	 */
	public static final int otherUser_all = 3;
	public static final int myself_all = 4;
	/**
	 * Request code for the settings screen, matched again in onActivityResult.
	 */
	public static final int REQUSTCODE = 5;
	/**
	 * Last parsed event list, written by doCacheData and doDataConnection and read by
	 * doEventsListResult.
	 */
	private UserEventsListResult eventsListResult;
	/**
	 * Last parsed profile of the page owner, from the cache or from the request, used to fill the
	 * header.
	 */
	private UserCreateResult userCreateResult;
	/**
	 * Rows handed to the adapter; null until doEventsListResult or a logout result assigns it, and
	 * doProcessError only changes the layout while it is still null.
	 */
	private List<UserEventsCurrent> userListData;


	private TextView myself_event_username;
	private TextView myself_event_faqi_count_tv;
	private TextView myself_event_canjia_count_tv;
	private CircleImageView myself_event_usericon;
	private PullToRefreshListView new2myself_eventlist;
	private Button btn_myself_refreshbtn;
	private RelativeLayout relative_myself_nojion;
	public static int currentNum;

	private TextView tv_myself_nojion;
	private CommonService service;
	private ImageButton myself_event_setting;
	private ImageButton myself_event_back;
	private Button myself_refreshbtn;
	private Button myself_event_record_btn;
	private RelativeLayout myself_errorlayout;
	/**
	 * Page owner's id; it stays 0 until initData sets it, which keeps onPullDownToRefresh from
	 * sending a request before then.
	 */
	private int userID = 0;
	/**
	 * Paging values sent with every list request; pageSize goes out as 0 and a pull-down resets
	 * pageNo to 1.
	 */
	private int pageSize = 0;
	private int pageNo = 1;
	private long startTime = 0, endTime = 0;
	/**
	 * String forms of the session user id and of the intent's "userId" extra, compared as strings
	 * to decide whose page is shown.
	 */
	private String mysessionuserid, intentuserid;
	private LinearLayout myself_join_item_head_linear1;
	/**
	 * Read from the intent in onCreate; when true the blank list footer is removed right after it
	 * is added.
	 */
	private boolean isRemoveFooterView;

	private New2MyselfEventAdapter eventListAdapter;

	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_new2);
		service = new CommonService(this);
		// 30 days in milliseconds
		Long Interval = 30L * 24 * 60 * 60 * 1000;
		// Start of the request window in seconds: with currentTimeMillis 3,000,000,000,000,
		// (3,000,000,000,000 - 2,592,000,000) / 1000 = 2,997,408,000.
		startTime = (System.currentTimeMillis() - Interval) / 1000;
		isRemoveFooterView = getIntent().getBooleanExtra("isRemoveFooterView",false);
		// initView must run first, since it creates the adapter and, through the header builders,
		// the header views that initData writes to.
		initView();
		initData();
	}

	private void initListener() {
		new2myself_eventlist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(firstVisibleItem>0){
					if(myself_join_item_head_linear1.getVisibility()!=View.VISIBLE){
						myself_join_item_head_linear1.setVisibility(View.VISIBLE);
					}
				}else{
					myself_join_item_head_linear1.setVisibility(View.GONE);
				}
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		// This skips reloading when no user is logged in, because initData reads the session
		// user's id, and while a load is still running: its cache read would clear the results
		// that load has already stored (on first start it runs right after onCreate's initData).
		if (SessionModel.getSessionModel().getData().getUser() != null && !mConnectionTask.isConnection()) {
			initData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initData() {
		relative_myself_nojion.setVisibility(View.GONE);
		myself_errorlayout.setVisibility(View.GONE);

		int sessionuserid = SessionModel.getSessionModel().getData().getUser()
				.getUserID();
		mysessionuserid = String.valueOf(sessionuserid);
		intentuserid = getIntent().getStringExtra("userId");
		// Example: session user 7 with extra "12" gives another user's page with userID 12; no
		// extra or "7" gives the own page.
		if (intentuserid != null
				&& !mysessionuserid.equals(intentuserid)) {// 他人的主页
			userID = Integer.valueOf(intentuserid);
			// Clearing the adapter keeps the previous rows off screen until the cache or the
			// request supplies this user's list.
			eventListAdapter.clearData();
			new2myself_eventlist.setVisibility(View.VISIBLE);
			// 若是他人的训链页面，则改变返回键的可见性
			myself_event_back.setVisibility(View.VISIBLE);
			myself_event_setting.setVisibility(View.GONE);
			// The cached copy is shown first; doProcessData replaces it when the request started
			// next completes.
			doCacheData(userID);
			mConnectionTask.connection(otherUser_all, false, "正在加载中...");

		} else { // 我的主页


			new2myself_eventlist.setVisibility(View.VISIBLE);
			myself_event_back.setVisibility(View.GONE);
			myself_event_setting.setVisibility(View.VISIBLE);
			relative_myself_nojion.setVisibility(View.GONE);

			if (SessionModel.getSessionModel().getData().getUser() == null) {
				startActivity(new Intent(this, UserLoginActivity.class));
			} else {
				userID = sessionuserid;
			}

			doCacheData(userID);

			// connect server and show data
			mConnectionTask.connection(myself_all, false, "加载中..");

			// The own page's header is filled from the session user at once, before any cached or
			// fetched profile arrives.
			String nikename = SessionModel.getSessionModel().getData()
					.getUser().getNickName();
			if (nikename != null && nikename.length() > 0) {
				myself_event_username.setText(nikename);
			}
			String faceurl = SessionModel.getSessionModel().getData().getUser()
					.getFace();
			if (faceurl != null && faceurl.length() > 0) {
				// The last path segment decides the avatar: ".../img/none.gif" shows the bundled
				// default icon, and any other non-empty URL is loaded through ImageLoader.
				if (faceurl.substring(faceurl.lastIndexOf("/") + 1).equals(
						"none.gif")) {
					myself_event_usericon
							.setImageResource(R.drawable.signature_usercion);
				} else {
					ImageLoader.getInstance().displayImage(faceurl,
							myself_event_usericon,
							NewEventApplication.usericonOptions);
				}

			} else {
				myself_event_usericon
						.setImageResource(R.drawable.signature_usercion);
			}
			// The counts are numbers, so they are turned into text by concatenating with an empty
			// string before setText.
			myself_event_canjia_count_tv.setText(""
					+ SessionModel.getSessionModel().getData().getUser()
					.getJoinNum());
			myself_event_faqi_count_tv.setText(""
					+ SessionModel.getSessionModel().getData().getUser()
					.getEventNum());
		}


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.myself_event_back:
			finish();
			break;
		case R.id.myself_event_setting:
			startActivityForResult(new Intent(this, SettingActivity.class),
					REQUSTCODE);
			break;

		// Both refresh buttons rerun initData, which hides the empty and error layouts and reloads
		// from cache and network.
		case R.id.btn_myself_refreshbtn:
			initData();
			break;
		case R.id.myself_refreshbtn:
			initData();
			break;

		case R.id.myself_event_record_btn:
			Intent intent = new Intent(this,
					New2MyselfEventRecordActivity.class);
			// Sent as a decimal string under "userID", so userID 12 becomes "12".
			intent.putExtra("userID", "" + userID);

			startActivity(intent);
			break;
		}
	}

	/**
	 * 自定义广播接收器
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Always reloads as the session user's page with myself_all, whatever userID holds, and
		 * sets the adapter's user type to match; the running task is disconnected before the new
		 * request starts.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			relative_myself_nojion.setVisibility(View.GONE);
			myself_errorlayout.setVisibility(View.GONE);
			eventListAdapter.setUserType(myself_all);
			mConnectionTask.disConnection();
			mConnectionTask.connection(myself_all, true, "加载中..");
		}

	}

	private void initView() {
		myself_event_username = (TextView) findViewById(R.id.myself_event_username);
		myself_event_back = (ImageButton) findViewById(R.id.myself_event_back);
		myself_event_back.setOnClickListener(this);
		myself_event_setting = (ImageButton) findViewById(R.id.myself_event_setting);
		myself_event_setting.setOnClickListener(this);
		new2myself_eventlist = (PullToRefreshListView) findViewById(R.id.new2myself_eventlist);
		// Only pull-down is enabled; doProcessError and a logout result switch this to DISABLED
		// and doEventsListResult switches it back.
		new2myself_eventlist.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		new2myself_eventlist.setOnRefreshListener(this);

		relative_myself_nojion = (RelativeLayout) findViewById(R.id.relative_myself_nojion);
		btn_myself_refreshbtn = (Button) findViewById(R.id.btn_myself_refreshbtn);
		btn_myself_refreshbtn.setOnClickListener(this);
		myself_errorlayout = (RelativeLayout) findViewById(R.id.myself_errorlayout);
		myself_errorlayout.setOnClickListener(this);
		myself_refreshbtn = (Button) findViewById(R.id.myself_refreshbtn);
		myself_refreshbtn.setOnClickListener(this);

		// Both headers are added before the adapter is set; their builders also assign the header
		// count, avatar and button fields used later.
		new2myself_eventlist.getRefreshableView().addHeaderView(initHeaderView(), null, true);
		new2myself_eventlist.getRefreshableView().addHeaderView(initItemHeaderView(), null, true);

		new2myself_eventlist.getRefreshableView().setHeaderDividersEnabled(false);
		new2myself_eventlist.getRefreshableView().setDivider(null);

		// The adapter starts without data; rows arrive later through setData in doEventsListResult
		// or after a logout.
		eventListAdapter = new New2MyselfEventAdapter(this, null,
				new2myself_eventlist);

		new2myself_eventlist.setAdapter(eventListAdapter);

		eventListAdapter.notifyDataSetChanged();

		View null_foolter = LayoutInflater.from(this).inflate(R.layout.null_foolter,
				null);


		// The footer's divider line is hidden so the footer only adds blank space below the last
		// row.
		null_foolter.findViewById(R.id.fengexian).setVisibility(View.GONE);

		new2myself_eventlist.getRefreshableView().addFooterView(null_foolter);

		// The flag is cleared after use, so the footer is removed at most once, during this setup.
		if(isRemoveFooterView){
			new2myself_eventlist.getRefreshableView().removeFooterView(null_foolter);
			isRemoveFooterView = false;
		}
		tv_myself_nojion = (TextView) findViewById(R.id.tv_myself_nojion);

	}

			/**
			 * Inflates the profile header and keeps references to its count views, avatar and
			 * record button; the nickname view is found on the activity layout in initView.
			 */
			private View initHeaderView() {

		ViewGroup ll_header = (ViewGroup) getLayoutInflater().inflate(
				R.layout.myself_join_head, null);
		myself_event_faqi_count_tv = (TextView) ll_header
				.findViewById(R.id.myself_event_faqi_count_tv);
		myself_event_canjia_count_tv = (TextView) ll_header
				.findViewById(R.id.myself_event_canjia_count_tv);
		myself_event_usericon = (CircleImageView) ll_header
				.findViewById(R.id.myself_event_usericon);
		myself_event_record_btn =(Button)ll_header.findViewById(R.id.myself_event_record_btn);
		myself_event_record_btn.setOnClickListener(this);
		return ll_header;
	}

	/**
	 * Inflates the second list header and keeps a reference to its inner layout.
	 */
	private View initItemHeaderView() {
		ViewGroup ll_item_header = (ViewGroup) getLayoutInflater().inflate(
				R.layout.myself_join_item_head, null);
		myself_join_item_head_linear1 = (LinearLayout)ll_item_header.findViewById(R.id.myself_join_item_head_linear1);


		return ll_item_header;
	}

	/**
	 * For both request codes the profile is fetched through userShow2 and the event list through
	 * userEventsList, and both results are stored in fields for doEventsListResult; an unknown
	 * code returns null.
	 */
	@Override
	public Object doDataConnection(int reqCode, Object... condition)
			throws Exception {
		UserEventsCurrentParam eventsParam = new UserEventsCurrentParam();
		UserEventsListParam listParam = new UserEventsListParam();
		UserProfileParam profileParam = new UserProfileParam();
		listParam.setPageNo(pageNo);
		listParam.setPageSize(pageSize);
		listParam.setStartTime(startTime);
		Object result = null;
		switch (reqCode) {
		case otherUser_all:
			profileParam.setUserID(String.valueOf(userID));
			userCreateResult = service.userShow2(profileParam);
			listParam.setUserID(String.valueOf(userID));
			eventsListResult = service.userEventsList(listParam);
			result = eventsListResult;
			break;

		// Unlike otherUser_all, which returns the whole result object, this returns a new list
		// with the fetched events.
		case myself_all:
			profileParam.setUserID(String.valueOf(userID));
			userCreateResult = service.userShow2(profileParam);
			eventsParam.setUserID(String.valueOf(userID));
			listParam.setUserID(String.valueOf(userID));
			eventsListResult = service.userEventsList(listParam);
			List<UserEventsCurrent> allUserEventList = new ArrayList<>();
			// A result with no data yields an empty list here rather than null.
			if (eventsListResult.getData() != null) {
				allUserEventList.addAll(eventsListResult.getData());
			}
			result = allUserEventList;
			break;
		}

		return result;
	}

	@Override
	public void doProcessData(int reqCode, Object... result) {

		// Both request codes take the same path; the result argument is not read, because
		// doEventsListResult works from the fields doDataConnection filled.
		switch (reqCode) {
		case otherUser_all:
			doEventsListResult();
			break;
		case myself_all:
			doEventsListResult();
			break;

		default:
			break;
		}

		// The refresh indicator is closed for every request code, including unknown ones.
		new2myself_eventlist.onRefreshComplete();
		eventListAdapter.notifyDataSetChanged();

	}

	@Override
	public void doProcessError(int reqCode, String errorCode, String msg) {
		super.doProcessError(reqCode, errorCode, msg);
		// Layout changes happen only while no list has been shown yet, so an error does not
		// replace rows already on screen.
		if (userListData == null) {
			if ("101004".equals(errorCode)) {
				// userCreateResult holds whichever profile was stored last, by doCacheData or by
				// doDataConnection, and fills the header only if it reports success.
				if (userCreateResult != null && userCreateResult.isSuccess()) {
					String faceurl = userCreateResult.getData().getFace();
					if (faceurl != null && faceurl.length() > 0) {
						if (faceurl.substring(faceurl.lastIndexOf("/") + 1)
								.equals("none.gif")) {
							myself_event_usericon
									.setImageResource(R.drawable.signature_usercion);
						} else {
							ImageLoader.getInstance().displayImage(faceurl,
									myself_event_usericon,
									NewEventApplication.usericonOptions);
						}
					} else {
						myself_event_usericon
								.setImageResource(R.drawable.signature_usercion);
					}
					if (userCreateResult.getData().getNickName() != null
							&& (userCreateResult.getData()
									.getNickName()).length() > 0) {
						myself_event_username.setText(userCreateResult.getData()
								.getNickName());
					}
					myself_event_canjia_count_tv
							.setText(""
									+ userCreateResult.getData().getJoinNum());
					myself_event_faqi_count_tv
							.setText(""
									+ userCreateResult.getData().getEventNum());
				}
				// With pull disabled, the empty-state layout stays until a refresh button or a
				// broadcast reloads the page.
				new2myself_eventlist.setMode(PullToRefreshBase.Mode.DISABLED);
				relative_myself_nojion.setVisibility(View.VISIBLE);
				myself_errorlayout.setVisibility(View.GONE);
			}

			if ("QUWAN_USER_ERROR_000001".equals(errorCode)) {
				// INVISIBLE keeps the list's space in the layout while the error layout is shown.
				new2myself_eventlist.setVisibility(View.INVISIBLE);
				relative_myself_nojion.setVisibility(View.GONE);
				myself_errorlayout.setVisibility(View.VISIBLE);
			}

			if (msg != null && !msg.isEmpty()) {
			}
		}

		// Runs whether or not the layout was changed, so the pull indicator never stays open after
		// an error.
		new2myself_eventlist.onRefreshComplete();
		eventListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The settings screen's RESULTCODE reloads the page with the session user's data.
		if (requestCode == REQUSTCODE && resultCode == SettingActivity.RESULTCODE) {
			if (SessionModel.getSessionModel().getData().getUser() != null) {
				myself_event_username.setText(SessionModel.getSessionModel()
						.getData().getUser().getNickName());
				initData();

			}
		}
		// Checked for any request code: this result resets the page to its logged-out look.
		if (resultCode == SettingActivity.LOGIN_EXIT) {
			// Since && binds tighter than ||, the title is replaced when no profile is loaded or
			// the loaded profile has a non-empty nickname.
			if (userCreateResult == null || userCreateResult.getData().getNickName() != null
					&& userCreateResult.getData().getNickName().length() > 0) {
				myself_event_username.setText("我的主页");
			}
			myself_event_usericon.setImageResource(R.drawable.signature_usercion);
			myself_event_canjia_count_tv.setText("0");
			myself_event_faqi_count_tv.setText("0");
			// An empty non-null list clears the rows and also makes later doProcessError calls
			// skip their layout changes.
			userListData = new ArrayList<>();
			eventListAdapter.setData(userListData);
			new2myself_eventlist.setAdapter(eventListAdapter);
			new2myself_eventlist.setVisibility(View.INVISIBLE);
			new2myself_eventlist.setMode(PullToRefreshBase.Mode.DISABLED);
			relative_myself_nojion.setVisibility(View.VISIBLE);
			myself_errorlayout.setVisibility(View.GONE);
			// Equal ids show the first-person message (you have not started any events), otherwise
			// the third-person one.
			if (userID == SessionModel.getSessionModel().getData().getUser()
					.getUserID()) {
				tv_myself_nojion.setText("您还没有发起任何活动");
			} else {
				tv_myself_nojion.setText("他还没发起任何活动");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the page was opened for a specific user, back finishes the screen directly; the key
		// is still passed to the base class.
		if (!StringUtils.isEmpty(getIntent().getStringExtra("userId"))
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 获取缓存数据并显示
	 */
	private void doCacheData(int userid) {
		// Both caches are keyed by the decimal string of the userID field, so user 12 reads the
		// entries under "12".
		ACache eventsCache = ACache.get(this, "usereventslist");
		String eventsJson = eventsCache.getAsString("" + userID);
		ACache profileCache = ACache.get(this, "usercreateresult");
		String profileJson = profileCache.getAsString("" + userID);

		eventsListResult = UserEventsListResult
				.jsonToObject(eventsJson, UserEventsListResult.class);
		userCreateResult = UserProfileResult.jsonToObject(
				profileJson, UserCreateResult.class);
		// Only a successful cached list with its cached profile is shown. The network request
		// started after this call replaces it.
		if (eventsListResult != null && eventsListResult.isSuccess() && userCreateResult != null) {
			// The cached profile must be present as well, because doEventsListResult reads
			// userCreateResult to fill the header.
			doEventsListResult();
			myself_errorlayout.setVisibility(View.GONE);
		}
		new2myself_eventlist.onRefreshComplete();
		eventListAdapter.notifyDataSetChanged();
	}

	/**
	 * 处理eventsListResult
	 */
	private void doEventsListResult() {

		// Requires eventsListResult to be non-null: doCacheData checks this, and doProcessData
		// relies on doDataConnection having just set it.
		if (eventsListResult.getData() != null) {
			myself_errorlayout.setVisibility(View.GONE);
			new2myself_eventlist.setVisibility(View.VISIBLE);
			userListData = eventsListResult.getData();
			eventListAdapter.setData(userListData);
			// Turns pull-down back on after an error or logout disabled it, then sets the adapter
			// again with the new rows.
			new2myself_eventlist.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			new2myself_eventlist.setAdapter(eventListAdapter);
			// On another user's page the header is filled from the profile only when it reports
			// success.
			if (userID != SessionModel.getSessionModel().getData().getUser()
					.getUserID()) {
				if (userCreateResult != null && userCreateResult.isSuccess()) {
					String faceurl = userCreateResult.getData().getFace();
					if (faceurl != null && faceurl.length() > 0) {
						if (faceurl.substring(faceurl.lastIndexOf("/") + 1)
								.equals("none.gif")) {
							myself_event_usericon
									.setImageResource(R.drawable.signature_usercion);
						} else {
							ImageLoader.getInstance().displayImage(faceurl,
									myself_event_usericon,
									NewEventApplication.usericonOptions);
						}
					} else {
						myself_event_usericon
								.setImageResource(R.drawable.signature_usercion);
					}
					if (userCreateResult.getData().getNickName() != null
							&& (userCreateResult.getData()
									.getNickName()).length() > 0) {
						myself_event_username.setText(userCreateResult.getData()
								.getNickName());
					}
					myself_event_canjia_count_tv
							.setText(""
									+ userCreateResult.getData().getJoinNum());
					myself_event_faqi_count_tv
							.setText(""
									+ userCreateResult.getData().getEventNum());
				}

			} else {
				// On the own page only the nickname is taken here; face and counts follow below.
				if (userCreateResult.getData().getNickName() != null
						&& userCreateResult.getData().getNickName().length() > 0) {
					myself_event_username.setText(userCreateResult.getData()
							.getNickName());
				}
			}
			// This block runs for both page owners and reads userCreateResult without a success
			// check, so the profile must be non-null here.
			String faceurl = userCreateResult.getData().getFace();
			if (faceurl != null && faceurl.length() > 0) {
				if (faceurl.substring(faceurl.lastIndexOf("/") + 1)
						.equals("none.gif")) {
					myself_event_usericon
							.setImageResource(R.drawable.signature_usercion);
				} else {
					ImageLoader.getInstance().displayImage(faceurl,
							myself_event_usericon,
							NewEventApplication.usericonOptions);
				}
			} else {
				myself_event_usericon
						.setImageResource(R.drawable.signature_usercion);
			}
			myself_event_canjia_count_tv.setText(""
					+ userCreateResult.getData().getJoinNum());
			myself_event_faqi_count_tv.setText(""
					+ userCreateResult.getData().getEventNum());

			// An empty list shows the empty-state layout, e.g. session user 7 viewing userID 7
			// gets the first-person text and viewing 12 gets the third-person text.
			if (userListData.size() == 0) {
				relative_myself_nojion.setVisibility(View.VISIBLE);
				if (userID == SessionModel.getSessionModel().getData()
						.getUser().getUserID()) {
					tv_myself_nojion.setText("您还没有发起任何活动");
				} else {
					tv_myself_nojion.setText("他还没发起任何活动");
				}
			} else {
				relative_myself_nojion.setVisibility(View.GONE);
			}
		} else { // 数据为空时的处理

			// With no data the list is cleared and the empty state shown, while the pull mode is
			// left as it was.
			userListData = new ArrayList();
			eventListAdapter.setData(userListData);
			new2myself_eventlist.setAdapter(eventListAdapter);
			relative_myself_nojion.setVisibility(View.VISIBLE);
			if (userID == SessionModel.getSessionModel().getData().getUser()
					.getUserID()) {
				tv_myself_nojion.setText("您还没有发起任何活动");
			} else {
				tv_myself_nojion.setText("他还没发起任何活动");
			}


		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// A pull-down always reloads the first page.
		pageNo = 1;
		if (userID > 0) {
			// The code is chosen by comparing ids as strings: session "7" with userID 12 sends
			// otherUser_all, and userID 7 sends myself_all.
			if (mysessionuserid.equals("" + userID)) {
				mConnectionTask.connection(myself_all, false, "正在加载中...");
			} else {
				mConnectionTask.connection(otherUser_all, false, "正在加载中...");
			}
		}
	}

}
