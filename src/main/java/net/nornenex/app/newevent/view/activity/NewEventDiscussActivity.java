/*
 * Shows the discussion posts of one event in a pull-to-refresh list and lets the user post text,
 * emoji and one photo. Each int type constant is handed to mConnectionTask.connection; the same
 * type picks the service calls in doDataConnection and the UI update in doProcessData or
 * doProcessError, so the three methods share the fields between them (eventid, maxid, data,
 * localPhotoUrl, photoid, the reused param objects and postcreateresult). A post that fails to
 * send is built locally, put at the top of the list with a resend header, and saved as JSON in the
 * "NewPostList" preferences under the event id. It stays there until a RESEND request succeeds.
 * The emoji panel, the photo/camera panel and the soft keyboard are switched so that only one of
 * them is in use at a time.
 */
package net.nornenex.app.newevent.view.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.utils.JsonUtils;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.EventDetailParam;
import net.nornenex.app.newevent.model.param.NewPostListParam;
import net.nornenex.app.newevent.model.param.PostCreateParam;
import net.nornenex.app.newevent.model.result.EventDetailResult;
import net.nornenex.app.newevent.model.result.FileUploadResult;
import net.nornenex.app.newevent.model.result.NewPostListResult;
import net.nornenex.app.newevent.model.result.data.EventDetail;
import net.nornenex.app.newevent.model.result.data.NewPostList;
import net.nornenex.app.newevent.model.result.data.NewUser;
import net.nornenex.app.newevent.model.result.data.ReferTo;
import net.nornenex.app.newevent.model.result.data.UserEventsCurrent;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.view.activity.widget.PickPhotoPingLun;
import net.nornenex.app.newevent.view.adapter.NewPostListAdapter;

/**
 * Acts as its own click listener, emoji listener and refresh listener. The emoji callbacks edit
 * the input field, and pull down and pull up map to the two paging request types.
 */
public class NewEventDiscussActivity extends BaseActivity implements
		EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener,
		View.OnClickListener, OnRefreshListener2<ListView> {
	
	/**
	 * Runs the network work for one request type and returns the post list result, or null when
	 * nothing is returned. It also writes eventDetail, fileUploadResult, photoid and
	 * postcreateresult, which doProcessData reads afterwards.
	 */
	@Override
	public Object doDataConnection(int type, Object... p) throws Exception {
		Object result = null;// 要返回的对象
		switch (type) {
		// This case has no break, so after the event detail call it falls through and also loads
		// the first page of posts. A failed detail call leaves eventDetail unchanged, but the
		// posts are still requested.
		case INITDATA:
			//请求详情
			EventDetailParam detailParam = new EventDetailParam();
			detailParam.setEventID(eventid);
			detailParam.setUserID(SessionModel.getSessionModel().getData()
					.getUser().getUserID());
			EventDetailResult detailResult = service.eventDetail(detailParam);
			if (detailResult.isSuccess()) {
				eventDetail = detailResult.getData();
			}
		case PULL_DOWN_TO_REFRESH_TYPE:
		case REPLAY_POST_COMMIT_RESULT_TYPE:
			// A maxID of 0 asks for the newest page. This is shared by initial load, pull down and
			// the refresh after returning from a reply screen.
			postListParam.setEventID(eventid);
			postListParam.setPageSize(size);
			postListParam.setMaxID(0);
			result = service.postList(postListParam);
			break;

		case PULL_UP_TO_REFRESH_TYPE:
			postListParam.setEventID(eventid);
			postListParam.setPageSize(size);
			// maxid holds the postID of the last row already shown (set in doProcessData), so the
			// request continues from where the list ends.
			postListParam.setMaxID(maxid);
			result = service.postList(postListParam);
			break;

		// Reads the input text on the calling side of the request. A chosen photo is uploaded
		// first. If the upload fails, photoid keeps its current value, which is 0 after the resets
		// done when a send ends.
		case POST_COMMIT_TYPE:
			String inputStr = input.getText().toString();
			if (!StringUtils.isEmpty(localPhotoUrl)) {
				fileUploadResult = service.fileUpload(localPhotoUrl, "POST");
				if (fileUploadResult != null && fileUploadResult.isSuccess()) {
					photoid = fileUploadResult.getPhotoID();
				}
				// A post with only a photo gets a default text, so the create call never sends
				// empty text when a photo was chosen.
				if (StringUtils.isEmpty(inputStr)) {
					inputStr = "分享图片";
				}
			}

			postCreateParam.setEventID(eventid);
			postCreateParam.setText(inputStr);

			postCreateParam.setUserID(SessionModel.getSessionModel().getData().getUser()
					.getUserID());
			System.out.println(""
					+ SessionModel.getSessionModel().getData().getUser()
							.getUserID());

			// ReferTo 0 makes this a top-level post rather than a reply.
			postCreateParam.setReferTo(0);

			postCreateParam.setPic(photoid);
			postcreateresult = service.postCreate(postCreateParam);
			// Only a successful create triggers a reload of the first page. On failure result
			// stays null, and the POST_COMMIT_TYPE branch of doProcessData treats that as a failed
			// send.
			if (postcreateresult.isSuccess()) {
				postListParam.setEventID(eventid);
				postListParam.setMaxID(0);
				postListParam.setPageSize(size);
				postlistresult = service.postList(postListParam);
				result = postlistresult;
			}
			break;

		case UPLOAD_FILE_TYPE:
			// An empty path is turned into an exception instead of an upload call.
			if (StringUtils.isEmpty(localPhotoUrl))
				throw new Exception("路径错误");
			result = service.fileUpload(localPhotoUrl, "POST");
			break;

		case RESEND:
			// Reads the unsent post saved by addOneToAdapter, keyed by the event id as a string.
			// preferences is assigned by showNoPost or addOneToAdapter before this runs.
			String jsonNewPostStr = preferences.getString(
					String.valueOf(eventid), null);
			if (jsonNewPostStr != null) {
				resendNewPostList = JsonUtils.parseJson2Obj(jsonNewPostStr,
						NewPostList.class);
			}
			if (!StringUtils.isEmpty(resendNewPostList.getPic())) {
				fileUploadResult = service.fileUpload(resendNewPostList
						.getPic().substring(7), "POST");
				if (fileUploadResult != null && fileUploadResult.isSuccess()) {
					photoid = fileUploadResult.getPhotoID();
				}
			}
			postCreateParam.setEventID(eventid);
			// 内容
			postCreateParam.setText(resendNewPostList.getContent());
			// 用户ID
			postCreateParam.setUserID(SessionModel.getSessionModel().getData().getUser()
					.getUserID());
			// 回复ID
			postCreateParam.setReferTo(resendNewPostList.getPostID());
			// 图片id
			postCreateParam.setPic(photoid);
			postcreateresult = service.postCreate(postCreateParam);
			if (postcreateresult.isSuccess()) {
				postListParam.setEventID(eventid);
				postListParam.setMaxID(0);
				postListParam.setPageSize(size);
				postlistresult = service.postList(postListParam);
				result = postlistresult;
			}
			break;

		default:
			break;
		}
		return result;
	}

	/**
	 * Applies the result of a finished request to the list and panels. Every type ends with
	 * notifyDataSetChanged and onRefreshComplete, so the refresh indicator stops even when a
	 * branch changes nothing.
	 */
	@Override
	public void doProcessData(int type, Object... values) {
		// Any visible error layout is hidden before a new result is shown.
		if (errorlayout.getVisibility() == View.VISIBLE) {
			errorlayout.setVisibility(View.GONE);
		}
		switch (type) {
		case INITDATA:
			NewPostListResult firstPageResult = (NewPostListResult) values[1];
			if (firstPageResult != null && firstPageResult.isSuccess()) {
				// Records this event as the one the current user is browsing, only when the detail
				// call returned data.
				if (eventDetail!= null) {
					int userID = SessionModel.getSessionModel().getData()
							.getUser().getUserID();
					NewEventApplication
							.getSharedPreferencesHelper()
							.createOrUpdateCurrentBrowerEventID(userID,
									eventDetail.getEventID());
				}
				data = firstPageResult.getData();

				// Values passed in the starting intent win. The event detail only fills title,
				// time and location when the intent did not supply them.
				if (title==null && eventDetail != null) {
					title= eventDetail.getTitle();
				}
				if (timestring== null && eventDetail != null) {
					// getStartTime is multiplied by 1000L to get milliseconds. The long literal
					// keeps the product from overflowing int; for example, 1,700,000,000 seconds
					// times 1000 is far beyond the int range.
					timestring = StringUtils.getDate2LongTime(eventDetail
							.getStartTime() * 1000L);
				}
				if (locationstring==null && eventDetail != null) {
					locationstring = eventDetail.getLocation();
				}
				if (data != null && data.size() > 0) {
					listview.setVisibility(View.VISIBLE);
					// The last row's postID becomes the cursor for the next pull-up request.
					maxid = data.get(data.size() - 1).getPostID();
					adapter.clearData();
					adapter.addAllData(data);
					// Re-inserts any saved unsent post at position 0 on top of the freshly loaded
					// page.
					showNoPost();
				} else if (!showNoPost()) {// 没有评论时仍显示未发送的帖子
					errorlayout.setVisibility(View.VISIBLE);// 显示没有评论
					errormsg.setText("暂时没有评论哦");
					errorimg.setImageDrawable(getResources().getDrawable(
							R.drawable.newnodatapic));
					CommonUtils.ToastMsg(this, "暂时没有数据");
				}
			}
			break;
		case PULL_DOWN_TO_REFRESH_TYPE:

			NewPostListResult refreshResult = (NewPostListResult) values[1];
			if (refreshResult != null && refreshResult.isSuccess()) {
				data = refreshResult.getData();
				if (data != null && data.size() > 0) {
					listview.setVisibility(View.VISIBLE);
					maxid = data.get(data.size() - 1).getPostID();
					adapter.clearData();
					adapter.addAllData(data);

				} else {
					errorlayout.setVisibility(View.VISIBLE);// 显示没有评论
					errormsg.setText("暂时没有评论哦");
					errorimg.setImageDrawable(getResources().getDrawable(
							R.drawable.newnodatapic));
					CommonUtils.ToastMsg(this, "暂时没有数据");
				}
			}
			break;

		case REPLAY_POST_COMMIT_RESULT_TYPE:
			NewPostListResult replyRefreshResult = (NewPostListResult) values[1];
			if (replyRefreshResult != null && replyRefreshResult.isSuccess()) {
				data = replyRefreshResult.getData();
				if (data != null && data.size() > 0) {
					listview.setVisibility(View.VISIBLE);
					maxid = data.get(data.size() - 1).getPostID();
					adapter.clearData();
					adapter.addAllData(data);
				}
			}
			break;

		case PULL_UP_TO_REFRESH_TYPE:
			NewPostListResult nextPageResult = (NewPostListResult) values[1];
			if (nextPageResult != null && nextPageResult.isSuccess()) {
				data = nextPageResult.getData();
				if (data != null && data.size() > 0) {
					listview.setVisibility(View.VISIBLE);
					maxid = data.get(data.size() - 1).getPostID();
					// A next page is appended without clearing, unlike every other list branch.
					adapter.addAllData(data);
				}
			}
			break;

		case POST_COMMIT_TYPE:
			NewPostListResult postedListResult = (NewPostListResult) values[1];
			// A non-null successful result only arrives when both the create and the reload
			// succeeded. In that case the input, both panels, the keyboard and the button icons
			// are reset.
			if (postedListResult != null && postedListResult.isSuccess()) {
				MobclickAgent.onEvent(this, "NewEventDiscuss");
				input.setText("");
				Toast.makeText(NewEventDiscussActivity.this, "发送成功", Toast.LENGTH_LONG).show();
				emoji_button.setBackgroundResource(R.drawable.emoji_clicked);
				camera_photo_button
						.setBackgroundResource(R.drawable.camera_photo_clicked);
				picscan.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				photo_camera_framelayout.setVisibility(View.GONE);
				emojicons.setVisibility(View.GONE);
				data = postedListResult.getData();
				listview.setVisibility(View.VISIBLE);
				if (data != null && data.size() > 0) {
					adapter.clearData();
					adapter.addAllData(data);
				}
			} else {
				// A null or failed result keeps the post locally as an unsent row.
				addOneToAdapter();
			}
			// The photo path and id are cleared on both outcomes, so the next send starts with no
			// photo.
			localPhotoUrl = "";
			photoid = 0;
			break;

		case UPLOAD_FILE_TYPE:
			FileUploadResult result = (FileUploadResult) values[1];
			// The thumbnail decoded in onActivityResult is shown only after the upload reports
			// success.
			if (result.isSuccess()) {
				photoid = result.getPhotoID();
				picscan.setImageBitmap(thumbImag);
				picscan.setVisibility(View.VISIBLE);
			}
			break;
		case RESEND:
			// The resend header and the saved entry are removed only when the create call itself
			// succeeded. The list is then replaced only if the reload also succeeded.
			if (postcreateresult.isSuccess()) {
				listview.getRefreshableView().removeHeaderView(headView);
				preferences.edit().remove(String.valueOf(eventid)).commit();
				Toast.makeText(NewEventDiscussActivity.this, "发送成功", Toast.LENGTH_LONG).show();
			}
			NewPostListResult resentListResult = (NewPostListResult) values[1];
			if (resentListResult != null && resentListResult.isSuccess()) {
				input.setText("");
				photoid = 0;
				adapter.clearData();
				adapter.addAllData(resentListResult.getData());
			}
			break;
		default:
			break;
		}
		adapter.notifyDataSetChanged();
		listview.onRefreshComplete();
		super.doProcessData(type, values);
	}

	@SuppressLint("NewApi")
	@Override
	public void doProcessError(int type, String errorCode, String errorMsg) {
		listview.onRefreshComplete();

		// A failed send keeps the post as a local unsent row, the same as a null result in
		// doProcessData.
		if (type == POST_COMMIT_TYPE) {
			addOneToAdapter();
		}
		if (type == INITDATA) {// 先判断是否是离线操作提示还是没有评论提示
			// For the initial load the error layout is only shown when no saved unsent post was
			// put on the list. Error code 101004 gets the no-data image and the other listed code
			// gets the connection-error image.
			if (!showNoPost()) {
				if (errorCode.equals("101004")) {
					errorlayout.setVisibility(View.VISIBLE);// 显示没有评论
					errormsg.setText(errorMsg);
					errorimg.setImageDrawable(getResources().getDrawable(
							R.drawable.newnodatapic));
				} else if (errorCode.equals("QUWAN_USER_ERROR_000001")) {
					errorlayout.setVisibility(View.VISIBLE);// 显示网络连接失败
					errormsg.setText(errorMsg);
					errorimg.setImageDrawable(getResources().getDrawable(
							R.drawable.connection_error));
				}
			}
		}
		// With nothing loaded, a non-empty message and code 101004, the list is hidden. This
		// leaves only the error layout visible.
		if (data == null || data.size() <= 0) {
			if (errorMsg != null && !errorMsg.isEmpty()) {
				if (errorCode.equals("101004")) {
					listview.setVisibility(View.INVISIBLE);
				}
			}
		}

	}

	/**
	 * Equals 5 × 1024 × 1024 = 5,242,880 bytes.
	 */
	private static final long FILE_SIZE_LIMITE = 1024 * 1024 * 5;

	/**
	 * Request type ids. Each one is used in connection calls and matched again in
	 * doDataConnection, doProcessData and doProcessError, so the values must stay distinct.
	 */
	private static final int PULL_DOWN_TO_REFRESH_TYPE = 0;
	private static final int PULL_UP_TO_REFRESH_TYPE = 3;
	private static final int POST_COMMIT_TYPE = 1;
	private static final int INITDATA = 4;
	private static final int RESEND = 5;
	private static final int UPLOAD_FILE_TYPE = 2;
	private static final int REPLAY_POST_COMMIT_RESULT_TYPE = 6;
	private View headView;
	private NewPostListAdapter adapter;
	private EditText input;
	private Button okbutton;
	private String contactPhone;
	private String contactName;
	private String catName;
	private int seriesNum;
	private TextView tv_title;
	private ImageView iv_photo;
	private ImageView iv_camera;
	private Button emoji_button;// 显示 隐藏 表情面板的按钮
	private ImageButton moreinfo;// 右上角的icon，跳转活动详情页面的
	private Button camera_photo_button;// 显示 隐藏 拍照和本地图的按钮
	private FrameLayout emojicons;// 表情面板
	private FrameLayout photo_camera_framelayout;// 拍照和本地图片的面板
	private RelativeLayout listlayout;// 列表主要的布局
	private RelativeLayout errorlayout;// 网络错误的时候显示的布局
	private TextView errormsg;// 网络错误的时候显示的消息
	private Button refreshbtn;// 网络错误的时候显示的刷新按钮
	private ImageView errorimg;// 出错显示的图片

	private ImageView picscan;// 需要上传的图片缩略图
	private ArrayList<NewPostList> data;
	/**
	 * These param objects are reused for every request. Each case sets all the fields it relies on
	 * again, because values from earlier requests stay in them.
	 */
	private PostCreateParam postCreateParam = new PostCreateParam();
	private NewPostListParam postListParam = new NewPostListParam();
	private NewPostListResult postlistresult = new NewPostListResult();

	private FileUploadResult fileUploadResult;
	private PullToRefreshListView listview;
	private CommonService service;
	private UserEventsCurrent eventsCurrent;
	private EventDetail eventDetail;
	private String timestring;
	private String locationstring;
	private String title;
	private Bitmap thumbImag;
	private String mImgPath;

	// 获取点击事件活动的ID
	private int eventid;
	private Button backButton;
	private Intent intent;
	/**
	 * An empty string means no photo is chosen. The send button and addOneToAdapter both test for
	 * it.
	 */
	private String localPhotoUrl = "";
	/**
	 * 0 means no uploaded photo is attached.
	 */
	private int photoid = 0;
	/**
	 * Page size used for every post list request.
	 */
	private int size = 20;
	private BaseResult postcreateresult;
	private LinearLayout resend_linear;
	private NewPostList resendNewPostList;

	private SharedPreferences preferences;
	private LinearLayout listhead;
	/**
	 * Paging cursor: the postID of the last row shown, 0 before anything is loaded.
	 */
	private int maxid = 0;
	private RelativeLayout eventdetail2;
	private RelativeLayout tell2;
	/**
	 * RESULT is the result code that, with request code 0, makes onActivityResult reload the first
	 * page.
	 */
	private int jumpsign = 0, RESULT = 129;// 判断是否是从通知详情跳过来的
	private Button scanbtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Intent extras are read before initview, because initview uses title and the intent.
		// setContentView must come before initview, because initview looks up its views.
		super.onCreate(savedInstanceState);
		intent = getIntent();
		eventsCurrent = (UserEventsCurrent) intent
				.getSerializableExtra("userEvent");
		timestring = intent.getStringExtra("time");
		locationstring = intent.getStringExtra("location");
		title = intent.getStringExtra("title");
		contactPhone = intent.getStringExtra("ContactPhone");
		contactName = intent.getStringExtra("ContactName");
		catName = intent.getStringExtra("catName");
		seriesNum = intent.getIntExtra("seriesNum", 0);
		jumpsign = intent.getIntExtra("jumpsign", 0);

		eventid = intent.getIntExtra("eventid", 0);

		service = new CommonService();
		setContentView(R.layout.eventpinglunactivity);
		initview();
		// Loads the emoji picker fragment into the emojicons container, without the system default
		// emoji set.
		setEmojiconFragment(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ShareSDK.initSDK(this);
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	private void initview() {
		// The list must exist before the adapter is built on it. The adapter is filled later
		// through clearData and addAllData.
		data = new ArrayList<NewPostList>();
		relative2 = (RelativeLayout) findViewById(R.id.relative2);
		listview = (PullToRefreshListView) findViewById(R.id.listView1);
		tv_title = (TextView) findViewById(R.id.textView1);
		if (title != null)
			tv_title.setText(title);
		// 底部的拍照和本地图片面板，用于上传图片
		photo_camera_framelayout = (FrameLayout) findViewById(R.id.photo_camera_framelayout);
		iv_photo = (ImageView) photo_camera_framelayout.findViewById(R.id.iv_photo);
		iv_photo.setOnClickListener(this);
		iv_camera = (ImageView) photo_camera_framelayout.findViewById(R.id.iv_camera);
		iv_camera.setOnClickListener(this);
		
		// 显示 隐藏 表情面板的按钮
		emoji_button = (Button) findViewById(R.id.emoji_button);
		emoji_button.setOnClickListener(this);
		// 显示 隐藏 拍照和本地图的按钮
		camera_photo_button = (Button) findViewById(R.id.camera_photo_button);
		camera_photo_button.setOnClickListener(this);
		emojicons = (FrameLayout) findViewById(R.id.emojicons);
		picscan = (ImageView) findViewById(R.id.picscan);
		picscan.setOnClickListener(this);
		// 右上角的icon，跳转活动详情页面的
		moreinfo = (ImageButton) findViewById(R.id.img_more_infobtn);
		moreinfo.setOnClickListener(this);
		input = (EditText) findViewById(R.id.editText);
		input.setOnClickListener(this);

		// BOTH enables pull down and pull up, which call onPullDownToRefresh and
		// onPullUpToRefresh.
		listview.setMode(Mode.BOTH);
		listview.setOnRefreshListener(this);
		listview.getRefreshableView().setFooterDividersEnabled(false);
		listview.getRefreshableView().setHeaderDividersEnabled(false);

		// The screen width in pixels is passed to the adapter for its row layout.
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;

		adapter = new NewPostListAdapter(this, width, data,
				intent.getIntExtra("eventid", 0),
				intent.getStringExtra("shareurl"),
				intent.getStringExtra("title"), 0);
		listview.setAdapter(adapter);
		okbutton = (Button) findViewById(R.id.okbutton);
		okbutton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		// 取得列表布局和出错界面的id
		listlayout = (RelativeLayout) findViewById(R.id.listlayout);
		errorlayout = (RelativeLayout) findViewById(R.id.errorlayout);
		errormsg = (TextView) findViewById(R.id.errormsg);
		refreshbtn = (Button) findViewById(R.id.refreshbtn);
		errorimg = (ImageView) findViewById(R.id.errorimg);
		refreshbtn.setOnClickListener(this);
		// Starts the initial load with a loading message once all views are bound.
		mConnectionTask.connection(INITDATA, true, "加载中...");
		// The resend header is inflated here but only attached to the list by showNoPost or
		// addOneToAdapter. showNoPost skips the header while it is still null.
		headView = getLayoutInflater().inflate(
				R.layout.event_nopost_popwindowb, null);
		resend_linear = (LinearLayout) headView.findViewById(R.id.resend_linear);
		resend_linear.setOnClickListener(this);
		
	}

	private int listviewHeight;// listview原始高度
	private int keyboardHeight;// 键盘高度或者表情图片的高度
	private RelativeLayout relative2;

	/**
	 * 重新设置表情面板和图片面板的高度 和 listview的高度
	 */
	@SuppressLint("NewApi")
	private void reCountListHeight() {
		// Does nothing while keyboardHeight is 0. For example, with listviewHeight 1500 and
		// keyboardHeight 600, both panels become 600 pixels high, the list becomes 900, and it
		// scrolls to the last item.
		if (keyboardHeight != 0) {
			setbiaoqingViewHeight();
			setCameraPhotoViewHeight();
			ViewGroup.LayoutParams params = listview.getLayoutParams();
			params.height = listviewHeight - keyboardHeight;
			listview.setLayoutParams(params);
			adapter.notifyDataSetChanged();
			listview.getRefreshableView().smoothScrollToPositionFromTop(
					(adapter.getCount() - 1),
					-keyboardHeight + relative2.getHeight(), 0);
		}
	}

	/**
	 * 重新设置表情面板的高度
	 */
	private void setbiaoqingViewHeight() {
		ViewGroup.LayoutParams biaoqingParams = emojicons.getLayoutParams();
		biaoqingParams.height = keyboardHeight;
		emojicons.setLayoutParams(biaoqingParams);
	}

	/**
	 * 重新设置拍照和本地图片面板的高度
	 */
	private void setCameraPhotoViewHeight() {
		ViewGroup.LayoutParams cameraphotoParams = photo_camera_framelayout
				.getLayoutParams();
		cameraphotoParams.height = keyboardHeight;
		photo_camera_framelayout.setLayoutParams(cameraphotoParams);
	}

	public boolean dispatchKeyEvent(KeyEvent e) {
		// 按下返回键时直接关闭页面
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK && e.getAction() == KeyEvent.ACTION_DOWN) {
			finish();

		}
		return super.dispatchKeyEvent(e);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.refreshbtn:
			mConnectionTask.connection(PULL_DOWN_TO_REFRESH_TYPE, true, null);
			break;
		case R.id.resend_linear:
			mConnectionTask.connection(RESEND, true, "发送中...");
			break;
		case R.id.img_more_infobtn:

			// When jumpsign is 1, the info button closes this page instead of opening the event
			// detail page.
			if (jumpsign == 1) {
				finish();
			}else {
				Intent intent = new Intent(this, NewEventDetailActivity.class);
				intent.putExtra("eventid", eventid);
				startActivity(intent);
			}
			break;

		// Toggles the emoji panel. Opening it switches to pan mode, hides the keyboard and hides
		// the photo panel. Closing it switches back to resize mode and shows the keyboard again.
		case R.id.emoji_button:
			camera_photo_button.setVisibility(View.VISIBLE);
			camera_photo_button.setBackgroundResource(R.drawable.camera_photo_clicked);
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (emojicons.getVisibility() == View.GONE) {
				input.requestFocus();
				emoji_button.setBackgroundResource(R.drawable.keyboard_clicked);
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				reCountListHeight();
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0); // 强制隐藏键盘
				}
				photo_camera_framelayout.setVisibility(View.GONE);
				emojicons.setVisibility(View.VISIBLE);
			} else {
				emoji_button.setBackgroundResource(R.drawable.emoji_clicked);
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				InputMethodManager imm2 = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm2.showSoftInput(input, 0);
				photo_camera_framelayout.setVisibility(View.GONE);
				if (emojicons.getVisibility() == View.VISIBLE) {
					emojicons.setVisibility(View.GONE);
				}
			}
			break;
		// Toggles the photo panel the same way, but closing it leaves the keyboard hidden.
		case R.id.camera_photo_button:// 切换拍照和本地图片面板的显示
			emoji_button
					.setBackgroundResource(R.drawable.emoji_clicked);// 然后把emoji_button
																		// 图标改成 默认的表情图标
			InputMethodManager imm2 = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (photo_camera_framelayout.getVisibility() == View.GONE) {

				camera_photo_button
						.setBackgroundResource(R.drawable.keyboard_clicked);
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				reCountListHeight();
				if (imm2.isActive()) {
					imm2.hideSoftInputFromWindow(input.getWindowToken(), 0); // 强制隐藏键盘
				}
				emojicons.setVisibility(View.GONE);
				photo_camera_framelayout.setVisibility(View.VISIBLE);

			} else {

				camera_photo_button
						.setBackgroundResource(R.drawable.camera_photo_clicked);
				emojicons.setVisibility(View.GONE);
				photo_camera_framelayout.setVisibility(View.GONE);
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				InputMethodManager imm3 = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm3.hideSoftInputFromWindow(input.getWindowToken(), 0);
			}
			break;
		case R.id.editText:
			emoji_button.setBackgroundResource(R.drawable.emoji_clicked);
			okbutton.setVisibility(View.VISIBLE);
			if (emojicons.getVisibility() == View.VISIBLE) {
				emojicons.setVisibility(View.GONE);
			}
			photo_camera_framelayout.setVisibility(View.GONE);
			break;

		case R.id.okbutton:
			String inputStr = input.getText().toString();
			// Sending needs text or a chosen photo. With both empty, only a hint toast is shown.
			if (inputStr.isEmpty() && localPhotoUrl.equals("")) {// 文字和图片都为空，提示需要输入内容
				Toast.makeText(NewEventDiscussActivity.this, "请输入讨论或拍照上传！", Toast.LENGTH_LONG).show();
			} else {// 有一个不为空时，发送
				mConnectionTask.connection(POST_COMMIT_TYPE, true, "");
			}
			break;
		case R.id.iv_photo:
			// Both buttons open the same picker with request code 1. The extra picks gallery (0)
			// or camera (1), and onActivityResult accepts the picker's GETPHOTO_RESULT_CODE for
			// either.
			startActivityForResult(
					new Intent(NewEventDiscussActivity.this,
							PickPhotoPingLun.class).putExtra(
							"My_Photo_Camera", 0), 1);
			break;
		case R.id.iv_camera:
			startActivityForResult(
					new Intent(NewEventDiscussActivity.this,
							PickPhotoPingLun.class).putExtra(
							"My_Photo_Camera", 1), 1);
			break;
		}
	}

	/**
	 * Builds a local post from the current input and photo, puts it first in the list, and saves
	 * it as JSON under the event id. Only one unsent post is kept per event, so a later failure
	 * overwrites the earlier one.
	 */
	private void addOneToAdapter() {
		NewPostList newPostList = new NewPostList();
		newPostList
				.setContent(input.getText().toString().equals("") ? "分享图片"
						: input.getText().toString());
		// The creation time is stored in seconds, the same unit used when the start time is
		// multiplied by 1000 for display.
		newPostList.setCreatedTime(String.valueOf(System.currentTimeMillis() / 1000));
		newPostList.setFav(String.valueOf(0));
		newPostList.setFavNum(0);
		if (!StringUtils.isEmpty(localPhotoUrl)) {
			newPostList.setPic("file://" + localPhotoUrl);
		}
		// Post id 0 marks the row as local. RESEND later sends it as the reply target, which also
		// means a top-level post.
		newPostList.setPostID(0);
		newPostList.setReferTo(new ReferTo());
		newPostList.setTop(String.valueOf(0));
		NewUser newUser = new NewUser();
		newUser.setFace(SessionModel.getSessionModel().getData().getUser()
				.getFace());
		newUser.setScreenName(SessionModel.getSessionModel().getData()
				.getUser().getNickName());

		newUser.setUserID("" + SessionModel.getSessionModel().getData()
				.getUser().getUserID());
		newPostList.setUser(newUser);

		// The row is inserted before the input and photo fields are cleared, because it reads
		// both.
		adapter.addToLocation(0, newPostList);
		adapter.notifyDataSetChanged();
		
		errorlayout.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		picscan.setVisibility(View.GONE);
		picscan.setImageDrawable(getResources().getDrawable(R.drawable.jiazai));
		input.setText("");
		localPhotoUrl = "";
		photoid = 0;
		// The header is removed before it is added, so repeated failures never show it twice. The
		// adapter is set again so the list rebuilds with the header in place.
		listview.getRefreshableView().removeHeaderView(headView);
		listview.getRefreshableView().addHeaderView(headView);
		listview.getRefreshableView().setHeaderDividersEnabled(false);
		listview.setAdapter(adapter);
		if (preferences == null) {
			preferences = getSharedPreferences("NewPostList", Context.MODE_PRIVATE);
		}
		preferences.edit()
				.putString(String.valueOf(eventid),
						JsonUtils.parseObj2Json(newPostList)).commit();
	}

	/**
	 * Returns true when a saved unsent post exists for this event. In that case it also inserts
	 * that post at position 0, attaches the resend header and stores it in resendNewPostList.
	 * preferences is assigned here on every call.
	 */
	private boolean showNoPost() {
		preferences = getSharedPreferences("NewPostList", Context.MODE_PRIVATE);
		boolean isOfflineModle = false;// 是否是离线模式
		String jsonNewPostStr = preferences.getString(
				String.valueOf(eventid), null);
		if (jsonNewPostStr != null) {
			resendNewPostList = JsonUtils.parseJson2Obj(jsonNewPostStr,
					NewPostList.class);
			adapter.addToLocation(0, resendNewPostList);
			if (headView != null) {
				listview.getRefreshableView().removeHeaderView(headView);
				listview.getRefreshableView().addHeaderView(headView);
				listview.getRefreshableView().setHeaderDividersEnabled(false);
			}
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			isOfflineModle = true;
		}
		return isOfflineModle;
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultdata) {
		super.onActivityResult(requestCode, resultCode, resultdata);
		// The picker returns a file path. The full image is decoded as the thumbnail, and
		// localPhotoUrl is what POST_COMMIT_TYPE later uploads.
		if (requestCode == 1 && resultCode == PickPhotoPingLun.GETPHOTO_RESULT_CODE) {
			localPhotoUrl = resultdata.getStringExtra("photoUrl");
			thumbImag = BitmapFactory.decodeFile(localPhotoUrl);
			picscan.setImageBitmap(thumbImag);
			picscan.setVisibility(View.VISIBLE);
		}
		// Returning from request code 0 with result RESULT reloads the first page without a
		// progress dialog.
		if (requestCode == 0 && resultCode ==RESULT) {
			mConnectionTask.connection(REPLAY_POST_COMMIT_RESULT_TYPE, false, null);

		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mConnectionTask.connection(PULL_DOWN_TO_REFRESH_TYPE, false, "");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mConnectionTask.connection(PULL_UP_TO_REFRESH_TYPE, false, "");
	}

	private void setEmojiconFragment(boolean useSystemDefault) {
		// replace puts a new emoji fragment into the emojicons container each time this is called.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.emojicons,
						EmojiconsFragment.newInstance(useSystemDefault))
				.commit();
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Deletes from the input field, so emoji and typed text are edited together.
		EmojiconsFragment.backspace(input);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(input, emojicon);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 获取触摸动作，如果ACTION_DOWN，输入法面板消失
		if (ev.getAction() == MotionEvent.ACTION_DOWN)// 如果点击其他区域则隐藏键盘和选择图片面板
		{
			// Touches inside this bottom area do not hide anything, so tapping the panel buttons
			// does not make the panels flicker.
			View v = findViewById(R.id.botton_relative);// 选择拍照和上传图片的区域，点击的时候不需要隐藏
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				if (photo_camera_framelayout.getVisibility() == View.VISIBLE) {
					photo_camera_framelayout.setVisibility(View.GONE);

				}
				if (emojicons.getVisibility() == View.VISIBLE) {
					emojicons.setVisibility(View.GONE);
				}
				emoji_button
						.setBackgroundResource(R.drawable.emoji_clicked);// 然后把emoji_button
																			// 图标改成
																			// 默认的表情图标
				camera_photo_button
						.setBackgroundResource(R.drawable.camera_photo_clicked);// 顺带将camera_photo_button
																				// 改成
																				// 默认的拍照和选择本机图标
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * 判断当前的位置，避免由于点击拍照或者上传图片而闪烁的情况
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only when v is a RelativeLayout and the touch lies strictly outside its
		// window bounds. For example, with an area at top 1700 and height 120, a touch at y 1750
		// returns false and one at y 500 returns true.
		if (v != null && (v instanceof RelativeLayout)) {
			int[] leftTop = { 0, 0 };
			// 获取底部区域当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是拍照或者上传的区域时，不隐藏。
				return false;
			} else {
				return true;
			}
		}
		// A null view or one that is not a RelativeLayout returns false, so nothing is hidden.
		return false;
	}
}
