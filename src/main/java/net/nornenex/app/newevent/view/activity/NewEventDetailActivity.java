/*
 * Shows one event to the current user and lets them join, leave, share or, as organiser, manage
 * it. Each server call goes through mConnectionTask with a request code (detail, join, exit,
 * kickmember): doDataConnection runs the service calls and doProcessData updates the views from
 * the result. Both steps share the fields memberresult, memberjoinresult, joinParam and
 * memberUserId, so the background step must write them before the UI step reads them. onCreate
 * first draws cached JSON for the event and then requests fresh data. doResultData sets the join
 * button, the swipe menu and the header from eventDetailData, and addchildMenu builds the
 * top-right menu from the same flags.
 */
package net.nornenex.app.newevent.view.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.utils.ACache;
import net.nornenex.app.core.utils.CalendarUtils;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.core.view.widget.ActionItem;
import net.nornenex.app.core.view.widget.CircleImageView;
import net.nornenex.app.core.view.widget.TitlePopup;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.ShareContentCustomizeDemo;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.EventDetailParam;
import net.nornenex.app.newevent.model.param.EventMembersParam;
import net.nornenex.app.newevent.model.param.MembersExit;
import net.nornenex.app.newevent.model.param.MembersJoinParam;
import net.nornenex.app.newevent.model.param.UserCreateParam;
import net.nornenex.app.newevent.model.result.CreateEventResult;
import net.nornenex.app.newevent.model.result.EventDetailResult;
import net.nornenex.app.newevent.model.result.EventMembersResult;
import net.nornenex.app.newevent.model.result.data.EventDetail;
import net.nornenex.app.newevent.model.result.data.NewMember;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.service.dao.UserDAO;
import net.nornenex.app.newevent.view.adapter.NewMemberAdapter;

/**
 * One onClick handles every button, including the ones inside the join, exit and kick popups,
 * which register this activity as their listener. The Runnable side is the location timeout check
 * posted through handler.
 */
public class NewEventDetailActivity extends BaseActivity implements
        View.OnClickListener, AMapLocationListener, Runnable {
    /**
     * EDIT_EVENT, NEXT_EVENT and CANCEL_EVENT are compared with the result code in
     * onActivityResult. NEXT_EVENT is also used as the request code for every PostEventActivity
     * and CancleEventActivity launch.
     */
    public static final int EDIT_EVENT = 4;
    public static final int NEXT_EVENT = 5;
    public static final int CANCEL_EVENT = 6;
    /**
     * UPDATEEVENT and UPDATESUCCESS are each stored in ACache as their own value, as markers for
     * other screens. This class only writes them, in onCreate and onActivityResult.
     */
    public static final String UPDATEEVENT = "UPDATEEVENT";
    public static final String UPDATESUCCESS = "UPDATESUCCESS";

    /**
     * 活动详情页刷新 resultcode
     */
    public final static int EVENT_DETAIL_REFRESH = 0x80;
    // 内容
    private TextView notice;
    // 返回按钮
    private Button backbutton;
    // 右上角菜单
    private Button more_btn;
    // 菜单弹窗
    private TitlePopup popu_more_menu;

    /**
     * tv_join is the label of the main action button, and icon_btn is its icon. Their text, colour
     * and icon are switched together to show the states "报名参加", "退出活动", "等待确认" and "报名确认".
     */
    private TextView tv_join;
    // 参加活动
    private LinearLayout layout_join;
    // 讨论
    private LinearLayout layout_taolun;
    // 接口request
    private final int detail = 0;
    /**
     * join, exit and kickmember, with detail just above (0), are the type codes passed to
     * mConnectionTask.connection. doDataConnection and doProcessData both switch on them, so each
     * value must stay distinct.
     */
    private final int join = 1;
    private final int exit = 2;
    private final int kickmember = 3;

    /**
     * icon_btn's background drawable is replaced on every state change, and no image source is set
     * here.
     */
    private ImageView icon_btn;
    // 活动详情数据
    private EventDetail eventDetailData;
    /**
     * The adapter holds the member list without the organiser's own entry, which clearCreator
     * removes. Its positions therefore match the data list, and only the list view adds one header
     * row before them.
     */
    private NewMemberAdapter adapter;

    /**
     * popupWindowKickMember is rebuilt on every swipe-delete, and the kick confirm and cancel
     * handlers in onClick dismiss the most recent instance.
     */
    private PopupWindow popupWindowKickMember;
    /**
     * Both popups get placeholder instances in onCreate, so the dismiss calls in onClick never hit
     * null. initPopuWindowtype and initPopuWindowcancle replace them with the visible ones.
     */
    private PopupWindow popupWindowjoin, popupWindowexit;
    private SwipeMenuListView eventmemberlist;
    private EditText lianxitell;
    private String shareurl;
    private String phonenum;
    private String locationstring;
    private String titleString;
    private String timeString;
    private Intent intent;
    /**
     * memberjoinresult is written by the join request in doDataConnection and read by the join
     * case of doProcessData, which checks its success instead of the value handed in.
     */
    private BaseResult memberjoinresult;
    /**
     * joinParam is filled in two steps. The phone number is set when the join popup's button
     * passes validation, and the event and user ids are set when the join request runs.
     */
    private MembersJoinParam joinParam = new MembersJoinParam();
    private CommonService service;
    private UserDAO userdao;
    private CreateEventResult createEventResult;
    /**
     * mAMapLocManager is created lazily in locationCurrent and set to null again in stopLocation,
     * so each location attempt gets a new instance.
     */
    private LocationManagerProxy mAMapLocManager = null;
    private String jsonmember;
    private String jsondata;
    /**
     * lat and lng are the user's position, used as the second point of the distance in
     * doResultData. They come from the intent, the session or a fresh location fix. A 0 in either
     * one counts as missing in onCreate.
     */
    private double lng = 0;
    private double lat = 0;

    private AMapLocation aMapLocation;// 用于判断定位超时
    /**
     * curEventId identifies the event in every request and is also the cache key, as a decimal
     * string. It stays 0 if no extra supplies an id.
     */
    private int curEventId = 0;

    /**
     * data is the current member list with the organiser removed. The swipe call action reads
     * phone numbers from it by position.
     */
    private List<NewMember> data = new ArrayList<NewMember>();
    /**
     * memberresult starts as an empty object, so the isSuccess checks in doResultData can run
     * before any member list has been loaded. The cache, the detail request, and successful join,
     * exit and kick requests all replace it.
     */
    EventMembersResult memberresult = new EventMembersResult();
    private TextView address;
    private TextView time;
    private TextView series;
    private TextView title;
    /**
     * zhezhao is a dimming overlay. It is shown when the join or exit popup opens, and each
     * popup's dismiss listener hides it again.
     */
    private TextView zhezhao;
    private CircleImageView zuzhizheicon;
    private RelativeLayout detaillayout;
    private RelativeLayout relative_notice;
    private RelativeLayout relative_zuzhizhe;
    private TextView zuzhizhename;

    private Button popexitbtn, popcanclebtn, popjoinbtn;
    private TextView kick_tishi;// 踢人提示
    /**
     * fengexian_head and fengexian_head_1 are two header dividers and only one is visible at a
     * time. fengexian_head shows when the list has no other members, and fengexian_head_1 shows
     * when it has some.
     */
    private TextView fengexian_head;
    private BadgeView badgeView2;
    /**
     * memberUserId is the user id of the member chosen with the swipe delete item. The kickmember
     * request reads it after the user confirms in the kick popup.
     */
    protected int memberUserId;

    /**
     * The handler is used only for the five-second location timeout, which posts this activity as
     * a Runnable. onDestroy removes that callback.
     */
    private Handler handler = new Handler();
    private TextView fengexian_head_1;
    /**
     * mapdistance stays 0 until doResultData computes it from event coordinates that are not both
     * zero. It is passed as "distance" to OneEventDetailActivity.
     */
    private float mapdistance = 0.0f;
    /**
     * isFirstShowShare is a one-shot flag read from the "isShowShare" extra. The first successful
     * detail load opens the share sheet and then clears it.
     */
    private boolean isFirstShowShare = false;

    @Override
    public Object doDataConnection(int type, Object... p) throws Exception {
        Object result = null;

        int userID = SessionModel.getSessionModel().getData().getUser()
                .getUserID();
        // A userID of 0 means there is no local user yet. One is created on the server, saved
        // locally, and then read back from the session, so the request below sends the new id.
        if (userID == 0) {
            // userID == 0 ，表示当前还没有用户，需要创建用户后再加入活动
            UserCreateParam createParam = new UserCreateParam();
            createParam.setCityName("深 圳");
            createParam.setType("android");
            createParam.setDeviceID(CommonUtils.getDeviceId(NewEventDetailActivity.this));
            // The session is read again after updateLocalUserInfo, so userID holds the id that the
            // create call returned.
            service.updateLocalUserInfo(service.userCreate(createParam));
            userID = SessionModel.getSessionModel().getData().getUser()
                    .getUserID();
        }
        switch (type) {
            case detail:
                // The member list is fetched before the detail, and only into memberresult.
                // doResultData later reads it from that field, not from the returned value.
                EventMembersParam memberparam = new EventMembersParam();
                memberparam.setEventID(curEventId);
                memberresult = service.memberlist(memberparam);
                EventDetailParam param = new EventDetailParam();
                param.setEventID(curEventId);
                param.setUserID(userID);

                result = service.eventDetail(param);
                break;
            case join:
                // The mobile was already set on joinParam by the popjoinbtn handler, so only the
                // ids are added here before the request.
                joinParam.setEventID(curEventId);
                joinParam.setUserID(userID);
                memberjoinresult = service.membersJoin(joinParam);
                if (memberjoinresult != null && memberjoinresult.isSuccess()) {
                    // The members are reloaded only for events that don't need confirmation ("0").
                    // When confirmation is needed, a successful join still returns null, and the
                    // UI step shows the waiting state instead.
                    if (null != eventDetailData
                            && "0".equals(eventDetailData.getConfirm())) {
                        EventMembersParam memberparam2 = new EventMembersParam();
                        memberparam2.setEventID(curEventId);
                        memberresult = service.memberlist(memberparam2);
                        result = memberresult;
                    }
                }
                break;
            case exit:
            // exit and kickmember share this code path and differ only in the server call. exit
            // removes the current user, and kick removes memberUserId on behalf of the current
            // user.
            case kickmember:
                BaseResult baseResult;
                if (type == exit) {
                    MembersExit exitParam = new MembersExit();
                    exitParam.setEventID(curEventId);
                    exitParam.setUserID(userID);

                    baseResult = service.membersExit(exitParam);
                } else {
                    baseResult = service.membersRemove(curEventId, userID,
                            memberUserId);
                }
                // On failure result stays null, and memberresult keeps its previous list.
                if (baseResult != null && baseResult.isSuccess()) {
                    EventMembersParam memberparam3 = new EventMembersParam();
                    memberparam3.setEventID(curEventId);
                    memberresult = service.memberlist(memberparam3);
                    result = memberresult;

                }
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public void doProcessData(int type, Object... values) {
        switch (type) {
            case detail:
                // For the detail request, the EventDetailResult is read from values[1].
                EventDetailResult result = (EventDetailResult) values[1];
                doResultData(result);
                // The share sheet opens only after doResultData has set shareurl and
                // eventDetailData, because showShare reads both.
                if (isFirstShowShare) {
                    showShare(true, null);
                    isFirstShowShare = false;
                }
                break;
            case join:
                // This checks the field written in doDataConnection, because for events that need
                // confirmation no value is returned even when the join succeeds.
                if (memberjoinresult != null && memberjoinresult.isSuccess()) {
                    MobclickAgent.onEvent(NewEventDetailActivity.this, "MembersJoin");
                    // The local copy is marked as joined, so the next tap on the join button opens
                    // the exit popup without a reload.
                    eventDetailData.setJoin("1");
                    SessionModel.getSessionModel().getData().getUser()
                            .setMobile(lianxitell.getText().toString());
                    userdao.update(SessionModel.getSessionModel().getData()
                            .getUser());
                    // A successful join records isJoin = true in the "joinEvent" preferences.
                    SharedPreferences preferences = getSharedPreferences(
                            "joinEvent", Context.MODE_PRIVATE);
                    preferences.edit().putBoolean("isJoin", true).commit();

                    // For events that need confirmation, the user is shown as waiting and the
                    // button is disabled until a later detail load reports memberState "1".
                    if (null != eventDetailData
                            && "1".equals(eventDetailData.getConfirm())) {
                        Toast.makeText(NewEventDetailActivity.this, "已报名,等待确认",
                                Toast.LENGTH_LONG).show();
                        tv_join.setText("等待确认");
                        tv_join.setTextColor(Color.parseColor("#A5D2D2"));
                        icon_btn.setBackgroundResource(R.drawable.eventdetail_waiting);
                        layout_join.setEnabled(false);
                    } else {
                        Toast.makeText(NewEventDetailActivity.this, "已参加",
                                Toast.LENGTH_LONG).show();
                        tv_join.setText("退出活动");
                        tv_join.setTextColor(Color.parseColor("#ffffff"));
                        icon_btn.setBackgroundResource(R.drawable.eventdetail_exit);
                        layout_join.setEnabled(true);
                        // memberresult holds the list reloaded by the join request. An empty list
                        // selects fengexian_head and a non-empty one selects fengexian_head_1.
                        if (memberresult.isSuccess()) {
                            if (null != memberresult.getData()) {
                                if (memberresult.getData().size() == 0) {
                                    fengexian_head_1.setVisibility(View.GONE);
                                    fengexian_head
                                            .setVisibility(View.VISIBLE);
                                } else {
                                    fengexian_head_1.setVisibility(View.VISIBLE);
                                    fengexian_head.setVisibility(View.GONE);
                                }
                                data = memberresult.getData();
                                clearCreator(data);
                                adapter.clearData();
                                adapter.addAllData(data);
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case exit:
            case kickmember:
                // memberresult was replaced only if the request succeeded. Otherwise this redraws
                // the list that was already there.
                if (memberresult.isSuccess()) {
                    data = memberresult.getData();
                    clearCreator(data);
                    adapter.clearData();
                    if (null != data) {
                        adapter.addAllData(data);
                    } else {
                        fengexian_head_1.setVisibility(View.GONE);
                        fengexian_head.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    // A kick dismisses the kick popup, shows a short toast and returns here, so
                    // super.doProcessData is not called for it.
                    if (type == kickmember) {
                        popupWindowKickMember.dismiss();
                        makeTextShort("已踢出");
                        return;
                    } else {
                        Toast.makeText(this, "已退出", Toast.LENGTH_LONG).show();
                        tv_join.setText("参加活动");
                        tv_join.setTextColor(Color.parseColor("#ffffff"));
                        icon_btn.setBackgroundResource(R.drawable.eventdetail_join);

                        // The local copy is marked as not joined, so the next tap on the join
                        // button opens the join popup again.
                        eventDetailData.setJoin("0");
                        SharedPreferences preferences = getSharedPreferences(
                                "joinEvent", Context.MODE_PRIVATE);
                        preferences.edit().putBoolean("isJoin", true).commit();
                    }

                }

                break;

            default:
                break;
        }

        // Every path except a successful kick ends here in the base implementation.
        super.doProcessData(type, values);
    }

    /**
     * Draws a successful detail result into the whole screen and keeps it in eventDetailData,
     * which onClick and addchildMenu read later. It needs the header views from setview and uses
     * memberresult and lat/lng as they are at call time. It runs for the cached JSON in onCreate
     * and again for each fresh detail request.
     */
    private void doResultData(EventDetailResult result) {
        if (result.isSuccess()) {
            eventDetailData = result.getData();
            // A joinNum of 1 is taken as no other members, so the empty-list divider is shown. Any
            // other count shows the divider used above a filled list.
            if (eventDetailData.getJoinNum() == 1) {
                fengexian_head_1.setVisibility(View.GONE);
                fengexian_head.setVisibility(View.VISIBLE);
            } else {
                fengexian_head_1.setVisibility(View.VISIBLE);
                fengexian_head.setVisibility(View.GONE);
            }
            // The adapter gets the detail before the members are added further down.
            adapter.setEventDetail(eventDetailData);

            // The organiser ("1") always sees "报名确认". The button stays active only when the event
            // needs confirmation, and otherwise it is greyed and disabled. The organiser also gets
            // the swipe menu with call and delete.
            if ("1".equals(eventDetailData.getIsCreator())) {

                kick_tishi.setVisibility(View.VISIBLE);

                if ("1".equals(eventDetailData.getConfirm())) {
                    tv_join.setText("报名确认");
                    tv_join.setEnabled(true);

                    tv_join.setTextColor(Color.parseColor("#ffffff"));
                    icon_btn.setBackgroundResource(R.drawable.eventdetail_ok);
                } else {
                    tv_join.setText("报名确认");
                    icon_btn.setBackgroundResource(R.drawable.eventdetail_waiting);
                    layout_join.setEnabled(false);
                    tv_join.setTextColor(Color.parseColor("#A5D2D2"));
                    icon_btn.setBackgroundResource(R.drawable.eventdetail_ok_c);
                }

                // create the swipe menu
                SwipeMenuCreator creator = new SwipeMenuCreator() {

                    // Each row gets the same two items, each 47 dp wide: call at index 0 and
                    // delete at index 1. The click listener below relies on that order.
                    @Override
                    public void create(SwipeMenu menu) {
                        // create "call" item
                        SwipeMenuItem callItem = new SwipeMenuItem(
                                getApplicationContext());
                        // set item width
                        callItem.setWidth(dp2px(47));
                        // set a icon
                        callItem.setIcon(R.drawable.callphone);
                        // add to menu
                        menu.addMenuItem(callItem);

                        // create "delete" item
                        SwipeMenuItem deleteItem = new SwipeMenuItem(
                                getApplicationContext());
                        // set item width
                        deleteItem.setWidth(dp2px(47));
                        // set a icon
                        deleteItem.setIcon(R.drawable.ic_delete);
                        // add to menu
                        menu.addMenuItem(deleteItem);
                    }
                };
                // set creator
                eventmemberlist.setMenuCreator(creator);
                // The listener is set again on every detail load for the organiser, and each new
                // one replaces the previous one.
                eventmemberlist
                        .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(int position,
                                                        SwipeMenu menu, int index) {
                                switch (index) {
                                    // The call item only asks for confirmation when the member has
                                    // a non-empty mobile. Confirming starts ACTION_CALL with a
                                    // "tel:" URI built from data at the same position.
                                    case 0:
                                        // call
                                        if (data.get(position).getMobile().length() != 0) {
                                            AlertDialog dialog = new AlertDialog.Builder(
                                                    NewEventDetailActivity.this)
                                                    .setMessage("是否拨打?")
                                                    .setPositiveButton(
                                                            "确认",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                    // 打开系统拨号器
                                                                    Intent phoneIntent = new Intent(
                                                                            Intent.ACTION_CALL,
                                                                            Uri.parse("tel:"
                                                                                    + data.get(
                                                                                    position)
                                                                                    .getMobile()));
                                                                    // The number is written to the log before the call
                                                                    // starts.
                                                                    Log.i("tel:",
                                                                            data.get(
                                                                                    position)
                                                                                    .getMobile());
                                                                    // ACTION_CALL dials directly rather than opening the
                                                                    // dialler, so the platform requires the call-phone
                                                                    // permission for it.
                                                                    startActivity(phoneIntent);
                                                                }
                                                            })
                                                    .setNegativeButton("取消", null)
                                                    .create();
                                            dialog.show();

                                        } else {
                                            Toast.makeText(NewEventDetailActivity.this,
                                                    "无法拨打此电话",
                                                    Toast.LENGTH_LONG)
                                                    .show();

                                        }
                                        break;

                                    // The delete item only acts when the current user is the
                                    // organiser. It stores the member's id and opens the kick
                                    // confirmation, and the request itself starts from the confirm
                                    // button in onClick.
                                    case 1:
                                        // delete
                                        if (null != eventDetailData
                                                && "1".equals(eventDetailData
                                                .getIsCreator())) {
                                            NewMember member = (NewMember) adapter
                                                    .getItem(position);
                                            // Integer.valueOf turns the member's user id into the
                                            // int that membersRemove takes. It would throw if the
                                            // id weren't a number.
                                            memberUserId = Integer
                                                    .valueOf(member
                                                            .getUserID());

                                            showKickMemberPop();
                                        }
                                        adapter.notifyDataSetChanged();
                                        break;

                                }
                            }
                        });

                // Both swipe callbacks are left empty.
                eventmemberlist
                        .setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

                            @Override
                            public void onSwipeStart(int position) {
                                // swipe start
                            }

                            @Override
                            public void onSwipeEnd(int position) {
                                // swipe end
                            }
                        });

            } else {
                // For others, the state comes from three flags. When confirmation is needed,
                // joined with memberState "1" shows exit, joined without it shows a disabled
                // "等待确认", and not joined shows join. Without confirmation, only the join flag
                // matters.
                kick_tishi.setVisibility(View.GONE);
                if ("1".equals(eventDetailData.getConfirm())) {

                    if ("1".equals(eventDetailData.getJoin())) {
                        if ("1".equals(eventDetailData.getMemberState())) {
                            tv_join.setText("退出活动");
                            tv_join.setTextColor(Color.parseColor("#ffffff"));
                            icon_btn.setBackgroundResource(R.drawable.eventdetail_exit);

                            layout_join.setEnabled(true);
                        } else {
                            tv_join.setText("等待确认");
                            icon_btn.setBackgroundResource(R.drawable.eventdetail_waiting);
                            tv_join.setTextColor(Color.parseColor("#A5D2D2"));

                            layout_join.setEnabled(false);
                        }
                    } else {
                        tv_join.setText("报名参加");
                        tv_join.setTextColor(Color.parseColor("#ffffff"));
                        icon_btn.setBackgroundResource(R.drawable.eventdetail_join);
                        layout_join.setEnabled(true);
                    }

                } else {
                    // In this branch, enabled state is set on tv_join instead of layout_join, so
                    // layout_join keeps whatever state it already has.
                    if ("1".equals(eventDetailData.getJoin())) {

                        tv_join.setTextColor(Color.parseColor("#ffffff"));
                        icon_btn.setBackgroundResource(R.drawable.eventdetail_exit);
                        tv_join.setText("退出活动");
                        tv_join.setEnabled(true);
                    } else {
                        tv_join.setText("报名参加");
                        tv_join.setTextColor(Color.parseColor("#ffffff"));
                        icon_btn.setBackgroundResource(R.drawable.eventdetail_join);
                        tv_join.setEnabled(true);
                    }
                }
            }

            // An empty notice leaves the header's existing text in place.
            if (!StringUtils.isEmpty(eventDetailData.getNotice()))
                notice.setText(eventDetailData.getNotice());

            // 分享连接
            shareurl = eventDetailData.getShareUrl();
            // titleString, timeString, shareurl and locationstring are kept for the discussion
            // screen, the QR screen and sharing.
            titleString = eventDetailData.getTitle();
            title.setText(eventDetailData.getTitle());

            // 计算星期几
            String thedate = StringUtils.getLongTime2Datetoday(eventDetailData
                    .getStartTime() * 1000L);
            // startTime is in seconds and is multiplied by 1000L, which keeps the arithmetic in
            // long. A value like 1,500,000,000 becomes 1,500,000,000,000 ms without overflowing
            // int.
            String theweek = CalendarUtils.getWeek(thedate);
            timeString = StringUtils.getDate2LongTime(eventDetailData
                    .getStartTime() * 1000L);
            locationstring = eventDetailData.getLocation();
            address.setText(eventDetailData.getLocation());
            // The time line is built as date, a space, the weekday from CalendarUtils, two spaces,
            // then hour and minute, all from the same startTime.
            time.setText(StringUtils.getDate2LongTime2(eventDetailData
                    .getStartTime() * 1000L)
                    + " "
                    + theweek
                    + "  "
                    + StringUtils.getLongTime2HourMinute(eventDetailData
                    .getStartTime() * 1000L));

            if (eventDetailData.getSeriesNum() == 0) {
                series.setVisibility(View.GONE);
            } else {
                // The count is followed by "期", e.g. 3 gives "3期". A count of 0 hides the label
                // instead.
                series.setText(eventDetailData.getSeriesNum() + "期");
            }

            // The distance is computed only when the event has a coordinate other than 0.
            // Otherwise mapdistance keeps its last value, which starts at 0.
            if (eventDetailData.getLat() != 0.0
                    || eventDetailData.getLng() != 0.0) {
                LatLng start = new LatLng(eventDetailData.getLat(),
                        eventDetailData.getLng());
                LatLng end = new LatLng(lat, lng);
                mapdistance = AMapUtils.calculateLineDistance(start, end);
            }

            // The organiser's name and avatar come from the nested user object, which this code
            // expects to be present.
            zuzhizhename.setText(eventDetailData.getUser().getScreenName());

            phonenum = eventDetailData.getContactPhone();
            String faceurl = eventDetailData.getUser().getFace();
            // A missing or empty face URL, or one whose last path segment is "none.gif", gets the
            // default avatar. For example "a/b/none.gif" becomes "none.gif" after the last '/', so
            // the default is used. Any other URL is loaded with ImageLoader.
            if (faceurl != null && eventDetailData.getUser().getFace().length() > 0) {
                if (faceurl.substring(faceurl.lastIndexOf("/") + 1).equals(
                        "none.gif")) {
                    zuzhizheicon.setImageResource(R.drawable.signature_usercion);
                } else {
                    ImageLoader.getInstance().displayImage(faceurl, zuzhizheicon,
                            NewEventApplication.usericonOptions);
                }
            } else {
                zuzhizheicon.setImageResource(R.drawable.signature_usercion);
            }
            // The member list is redrawn from memberresult, the cached list on the first call from
            // onCreate or the list loaded with the detail, with the organiser removed.
            if (memberresult.isSuccess()) {
                if (null != memberresult.getData()) {
                    data = memberresult.getData();
                    clearCreator(data);
                    adapter.clearData();
                    adapter.addAllData(data);
                    adapter.notifyDataSetChanged();
                }
            }

        }

    }

    // 剔除发起人一条记录 为真实数据
    private void clearCreator(List<NewMember> members) {
        // Removes from the given list any entry whose user id equals the organiser's, comparing
        // with equals. For example, members [7, 9] with organiser 7 become [9]. The list passed in
        // is changed directly.
        if (null != members) {
            for (int i = 0; i < members.size(); i++) {
                if (eventDetailData.getUser().getUserID()
                        .equals(members.get(i).getUserID())) {
                    members.remove(i);
                }
            }
        }
    }

    /**
     * The base class handles the error first. A toast then appears only if the message has text.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void doProcessError(int type, String errorCode, String errorMsg) {
        super.doProcessError(type, errorCode, errorMsg);
        if (errorMsg != null && !errorMsg.isEmpty()) {
            makeTextLong(errorMsg);
        }
    }

    /**
     * The order matters here. initview must run before doResultData, because setview assigns the
     * header views that doResultData fills. The event id must be known before the cache lookups,
     * which use it as the key.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = new CommonService();
        userdao = new UserDAO(this);

        setContentView(R.layout.neweventdetailactivity);


        intent = getIntent();
        // The id comes from "eventid". If that is 0, a positive "EventID" is used instead, so an
        // intent with only EventID = 42 opens event 42.
        curEventId = intent.getIntExtra("eventid", 0);
        if (curEventId == 0 && intent.getIntExtra("EventID", 0) > 0) {
            curEventId = intent.getIntExtra("EventID", 0);
        }
        createEventResult = (CreateEventResult) intent
                .getSerializableExtra("createEventResult");
        // Coming from event creation, the new event's id overrides both extras, the UPDATEEVENT
        // marker is stored, and the reference is dropped.
        if (createEventResult != null) {
            curEventId = createEventResult.getData().getEventID();
            ACache.get(this).put(UPDATEEVENT, UPDATEEVENT);
            createEventResult = null;
        }

        // 是否需要显示分享提示
        isFirstShowShare = intent.getBooleanExtra("isShowShare", false);

        // initview also creates the adapter and the header views that the cached render below
        // uses.
        initview();

        // These instances are only placeholders until the popups are first opened.
        popupWindowjoin = new PopupWindow(this);//初始化joinPopuwindow
        popupWindowexit = new PopupWindow(this);//初始化exitPopuwindow

        // Any cached member list for this event is loaded first, so the cached detail render below
        // can draw members right away.
        jsonmember = ACache.get(this, "memberlist").getAsString(
                curEventId + "");
        if (!StringUtils.isEmpty(jsonmember)) {
            memberresult = EventMembersResult
                    .jsonToObject(jsonmember, EventMembersResult.class);
        }
        jsondata = ACache.get(this, "eventdetail").getAsString(
                curEventId + "");
        EventDetailResult result = EventDetailResult
                .jsonToObject(jsondata, EventDetailResult.class);
        // The cached detail is drawn only when the JSON parsed to an object. Otherwise the screen
        // waits for the request below.
        if (null != result) {
            doResultData(result);
        }

        lng = intent.getDoubleExtra("lng", 0);
        lat = intent.getDoubleExtra("lat", 0);
        // If either coordinate from the intent is 0, both are replaced with the session's stored
        // location. For example lat 22.5 with lng 0 becomes the session pair. Only the progress
        // message differs between the two branches, and both start the detail request.
        if (lng == 0 || lat == 0) {
            lat = SessionModel.getSessionModel().getData().getMylocation()
                    .getLatitude();
            lng = SessionModel.getSessionModel().getData().getMylocation()
                    .getLongitude();
            mConnectionTask.connection(detail, true, "加载中...");
        } else {
            mConnectionTask.connection(detail, true, "正在加载...");
        }

    }


    /**
     * Converts dp to pixels for this display. The swipe items use 47 dp, and on a density of 2.0
     * that gives 94 px, with any fraction cut off by the int cast.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * Detail is reloaded on resume only while NewEventApplication.isMyselfResume is set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (NewEventApplication.isMyselfResume) {
            mConnectionTask.connection(detail, true, "加载中...");
        }
    }


    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        // This removes any pending location timeout, so run() cannot fire after the activity is
        // gone.
        handler.removeCallbacks(this);
        super.onDestroy();
    }

    /**
     * Binds the title bar and bottom bar buttons to onClick. It then sets up the member list with
     * the header from setview and the adapter, and opens a member's profile on row tap.
     */
    private void initview() {
        backbutton = (Button) findViewById(R.id.backbutton);
        backbutton.setOnClickListener(this);
        more_btn = (Button) findViewById(R.id.more_btn);
        more_btn.setOnClickListener(this);

        layout_join = (LinearLayout) findViewById(R.id.layout_join);
        layout_taolun = (LinearLayout) findViewById(R.id.layout_taolun);
        tv_join = (TextView) findViewById(R.id.join);
        icon_btn = (ImageView) findViewById(R.id.icon_btn);
        layout_join.setOnClickListener(this);
        layout_taolun.setOnClickListener(this);
        // eventmemberlist
        eventmemberlist = (SwipeMenuListView) findViewById(R.id.listView1);
        eventmemberlist.setDivider(null);
        eventmemberlist.setHeaderDividersEnabled(false);

        adapter = new NewMemberAdapter(this);
        // The header is added before setAdapter and is marked as not selectable. It takes list
        // position 0, so member rows start at position 1.
        eventmemberlist.addHeaderView(setview(), null, false);
        eventmemberlist.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        zhezhao = (TextView) findViewById(R.id.zhezhao);

        eventmemberlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The list position is shifted by one header row, so position 1 is adapter item 0,
                // the first member after the organiser was removed.
                NewMember member = (NewMember) adapter.getItem(position - 1);
                Intent intent = new Intent(NewEventDetailActivity.this,
                        New2MyselfActivity.class);
                intent.putExtra("userId", member.getUserID());
                intent.putExtra("isRemoveFooterView", true);
                startActivity(intent);

            }
        });

    }


    /**
     * Builds a new full-screen kick confirmation popup on each call. Its confirm and cancel
     * buttons are handled in onClick, which starts the kickmember request or dismisses the popup.
     */
    private void showKickMemberPop() {
        View popupView = getLayoutInflater().inflate(
                R.layout.popupwindow_detail_kickmember, null);

        // A fresh copy of the activity layout is inflated only to serve as the anchor view for
        // showAtLocation.
        View parent = getLayoutInflater().inflate(R.layout.neweventdetailactivity,
                null);

        popupView.findViewById(R.id.btn_kickmember_confirm).setOnClickListener(this);
        popupView.findViewById(R.id.btn_kickmember_cancle).setOnClickListener(this);

        popupWindowKickMember = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindowKickMember.setAnimationStyle(R.style.TypePopupAnimation);

        // 设置好参数之后再show
        popupWindowKickMember.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }


    /**
     * Inflates the list header and assigns every header TextView used by doResultData,
     * addchildMenu and doProcessData. It must run before any of them. The detail, organiser and
     * notice blocks route their taps to onClick.
     */
    private View setview() {
        ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.eventdetailhead, null);
        fengexian_head = (TextView) view.findViewById(R.id.fengexian_head);
        fengexian_head_1 = (TextView) view.findViewById(R.id.fengexian_head_1);
        kick_tishi = (TextView) view.findViewById(R.id.kick_tishi);
        title = (TextView) view.findViewById(R.id.title);
        time = (TextView) view.findViewById(R.id.time);
        series = (TextView) view.findViewById(R.id.textView2);
        address = (TextView) view.findViewById(R.id.dizhi);

        notice = (TextView) view.findViewById(R.id.tv_eventdetail_notice);
        zuzhizhename = (TextView) view.findViewById(R.id.zuzhizhename);
        zuzhizheicon = (CircleImageView) view.findViewById(R.id.zuzhizheicon);
        detaillayout = (RelativeLayout) view.findViewById(R.id.detaillayout);
        relative_zuzhizhe = (RelativeLayout) view
                .findViewById(R.id.relative_eventdetail_zuzhizhe_1);
        relative_notice = (RelativeLayout) view
                .findViewById(R.id.relative_eventdetail_notice);
        detaillayout.setOnClickListener(this);
        relative_zuzhizhe.setOnClickListener(this);
        relative_notice.setOnClickListener(this);

        return view;
    }

    /**
     * Most actions need eventDetailData. When it is null, they show "无有效数据" instead of acting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.backbutton:
                finish();
                break;
            //详情
            case R.id.detaillayout:
                // The full detail screen receives the event and the distance computed in
                // doResultData.
                if (null != eventDetailData) {
                    Intent intent = new Intent(NewEventDetailActivity.this,
                            OneEventDetailActivity.class);
                    intent.putExtra("eventDetailData", eventDetailData);
                    intent.putExtra("distance", mapdistance);
                    startActivity(intent);
                } else {
                    makeTextLong("无有效数据");
                }

                break;
            //notice
            case R.id.relative_eventdetail_notice:
                if (null != eventDetailData) {
                    // The organiser opens the notice editor for a result, handled in
                    // onActivityResult. Others open a read-only view only when a notice exists.
                    if ("1".equals(eventDetailData.getIsCreator())) {
                        Intent intent = new Intent(NewEventDetailActivity.this,
                                AddNoticeActivity.class);
                        intent.putExtra("eventID", eventDetailData.getEventID());
                        // The request code equals AddNoticeActivity.resultCode, and
                        // onActivityResult requires both codes to match it before it updates the
                        // notice.
                        startActivityForResult(intent,
                                AddNoticeActivity.resultCode);

                    } else {

                        if (!StringUtils.isEmpty(eventDetailData.getNotice())) {
                            Intent intent = new Intent(this,
                                    NoticeDetailActivity.class);
                            intent.putExtra("noticeContent",
                                    eventDetailData.getNotice());
                            intent.putExtra("noticeTime",
                                    eventDetailData.getNoticeTime());
                            startActivity(intent);
                        }

                    }
                }

                break;
            //组织者
            case R.id.relative_eventdetail_zuzhizhe_1:

                if (null != eventDetailData) {
                    Intent intent = new Intent(NewEventDetailActivity.this,
                            New2MyselfActivity.class);
                    intent.putExtra("userId", eventDetailData.getUser().getUserID());
                    intent.putExtra("isRemoveFooterView", true);
                    startActivity(intent);
                } else {
                    makeTextLong("无有效数据");
                }

                break;
            case R.id.popcanclebtn:
                popupWindowexit.dismiss();
                break;
            case R.id.popexitbtn:
                // The exit request starts before the menu is rebuilt, so addchildMenu still sees
                // the join flag as "1" at this point. doProcessData resets the flag later.
                mConnectionTask.connection(exit, true, "");
                if (null != popu_more_menu) {
                    addchildMenu();
                }
                popupWindowexit.dismiss();
                break;
            case R.id.popjoinbtn:
                if (null != eventDetailData) {
                    // The number must be exactly eleven ASCII digits. "12345678901" passes, while
                    // "1234567890" or "123-4567890" is rejected with a toast and the popup stays
                    // open.
                    if (StringUtils.isEmpty(lianxitell.getText().toString())) {
                        Toast.makeText(this, "请输入联系电话", Toast.LENGTH_LONG).show();
                    } else if (!lianxitell.getText().toString()
                            .matches("[0-9]{11}")) {
                        Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        // The mobile is stored on the joinParam field now. The join request later
                        // adds the event and user ids to the same object.
                        joinParam.setMobile(lianxitell.getText().toString());
                        SessionModel
                                .getSessionModel()
                                .getData()
                                .getUser()
                                .setMobile(lianxitell.getText().toString());
                        service.updateLocalUserInfo(SessionModel
                                .getSessionModel().getData().getUser());
                        // The menu is rebuilt right after the request starts, before the join
                        // result has changed any flags, so it still reflects the old join state.
                        mConnectionTask.connection(join, true, "");
                        if (null != popu_more_menu) {
                            addchildMenu();
                        }

                        popupWindowjoin.dismiss();
                    }
                } else {
                    makeTextLong("无有效数据");
                }

                break;
            case R.id.more_btn:
                // The menu wraps its content. Both branches rebuild the items before showing, so
                // the menu always follows the current join state.
                if (popu_more_menu == null) {
                    popu_more_menu = new TitlePopup(this,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    addchildMenu();
                    popu_more_menu.show(v);
                } else {
                    addchildMenu();
                    popu_more_menu.show(v);
                }
                break;
            // The organiser is sent to EventConfirmActivity with the event id as a String. A user
            // who hasn't joined must have a non-zero NornenexID to get the join popup, and
            // otherwise goes to login. A user who has joined gets the exit popup. Both popups show
            // the dimming overlay.
            case R.id.layout_join:
                if (eventDetailData != null) {
                    if ("1".equals(eventDetailData.getIsCreator())) {

                        Intent goSignUpConfirm = new Intent(this,
                                EventConfirmActivity.class);
                        goSignUpConfirm.putExtra("fr_event_id",
                                String.valueOf(curEventId));
                        startActivity(goSignUpConfirm);
                    } else {
                        //报名参加
                        if (eventDetailData.getJoin().equals("0")) {
                            if (SessionModel.getSessionModel().getData().getUser()
                                    .getNornenexID() == 0) {
                                startActivity(new Intent(this,
                                        UserLoginActivity.class));
                            } else {
                                initPopuWindowtype();
                                zhezhao.setVisibility(View.VISIBLE);
                            }

                        } else {
                            //已报名 退出
                            initPopuWindowcancle();
                            zhezhao.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    makeTextLong("无有效数据");
                }

                break;
            case R.id.layout_taolun:
                if (null == eventDetailData) {
                    makeTextLong("无有效数据");
                } else {
                    //进入活动讨论
                    Intent intent = new Intent(NewEventDetailActivity.this,
                            NewEventDiscussActivity.class);
                    intent.putExtra("eventid", curEventId);
                    intent.putExtra("shareurl", shareurl);
                    intent.putExtra("time", timeString);
                    intent.putExtra("title", titleString);
                    intent.putExtra("join", eventDetailData.getJoin());
                    intent.putExtra("memberState",
                            eventDetailData.getMemberState());
                    intent.putExtra("location", locationstring);
                    intent.putExtra("seriesNum",
                            eventDetailData.getSeriesNum());
                    intent.putExtra("catName",
                            eventDetailData.getCatName());
                    intent.putExtra("ContactName",
                            eventDetailData.getContactName());
                    intent.putExtra("ContactPhone",
                            eventDetailData.getContactPhone());
                    intent.putExtra("eventUser",
                            eventDetailData.getUser());

                    // Together with the event fields, jumpsign = 1 is passed to the discussion
                    // screen.
                    intent.putExtra("jumpsign", 1);
                    startActivity(intent);
                }

                break;

            // Confirming the kick only starts the request, and doProcessData dismisses the popup
            // once the kick succeeds.
            case R.id.btn_kickmember_confirm:

                mConnectionTask.connection(kickmember, true, "");

                break;

            case R.id.btn_kickmember_cancle:

                popupWindowKickMember.dismiss();

                break;


        }
    }

    /**
     * Rebuilds the top-right menu from eventDetailData, which must be non-null here. The organiser
     * gets five items: share, QR code, next issue, edit and cancel. Others get share, plus "扫描签到"
     * once they have joined, and when confirmation is needed also need memberState "1". The click
     * listener maps list positions to these entries.
     */
    private void addchildMenu() {
        // The old items are cleared first, so repeated calls don't pile up entries.
        popu_more_menu.cleanAction();
        if ("1".equals(eventDetailData.getIsCreator())) {
            kick_tishi.setVisibility(View.VISIBLE);
            popu_more_menu.addAction(new ActionItem(
                    NewEventDetailActivity.this, "活动分享",
                    R.drawable.event_share));
            popu_more_menu.addAction(new ActionItem(
                    NewEventDetailActivity.this, "二维码展示",
                    R.drawable.event_2shaomiao));
            popu_more_menu.addAction(new ActionItem(
                    NewEventDetailActivity.this, "下一期",
                    R.drawable.event_xiayiqi));
            popu_more_menu.addAction(new ActionItem(
                    NewEventDetailActivity.this, "编辑活动",
                    R.drawable.event_edit));
            popu_more_menu.addAction(new ActionItem(
                    NewEventDetailActivity.this, "取消活动",
                    R.drawable.event_cancel));
        } else {
            kick_tishi.setVisibility(View.GONE);
            //需要报名确认
            if ("1".equals(eventDetailData.getConfirm())) {
                // With confirmation, the scan item needs both the join flag and memberState "1".
                // Without confirmation, the join flag alone is enough.
                if ("1".equals(eventDetailData.getJoin())
                        && "1".equals(eventDetailData.getMemberState())) {
                    popu_more_menu.addAction(new ActionItem(
                            NewEventDetailActivity.this, "活动分享",
                            R.drawable.event_share));
                    popu_more_menu.addAction(new ActionItem(
                            NewEventDetailActivity.this, "扫描签到",
                            R.drawable.event_2shaomiao));

                } else {
                    popu_more_menu.addAction(new ActionItem(
                            NewEventDetailActivity.this, "活动分享",
                            R.drawable.event_share));
                }

            } else {//直接参加
                if ("1".equals(eventDetailData.getJoin())) {
                    popu_more_menu.addAction(new ActionItem(
                            NewEventDetailActivity.this, "活动分享",
                            R.drawable.event_share));
                    popu_more_menu.addAction(new ActionItem(
                            NewEventDetailActivity.this, "扫描签到",
                            R.drawable.event_2shaomiao));

                } else {
                    popu_more_menu.addAction(new ActionItem(
                            NewEventDetailActivity.this, "活动分享",
                            R.drawable.event_share));

                }
            }
        }
        // Positions are indexes into the items just added. Positions 2 to 4 exist only in the
        // organiser's five-item menu, since the others have at most two items.
        popu_more_menu
                .setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
                    //菜单栏点击监听
                    @Override
                    public void onItemClick(ActionItem item, int position) {
                        switch (position) {
                            // Position 0 is always the share item.
                            case 0:

                                if (null != eventDetailData) {
                                    showShare(true, null);
                                } else {
                                    makeTextLong("无有效数据");
                                }
                                break;
                            // Position 1 is the QR screen for the organiser and the sign-in screen
                            // for a member who has joined.
                            case 1:
                                if (null != eventDetailData) {
                                    if ("1".equals(eventDetailData
                                            .getIsCreator())) {
                                        // 会显示二维码
                                        Intent intent = new Intent(
                                                NewEventDetailActivity.this,
                                                EventQrCodeActivity.class);
                                        intent.putExtra("eventId",
                                                String.valueOf(curEventId));
                                        intent.putExtra("title", titleString);
                                        intent.putExtra("address",
                                                locationstring);
                                        intent.putExtra("seriesNum",
                                                eventDetailData.getSeriesNum());
                                        intent.putExtra("catName",
                                                eventDetailData.getCatName());
                                        intent.putExtra("eventUser",
                                                eventDetailData.getUser());
                                        startActivity(intent);
                                    } else {
                                        // 签到功能
                                        startActivity(new Intent(NewEventDetailActivity.this, NormalEventSignActivity.class));
                                    }
                                } else {
                                    makeTextLong("无有效数据");
                                }

                                break;
                            // The next issue and the edit both open PostEventActivity with the
                            // current detail and differ only in postType.
                            case 2: {
                                Intent intent = new Intent(
                                        NewEventDetailActivity.this,
                                        PostEventActivity.class);
                                intent.putExtra("eventDetailData",
                                        eventDetailData);
                                // Next issue (postType STARTNEXT) and edit (postType EDITEVENT) both
                                // use request code NEXT_EVENT. onActivityResult reacts to their
                                // result codes, not the request code.
                                intent.putExtra("postType", PostEventActivity.STARTNEXT);
                                startActivityForResult(intent, NEXT_EVENT);

                                break;
                            }
                            case 3: {
                                Intent intent = new Intent(
                                        NewEventDetailActivity.this,
                                        PostEventActivity.class);
                                intent.putExtra("eventDetailData",
                                        eventDetailData);
                                intent.putExtra("postType", PostEventActivity.EDITEVENT);
                                startActivityForResult(intent, NEXT_EVENT);

                                break;
                            }
                            // The cancel screen's CANCEL_EVENT result makes onActivityResult store
                            // both markers and close this screen.
                            case 4: {
                                Intent intent = new Intent(
                                        NewEventDetailActivity.this,
                                        CancleEventActivity.class);
                                intent.putExtra("eventDetailData",
                                        eventDetailData);
                                startActivityForResult(intent, NEXT_EVENT);

                                break;
                            }
                        }
                    }
                });
    }

    /**
     * progressDialog is created in locationCurrent and dismissed by stopLocation or
     * onLocationChanged.
     */
    ProgressDialog progressDialog;

    /**
     * Starts a location attempt behind a modal progress dialog and schedules run() five seconds
     * later. The first fix in onLocationChanged sets aMapLocation, which keeps that check from
     * reporting a failure.
     */
    private void locationCurrent() {
        // 显示提示框
        progressDialog = new ProgressDialog(NewEventDetailActivity.this);
        progressDialog.setMessage("正在定位...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (mAMapLocManager == null) {
            mAMapLocManager = LocationManagerProxy.getInstance(this);
        }
        // Updates go to this activity through onLocationChanged(AMapLocation).
        mAMapLocManager.requestLocationUpdates("lbs",
                30000, 500, this);
        // 5秒后检查是否定位超时
        handler.postDelayed(this, 5000);

    }

    /**
     * Stops and destroys the location manager and closes the progress dialog. Clearing the
     * reference afterwards makes the next locationCurrent create a new manager.
     */
    private void stopLocation() {
        if (mAMapLocManager != null) {
            mAMapLocManager.removeUpdates(this);
            mAMapLocManager.destory();
            progressDialog.dismiss();
        }
        mAMapLocManager = null;
    }

    /**
     * These four callbacks are empty. Only the AMapLocation overload below acts on location data.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * On a fix, this updates lat/lng, stops locating, reloads detail to recompute the distance,
     * and stores the fix, time and city in the session location. The dialog is dismissed even when
     * location is null.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (null != location) {

            // Setting aMapLocation marks the fix as received, so the timeout in run() does
            // nothing.
            aMapLocation = location;
            lat = location.getLatitude();
            lng = location.getLongitude();
            stopLocation();
            mConnectionTask.connection(detail, true, "加载中...");

            SessionModel.getSessionModel().getData().getMylocation()
                    .setLatitude(location.getLatitude());
            SessionModel.getSessionModel().getData().getMylocation()
                    .setLongitude(location.getLongitude());
            SessionModel.getSessionModel().getData().getMylocation()
                    .setTime(System.currentTimeMillis());
            SessionModel.getSessionModel().getData().getMylocation()
                    .setCityFullName(location.getCity());
        }
        progressDialog.dismiss();
    }

    /**
     * Opens the ShareSDK one-key share with the event title and share URL. silent and an optional
     * platform are passed through to OnekeyShare. Any exception is printed and otherwise ignored,
     * so a failed share leaves the screen unchanged.
     */
    private void showShare(boolean silent, String platform) {

        try {


            // The SDK is initialised on each share, and onDestroy stops it.
            ShareSDK.initSDK(this);
            OnekeyShare oks = new OnekeyShare();
            // 分享时Notification的图标和文字
            oks.setNotification(R.drawable.ic_launcher,
                    getString(R.string.app_name));
            // address是接收人地址，仅在信息和邮件使用，否则可以不提供
            oks.setAddress("12345678901");
            // title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）、人人网和QQ空间使用
            oks.setTitle(eventDetailData.getTitle());

            oks.setTitleUrl(shareurl);
            // text是分享文本，所有平台都需要这个字段
            oks.setText(eventDetailData.getTitle() + "\n" + shareurl);

            ShareContentCustomizeDemo
                    .sharetext(eventDetailData.getTitle());
            // url仅在微信（包括好友和朋友圈）中使用
            oks.setUrl(shareurl);

            oks.setImageUrl("http://static.example/images/appdownload/app_icon.png");

            // comment是我对这条分享的评论，仅在人人网使用
            oks.setComment(getString(R.string.share));
            // site是分享此内容的网站名称，仅在QQ空间使用
            oks.setSite("示例网");
            // siteUrl是分享此内容的网站地址，仅在QQ空间使用
            oks.setSiteUrl(shareurl);
            oks.setSilent(silent);

            // When platform is null, no platform is preset.
            if (platform != null) {
                oks.setPlatform(platform);
            }

            // 去自定义不同平台的字段内容
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

            oks.show(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the join popup at full display width, with the height the content measures to. It
     * pre-fills the phone field from the session and shows the popup at the bottom. The popjoinbtn
     * handler in onClick reads lianxitell from this popup.
     */
    private void initPopuWindowtype() {
        View parent = getLayoutInflater().inflate(R.layout.neweventdetailactivity,
                null);

        View popupWindow_view = getLayoutInflater().inflate(
                R.layout.joineventpopwindow, null, false);
        popjoinbtn = (Button) popupWindow_view.findViewById(R.id.popjoinbtn);
        popjoinbtn.setOnClickListener(this);
        lianxitell = (EditText) popupWindow_view.findViewById(R.id.lianxitell);
        // The field is pre-filled only when the stored mobile is non-empty. It expects the stored
        // mobile to be a non-null String.
        if (SessionModel.getSessionModel().getData().getUser().getMobile()
                .length() != 0) {
            lianxitell.setText(SessionModel.getSessionModel().getData()
                    .getUser().getMobile());
        }
        int width = getWindowManager().getDefaultDisplay().getWidth();

        // Measuring with UNSPECIFIED specs gives the content's natural height, which becomes the
        // popup's height.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        popupWindow_view.measure(w, h);
        int height = popupWindow_view.getMeasuredHeight();
        // The last argument makes the popup focusable, so the phone field can take keyboard input.
        popupWindowjoin = new PopupWindow(popupWindow_view, width, height, true);

        popupWindowjoin.setAnimationStyle(R.style.PopupAnimation);
        popupWindowjoin.setFocusable(true);
        popupWindowjoin.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        popupWindowjoin.setBackgroundDrawable(new BitmapDrawable());

        // With ADJUST_RESIZE, the popup is resized when the soft keyboard opens over the phone
        // field.
        popupWindowjoin
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindowjoin.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Dismissing the popup in any way hides the overlay that onClick showed.
        popupWindowjoin.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                zhezhao.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the exit confirmation popup the same way as the join popup. Its buttons route to the
     * popexitbtn and popcanclebtn cases in onClick, and dismissing it hides the overlay.
     */
    private void initPopuWindowcancle() {
        View parent = getLayoutInflater().inflate(R.layout.neweventdetailactivity,
                null);

        View popupWindow_view = getLayoutInflater().inflate(
                R.layout.exiteventpopwindow, null, false);
        popcanclebtn = (Button) popupWindow_view.findViewById(R.id.popcanclebtn);
        popcanclebtn.setOnClickListener(this);
        popexitbtn = (Button) popupWindow_view.findViewById(R.id.popexitbtn);
        popexitbtn.setOnClickListener(this);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        popupWindow_view.measure(w, h);
        int height = popupWindow_view.getMeasuredHeight();
        popupWindowexit = new PopupWindow(popupWindow_view, width, height, true);

        popupWindowexit.setAnimationStyle(R.style.PopupAnimation);
        popupWindowexit.setFocusable(true);
        popupWindowexit.setOutsideTouchable(true);
        popupWindowexit.setBackgroundDrawable(new BitmapDrawable());

        popupWindowexit.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindowexit.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindowexit.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                zhezhao.setVisibility(View.GONE);
            }
        });
    }

    /**
     * This is the timeout posted by locationCurrent. If no fix has arrived within five seconds, it
     * shows "定位失败", stops locating and loads detail with the current lat/lng.
     */
    @Override
    public void run() {
        if (null == aMapLocation) {
            Toast.makeText(NewEventDetailActivity.this, "定位失败",
                    Toast.LENGTH_SHORT).show();
            stopLocation();
            // The null check on mConnectionTask comes before the fallback detail request.
            if (mConnectionTask != null) {
                mConnectionTask.connection(detail, true, "加载中...");
            }
        }

    }

    /**
     * Only the refresh and notice cases compare the request code. Edit, next issue and cancel are
     * recognised by result code alone. super.onActivityResult is called both before and after
     * these checks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A reload needs EVENT_DETAIL_REFRESH as both the request code and the result code.
        if (requestCode == EVENT_DETAIL_REFRESH
                && resultCode == EVENT_DETAIL_REFRESH) {
            mConnectionTask.connection(detail, true, "加载中...");
        }
        // The returned notice replaces the header text only when it is non-empty. This branch
        // reads data directly, so it needs a result intent.
        if (requestCode == AddNoticeActivity.resultCode
                && resultCode == AddNoticeActivity.resultCode) {

            String noticeContent = data.getStringExtra("noticeContent");
            if (!StringUtils.isEmpty(noticeContent)) {
                notice.setText(noticeContent);
            }

        }

        // After an edit or next issue, detail reloads with false passed in place of true. The
        // UPDATESUCCESS marker is also stored.
        if (resultCode == EDIT_EVENT || resultCode == NEXT_EVENT) {
            mConnectionTask.connection(detail, false, "加载中...");
            ACache.get(this).put(UPDATESUCCESS, UPDATESUCCESS);
        }
        // After a cancel, both markers are stored and this screen closes.
        if (resultCode == CANCEL_EVENT) {
            ACache.get(this).put(UPDATEEVENT, UPDATEEVENT);
            ACache.get(this).put(UPDATESUCCESS, UPDATESUCCESS);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // The back key finishes the activity on key down. The event is still passed to
                // super.dispatchKeyEvent afterwards.
                finish();
            }
        }

        return super.dispatchKeyEvent(event);
    }

}
