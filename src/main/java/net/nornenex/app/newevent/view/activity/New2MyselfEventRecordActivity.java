/*
 * Shows a paged list of events for the user whose ID arrives in the "userID" intent extra, first
 * from a per-user cache entry and then from the server. Loads are started through
 * mConnectionTask.connection, with MYSELFRECORD when that ID equals the signed-in user's ID and
 * OTHERUSERRECORD otherwise. doDataConnection builds the request from the shared pageNo, pageSize,
 * startTime and endTime fields and stores the reply in eventsListResult, which doResultData then
 * renders. Pull-down resets pageNo to 1 and replaces the rows, while pull-up increments pageNo and
 * appends them. doProcessError rolls a failed pull-up back, and onResume reloads page 1 once
 * whenever the "UPDATESUCCESS" cache entry is non-empty.
 */
package net.nornenex.app.newevent.view.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.core.utils.ACache;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.UserEventsListParam;
import net.nornenex.app.newevent.model.result.UserEventsListResult;
import net.nornenex.app.newevent.model.result.data.UserEventsCurrent;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.view.adapter.New2MyselfEventRecordAdapter;

public class New2MyselfEventRecordActivity extends BaseActivity implements
      PullToRefreshBase.OnRefreshListener2 < ListView>
{
   /**
    * Both request types build the same request in doDataConnection and are rendered the same way
    * in doProcessData; the only choice between them is the comparison of userID with the session
    * user's ID.
    */
   private static final int MYSELFRECORD     = 1;
   private static final int OTHERUSERRECORD  = 2;
   /**
    * pageNo is 1-based: at 1 doResultData replaces the adapter's rows, and above 1 it appends
    * them. Every request asks for pageSize rows.
    */
   private int              pageNo           = 1;
   private int              pageSize         = 20;

   /** 标题用户名 */
   private TextView         eventRecordName;
   /** 返回 */
   private ImageButton      eventRecordBack;

   /** 显示列表 */
   private PullToRefreshListView         eventRecordListView;
   /** 适配器 */
   private New2MyselfEventRecordAdapter eventListAdapter;
   /** 网络数据 */
   private UserEventsListResult          eventsListResult;

   /** 没有参加任何活动提示 */
   private RelativeLayout   relativeEventRecordNojion;
   private TextView         eventRecordNojion;
   /** 刷新按钮 */
   private Button           eventRecordNojoinRefreshbtn;
   private Button           eventRecordRefreshbtn;
   /** 错误提示 */
   private RelativeLayout   relativeEventRecordError;

   private Intent           intent;
   /** 传入用户 */
   private String           userID;
   /**
    * Stays null until a cached or server page succeeds; doProcessError treats null as "nothing
    * shown yet".
    */
   private List<UserEventsCurrent>     userListData;
   private CommonService    service;
   /**
    * Set only by the pull handlers, so the first load in onCreate and the retry buttons run with
    * whatever value the last pull left.
    */
   private boolean          isPullUpToRefresh;
   /**
    * startTime and endTime are never changed here, so every request sends 0 for both.
    */
   private long             startTime        = 0;
   private long             endTime          = 0;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.event_record_activity);
      intent = getIntent();
      userID = intent.getStringExtra("userID");
      
      service = new CommonService(this);
      initView();
      
      // With a missing or empty userID nothing is loaded and the list stays empty with no hint or
      // error shown.
      if (!StringUtils.isEmpty(userID))
      {
         // 加载数据
         doCacheData();
         
         // The session ID is turned into a string before comparing, so an extra of "42" matches a
         // session user ID of 42.
         if(userID.equals(String.valueOf(SessionModel.getSessionModel()
               .getData().getUser().getUserID())))
         {

            // This first load passes true, while the pull handlers pass false for the same
            // argument.
            mConnectionTask.connection(MYSELFRECORD, true, "正在加载中...");
         }
         else
         {
            mConnectionTask.connection(OTHERUSERRECORD, true, "正在加载中...");
         }
      }
   }
   
   @Override
   protected void onResume()
   {
      super.onResume();
      // 有更新成功标记时刷新一次列表
      String success = ACache.get(this).getAsString("UPDATESUCCESS");
      if (!StringUtils.isEmpty(success))
      {
         // Puts the list into its refreshing state; setRefreshing does not reach the refresh
         // listener, so the reload is started here.
         eventRecordListView.setRefreshing();
         onPullDownToRefresh(eventRecordListView);
         // Overwriting the entry with an empty string makes the check above fail on later resumes,
         // so one update leads to exactly one reload.
         ACache.get(this).put("UPDATESUCCESS", "");
      }
   }

   private void initView()
   {
      /** 返回按钮点击事件 */
      eventRecordBack = (ImageButton) findViewById(R.id.event_record_back);
      eventRecordBack.setOnClickListener(new View.OnClickListener(){
         public void onClick(View v)
         {
            New2MyselfEventRecordActivity.this.finish();
         }
      });
      eventRecordName = (TextView) findViewById(R.id.event_record_name);
      eventRecordListView = (PullToRefreshListView) findViewById(R.id.event_record_listView);
      // BOTH enables pull-down and pull-up; the two gestures reach onPullDownToRefresh and
      // onPullUpToRefresh through the OnRefreshListener2 registered on the next line.
      eventRecordListView.setMode(PullToRefreshBase.Mode.BOTH);
      eventRecordListView.setOnRefreshListener(this);
      relativeEventRecordNojion = (RelativeLayout) findViewById(R.id.relative_event_record_nojion);

      /** 没有参加活动刷新 */
      eventRecordNojoinRefreshbtn = (Button) findViewById(R.id.event_record_nojoinrefreshbtn);
      eventRecordNojoinRefreshbtn.setOnClickListener(new View.OnClickListener(){

         public void onClick(View v)
         {
            // Same pattern as onResume: the refreshing state is shown by hand and page 1 is
            // requested directly.
            eventRecordListView.setRefreshing();
            onPullDownToRefresh(eventRecordListView);
         }
      });
      relativeEventRecordError = (RelativeLayout) findViewById(R.id.relative_event_record_errorlayout);
      eventRecordNojion = (TextView) findViewById(R.id.event_record_nojion);
      eventRecordRefreshbtn = (Button) findViewById(R.id.event_record_refreshbtn);
      // The error layout's retry does not reset pageNo, so it requests whatever page pageNo
      // currently holds.
      eventRecordRefreshbtn.setOnClickListener(new View.OnClickListener(){
         public void onClick(View v)
         {

            if (!StringUtils.isEmpty(New2MyselfEventRecordActivity.this.userID))
            {
               if (New2MyselfEventRecordActivity.this.userID
                     .equals(String.valueOf(SessionModel.getSessionModel()
                           .getData().getUser().getUserID())))
               {
                  mConnectionTask.connection(MYSELFRECORD, true, "正在加载中...");
               }
               else
               {
                  mConnectionTask.connection(OTHERUSERRECORD, true, "正在加载中...");
               }
            }
         }
      });
      
      
      // The adapter starts with no rows; they arrive only through setData or addAllData in
      // doResultData.
      eventListAdapter = new New2MyselfEventRecordAdapter(this, null, eventRecordListView);
      eventRecordListView.setAdapter(eventListAdapter);
      eventListAdapter.notifyDataSetChanged();
   }
   
   //加载本地缓存数据
   void doCacheData()
   {
      // Cache entries live in the "usereventslistall" store, keyed by user ID.
      String jsondata = ACache.get(this,"usereventslistall").getAsString(""+userID);
      eventsListResult = UserEventsListResult
            .jsonToObject(jsondata, UserEventsListResult.class);
      
      if(eventsListResult != null && eventsListResult.isSuccess())
      {
         userListData = eventsListResult.getData();
      }
      // Runs even when the cache has nothing usable; in that case eventsListResult is empty and
      // the error layout shows until the server reply arrives. pageNo is still 1 here, so cached
      // rows replace the adapter's rows.
      doResultData();
   }

   @Override
   public Object doDataConnection(int type, Object... params) throws Exception
   {

      UserEventsListParam recordlistParam = new UserEventsListParam();
      String userid = String.valueOf(userID);
      recordlistParam.setPageNo(pageNo);
      recordlistParam.setPageSize(pageSize);
      recordlistParam.setStartTime(startTime);
      recordlistParam.setEndTime(endTime);
      // Both cases set the same user ID and call the same service method; any other type returns
      // the previous eventsListResult unchanged.
      switch (type)
      {
      case MYSELFRECORD:
      {
         recordlistParam.setUserID(userid);
         eventsListResult = service.userEventsList(recordlistParam);
      }
         break;
      case OTHERUSERRECORD:
      {
         recordlistParam.setUserID(userid);
         eventsListResult = service.userEventsList(recordlistParam);
      }
         break;
      default:
         break;
      }

      return eventsListResult;
   }

   @Override
   public void doProcessData(int type, Object... values)
   {

      // values are not read; both cases render the eventsListResult field that doDataConnection
      // stored.
      switch (type)
      {
      case MYSELFRECORD:
         doResultData();
         break;
      case OTHERUSERRECORD:
         doResultData();
         break;

      default:
         break;
      }
   }

   /**
    * Renders eventsListResult: a success with rows fills the list, a success without a data list
    * shows the "no events" hint, and any failure shows the error layout.
    */
   private void doResultData()
   {
      if (eventsListResult != null && eventsListResult.isSuccess())
      {
         eventRecordListView.setVisibility(View.VISIBLE);
         if (eventsListResult.getData() != null)
         {
            userListData = eventsListResult.getData();
            // For example, after two pull-ups pageNo is 3, so the new page is appended below the
            // existing rows.
            if (pageNo == 1)
            {
               eventListAdapter.setData(userListData);
            }
            else
            {
               eventListAdapter.addAllData(userListData);
            }

            // The adapter's total count is tested rather than the page size, so an empty later
            // page keeps the existing rows and hides the hint.
            if (eventListAdapter.getCount() == 0)
            {
               relativeEventRecordNojion.setVisibility(View.VISIBLE);
               if (userID
                     .equals(String.valueOf(SessionModel.getSessionModel()
                           .getData().getUser().getUserID())))
               {
                  eventRecordNojion.setText("您还没有任何活动记录");
               }
               else
               {
                  eventRecordNojion.setText("他还没有任何活动记录");
               }
            }
            else
            {
               relativeEventRecordNojion.setVisibility(View.GONE);
            }
         }
         else
         {
            // A success with no data list appends nothing, yet still shows the hint over any
            // existing rows, with the "not started any events" text.
            userListData = new ArrayList<UserEventsCurrent>();
            eventListAdapter.addAllData(userListData);
            relativeEventRecordNojion.setVisibility(View.VISIBLE);
            if (userID
                  .equals(String.valueOf(SessionModel.getSessionModel()
                        .getData().getUser().getUserID())))
            {
               eventRecordNojion.setText("您还没有发起任何活动");
            }
            else
            {
               eventRecordNojion.setText("他还没发起任何活动");
            }
         }
         // Only a success hides the error layout; a failure shows it but leaves the list and the
         // hint as they were.
         relativeEventRecordError.setVisibility(View.GONE);
      }
      else
      {
         relativeEventRecordError.setVisibility(View.VISIBLE);
      }

      // Both outcomes end the pull animation and redraw, so a refresh never stays spinning after a
      // reply.
      eventRecordListView.onRefreshComplete();
      eventListAdapter.notifyDataSetChanged();
   }

   @TargetApi(Build.VERSION_CODES.GINGERBREAD)
@Override
   public void doProcessError(int type, String errorCode, String errorMsg)
   {

      super.doProcessError(type, errorCode, errorMsg);
      System.out.println("errorCode" + errorCode);
      // A failed pull-up loaded no page, so the next pull-up asks for the same page again.
      if (isPullUpToRefresh)
      {
         pageNo--;
      }
      // With nothing shown yet, error 101004 hides the list and shows the empty hint,
      // "QUWAN_USER_ERROR_000001" shows the error layout, and any other code changes no layout.
      if (userListData == null)
      {
         if ("101004".equals(errorCode) )
         {
            eventRecordListView.setVisibility(View.GONE);
            relativeEventRecordNojion.setVisibility(View.VISIBLE);
            relativeEventRecordError.setVisibility(View.GONE);
         }
         if ("QUWAN_USER_ERROR_000001".equals(errorCode))
         {
            eventRecordListView.setVisibility(View.GONE);
            relativeEventRecordNojion.setVisibility(View.GONE);
            relativeEventRecordError.setVisibility(View.VISIBLE);
         }

      }
      else
      {
         // Once rows are shown, only a pull-up failing with 101004 shows the "no more data" toast;
         // every other error leaves the screen unchanged.
         if (isPullUpToRefresh)
         {
            if ("101004".equals(errorCode))
            {
               Toast.makeText(getApplicationContext(), "没有更多数据",
                     Toast.LENGTH_LONG).show();
            }
         }
      }

      // Ends the pull animation even on failure, matching the end of doResultData.
      eventRecordListView.onRefreshComplete();
      eventListAdapter.notifyDataSetChanged();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      // The back key finishes the activity and is still passed on to the superclass.
      if (keyCode == KeyEvent.KEYCODE_BACK)
      {
         finish();
      }
      return super.onKeyDown(keyCode, event);
   }

   @Override
   public void onPullDownToRefresh(PullToRefreshBase < ListView> refreshView)
   {
      if (!StringUtils.isEmpty(userID))
      {
         // Resetting to page 1 makes doResultData replace rather than append, and clearing the
         // flag keeps doProcessError from decrementing pageNo on failure.
         pageNo = 1;
         isPullUpToRefresh = false;
         if (userID.equals(
               String.valueOf(SessionModel.getSessionModel()
                     .getData().getUser().getUserID())))
         {
            mConnectionTask.connection(MYSELFRECORD, false, "正在加载中...");
         }
         else
         {
            mConnectionTask.connection(OTHERUSERRECORD, false, "正在加载中...");
         }
      }
   }

   @Override
   public void onPullUpToRefresh(PullToRefreshBase < ListView> refreshView)
   {
      if (!StringUtils.isEmpty(userID))
      {
         isPullUpToRefresh = true;
         // The increment happens before the request so doDataConnection sends the next page, for
         // example 2 after the first page; doProcessError undoes it if the request fails.
         pageNo++;
         if (userID.equals(String.valueOf(SessionModel.getSessionModel().getData().getUser().getUserID())))
         {
            mConnectionTask.connection(MYSELFRECORD, false, "正在加载中...");
         }
         else
         {
            mConnectionTask.connection(OTHERUSERRECORD, false, "正在加载中...");
         }
      }
   }
}
