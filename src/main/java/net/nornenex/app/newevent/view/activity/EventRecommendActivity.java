/*
 * Shows the current session user's event recommendations as a paged list with pull-to-refresh at
 * both ends. onCreate inflates the layout, and initView wires the back button, the list and its
 * adapter, then starts the first LoadRecommendData with a blocking progress dialog. Pulling down
 * moves currPageNo back one page, to no lower than 1, and pulling up moves it forward; each pull
 * starts a task that fetches that page in the background. On the UI thread the task then shows the
 * rows, undoes the page step with a "no more data" toast, or resets the list and shows a retry
 * tip. currPageNo is shared state: the refresh callbacks set it, the task reads it for the request
 * and lowers it again on an empty page.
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
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.AwardQueryParam;
import net.nornenex.app.newevent.model.result.EventListResult;
import net.nornenex.app.newevent.model.result.EventRecommendInfo;
import net.nornenex.app.newevent.view.adapter.EventRecommendAdapter;

public class EventRecommendActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Tag the task uses when logging the raw response and the total count.
     */
    private String tag_str = "AwardActivity.class";
    private Button back;
    //控制加载与刷新数据的listview
    private PullToRefreshListView listview;
    private EventRecommendAdapter data_adapter;

    // 当前页
    private int currPageNo = 1;

    //进度框
    private ProgressDialog progressDialog;

    //列表布局
    private FrameLayout listlayout;

    //我的个人信息中的 Id
    private String mySelfUid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.event_recommend);//加载一个布局
        getIntent().getStringExtra("Url");


        initView();
    }

    private void initView() {
        // 获取当前用户的id
        SessionModel sessionModel = SessionModel.getSessionModel();
        // Reads the user id from the shared session singleton, so a logged-in user must already
        // exist before this screen opens.
        int my_uid = sessionModel.getData().getUser().getUserID();
        mySelfUid = String.valueOf(my_uid);

        //进度框
        progressDialog = new ProgressDialog(EventRecommendActivity.this);

        //返回Button
        back = (Button) findViewById(R.id.back_award);
        back.setOnClickListener(this);

        listlayout = (FrameLayout) findViewById(R.id.data_list_wrap_fl);
        //设置可以刷新listview
        listview = (PullToRefreshListView) findViewById(R.id.data_list_view);
        // BOTH enables pull-down, which loads the previous page, and pull-up, which loads the next
        // one.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(this);

        //列表适配器
        data_adapter = new EventRecommendAdapter(this);
        listview.getRefreshableView().setHeaderDividersEnabled(false);
        listview.getRefreshableView().setFooterDividersEnabled(true);
        listview.setAdapter(data_adapter);

        // Only this first load passes true, so only it shows the non-cancelable progress dialog;
        // the string argument is never read by doInBackground.
        LoadRecommendData loadinitdata = new LoadRecommendData(this, true);
        loadinitdata.execute("load_my_award_data");
    }

    // 空的头部
    private View getPullEmptyHead() {
        ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.empty_head, null);
        TextView splitLine = (TextView) headerView.findViewById(R.id.split_empty_line);
        // 分隔线高度为6
        LinearLayout.LayoutParams first_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Layout heights are in pixels, so this header line is six pixels tall regardless of
        // screen density.
        first_lp.height = 6;
        splitLine.setLayoutParams(first_lp);
        return headerView;
    }

    /**
     * 增加listview 的顶部头
     *
     */
    private View getPullHeadView1() {
        ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.myself_join_head, null);
        // 个人发起 活动的总次数
        TextView view = (TextView) headerView.findViewById(R.id.myself_event_faqi_count_tv);
        // The header is built hidden, so adding it changes nothing on screen until it is made
        // visible.
        headerView.setVisibility(View.GONE);
        return headerView;
    }

    /**
     * listview 的二级头
     *
     */
    private View getPullHeadView2() {
        ViewGroup headerView1 = (ViewGroup) getLayoutInflater().inflate(R.layout.myself_join_item_head, null);
        final LinearLayout layout = (LinearLayout) headerView1.findViewById(R.id.myself_join_item_head_linear1);

        headerView1.setVisibility(View.GONE);
        return headerView1;
    }

    /**
     * listview 的尾部
     *
     */
    private View getPullFootView() {

        return LayoutInflater.from(this).inflate(R.layout.null_foolter, null);
    }

    /**
     * 清空数据和改变UI
     *
     * @param isShowBackgroundTip
     */
    private void cleanDataAndView(boolean isShowBackgroundTip) {
        // Swapping in a fresh adapter drops every row at once instead of clearing the old
        // adapter's data.
        data_adapter = null;
        data_adapter = new EventRecommendAdapter(this);
        listview.setAdapter(data_adapter);
        // 显示 有上面的背景,及其有Button
        if (isShowBackgroundTip == true) {
            // The retry button reloads without the dialog and with whatever currPageNo holds now.
            findViewById(R.id.no_data_tip_wrap_ll).setVisibility(View.VISIBLE);

            // 重试加载
            findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LoadRecommendData loadinitdata = new LoadRecommendData(EventRecommendActivity.this, false);
                    loadinitdata.execute("load_data");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_award:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Example: on page 3 a pull-down requests page 2; on page 1 the value drops to 0 and is
        // clamped back, so page 1 is simply reloaded.
        currPageNo--;
        if (currPageNo <= 1) {
            currPageNo = 1;
        }
        LoadRecommendData loadinitdata = new LoadRecommendData(this, false);
        loadinitdata.execute("load_data");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // There is no upper bound here; if the page comes back empty, onPostExecute lowers the
        // number again.
        currPageNo++;

        LoadRecommendData loadinitdata = new LoadRecommendData(this, false);
        loadinitdata.execute("load_data");
    }

    /**
     * 加载列表数据
     */
    private class LoadRecommendData extends AsyncTask<String, Integer, String> {

        /**
         * Set when back is pressed on the dialog, but it is checked only once, before the request
         * starts.
         */
        private boolean cancelState = false;
        private Context ctx;
        private boolean needShowLoading;

        public LoadRecommendData(Context ctx, boolean needShowLoading) {
            super();
            this.ctx = ctx;
            this.needShowLoading = needShowLoading;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null if the task was cancelled first or the request threw. onPostExecute then
            // either gets null back from jsonToObject or catches an exception, and both paths end
            // in cleanDataAndView(true).
            String retVal = null;
            try {
                if (!cancelState) {
                    SessionModel sessionModel = SessionModel.getSessionModel();
                    //获取用户Id
                    int my_uid = sessionModel.getData().getUser().getUserID();
                    //  通知列表的Url
                    final String REQ_NOTIFICATION_LIST = "http://api.trailhub.example/notification/list";

                    AwardQueryParam req_param = new AwardQueryParam();
                    req_param.setMaxID(0);
                    req_param.setPageNo(currPageNo);
                    // Each request asks for 11 items of type "event" for the current user, with
                    // maxID fixed at 0.
                    req_param.setPageSize(11);
                    req_param.setType("event");
                    req_param.setUserID(String.valueOf(my_uid));

                    //开始加载网络数据
                    retVal = HttpClientUtils.doGet(REQ_NOTIFICATION_LIST, req_param);
                    Log.v(tag_str, retVal);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return retVal;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // Dismissing is harmless for pull loads, whose dialog was never shown.
                progressDialog.dismiss();
                listview.setMode(PullToRefreshBase.Mode.BOTH);// 每次都设置成刷新的模式
                // Ends the refresh animation for whichever end started the load.
                listview.onRefreshComplete();  //刷新完成

                EventRecommendInfo recommendInfo = EventListResult.jsonToObject(result, EventRecommendInfo.class);


                if (recommendInfo == null) {
                    cleanDataAndView(true);
                } else if (recommendInfo.getData() != null && recommendInfo.getData().size() > 0) {

                    findViewById(R.id.no_data_tip_wrap_ll).setVisibility(View.GONE);
                    // Passes the items of the page just fetched to the adapter; what stays visible
                    // depends on how the adapter applies them.
                    data_adapter.setData(recommendInfo.getData());
                    data_adapter.notifyDataSetChanged();

                } else {
                    // 没有更多数据了
                    currPageNo--;
                    Toast.makeText(ctx, "没有更多数据了!", Toast.LENGTH_SHORT).show();
                }
                if (recommendInfo != null) {
                    Log.v(tag_str, String.valueOf(recommendInfo.getTotal()));
                }

            } catch (Exception e) {
                // Any parse or UI failure is handled like a failed response: the list is emptied
                // and the retry tip is shown.
                cleanDataAndView(true);
                e.printStackTrace();
            }

        }

        private void showLoading() {
            if (needShowLoading) {
                progressDialog.setMessage("加载中...");
                // Not cancelable, so back can only reach the key listener below rather than
                // closing the dialog by default.
                progressDialog.setCancelable(false);
                progressDialog.show();
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // After cancel, AsyncTask does not call onPostExecute, which is why
                            // the dialog is dismissed here instead.
                            LoadRecommendData.this.cancel(true);
                            cancelState = true;
                            progressDialog.dismiss();
                            // Passes the back press on to the activity; its onKeyDown calls
                            // finish, so cancelling the first load also leaves the screen.
                            if (ctx instanceof Activity) {
                                ((Activity) ctx).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                                ((Activity) ctx).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                            }
                        }
                        // Returning false lets the dialog go on with its own key handling.
                        return false;
                    }
                });
            }
        }

    }
}
