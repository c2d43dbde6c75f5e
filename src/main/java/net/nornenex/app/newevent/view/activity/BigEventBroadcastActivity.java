/*
 * Composes and sends a post for an event, either new or a reply, with text and at most one picked
 * photo. onCreate reads the event id, reply target and quoted text from the launching intent. The
 * camera button opens PickPhoto, and onActivityResult keeps the chosen file path. The send button
 * starts connection type 1, where doDataConnection uploads the photo and creates the post, and
 * doProcessData then handles the result. On success the form clears and the screen finishes; on
 * failure or error the post is saved as a draft in SharedPreferences under the event id first, and
 * both paths set BIG_EVENT_BROAD_CAST_RESULT.
 */
package net.nornenex.app.newevent.view.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.nornenex.app.core.utils.JsonUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.PostCreateParam;
import net.nornenex.app.newevent.model.result.FileUploadResult;
import net.nornenex.app.newevent.model.result.PostCreateResult;
import net.nornenex.app.newevent.model.result.data.NewPostList;
import net.nornenex.app.newevent.model.result.data.NewUser;
import net.nornenex.app.newevent.model.result.data.ReferTo;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.view.activity.widget.PickPhoto;

/**
 * 大事件发送界面
 * 
 */
public class BigEventBroadcastActivity extends BaseActivity implements OnClickListener {
	private EditText editText;
	private Button backbutton;
	private Button okbtn;
	private ImageView photobtn;
	private ImageView photoImageView;
	private ImageView usericon;
	private TextView replytextview;
	private CommonService service;
	/**
	 * Absolute path of the picked photo; the empty string means no photo, and both the send guard
	 * and the upload check test for it.
	 */
	private String localPhotoUrl = "";
	private String theurl = "";
	private Intent intent;
	/**
	 * Id of the post being replied to, taken from the intent; 0 means a new post, and the value is
	 * sent as ReferTo either way.
	 */
	private int postid;
	/**
	 * Server id of the uploaded photo; 0 means no photo is attached, which decides together with
	 * the text whether a post is created.
	 */
	private int photoid = 0;
	private String replytxt;
	private Bitmap thumbImag;
	/**
	 * Set only when a picked file decoded into a bitmap; it gates the delete dialog on long press.
	 */
	private Boolean havphoto = false;
	private FileUploadResult fileUploadResult;
	/**
	 * Result code set whether the send succeeded or failed, so the caller gets the same code after
	 * any attempt.
	 */
	public static final int BIG_EVENT_BROAD_CAST_RESULT = 129;

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public Object doDataConnection(int type, Object... params) throws Exception {
		Object result = null;
		// Type 0 uploads the photo alone; type 1 uploads it if one is picked and then creates the
		// post.
		switch (type) {
		case 0:
			
			if(localPhotoUrl.equals("")){
				throw new Exception("路径错误");
			}
			result = service.fileUpload(localPhotoUrl, "POST");
			break;
		case 1:
			// A null or unsuccessful upload leaves photoid unchanged, so a post with text still
			// goes out without the picture.
			if(!localPhotoUrl.equals("")){
				fileUploadResult = service.fileUpload(localPhotoUrl, "POST");
				if(fileUploadResult!=null && fileUploadResult.isSuccess() ){
					photoid = fileUploadResult.getPhotoID();
				}
			}
			String inputStr = editText.getText().toString();
			// A post is created only with text or an uploaded photo; otherwise result stays null.
			// Example: empty text plus a failed upload with photoid 0 sends nothing.
			if((inputStr!=null && !inputStr.isEmpty()) || (photoid !=0)){
				
				PostCreateParam param = new PostCreateParam();
				// A missing eventid extra falls back to 0.
				param.setEventID(intent.getIntExtra("eventid", 0));
				param.setText(editText.getText().toString());
				param.setUserID(SessionModel
									.getSessionModel().getData().getUser()
									.getUserID());
				
				param.setReferTo(postid);
				param.setPic(photoid);
				result = service.postCreate(param);
			}
			
			
		default:
			break;
		}

		return result;
	}

	@Override
	public void doProcessData(int type, Object... values) {
		switch (type) {
		case 0:
			// The task's result object is read from values[1].
			FileUploadResult result = (FileUploadResult) values[1];
			if (result.isSuccess()) {
				theurl = result.getUrl();
				photoid = result.getPhotoID();
			} else {
				Toast.makeText(this, "上传图片失败，请重新上传", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case 1:
			PostCreateResult postResult = (PostCreateResult) values[1];
			if (postResult.isSuccess()) {
				Toast.makeText(this, "发送成功", Toast.LENGTH_LONG).show();
				// Resets the compose state and hides the soft keyboard before closing.
				photobtn.setImageResource(R.drawable.xiangji);
				editText.setText("");
				photoid = 0;
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				setResult(BIG_EVENT_BROAD_CAST_RESULT);
				finish();
			}
			else{
				// A rejected post is kept as a local draft, then the screen closes with the same
				// result code as on success.
				saveToPreference();
				setResult(BIG_EVENT_BROAD_CAST_RESULT);
				finish();
			}
			break;

		default:
			break;
		}
		super.doProcessData(type, values);
	}

	@Override
	public void doProcessError(int type, String errorCode, String errorMsg) {
		super.doProcessError(type, errorCode, errorMsg);
		// Any connection error also keeps the draft and closes, just as a rejected post does.
		saveToPreference();
		setResult(BIG_EVENT_BROAD_CAST_RESULT);
		finish();
	}
	
	private void saveToPreference(){
		//发送失败时保存数据到本地
		NewPostList newPostList = new NewPostList();
		// Empty text stores a placeholder content, so a photo-only draft still has words to show.
		newPostList.setContent(editText.getText().toString().equals("")?"分享图片" : editText.getText().toString());
		// Time in whole seconds: 1,234,567 ms becomes "1234".
		newPostList.setCreatedTime(String.valueOf(System.currentTimeMillis()/1000));
		newPostList.setFav(String.valueOf(0));
		newPostList.setFavNum(0);
		// The draft keeps the local file as a file:// url, as NewEventDiscussActivity's drafts do, not the uploaded url.
		newPostList.setPic(localPhotoUrl.equals("") ? "" : "file://" + localPhotoUrl);
		newPostList.setPostID(postid);
		ReferTo referTo = new ReferTo();
		referTo.setContent(replytxt);
		referTo.setCreatedTime(String.valueOf(System.currentTimeMillis()/1000));
		referTo.setPostID(postid);
		// The quoted post's author comes from the serializable "user" extra.
		referTo.setUser((NewUser) intent.getSerializableExtra("user"));
		newPostList.setReferTo(referTo);
		newPostList.setTop(String.valueOf(0));
		// The draft's author is built from the current session user.
		NewUser newUser = new NewUser();
		newUser.setFace(SessionModel
				.getSessionModel().getData().getUser()
				.getFace());
		newUser.setScreenName(SessionModel
				.getSessionModel().getData().getUser()
				.getNickName());
		newUser.setUserID(""+SessionModel
				.getSessionModel().getData().getUser()
				.getUserID());
		newPostList.setUser(newUser);
		
		SharedPreferences preferences=getSharedPreferences("NewPostList", BigEventBroadcastActivity.MODE_PRIVATE);
		// Keyed by event id, so each event holds one draft and a later failure replaces the
		// earlier one.
		preferences.edit().putString(String.valueOf(intent.getIntExtra("eventid", 0)), JsonUtils.parseObj2Json(newPostList)).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinglunactivity);
		intent = getIntent();
		// Absent extras give postid 0 and a null replytxt.
		postid = intent.getIntExtra("postid", 0);
		replytxt = intent.getStringExtra("replytxt");
		initview();
	}

	private void initview() {
		service = new CommonService();
		replytextview = (TextView) findViewById(R.id.textView2);
		replytextview.setText(replytxt);

		photobtn = (ImageView) findViewById(R.id.xiangjiImageView);
		photoImageView = (ImageView) findViewById(R.id.photoImageView);
		photoImageView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (havphoto) {
					Dialog alertDialog = new AlertDialog.Builder(
							BigEventBroadcastActivity.this).setTitle("是否删除照片？")
							.setNegativeButton("否",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									})
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Clearing the photo resets the view, uploaded id,
											// path and flag together, so a later send carries no
											// photo.
											photoImageView
													.setImageDrawable(getResources()
															.getDrawable(
																	R.color.imagebac));
											photoid = 0;
											localPhotoUrl = "";
											havphoto = false;
										}
									})
							.setIcon(R.drawable.ic_launcher).create();
					alertDialog.show();
				}
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
		photobtn.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.editText);
		okbtn = (Button) findViewById(R.id.okbutton);
		okbtn.setOnClickListener(this);
		backbutton = (Button) findViewById(R.id.backbutton);
		backbutton.setOnClickListener(this);
		// Only replies get the hint naming the user being answered.
		if (postid != 0) {
			editText.setHint("回复 " + intent.getStringExtra("username") + ":");
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.xiangjiImageView) {

			Intent localIntent = new Intent(this, PickPhoto.class);
			startActivityForResult(localIntent, 1);
		}
		if (v.getId() == R.id.okbutton) {
			// Empty text with no picked photo shows a toast; otherwise connection type 1 runs the
			// upload and the post.
			if (editText.getText().toString().equals("")  && localPhotoUrl=="") {
				Toast.makeText(this, "请输入讨论或拍照上传！", Toast.LENGTH_LONG).show();
			} else {
				mConnectionTask.connection(1, true, "");
			}

		}
		if (v.getId() == R.id.backbutton) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 (the photo picker) with PickPhoto's result code is handled. Other results,
		// and a path that doesn't decode, leave the current photo unchanged.
		if (requestCode == 1 && resultCode == PickPhoto.GETPHOTO_RESULT_CODE) {
			// The path is decoded first and stored only if a bitmap comes back, so localPhotoUrl
			// is set only to files that decoded.
			thumbImag = BitmapFactory.decodeFile(data.getStringExtra(PickPhoto.PHOTO_URL));
			if (thumbImag != null) {
				localPhotoUrl = data.getStringExtra(PickPhoto.PHOTO_URL);
				photoImageView.setImageBitmap(thumbImag);
				havphoto = true;
			} else {
				Toast.makeText(this, "图片选取失败请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) { 
        // A back key press closes the screen, and the event is still passed on to super.
        if (event.getKeyCode()==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN) { 
        	finish();
        } 
        return super.dispatchKeyEvent(event);  	 
    } 
}
