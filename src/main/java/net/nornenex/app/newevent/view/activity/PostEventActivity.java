/*
 * Lets a signed-in user fill in an outdoor event (title, description, phone, category, start time,
 * meeting place, confirm flag) and submit it as a new event, an edit of an existing one, or the
 * next round of one, picked by the "postType" intent extra. User input flows into the views, a
 * Calendar start time and a location object. postEvent validates those fields and hands the
 * request code to mConnectionTask. doDataConnection then builds the create or edit request from
 * the same fields, and doProcessData or doProcessError handles the outcome. The post button stays
 * unclickable from submission until one of those two methods re-enables it or the screen closes.
 */
package net.nornenex.app.newevent.view.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.core.view.widget.SwitchButton;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.CreateEventParam;
import net.nornenex.app.newevent.model.param.EventEditParam;
import net.nornenex.app.newevent.model.result.CreateEventResult;
import net.nornenex.app.newevent.model.result.EventEditResult;
import net.nornenex.app.newevent.model.result.SeletedEventLocationResult;
import net.nornenex.app.newevent.model.result.data.EventDetail;
import net.nornenex.app.newevent.service.CommonService;

/**
 * 活动发布页面
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class PostEventActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These codes serve both as the "postType" intent extra and as the typeCode that postEvent
     * passes to the connection task, so doDataConnection and doProcessData branch on the same
     * values.
     */
    public static final int                 CREATEEVENT              = 1;
    public static final int                 STARTNEXT                = 4;
    public static final int                 EDITEVENT                = 2;
    public static final int                 UPDATENICKNAME           = 5;

    /**
     * Performs the network calls that build and return CreateEventResult or EventEditResult inside
     * doDataConnection.
     */
    private CommonService                   service;
    private SwitchButton                    btn_confirm;

    /**
     * Read directly as strings when the request is built, so whatever the fields hold at that
     * moment is what gets sent.
     */
    private EditText                        et_title, et_content, et_phone;
    private TextView                        tv_type, tv_time, tv_map, tv_title;
    private Button                          btn_back, btn_post;
    private RelativeLayout                  type_relative, time_relative,
            map_relative, confirm_relative;

    private ImageView                       type_tubu, type_paobu, type_zijia,
            type_qixing, type_dengshang, type_luying, type_youyong,
            type_qianshui, type_qiulei, type_gongyi, type_qita;
    
    /**
     * Request code for the map picker; onActivityResult compares it against the result code it
     * receives.
     */
    public static final int GET_CITY_REQUEST_CODE  = 3;

    /**
     * Rebuilt on every showTypePopupwindow call; showType dismisses whichever popup was created
     * last.
     */
    private PopupWindow                     mPopupwindow;
    /**
     * Only checked in doProcessData; when set and unsuccessful, a warning toast comes before the
     * create result is handled.
     */
    private BaseResult nickNameResult;

    private TimePicker                      timePicker;
    private DatePicker                      datePicker;
 
    /**
     * Start time of the event. Create and next-round requests read it, and the picker dialog
     * writes it.
     */
    private Calendar                        calendarTime;
 
    /**
     * One of CREATEEVENT, EDITEVENT or STARTNEXT; a missing extra gives 0, which postEvent treats
     * as a create.
     */
    private int                             postType;
    /**
     * Minute precision only: a label written with this pattern and parsed back loses seconds, so
     * 10:30:45 becomes 10:30:00.
     */
    private static final SimpleDateFormat   format                   = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Gate for posting. It is set only when a loaded start lies in the future or when the dialog's
     * OK accepts a time, so a new event cannot post until a time is confirmed.
     */
    private boolean                         isRightTime;
    
    /**
     * Existing event passed in for edit or next-round mode; null for a fresh create.
     */
    private EventDetail eventDetail;
    
    /**
     * Starts as an empty object, so postEvent's location-name check fails until a place is loaded
     * from eventDetail or returned by the map screen.
     */
    private SeletedEventLocationResult seletedEventLocationResult = new SeletedEventLocationResult();
    
    /**
     * Sent as the string "1" or "0" on create and next-round requests; the edit request does not
     * carry it.
     */
    private String                          isConfirm                = "0";

    /**
     * Reads the intent extras before initView, because initView hides the confirm row based on
     * postType. The header title changes only for the edit and next-round modes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post2);

        // A user whose ID from getNornenexID() is 0 is sent to the login screen, and this screen
        // is closed.
        if (SessionModel.getSessionModel().getData().getUser().getNornenexID() == 0) {
            startActivity(new Intent(PostEventActivity.this,
                    UserLoginActivity.class));
            finish();
        }
        service = new CommonService();
        // The extra may be absent, leaving eventDetail null; initView then keeps the fields empty.
        eventDetail = (EventDetail) getIntent().getSerializableExtra("eventDetailData");
        postType = getIntent().getIntExtra("postType", 0);
        initView();
        if (postType == EDITEVENT) {
            tv_title.setText("编辑活动");
        }
        if (postType == STARTNEXT) {
            tv_title.setText("编辑下一期活动");
        }
    }

    /**
     * Binds views and listeners, then fills in defaults: the session phone number first, then
     * every field from eventDetail when one was passed in. That order lets the event's contact
     * phone replace the session number.
     */
    private void initView() {

        // Defaults the start to this time tomorrow. The lenient Calendar rolls an overflowing day
        // over, so day 31 + 1 becomes day 1 of the next month.
        calendarTime = Calendar.getInstance();
        calendarTime.set(calendarTime.get(Calendar.YEAR),
                calendarTime.get(Calendar.MONTH),
                calendarTime.get(Calendar.DATE) + 1);
        tv_title = (TextView) findViewById(R.id.textView1);
        btn_back = (Button) findViewById(R.id.post_activity_back);
        btn_post = (Button) findViewById(R.id.post_activity_postbtn);
        btn_back.setOnClickListener(this);
        btn_post.setOnClickListener(this);
        tv_type = (TextView) findViewById(R.id.post_edit_type);
        tv_time = (TextView) findViewById(R.id.post_edit_time);
        tv_map = (TextView) findViewById(R.id.post_edit_map);

        type_relative = (RelativeLayout) findViewById(R.id.post_type_relative);
        time_relative = (RelativeLayout) findViewById(R.id.post_time_relative);
        map_relative = (RelativeLayout) findViewById(R.id.post_map_relative);
        confirm_relative = (RelativeLayout) findViewById(R.id.relative_postevent_confirm);
        
        map_relative.setOnClickListener(this);
        type_relative.setOnClickListener(this);
        time_relative.setOnClickListener(this);

        et_title = (EditText) findViewById(R.id.post_edit_title);
        et_content = (EditText) findViewById(R.id.post_edit_introduce);
        et_phone = (EditText) findViewById(R.id.post_edit_phone);
        
        btn_confirm = (SwitchButton) findViewById(R.id.btn_postevent_confirm);
        // Keeps isConfirm in step with the switch, including the setChecked(true) call made
        // further down for a loaded event.
        btn_confirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isConfirm = "1";
                } else {
                    isConfirm = "0";
                }
            }
        });
        // The confirm option is not offered when editing; the edit request carries no confirm
        // flag.
        if (postType == EDITEVENT) {
            confirm_relative.setVisibility(View.GONE);
        }
        // Pre-fills the contact phone from the session user when that user has a mobile number.
        if (!StringUtils.isEmpty(SessionModel.getSessionModel().getData().getUser().getMobile())) {
            et_phone.setText(SessionModel.getSessionModel().getData().getUser().getMobile());
        }

        // The stored start time is in seconds; multiplying by 1000L turns it into milliseconds for
        // Date and Calendar, e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms. The long literal
        // keeps the product from overflowing int arithmetic.
        if (this.eventDetail != null) {
            et_title.setText(this.eventDetail.getTitle());
            et_content.setText(this.eventDetail.getDescription());
            et_phone.setText(this.eventDetail.getContactPhone());
            tv_type.setText(this.eventDetail.getCatName());
            tv_time.setText(format.format(new Date(this.eventDetail.getStartTime()*1000L)));
            calendarTime.setTimeInMillis(this.eventDetail.getStartTime()*1000L);
            tv_map.setText(this.eventDetail.getLocation());
            seletedEventLocationResult.setCityID(this.eventDetail.getCityID());
            seletedEventLocationResult.setEventLocationName(this.eventDetail.getLocation());
            seletedEventLocationResult.setLatitude(this.eventDetail.getLat());
            seletedEventLocationResult.setLongitude(this.eventDetail.getLng());
            setTextColor(tv_type);
            setTextColor(tv_time);
            setTextColor(tv_map);
            // A past start leaves isRightTime false, so an old event must get a new time before it
            // can be posted.
            if (this.eventDetail.getStartTime()*1000L > System.currentTimeMillis()) {
                isRightTime = true;
            }
            if ("1".equals(this.eventDetail.getConfirm())) {
                isConfirm = "1";
                btn_confirm.setChecked(true);
            }
        }

        // 监听电话号码格式
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Runs when the phone field loses focus, which onClick forces with clearFocus before
            // opening a picker. Non-empty text that is not exactly 11 digits, such as a 10-digit
            // entry, only gets a warning here; postEvent enforces the same pattern.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String phone = et_phone.getText().toString();
                if (!hasFocus && !StringUtils.isEmpty(phone)
                        && !phone.matches("[0-9]{11}")) {
                    Toast.makeText(PostEventActivity.this, "请输入正确的手机号码",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Builds the request for the given code from the current screen state and calls the service.
     * It returns null for any other code.
     */
    @Override
    public Object doDataConnection(int typeCode, Object... values)
            throws Exception {
        Object result = null;
        int userID = SessionModel.getSessionModel().getData().getUser()
                .getUserID();
        switch (typeCode) {
            case CREATEEVENT:
            case STARTNEXT:
                CreateEventParam param = new CreateEventParam();
                // A next-round request links back to the source event through its ID as the
                // parent.
                if (typeCode == STARTNEXT && eventDetail != null) {
                    param.setParentID(eventDetail.getEventID());
                }
                // 时间
                long startTime = calendarTime.getTimeInMillis() / 1000;
                // Calendar milliseconds divided by 1000 gives the seconds value the server uses,
                // the same unit that initView multiplies back.
                param.setStartTime(startTime);

                param.setCatName(tv_type.getText().toString());
                param.setTitle(et_title.getText().toString());
                param.setContent(et_content.getText().toString());
                param.setContactPhone(et_phone.getText().toString());
                param.setLat(seletedEventLocationResult.getLatitude());
                param.setLng(seletedEventLocationResult.getLongitude());
                param.setCityID(seletedEventLocationResult.getCityID());
                param.setLocation(tv_map.getText().toString());
                param.setUserID(userID);
                // Uses the isConfirm value kept in step by the switch listener.
                param.setConfirm(isConfirm);
                result = service.eventCreate(param);
                break;
            case EDITEVENT:
                EventEditParam editparam = new EventEditParam();
                // Unlike the create branch, the edit start comes from parsing the label text, not
                // from calendarTime. Edits are therefore sent at minute precision in the pattern
                // of format.
                String eventDatetimeStr = tv_time.getText().toString();
                // This parse overload returns null instead of throwing when the text does not
                // match the pattern.
                Date strtodate = format.parse(eventDatetimeStr, new ParsePosition(
                        0));
                editparam.setStartTime(strtodate.getTime()/1000);
                editparam.setCatName(tv_type.getText().toString());
                editparam.setTitle(et_title.getText().toString());
                editparam.setContent(et_content.getText().toString());
                editparam.setContactPhone(et_phone.getText().toString());
                editparam.setLat(seletedEventLocationResult.getLatitude());
                editparam.setLng(seletedEventLocationResult.getLongitude());
                editparam.setLocation(tv_map.getText().toString());
                editparam.setUserID(userID);
                // Edit mode relies on eventDetail being present to supply the event ID.
                editparam.setEventID(eventDetail.getEventID());
                result = service.eventEdit(editparam);
                 break;
                                    
            default:
                break;
        }
        return result;

    }

    /**
     * Reads the service result from values[1] and casts it to the type the matching
     * doDataConnection branch returns. On success the screen closes; on failure a toast is shown
     * and the post button is re-enabled for another try.
     */
    @Override
    public void doProcessData(int typeCode, Object... values) {
        switch (typeCode) {
            case CREATEEVENT:
            case STARTNEXT:
                if (nickNameResult != null) {
                    if (!nickNameResult.isSuccess()) {
                        showToast("昵称修改失败,请稍后重试");
                    }
                }
                // Create and next-round share this handling; only the step after success differs
                // by code.
                CreateEventResult createEventResult = (CreateEventResult) values[1];
                if (createEventResult.isSuccess()) {
                    MobclickAgent.onEvent(this, "PostEvent");
                    Toast.makeText(PostEventActivity.this, "发布成功", Toast.LENGTH_LONG)
                            .show();
                    // A fresh create opens the new event's detail page with sharing shown. A next
                    // round instead hands NEXT_EVENT back to the screen that started this one.
                    if (typeCode == CREATEEVENT) {
                        Intent intent = new Intent(PostEventActivity.this,
                                NewEventDetailActivity.class);
                        intent.putExtra("createEventResult", createEventResult);
                        intent.putExtra("isShowShare", true);
                        startActivity(intent);
                    } else if (typeCode == STARTNEXT) {
                        setResult(NewEventDetailActivity.NEXT_EVENT);
                    }
                    PostEventActivity.this.finish();

                } else {
                    showToast("发布失败,请重新发布");
                    // Undoes the lock set in postEvent so the user can resubmit.
                    btn_post.setClickable(true);
                }
                break;
            case EDITEVENT:
                EventEditResult eventEditResult = (EventEditResult) values[1];
                if (eventEditResult.isSuccess()) {
                    showToast("编辑成功");
                    String content = et_content.getText().toString();
                    // Returns the edited description to the caller along with the EDIT_EVENT
                    // result code.
                    setResult(NewEventDetailActivity.EDIT_EVENT, new Intent().putExtra("content", content));
                    finish();
                } else {
                    showToast("编辑失败,请重新编辑");
                    btn_post.setClickable(true);
                }
                break;
                
        }
    }
    
    /**
     * Re-enables posting after a failed connection, and shows the server message only when it is
     * non-empty.
     */
    @Override
    public void doProcessError(int typeCode, String errorCode, String msg) {
        super.doProcessError(typeCode, errorCode, msg);
        btn_post.setClickable(true);
        if (msg != null && !msg.isEmpty()) {
            makeTextLong(msg);
        }
    }

    /**
     * Takes the location chosen on the map screen and replaces the whole location object. The
     * label and its color change only when the returned name has non-whitespace text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == GET_CITY_REQUEST_CODE && data!=null) {
            seletedEventLocationResult = (SeletedEventLocationResult) data
                    .getSerializableExtra("eventLocationResult");
            if (seletedEventLocationResult.getEventLocationName() != null
                    && !seletedEventLocationResult.getEventLocationName().trim()
                            .isEmpty()) {
                tv_map.setText(seletedEventLocationResult.getEventLocationName());
                setTextColor(tv_map);
            }
        }
    }

    /**
     * One handler serves the header buttons, the three picker rows and the category icons inside
     * the type popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_activity_back:
                PostEventActivity.this.finish();
                break;
            case R.id.post_activity_postbtn:
                postEvent();
                break;
            case R.id.post_type_relative:
                // Clearing phone focus first makes the format warning appear before the popup or
                // dialog covers the form.
                et_phone.clearFocus();
                showTypePopupwindow();
                break;
            case R.id.post_time_relative:
                et_phone.clearFocus();
                dateTimePickerDialog();
                break;
            case R.id.post_map_relative:
                et_phone.clearFocus();
                Intent intent = new Intent(PostEventActivity.this ,NewSettingLocationMapActivity.class);
                // The result arrives in onActivityResult under GET_CITY_REQUEST_CODE.
                startActivityForResult(intent,GET_CITY_REQUEST_CODE);
                break;
            // Each category icon writes a fixed label into tv_type, and that label is later sent
            // as the category name.
            case R.id.post_type_tubu:
                showType("徒步");
                break;
            case R.id.post_type_paobu:
                showType("跑步");
                break;
            case R.id.post_type_zijia:
                showType("自驾");
                break;
            case R.id.post_type_qixing:
                showType("骑行");
                break;
            case R.id.post_type_dengshang:
                showType("登山");
                break;
            case R.id.post_type_luyin:
                showType("露营");
                break;
            case R.id.post_type_youyong:
                showType("游泳");
                break;
            case R.id.post_type_qianshui:
                showType("潜水");
                break;
            case R.id.post_type_qiulei:
                showType("球类");
                break;
            case R.id.post_type_gongyi:
                showType("公益");
                break;
            case R.id.post_type_qita:
                showType("其他");
                break;
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its message and returns without
     * posting. The order is: required text, category placeholder, time placeholder, location,
     * future start, 11-digit phone, network.
     */
    private void postEvent() {
        if (et_title.getText().toString().isEmpty()) {
            Toast.makeText(PostEventActivity.this, "请输入活动标题", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if (et_content.getText().toString().isEmpty()) {
            Toast.makeText(PostEventActivity.this, "请输入活动介绍", Toast.LENGTH_LONG)
                    .show();
            return;
        }

        if (et_phone.getText().toString().isEmpty()) {
            Toast.makeText(PostEventActivity.this, "请填写电话", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // The placeholder texts compared here and below are what the labels show when nothing has
        // been picked.
        if (tv_type.getText().toString().equals("请选择活动类型")
                || tv_type.getText().toString().isEmpty()) {
            Toast.makeText(PostEventActivity.this, "请选择活动类型",
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (tv_time.getText().toString().equals("请选择时间")) {
            Toast.makeText(PostEventActivity.this, "请选择活动时间",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Both the label and the stored name must show a place, so a placeholder label or an empty
        // location object is rejected.
        if (tv_map.getText().toString().equals("标注活动集合地点")
                || seletedEventLocationResult.getEventLocationName() == null
                ||"".equals(seletedEventLocationResult.getEventLocationName())) {
            Toast.makeText(PostEventActivity.this, "请标注活动地址",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Relies on isRightTime as set by initView or the dialog, not on a fresh comparison with
        // the clock.
        if (!isRightTime) {
            showToast("发布时间不能早于当前时间");
            return;
        }
        if (!et_phone.getText().toString().matches("[0-9]{11}")) {
            Toast.makeText(PostEventActivity.this, "请输入正确的手机号码",
                    Toast.LENGTH_LONG).show();
            return;
        }

        if (!CommonUtils.isNetworkAvailable(this)) {
            showToast("无网络,请检查网络状态");
            return;
        }
        // Any postType other than EDITEVENT or STARTNEXT falls through to a plain create.
        if (postType == EDITEVENT) {
            mConnectionTask.connection(EDITEVENT, true, "");
        } else if (postType == STARTNEXT) {
            mConnectionTask.connection(STARTNEXT, true, "");
        } else {
            mConnectionTask.connection(CREATEEVENT, true, "");
        }
        // Blocks double submission until doProcessData or doProcessError makes the button
        // clickable again.
        btn_post.setClickable(false);
    }

    /**
     * Writes the category label, marks it as filled with the selector color, and closes the type
     * popup.
     */
    private void showType(String value) {
        tv_type.setText(value);
        setTextColor(tv_type);
        // Requires that showTypePopupwindow has already created mPopupwindow; the icons that call
        // this only exist inside it.
        mPopupwindow.dismiss();
    }

    /**
     * Applies the color state list from the post_textcolor_selector XML. It is called each time a
     * field gets a value, to show that the field is filled.
     */
    private void setTextColor(TextView tv) {
        XmlResourceParser xrp = this.getResources().getXml(
                R.drawable.post_textcolor_selector);
        try {
            ColorStateList csl = ColorStateList.createFromXml(
                    this.getResources(), xrp);
            tv.setTextColor(csl);
        } catch (Exception e) {
            // A failed load leaves the text color unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Inflates a full-screen category popup and wires its eleven icons to this activity's onClick.
     * Tapping the popup's background container dismisses it.
     */
    private void showTypePopupwindow() {
        View popupView = this.getLayoutInflater().inflate(
                R.layout.popupwindow_post_type, null);
        // A separately inflated copy of the screen layout is passed as the parent to
        // showAtLocation.
        View parent = this.getLayoutInflater().inflate(
                R.layout.activity_post2, null);
        type_tubu = (ImageView) popupView.findViewById(R.id.post_type_tubu);
        type_dengshang = (ImageView) popupView
                .findViewById(R.id.post_type_dengshang);
        type_gongyi = (ImageView) popupView.findViewById(R.id.post_type_gongyi);
        type_luying = (ImageView) popupView.findViewById(R.id.post_type_luyin);
        type_paobu = (ImageView) popupView.findViewById(R.id.post_type_paobu);
        type_qianshui = (ImageView) popupView
                .findViewById(R.id.post_type_qianshui);
        type_qita = (ImageView) popupView.findViewById(R.id.post_type_qita);
        type_qiulei = (ImageView) popupView.findViewById(R.id.post_type_qiulei);
        type_youyong = (ImageView) popupView
                .findViewById(R.id.post_type_youyong);
        type_qixing = (ImageView) popupView.findViewById(R.id.post_type_qixing);
        type_zijia = (ImageView) popupView.findViewById(R.id.post_type_zijia);

        type_tubu.setOnClickListener(this);
        type_dengshang.setOnClickListener(this);
        type_gongyi.setOnClickListener(this);
        type_luying.setOnClickListener(this);
        type_paobu.setOnClickListener(this);
        type_qianshui.setOnClickListener(this);
        type_qita.setOnClickListener(this);
        type_qiulei.setOnClickListener(this);
        type_youyong.setOnClickListener(this);
        type_qixing.setOnClickListener(this);
        type_zijia.setOnClickListener(this);

        // Full-screen size lets the background container catch taps outside the icon area.
        mPopupwindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        mPopupwindow.setOutsideTouchable(true);
        mPopupwindow.setAnimationStyle(R.style.TypePopupAnimation);
        mPopupwindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        popupView.findViewById(R.id.popup_parent_relative).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPopupwindow != null) {
                    mPopupwindow.dismiss();
                }
            }
        });

    }

    /**
     * Opens a date and time dialog seeded from calendarTime. Only OK updates the label and
     * isRightTime; cancel or back restores the earlier start.
     */
    public AlertDialog dateTimePickerDialog() {
        // The past-time check on OK compares against this moment when the dialog opened, not when
        // OK is tapped. A time picked as 10:05 in a dialog opened at 10:00 still passes at 10:10.
        final long currentTime = System.currentTimeMillis();
        // The start held when the dialog opens; a cancel puts it back into calendarTime.
        final long shownTime = calendarTime.getTimeInMillis();
        final RelativeLayout dateTimeLayout = (RelativeLayout) LayoutInflater.from(
                this).inflate(R.layout.datepicker, null);

        // 日期控件
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.DatePicker);

        // 时间控件
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.TimePicker);
        timePicker.setIs24HourView(true);

        // The pickers must be seeded before their listeners write back, so they open on the stored
        // start rather than the current clock.
        timePicker.setCurrentHour(calendarTime.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendarTime.get(Calendar.MINUTE));
        // These listeners write into calendarTime as the pickers move; a cancel restores the start
        // held when the dialog opened. The label and isRightTime change only on OK.
        TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay,
                                      int minute) {
                calendarTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendarTime.set(Calendar.MINUTE, minute);
            }
        };
        timePicker.setOnTimeChangedListener(timeListener);

        // 监听日期改变
        DatePicker.OnDateChangedListener dateListener = new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                calendarTime.set(Calendar.YEAR, year);
                calendarTime.set(Calendar.MONTH, monthOfYear);
                calendarTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            }
        };
        // init both seeds the date and attaches the listener in one call.
        datePicker.init(calendarTime.get(Calendar.YEAR),
                calendarTime.get(Calendar.MONTH),
                calendarTime.get(Calendar.DATE),
                dateListener);

        return new AlertDialog.Builder(this)
                .setTitle("设置日期时间")
                .setView(dateTimeLayout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Clearing focus ends any text entry in progress in the pickers before
                        // their values are read below.
                        datePicker.clearFocus();
                        timePicker.clearFocus();
                        calendarTime.set(Calendar.YEAR, datePicker.getYear());
                        calendarTime.set(Calendar.MONTH,datePicker.getMonth());
                        calendarTime.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                        calendarTime.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                        calendarTime.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        tv_time.setText(format.format(calendarTime.getTime()));
                        setTextColor(tv_time);
                        // The label is updated even for a past time; only isRightTime records that
                        // the choice is not accepted.
                        if(calendarTime.getTimeInMillis() < currentTime){
                            showToast("选择时间不能早于当前时间");
                            isRightTime = false;
                        }else{
                            isRightTime=true;
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Discards whatever the listeners wrote while the pickers moved.
                        calendarTime.setTimeInMillis(shownTime);
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // Back and outside-touch cancels restore the start the same way the cancel
                        // button does.
                        calendarTime.setTimeInMillis(shownTime);
                    }
                }).show();
    }

    /**
     * Back closes the screen without saving anything entered.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕捉返回事件按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
}
