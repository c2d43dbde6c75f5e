/*
 * Lets the user pick one photo, add text and post both to an event. onCreate opens PickPhoto at
 * once with request code 1. onActivityResult stores the returned file path in picUrl and previews
 * it, or closes the screen if no usable photo came back. Tapping the post button shows the
 * progress overlay, disables the button and starts the send request. doDataConnection uploads the
 * file first when picUrl is set, then creates the post with the returned photo ID, and
 * doProcessData closes the screen with RESULTCODE on success; back, by button or key, goes through
 * a confirmation dialog that is built once and reused.
 */
package net.nornenex.app.newevent.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.PostCreateParam;
import net.nornenex.app.newevent.model.result.FileUploadResult;
import net.nornenex.app.newevent.model.result.PostCreateResult;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.view.activity.widget.PickPhoto;

public class BigEventPostImageTextActivity extends BaseActivity implements
		View.OnClickListener {
	private View contentView;
	private Button btn_back;
	private Button btn_post;
	private Button btn_exit;
	private Button btn_cancle;
	/**
	 * Task type for sending, passed to connection by onClick.
	 */
	private final int send = 1;
	/**
	 * Launching intent, kept so doDataConnection can read its EventID extra; the local intent in
	 * onCreate shadows this field only inside that method.
	 */
	private Intent intent;

	private EditText et_content;
	private Bitmap pic;
	private ImageView iv_pic;

	private CommonService service;
	private PostCreateResult postcreateresult;
	private FileUploadResult fileUploadResult;
	private InputMethodManager imm;

	private String picUrl;
	/**
	 * Starts at 0 and is set only by a successful upload, so a send whose upload is skipped or
	 * fails keeps whatever value it already had.
	 */
	private int photoid;
	private RelativeLayout relative_ratio;
	/**
	 * Result code handed back to the caller after a post has been created.
	 */
	public static final int RESULTCODE = 136;

	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		contentView = getLayoutInflater().inflate(R.layout.post_image_text_layout,
				null);

		setContentView(contentView);
		service = new CommonService();
		intent = getIntent();
		initView();

		// Photo picking starts immediately; request code 1 is the value onActivityResult checks
		// for.
		Intent intent = new Intent(this, PickPhoto.class);
		startActivityForResult(intent, 1);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// On every resume the keyboard is forced visible and the window pans instead of resizing.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	private void initView() {

		btn_back = (Button) findViewById(R.id.backbutton);
		btn_post = (Button) findViewById(R.id.okbutton);

		btn_back.setOnClickListener(this);
		btn_post.setOnClickListener(this);

		et_content = (EditText) findViewById(R.id.et_postimg_content);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		iv_pic = (ImageView) findViewById(R.id.iv_postimg_pic);

		relative_ratio = (RelativeLayout) findViewById(R.id.relative_postimg_ratio);
		// The overlay starts hidden and is shown only while a send is running.
		relative_ratio.setVisibility(View.GONE);
	}

	private void showExitDialog() {
		imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);

		// The first call inflates the dialog layout and wires its buttons; later calls just
		// re-show the same dialog. setContentView comes after show() so the custom layout replaces
		// the content the dialog installs when it is first shown.
		if (dialog == null) {
			View exit = getLayoutInflater().inflate(
					R.layout.bigeventpost_popu, null);
			dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(exit);
			btn_cancle = (Button) exit
					.findViewById(R.id.btn_bigeventpost_cancle);
			btn_exit = (Button) exit.findViewById(R.id.btn_bigeventpost_exit);
			btn_cancle.setOnClickListener(this);
			btn_exit.setOnClickListener(this);

		} else if (!dialog.isShowing()) {
			dialog.show();
		}

	}

	@Override
	public Object doDataConnection(int type, Object... params) throws Exception {
		switch (type) {

		case send:
			// The upload runs only when a picture path exists; otherwise the post goes out with
			// the current photoid.
			if (!StringUtils.isEmpty(picUrl)) {

				fileUploadResult = service.fileUpload(picUrl, "POST");
				if (fileUploadResult != null && fileUploadResult.isSuccess()) {
					photoid = fileUploadResult.getPhotoID();
				}
			}
			PostCreateParam param = new PostCreateParam();
			// EventID falls back to 0 when the launching intent does not carry it.
			param.setEventID(intent.getIntExtra("EventID", 0));
			param.setText(et_content.getText().toString());
			param.setUserID(SessionModel.getSessionModel().getData().getUser()
					.getUserID());
			// Every post created here sends ReferTo 0.
			param.setReferTo(0);
			param.setPic(photoid);

			postcreateresult = service.postCreate(param);
			break;

		default:
			break;
		}
		// Returns the stored result, so for an unknown type it is whatever an earlier send left,
		// or null if none ran.
		return postcreateresult;
	}

	@Override
	public void doProcessData(int type, Object... values) {

		switch (type) {

		case send:
			// On success the overlay is hidden and RESULTCODE is set before the screen closes.
			if (postcreateresult.isSuccess()) {
				relative_ratio.setVisibility(View.GONE);
				setResult(RESULTCODE);
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void doProcessError(int type, String errorCode, String errorMsg) {
		// Re-enabling the button and hiding the progress overlay let the user retry. The message
		// is shown only when there is one.
		btn_post.setEnabled(true);
		relative_ratio.setVisibility(View.GONE);
		if (null != errorMsg && !errorMsg.isEmpty()) {
			makeTextLong(errorMsg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okbutton:
			relative_ratio.setVisibility(View.VISIBLE);
			imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
			// Disabling the button blocks a second tap from sending twice; doProcessError enables
			// it again.
			btn_post.setEnabled(false);
			mConnectionTask.connection(send, false, "正在发送...");

			break;
		case R.id.backbutton:
			showExitDialog();
			break;
		case R.id.btn_bigeventpost_cancle:
			// These two ids belong to the exit dialog's buttons, which exist only after
			// showExitDialog has built the dialog.
			dialog.dismiss();
			break;
		case R.id.btn_bigeventpost_exit:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker reports success with GETPHOTO_RESULT_CODE. Cancelling or any other result
		// finishes this screen as well.
		if (requestCode == 1 && resultCode == PickPhoto.GETPHOTO_RESULT_CODE) {
			pic = data.getParcelableExtra(PickPhoto.PHOTO);
			picUrl = data.getStringExtra(PickPhoto.PHOTO_URL);
			if(!StringUtils.isEmpty(picUrl)){
				ImageLoader.getInstance().displayImage("file://" + picUrl, iv_pic,
						NewEventApplication.picOptions);
			}else{
				// An empty path counts as a failed pick: a toast is shown and the screen closes.
				Toast.makeText(this, "拍照或选图失败请重试", Toast.LENGTH_SHORT).show();
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key asks for confirmation through the exit dialog, and goes no further.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
