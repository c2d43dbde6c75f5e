/*
 * Shows the join requests for one event and lets the current user accept them. onCreate reads the
 * event ID. initView takes the current user's ID from the session, wires the back button and the
 * pull-to-refresh list, then starts the first load. LoadNetDataTask carries both network
 * operations: its opType chooses between fetching the list and posting an acceptance, and its
 * onPostExecute updates the adapter, the empty-state views or a toast on the main thread. The
 * tasks share frEventId, mySelfUid, the adapter, the list view and the single progress dialog held
 * by the activity.
 */
package net.nornenex.app.newevent.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.nornenex.app.core.utils.HttpClientUtils;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.EventConfirmQueryParam;
import net.nornenex.app.newevent.model.result.EventConfirmInfo;
import net.nornenex.app.newevent.model.result.EventListResult;
import net.nornenex.app.newevent.view.adapter.EventConfirmAdapter;
import net.nornenex.app.newevent.view.api.EventConfirmJk;

public class EventConfirmActivity extends BaseActivity implements
        View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> ,EventConfirmJk {
    /**
     * Tag for the Log.v calls that print the raw reply and the reply's total.
     */
    private String tag_str = "EventConfirmActivity.java";

    private PullToRefreshListView listview;
    private FrameLayout listlayout;
    private EventConfirmAdapter data_adapter;
    private ProgressDialog progressDialog;
    private Button back;

    /**
     * Event whose requests are listed; set to "0" when the extra is missing or empty, so it is
     * never null once onCreate has run.
     */
    private String frEventId;
    /**
     * Current user's ID as a string, set in initView; sent as the user ID of the list query and as
     * the acceptor's ID in an accept request.
     */
    private String mySelfUid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_confirm_activity);
        frEventId = getIntent().getStringExtra("fr_event_id");
        // Trimmed so stray spaces in the extra don't reach the query; for example " 42 " becomes
        // "42".
        frEventId = StringUtils.isEmpty(frEventId)?"0":frEventId.trim();
        initView();
    }

    private void initView()
    {
        // The session must already hold a logged-in user, since every getter in this chain is
        // dereferenced without a null check.
        int my_uid = SessionModel.getSessionModel().getData().getUser().getUserID();
        mySelfUid = String.valueOf(my_uid);
        progressDialog = new ProgressDialog(this);
        back = (Button)findViewById(R.id.back_award);
        back.setOnClickListener(this);

        listlayout = (FrameLayout)findViewById(R.id.data_list_wrap_fl);
        listview = (PullToRefreshListView)findViewById(R.id.data_list_view);
        // Only the pull-down gesture is enabled in this mode; onPostExecute sets the same mode
        // again after each list load.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setOnRefreshListener(this);

        // The adapter receives this activity, which also implements EventConfirmJk.
        data_adapter = new EventConfirmAdapter(this);
        listview.getRefreshableView().setHeaderDividersEnabled(false);
        listview.getRefreshableView().setFooterDividersEnabled(true);
        listview.setAdapter(data_adapter);

        // Only this first load shows the blocking progress dialog; the string argument reaches
        // doInBackground, but the operation is chosen by opType alone.
        new LoadNetDataTask(this, "load_join_list", true).execute(
                "load_my_data");
    }
    /**
     * 获取空白的headView
     */
    private View getPullEmptyHead(){
        ViewGroup headerView = (ViewGroup) this.getLayoutInflater()
                .inflate(R.layout.empty_head, null);
        TextView split_empty_line = (TextView)headerView.findViewById(R.id.split_empty_line);
        // The divider line matches its parent's width and is then forced to 13 pixels high.
        LinearLayout.LayoutParams  first_lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        first_lp.height = 13;
        split_empty_line.setLayoutParams(first_lp);

        return headerView;
    }

    private View getPullHeadView1() {
        ViewGroup headerView = (ViewGroup) this.getLayoutInflater()
                .inflate(R.layout.myself_join_head, null);
        TextView myself_event_faqi_count_tv = (TextView)headerView.findViewById(R.id.myself_event_faqi_count_tv);
       // Inflated as GONE, so the header takes no space until it is made visible.
       headerView.setVisibility(View.GONE);
        return headerView;
    }
    private View getPullHeadView2() {
        ViewGroup headerView = (ViewGroup) this.getLayoutInflater()
                .inflate(R.layout.myself_join_item_head, null);
        LinearLayout myself_join_item_head_linear1 =(LinearLayout)headerView.findViewById(R.id.myself_join_item_head_linear1);
        headerView.setVisibility(View.GONE);
        return headerView;
    }

    /**
     * 底部加载数据项 通用
     */
    private View getPullFootView() {
        // Inflated with no parent, so the root's XML layout params are not applied until the view
        // is added somewhere.
        return LayoutInflater.from(this).inflate(
                R.layout.null_foolter, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_award:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes this screen directly, and super still gets the event afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// button 返回键设置
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 刷新
        data_adapter.clearData();
        // The old rows are cleared before the reload starts. The reload shows no dialog because
        // the list's own refresh indicator is already showing.
        new LoadNetDataTask(this, "load_join_list", false).execute(
                "load_my_data");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 加载更多
        Toast.makeText(this, "上拉  加载下一页", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void agreeJoinEvent(String joinUserIdEventId) {
        // 参数格式: 用户ID + "####" + 活动ID
        String[] paramArr= joinUserIdEventId.split("[#]{4}");
        // The regex matches exactly four '#' in a row, so "15####7" gives user "15" and event "7";
        // the argument must contain that separator, or reading index 1 fails.
        LoadNetDataTask  tsk =   new LoadNetDataTask(this,"agree_join",false);
        tsk.setJoinUserId(paramArr[0]);
        tsk.setJoinEventID(paramArr[1]);
        // An accept shows no dialog, and its result only produces a toast; the list is not
        // reloaded here.
        tsk.execute("agree_user_join_event");
    }

    //加载网络数据的任务
    private class LoadNetDataTask extends AsyncTask<String, Integer, String> {
        private Context ctx;
        private String opType;
        private boolean needShowLoading;
        /**
         * Set when the user backs out of the loading dialog; doInBackground checks it once, before
         * sending.
         */
        private boolean cancelState;
        /**
         * Used only by agree_join; must be set through the setters before execute.
         */
        private String joinUserId;
        private String joinEventID ;

        public LoadNetDataTask(Context ctx, String opType,
                               boolean needShowLoading) {
            this.cancelState = false;
            this.ctx = ctx;
            this.opType = opType;
            this.needShowLoading = needShowLoading;
        }

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            String retVal = null;

            try {

                // Checked once, so a cancel after this point does not stop a request that is
                // already sent. After cancel(true), AsyncTask calls onCancelled instead of
                // onPostExecute, so a cancelled load shows no result.
                if (cancelState == false) {// 用户取消
                    EventConfirmQueryParam req_param = new EventConfirmQueryParam();
                    if ("load_join_list".equals(opType)) {
                        String request_url = "http://api.example/notification/event_join";
                        req_param.setUserID(mySelfUid);
                        req_param.setEventID(frEventId);
                        retVal = HttpClientUtils.doGet(request_url, req_param);

                    }else if("agree_join".equals(opType)){
                        String request_url = "http://api.example/member/accept";
                        req_param.setUserID(joinUserId);
                        req_param.setEventID(joinEventID);
                        req_param.setCurrentUserID(mySelfUid);
                        // The requester's ID goes in UserID and the accepting user's own ID in
                        // CurrentUserID; this operation is a POST, while the list is a GET.
                        retVal = HttpClientUtils.doPost(request_url, req_param);
                    }
                    Log.v(tag_str, retVal);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // This stays null when the request throws or opType matches neither branch.
            // onPostExecute then shows the no-data tip or the failed-accept toast.
            return retVal;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {


            // Any other exception in this method ends in the catch below, which only shows the
            // no-data tip.
            try {

                // The dialog is dismissed before parsing, so it closes on every outcome, including
                // a later exception caught below.
                progressDialog.dismiss();

                // A reply that can't be parsed is handled below like no reply (null).
                EventConfirmInfo jsonInfo = null;
                try {
                    jsonInfo = EventListResult
                            .jsonToObject(result, EventConfirmInfo.class);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                if ("load_join_list".equals(opType)) {

                    // The list counts as present only with at least one item; a parsed reply with
                    // an empty list falls to the empty state, the same as a failed request.
                    if (jsonInfo != null && jsonInfo.getData() != null&& jsonInfo.getData().size() > 0) {
                        //有数据
                        findViewById(R.id.no_data_tip_wrap_ll).setVisibility(View.GONE);
                        data_adapter.setData(jsonInfo.getData());
                        data_adapter.notifyDataSetChanged();
                    } else {
                        //空处理
                        findViewById(R.id.no_data_tip_wrap_ll)
                                .setVisibility(View.VISIBLE);
                        // The retry button loads again without the dialog. Setting the listener
                        // each time replaces the earlier one, so one tap starts one load.
                        findViewById(R.id.btn_refresh).setOnClickListener(
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        new LoadNetDataTask(EventConfirmActivity.this,
                                                "load_join_list", false)
                                                .execute("load_my_data");
                                    }
                                });
                    }
                    // 本次请求的数据是空或者返回了异常数据
                    // 重置一下下拉刷新模式 作为一个数据加载的环境恢复处理 让可以继续刷新

                    if (jsonInfo != null) {
                        Log.v(tag_str, String.valueOf(jsonInfo.getTotal()));
                    }
                    // Runs for every list result, full or empty; onRefreshComplete stops the
                    // pull-down indicator so a refresh never stays spinning.
                    listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    listview.onRefreshComplete();


                } else if("agree_join".equals(opType)) {

                    if(jsonInfo != null && jsonInfo.isSuccess()){
                        Toast.makeText(EventConfirmActivity.this,"已同意",Toast.LENGTH_SHORT).show();
                    }else{
                        // With no parsed reply the text is the generic failure text; otherwise it
                        // is the server's error message. Either way a hint to pull down and retry
                        // follows.
                        Toast.makeText(EventConfirmActivity.this,(jsonInfo == null ? "同意失败" : jsonInfo.getError())+",请下拉刷新重试!",Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                // 显示空
                findViewById(R.id.no_data_tip_wrap_ll).setVisibility(
                        View.VISIBLE);

            }

        }

        private void showLoading() {
            // Only the first load asks for the dialog; refreshes, retries and accepts run without
            // it.
            if (needShowLoading) {
                progressDialog.setMessage("加载中...");
                // Not cancelable, so the dialog's own back handling does not close it; the key
                // listener below handles back instead.
                progressDialog.setCancelable(false);
                progressDialog.show();
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Back during loading cancels the task, closes the dialog, then sends back
                        // to the activity both directly and by dispatch; onKeyDown finishes the
                        // activity, so backing out of the first load also leaves the screen.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            LoadNetDataTask.this.cancel(true);
                            LoadNetDataTask.this.cancelState = true;
                            progressDialog.dismiss();
                            if (ctx instanceof Activity) {
                                ((Activity) ctx).onKeyDown(
                                        KeyEvent.KEYCODE_BACK, new KeyEvent(
                                                KeyEvent.ACTION_DOWN,
                                                KeyEvent.KEYCODE_BACK));
                                ((Activity) ctx).dispatchKeyEvent(new KeyEvent(
                                        KeyEvent.ACTION_DOWN,
                                        KeyEvent.KEYCODE_BACK));
                            }
                        }
                        // Returning false leaves the key unconsumed, so the dialog's default key
                        // handling still runs.
                        return false;
                    }
                });
            }

        }


        public void setJoinUserId(String joinUserId) {
            this.joinUserId = joinUserId;
        }

        public void setJoinEventID(String joinEventID) {
            this.joinEventID = joinEventID;
        }
    }
}
