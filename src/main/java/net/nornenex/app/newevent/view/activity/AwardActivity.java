/*
 * Lists the signed-in user's award notifications in a pull-to-refresh list. On creation and on
 * each pull down, LoadMyAwardData fetches the first 20 items from the notification API in the
 * background and then either fills AwardListAdapter or shows the no-data tip with a retry button.
 * The first load shows a blocking progress dialog whose back key cancels the task and closes the
 * screen; reloads from a pull or the retry button run without it.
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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.nornenex.app.core.utils.HttpClientUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.AwardQueryParam;
import net.nornenex.app.newevent.model.result.AwardResultInfo;
import net.nornenex.app.newevent.model.result.EventListResult;
import net.nornenex.app.newevent.view.adapter.AwardListAdapter;

public class AwardActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Log tag for the raw reply and the total count.
     */
    private String tag_str = "AwardActivity.class";

    private Button back;

    /**
     * Shared with LoadMyAwardData, which shows it only when asked and dismisses it after every
     * load.
     */
    private ProgressDialog progressDialog;

    private PullToRefreshListView listview;

    private AwardListAdapter data_adapter;
    private FrameLayout listlayout;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.awardactivity);

        getIntent().getStringExtra("Url");

        initView();

    }

    private void initView() {
        progressDialog = new ProgressDialog(this);

        back = (Button) findViewById(R.id.back_award);

        back.setOnClickListener(this);

        listlayout = (FrameLayout) findViewById(R.id.data_list_wrap_fl);

        listview = (PullToRefreshListView) findViewById(R.id.data_list_view);
        // Only pull-down refresh is enabled, which is why onPullUpToRefresh is left empty.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setOnRefreshListener(this);
        data_adapter = new AwardListAdapter(this);
        listview.getRefreshableView().setHeaderDividersEnabled(false);
        listview.getRefreshableView().setFooterDividersEnabled(true);
        listview.setAdapter(data_adapter);

        // The first load passes true so the progress dialog is shown.
        new LoadMyAwardData(this, true).execute("load_data");

    }

    private View getPullEmptyHead() {
        ViewGroup v = (ViewGroup) getLayoutInflater().inflate(
                R.layout.empty_head, null);
        TextView v_splie = (TextView) v.findViewById(R.id.split_empty_line);
        LinearLayout.LayoutParams first_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Height is in pixels and replaces the MATCH_PARENT height, so the spacer line is 15 px
        // tall whatever the screen density.
        first_lp.height = 15;
        v_splie.setLayoutParams(first_lp);
        return v;
    }

    private View getPullHeadView1() {
        ViewGroup v = (ViewGroup) getLayoutInflater().inflate(
                R.layout.myself_join_head, null);

        TextView v_tv = (TextView) v
                .findViewById(R.id.myself_event_faqi_count_tv);
        // The inflated header is returned already GONE, so it takes no space until made visible.
        v.setVisibility(View.GONE);
        return v;
    }

    private View getPullHeadView2() {
        ViewGroup v = (ViewGroup) getLayoutInflater().inflate(
                R.layout.myself_join_item_head, null);
        LinearLayout ll = (LinearLayout) v
                .findViewById(R.id.myself_join_item_head_linear1);
        v.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onClick( View v) {
        switch (v.getId()) {
        case R.id.back_award:
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * Loads the award list off the main thread and updates the list or the empty tip on
     * completion; an AsyncTask runs only once, so every reload creates a new instance.
     */
    private class LoadMyAwardData extends AsyncTask<String, Integer, String> {
        private boolean needShowLoading;

        private Context ctx;
        /**
         * Set when the back key cancels the loading dialog; doInBackground checks it only once,
         * before the request is sent.
         */
        private boolean cancelState = false;

        public LoadMyAwardData(Context context, boolean show) {
            this.ctx = context;
            this.needShowLoading = show;
        }

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected String doInBackground( String... params) {
            String retVal = null;
            try {
                if (cancelState == false) {
                    int my_uid = SessionModel.getSessionModel().getData()
                            .getUser().getUserID();
                    // Always asks for page 1 of size 20 with maxID 0 and type award, so only the
                    // first 20 awards are shown.
                    String request_url = "http://api.example/notification/list";
                    AwardQueryParam req_param = new AwardQueryParam();
                    req_param.setMaxID(0);
                    req_param.setPageNo(1);
                    req_param.setPageSize(20);
                    req_param.setType("award");
                    req_param.setUserID(String.valueOf(my_uid));
                    retVal = HttpClientUtils.doGet(request_url, req_param);
                    Log.v(tag_str, retVal);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return retVal;
        }

        @Override
        protected void onProgressUpdate( Integer... values) {
        }

        @Override
        protected void onPostExecute(  String result) {
            try {
                // Dismissed on every completion, including pull refreshes where it was never
                // shown.
                progressDialog.dismiss();

                // A reply that can't be parsed is handled below like no reply (null).
                AwardResultInfo awardInfo = null;
                try {
                    awardInfo = EventListResult
                            .jsonToObject(result, AwardResultInfo.class);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                // A null reply, null data or zero items all count as empty: the tip is shown and
                // its refresh button reloads without the dialog.
                if (awardInfo == null || awardInfo.getData() == null
                        || awardInfo.getData().size() <= 0) {
                    findViewById(R.id.no_data_tip_wrap_ll).setVisibility(
                            View.VISIBLE);
                    // Each empty result sets a fresh listener, replacing any earlier one on the
                    // same button.
                    findViewById(R.id.btn_refresh).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick( View v) {
                                    new LoadMyAwardData(AwardActivity.this,
                                            false).execute("load_data");
                                }
                            });
                } else {
                    findViewById(R.id.no_data_tip_wrap_ll).setVisibility(
                            View.GONE);
                    data_adapter.setData(awardInfo.getData());
                    data_adapter.notifyDataSetChanged();
                }
                if (awardInfo != null) {
                    Log.v(tag_str, String.valueOf(awardInfo.getTotal()));
                }

                // Ends the pull indicator started by onPullDownToRefresh and keeps pull-down as
                // the only mode.
                listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                listview.onRefreshComplete();
            } catch (Exception e) {
                findViewById(R.id.no_data_tip_wrap_ll).setVisibility(
                        View.VISIBLE);
            }
        }

        private void showLoading() {
            if (needShowLoading) {
                progressDialog.setMessage("加载中...");
                // Not cancelable by the usual back or outside-touch handling, so the key listener
                // below is the only way out during a load.
                progressDialog.setCancelable(false);
                progressDialog.show();
                progressDialog
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey( DialogInterface dialog,
                                     int keyCode,  KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    // After cancel(true), AsyncTask runs onCancelled instead of
                                    // onPostExecute, so the list is not updated once the screen is
                                    // left.
                                    cancel(true);
                                    cancelState = true;
                                    progressDialog.dismiss();
                                    // The activity's onKeyDown finishes it; the extra dispatched
                                    // event also sends the back key through normal key handling.
                                    if (ctx instanceof Activity) {
                                        ((Activity) ctx).onKeyDown(
                                                KeyEvent.KEYCODE_BACK,
                                                new KeyEvent(
                                                        KeyEvent.ACTION_DOWN,
                                                        KeyEvent.KEYCODE_BACK));
                                        ((Activity) ctx).dispatchKeyEvent(
                                                new KeyEvent(
                                                        KeyEvent.ACTION_DOWN,
                                                        KeyEvent.KEYCODE_BACK));
                                    }
                                }
                                // Returning false leaves the key event unconsumed, so the dialog's
                                // own key handling still sees it.
                                return false;
                            }
                        });
            }
        }
    }

    @Override
    public boolean onKeyDown( int keyCode,  KeyEvent event) {
        // Finishes on back, then still lets the base class handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPullDownToRefresh(
             PullToRefreshBase<ListView> refreshView) {
        // clearData runs before the reload, and the reload runs without the progress dialog.
        data_adapter.clearData();
        new LoadMyAwardData(this, false).execute("load_data");
    }

    @Override
    public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView) {

    }
}
