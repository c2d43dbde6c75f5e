/*
 * Shows the discussion posts of one event, passed in as the "eventHot" extra, as a pull-to-refresh
 * list with an optional header for a post that failed to send. onCreate reads the event, builds
 * the views, shows any cached list, then starts an INITDATA load through mConnectionTask.
 * doDataConnection makes the service call for each action ID, doProcessData applies the loaded
 * list to the adapter and views, and doProcessError handles failures. Requests share one param
 * object and the maxid cursor. The unsent post lives in SharedPreferences under the event ID, and
 * showNoPost and RESEND read it and clear it.
 */
package net.nornenex.app.newevent.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.utils.ACache;
import net.nornenex.app.core.utils.JsonUtils;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.NewPostListParam;
import net.nornenex.app.newevent.model.param.PostCreateParam;
import net.nornenex.app.newevent.model.result.FileUploadResult;
import net.nornenex.app.newevent.model.result.NewPostListResult;
import net.nornenex.app.newevent.model.result.data.EventHot;
import net.nornenex.app.newevent.model.result.data.NewPostList;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.view.adapter.HotNewPostListAdapter;

/**
 * 超级讨论GroupActivity
 */
public class BigEventDiscussActivity extends BaseActivity implements
    OnClickListener, OnRefreshListener2<ListView>, OnLastItemVisibleListener {
  // 下拉刷新
  private final int PULL_DOWN_TO_REFRESH_TYPE = 0;
  // 上拉取更多
  private final int PULL_UP_TO_REFRESH_TYPE = 1;
  // 发送评论
  private final int SEND = 3;
  // 第一次加载数据
  private final int INITDATA = 4;
  /**
   * Re-posts the post saved locally for this event, then reloads the first page.
   */
  private final int RESEND = 5;
  // 发帖子按钮
  private ImageButton post_image_text;
  // 签到按钮
  private ImageButton signin;
  // 下拉及加载更多List
  private PullToRefreshListView listview;
  // 主页面Adapter
  private HotNewPostListAdapter adapter;
  // 接受参数列表
  private Intent intent;
  /**
   * Its event ID keys every list request, the list cache and the saved unsent post, so it must be
   * set before initview runs.
   */
  private EventHot eventHot;
  private CommonService service;
  // 参数类
  private NewPostListParam param;
  // 返回主
  private Button backbutton;
  // 详情
  private Button detail;
  // 每次请求所取数据数量
  private int size = 10;
  /**
   * Holds the most recently loaded page; each successful load replaces it, and the initial empty
   * list is handed to the adapter constructor.
   */
  private ArrayList<NewPostList> data;
  // 新增评论输入框
  private EditText input;
  // 增加选择图片按钮
  private ImageView picchose;

  private TextView titletextView;

  // 本地图片存放路径
  private String localPhotoUrl;

  // 添加图片id
  private int photoid;

  private int resendPhotoid;

  // 图片上传结果
  private FileUploadResult fileUploadResult;

  /**
   * Set by RESEND in doDataConnection and read again in doProcessData to decide whether to drop
   * the resend header.
   */
  private BaseResult postcreateresult;

  // 论坛帖子列表
  private NewPostListResult postlistresult;

  private Button refreshbtn;

  private ImageView picscan;

  /**
   * Cached list JSON; when empty, doProcessError may show the error layout for a failed INITDATA.
   */
  private String jsonpostlistresult;

  private Bitmap thumbImag;

  // 帖子列表为空或加载失败时显示错误界面
  private RelativeLayout errorlayout;

  private TextView errormsg;

  private ImageView errorimage;

  private LinearLayout resend_linear;

  /**
   * The unsent post parsed from preferences, filled by showNoPost and by RESEND.
   */
  private NewPostList resendNewPostList;

  /**
   * Assigned in showNoPost to the private "NewPostList" file, whose keys are event IDs as strings.
   */
  private SharedPreferences preferences;

  /**
   * Header row offering to resend; showNoPost adds it and a successful RESEND removes it.
   */
  private View headView;

  private int userid;

  /**
   * PostID of the last item in the latest page, used as MaxID when paging up; e.g. a page ending
   * with post 512 makes the next request use MaxID 512.
   */
  private int maxid = 0;

  /**
   * Top-post header views added by addToTop, kept so removeTopViews can detach them before a
   * reload.
   */
  private List<View> views;

  public static final int BIG_EVENT_BROAD_CAST_REQUEST = 128;
  /**
   * Set as the activity result after a successful resend.
   */
  public static final int BIG_EVENT_BROAD_CAST_RESULT = 129;

  public BigEventDiscussActivity() {
    postlistresult = new NewPostListResult();
    param = new NewPostListParam();
    localPhotoUrl = "";
    photoid = 0;
    resendPhotoid = 0;
    // Reads the user from the session at construction, so a logged-in session must exist before
    // this activity is created.
    userid = SessionModel.getSessionModel().getData().getUser().getUserID();
  }

  @Override
  public Object doDataConnection(int actionID, Object... params)
      throws Exception {
    Object result = null;
    // The three list actions fill param the same way and differ only in MaxID: 0 restarts from the
    // newest posts, maxid continues after the last shown.
    switch (actionID) {
    // 下拉刷新
      case PULL_DOWN_TO_REFRESH_TYPE:
        param.setMaxID(0);
        param.setEventID(eventHot.getEventID());
        param.setUserID(userid);
        param.setPageSize(size);
        result = service.postList(param);
        break;
      // 第一次加载及重新加载
      case INITDATA:
        param.setMaxID(0);
        param.setEventID(eventHot.getEventID());
        param.setUserID(userid);
        param.setPageSize(size);
        result = service.postList(param);
        break;
      // 上拉加载更多
      case PULL_UP_TO_REFRESH_TYPE:
        param.setMaxID(maxid);
        param.setEventID(eventHot.getEventID());
        param.setUserID(userid);
        param.setPageSize(size);
        result = service.postList(param);
        break;
      // 重新发送
      case RESEND:

        String jsonNewPostStr = preferences.getString(
            String.valueOf(eventHot.getEventID()), null);
        // With no saved post this returns null without any request.
        if (null != jsonNewPostStr) {
          resendNewPostList =
              JsonUtils.parseJson2Obj(jsonNewPostStr, NewPostList.class);
          if (!StringUtils.isEmpty(resendNewPostList.getPic())) {
            // Drops the first seven characters of the stored pic string before uploading; if the
            // upload fails, photoid keeps its previous value.
            fileUploadResult =
                service.fileUpload(resendNewPostList.getPic().substring(7), "POST");
            if (fileUploadResult != null && fileUploadResult.isSuccess()) {
              photoid = fileUploadResult.getPhotoID();
            }
          }
        } else {
          return null;
        }
        PostCreateParam createParam = new PostCreateParam();
        // Takes the event ID from the "EventID" int extra (default 0) rather than from eventHot.
        createParam.setEventID(intent.getIntExtra("EventID", 0));
        createParam.setText(resendNewPostList.getContent());
        createParam.setUserID(SessionModel.getSessionModel().getData()
            .getUser().getUserID());
        createParam.setReferTo(resendNewPostList.getPostID());
        createParam.setPic(photoid);
        postcreateresult = service.postCreate(createParam);

        // Only a successful create reloads the list from the first page; otherwise the result
        // stays null.
        if (postcreateresult.isSuccess()) {
          param.setMaxID(0);
          param.setEventID(eventHot.getEventID());
          param.setUserID(userid);
          param.setPageSize(size);
          result = service.postList(param);
        }

        break;
      default:
        break;
    }

    return result;
  }

  @Override
  public void doProcessData(int actionID, Object... datas) {
    switch (actionID) {
      case PULL_DOWN_TO_REFRESH_TYPE:
        // The list loaded for this action is read from datas[1].
        NewPostListResult postlistresult = (NewPostListResult) datas[1];
        if (postlistresult == null || (!postlistresult.isSuccess())) {
          break;
        } else {
          data = postlistresult.getData();
          if (null != data && data.size() > 0) {
            listview.setVisibility(View.VISIBLE);
            errorlayout.setVisibility(View.GONE);
            maxid = data.get(data.size() - 1).getPostID();
            // Timestamps and content are converted before the posts reach the adapter.
            transferAllDataForView(data);
            // Pull-down replaces the adapter contents, while pull-up below appends to them.
            adapter.clearData();
            adapter.addAllData(data);
          } else {
            listview.setVisibility(View.GONE);
            errorlayout.setVisibility(View.VISIBLE);
            errorimage.setImageDrawable(this.getResources().getDrawable(
                R.drawable.newnodatapic));
            errormsg.setText("暂无数据");
          }
        }
        break;
      // 上拉加载更多
      case PULL_UP_TO_REFRESH_TYPE:
        NewPostListResult postListResult = (NewPostListResult) datas[1];
        if (postListResult == null || (!postListResult.isSuccess())) {
          break;
        } else {

          data = postListResult.getData();
          if (null != data && data.size() > 0) {
            listview.setVisibility(View.VISIBLE);
            errorlayout.setVisibility(View.GONE);

            maxid = data.get(data.size() - 1).getPostID();
            transferAllDataForView(data);
            adapter.addAllData(data);
          }
        }
        break;
      // 重新加载及第一次加载
      case INITDATA:
        NewPostListResult initPostListResult = (NewPostListResult) datas[1];
        // Detaches the previous top-post headers so a reload does not stack duplicates.
        removeTopViews();
        this.doInitPostListResultData(initPostListResult);
        break;
      case RESEND:
        if (postcreateresult.isSuccess()) {
          // 隐藏resendview
          listview.getRefreshableView().removeHeaderView(headView);
          preferences
              .edit()
              .remove(String.valueOf(eventHot.getEventID()))
              .commit();
          Toast.makeText(this, "发送成功", Toast.LENGTH_LONG).show();
        }
        postListResult = (NewPostListResult) datas[1];
        if (postListResult == null || (!postListResult.isSuccess())) {
          break;
        } else {
          // Clears the photo ID so a later resend does not reuse this upload.
          photoid = 0;
          this.setResult(BIG_EVENT_BROAD_CAST_RESULT);
          transferAllDataForView(postListResult.getData());
          adapter.clearData();
          adapter.addAllData(postListResult.getData());
        }
        break;
    }
    // Runs for every action, even when the load failed, so the refresh indicator always stops.
    adapter.notifyDataSetChanged();
    listview.onRefreshComplete();
    if (actionID == PULL_DOWN_TO_REFRESH_TYPE) {
      // After a pull-down the list jumps back to its first row.
      listview.getRefreshableView().setSelection(0);
    }
    super.doProcessData(actionID, datas);
  }

  // 处理第一次加载或缓存的帖子列表
  private void doInitPostListResultData(NewPostListResult initPostListResult) {
    // Used both for cached JSON and for the INITDATA response, so the two paths render the same
    // way.
    if (initPostListResult != null && initPostListResult.isSuccess()) {
      data = initPostListResult.getData();
      if (null != data && data.size() > 0) {
        listview.setVisibility(View.VISIBLE);
        errorlayout.setVisibility(View.GONE);
        maxid = data.get(data.size() - 1).getPostID();
        // addToTop must run before transferAllDataForView, because it parses createdTime as a
        // seconds count and the transfer replaces it with a display string.
        addToTop(data);
        transferAllDataForView(data);
        adapter.clearData();
        adapter.addAllData(data);
        // Adds the unsent post at the top once the adapter holds the new list.
        this.showNoPost();
      }

      else {
        listview.setVisibility(View.GONE);
        errorlayout.setVisibility(View.VISIBLE);
        errorimage.setImageDrawable(this.getResources().getDrawable(
            R.drawable.newnodatapic));
        errormsg.setText("暂无数据");
      }

    }
  }

  /**
   * Each post whose top field equals "1" becomes a header row showing its content and time.
   */
  private void addToTop(ArrayList<NewPostList> dataList) {
    if (views == null) {
      views = new ArrayList<View>();
    } else {
      views.clear();
    }
    for (int i = 0; i < dataList.size(); i++) {
      if ("1".equals(dataList.get(i).getTop())) {
        View view = getLayoutInflater().inflate(R.layout.hot_event_context_item_layout, null);
        TextView first_time = (TextView) view.findViewById(R.id.first_time);
        TextView first_content = (TextView) view.findViewById(R.id.first_content);
        first_content.setText(dataList.get(i).getContent());
        // createdTime is in seconds and multiplied to milliseconds; 1400000000 becomes
        // 1400000000000.
        first_time.setText(StringUtils.getBriefTime(Long.valueOf(dataList.get(i).getCreatedTime()) * 1000));
        listview.getRefreshableView().addHeaderView(view);
        views.add(view);
      }
    }
    // Rebinds the adapter after the header rows have been added.
    listview.setAdapter(adapter);
  }

  private void removeTopViews() {
    if (views == null || views.size() == 0) {
      return;
    }

    for (View view : views) {
      listview.getRefreshableView().removeHeaderView(view);
    }
  }

  @Override
  public void doProcessError(int actionID, String errorCode, String errorMsg) {
    // For INITDATA with code "101004", pulling is disabled and the list is hidden instead of
    // showing a network toast.
    if (actionID == INITDATA && "101004".equals(errorCode)) {
      listview.setMode(Mode.DISABLED);
      listview.setVisibility(View.GONE);
    }
    if (actionID == INITDATA || actionID == PULL_DOWN_TO_REFRESH_TYPE) {
      if (!"101004".equals(errorCode)) {
        makeTextLong(getResources().getString(R.string.error_network));
      }
    }
    if (actionID == PULL_UP_TO_REFRESH_TYPE) {
      // On paging up, the same code shows a toast saying there is no more data.
      if ("101004".equals(errorCode)) {
        Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
      }
    }

    // The error layout appears only when there is no cached list and no unsent post; calling
    // showNoPost here also inserts that post when one exists.
    if (StringUtils.isEmpty(jsonpostlistresult) && actionID == INITDATA
        && !this.showNoPost()) {
      errorlayout.setVisibility(View.VISIBLE);
      errormsg.setText(errorMsg);
    }
    listview.onRefreshComplete();
  }

  // 如果有未能发送的帖子，则显示该帖子及重新发送的头部，返回是否显示.
  private boolean showNoPost() {
    preferences = getSharedPreferences("NewPostList", MODE_PRIVATE);
    boolean result;
    String jsonNewPostStr = preferences.getString(
        String.valueOf(eventHot.getEventID()), null);
    if (null != jsonNewPostStr) {
      resendNewPostList =
          JsonUtils.parseJson2Obj(jsonNewPostStr, NewPostList.class);
      // The unsent post goes to adapter position 0, above the loaded posts.
      adapter.addToLocation(0, resendNewPostList);
      adapter.notifyDataSetChanged();
      // Removing before adding keeps headView from being attached twice when this runs on several
      // loads.
      listview.getRefreshableView().removeHeaderView(headView);
      listview.getRefreshableView().addHeaderView(headView);
      listview.getRefreshableView().setHeaderDividersEnabled(false);
      result = true;
    } else {
      result = false;
    }
    return result;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // eventHot must be read before initview and doCacheData, which both use its title and ID.
    intent = getIntent();
    eventHot = (EventHot) intent.getSerializableExtra("eventHot");
    service = new CommonService();
    setContentView(R.layout.bigeventboxactivity);
    // 初始化各个View
    initview();
    // 加载缓存数据
    doCacheData();
    // Starts the network load after the cached list is already shown.
    mConnectionTask.connection(INITDATA, false, "加载中...");

  }

  /**
   * 加载缓存数据
   */
  private void doCacheData() {
    // The key joins user ID and event ID as text; the leading "" forces string joining, so user 12
    // and event 345 give "12345" rather than 357.
    jsonpostlistresult =
        ACache
            .get(this, "postlist")
            .getAsString(
                ""
                    + SessionModel.getSessionModel().getData().getUser()
                    .getUserID() + eventHot.getEventID());
    if (!StringUtils.isEmpty(jsonpostlistresult)) {
      NewPostListResult result = NewPostListResult.jsonToObject(jsonpostlistresult, NewPostListResult.class);
      this.doInitPostListResultData(result);
    }
    // 不管有没有缓存都刷新
    listview.setRefreshing();
  }

  /**
   * 初始化各个View
   */
  private void initview() {

    data = new ArrayList<NewPostList>();
    post_image_text = (ImageButton) findViewById(R.id.imgbt_postnews_list);
    post_image_text.setOnClickListener(this);
    signin = (ImageButton) findViewById(R.id.imgbt_signin_list);
    signin.setOnClickListener(this);
    listview = (PullToRefreshListView) findViewById(R.id.listView1);
    backbutton = (Button) findViewById(R.id.backbutton);
    backbutton.setOnClickListener(this);
    detail = (Button) findViewById(R.id.detail);
    detail.setOnClickListener(this);
    refreshbtn = (Button) findViewById(R.id.refreshbtn);
    refreshbtn.setOnClickListener(this);
    titletextView = (TextView) findViewById(R.id.titletextView);
    titletextView.setText(eventHot.getTitle());
    // BOTH enables pull-down refresh and pull-up paging.
    listview.setMode(Mode.BOTH);
    listview.setOnRefreshListener(this);
    listview.setOnLastItemVisibleListener(this);
    listview.getRefreshableView().setFooterDividersEnabled(true);
    adapter =
        new HotNewPostListAdapter(this, data, eventHot.getEventID(),
            eventHot.getShareUrl(), eventHot.getTitle());
    listview.setAdapter(adapter);
    // Image loading pauses while the list flings and resumes on touch scrolling or idle, to keep
    // fast scrolling smooth.
    listview.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
          case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            ImageLoader.getInstance().resume();
            break;

          case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            ImageLoader.getInstance().resume();
            break;

          case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            ImageLoader.getInstance().pause();
            break;
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem,
          int visibleItemCount, int totalItemCount) {

      }
    });
    errorlayout = (RelativeLayout) findViewById(R.id.errorlayout);
    errormsg = (TextView) findViewById(R.id.errormsg);
    errorimage = (ImageView) findViewById(R.id.errorimg);

    // Inflated once and reused whenever the resend header is shown.
    headView =
        getLayoutInflater().inflate(R.layout.event_nopost_popwindowb, null);
    resend_linear = (LinearLayout) headView.findViewById(R.id.resend_linear);
    resend_linear.setOnClickListener(this);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Back key down finishes the activity, and the event still goes on to the superclass.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
        && event.getAction() == KeyEvent.ACTION_DOWN) {
      finish();
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    Intent intent;
    switch (id) {
      case R.id.backbutton:
        finish();
        break;
      case R.id.detail:
        intent = new Intent(this, BigEventDetailActivity.class);
        intent.putExtra("detailUrl", eventHot.getActivityInfo().getDetailUrl());
        intent.putExtra("sharecontent", eventHot.getShareContent());
        intent.putExtra("shareurl", eventHot.getShareUrl());
        intent.putExtra("title", eventHot.getTitle());
        startActivity(intent);
        break;
    // 发布图文信息
      case R.id.imgbt_postnews_list:
        // Request code 0 is the one onActivityResult checks to reload after posting.
        startActivityForResult(new Intent(this,
            BigEventPostImageTextActivity.class).putExtra("EventID",
            eventHot.getEventID()), 0);
        break;
      // 发布签到信息
      case R.id.imgbt_signin_list:
        intent = new Intent(this, NewBigEventSignActivity.class);
        intent.putExtra("eventId", eventHot.getEventID());
        intent.putExtra("bigEventActivityInfo", eventHot.getActivityInfo());
        intent.putExtra("shareurl", eventHot.getShareUrl());
        intent.putExtra("title", eventHot.getTitle());
        startActivity(intent);
        break;
      // 点击刷新
      case R.id.refreshbtn:
        // The refresh button runs a pull-down reload with a visible progress state.
        mConnectionTask.connection(PULL_DOWN_TO_REFRESH_TYPE, true, null);
        break;
      case R.id.resend_linear:
        mConnectionTask.connection(RESEND, true, "");
        break;
      default:
        break;
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 0 with the post screen's RESULTCODE (136) triggers a pull-down reload; request 1
    // with 136 replaces the list from the "postData" extra.
    if (requestCode == 0 && resultCode == BigEventPostImageTextActivity.RESULTCODE) {
      MobclickAgent.onEvent(this, "BigEventDiscuss");
      mConnectionTask.connection(PULL_DOWN_TO_REFRESH_TYPE, true, "加载中...");
    } else if (requestCode == 1 && resultCode == 136) {
      adapter.clearData();
      adapter.addAllData((ArrayList<NewPostList>)data.getSerializableExtra("postData"));
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onLastItemVisible() {

    // Reaching the last item loads the next page without a pull gesture, as onPullUpToRefresh
    // does.
    mConnectionTask.connection(PULL_UP_TO_REFRESH_TYPE, false, null);
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    mConnectionTask
        .connection(PULL_DOWN_TO_REFRESH_TYPE, false, null);

  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    mConnectionTask.connection(PULL_UP_TO_REFRESH_TYPE, false, null);

  }

  /**
   * 列表显示时间转换
   *
   * @param items
   */
  private void transferAllDataForView(List<NewPostList> items) {
    // Changes the items in place; createdTime must still hold a seconds count here, since
    // Long.valueOf parses it.
    if (items == null || items.size() <= 0) {
      return;
    }
    Iterator<NewPostList> iter = items.iterator();
    while (iter.hasNext()) {
      NewPostList el = iter.next();
      if (!StringUtils.isEmpty(el.getCreatedTime())) {
        String createdTimeStr =
            StringUtils.getBriefTime(Long.valueOf(el.getCreatedTime()) * 1000);
        el.setCreatedTime(createdTimeStr);
      }
      String content = el.getContent();
      if (content != null) {
        // Passes the content through StringUtils.replaceBrChar before display.
        el.setContent(StringUtils.replaceBrChar(content));
      }
    }

  }

}
