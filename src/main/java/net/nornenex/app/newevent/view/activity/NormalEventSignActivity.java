/*
 * Scans a code with the camera, reads its numeric text as an event ID and signs the logged-in user
 * into that event. handleDecode gets each decoded result from the capture base class, beeps and
 * vibrates, parses the text into eventID and queues the checkin action on mConnectionTask.
 * doDataConnection sends eventID and userID through CommonService into baseresult, and then
 * doProcessData or doProcessError shows a result popup built by initpopwind. The eventID and
 * SIGNSUCCESS fields carry state from the scan to the popup's button, which opens the event detail
 * page after a success. Decoding restarts whenever the popup closes.
 */
package net.nornenex.app.newevent.view.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.zxing.Result;

import java.io.IOException;

import net.nornenex.app.core.decode.decoding.InactivityTimer;
import net.nornenex.app.core.decode.view.ViewfinderView;
import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.view.activity.BaseCaptureActivity;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.NormalEventSignParam;
import net.nornenex.app.newevent.service.CommonService;

/**
 * 扫码签到
 */

public class NormalEventSignActivity extends BaseCaptureActivity implements SurfaceHolder.Callback{

	/**
	 * Action ID queued in handleDecode and matched in doDataConnection; the other four values pick
	 * the popup image in initpopwind.
	 */
	private static final int checkin = 0;
	private static final int success = 1;
	private static final int fail = 2;
	private static final int repeat = 3;
	private static final int error = 4;

	/**
	 * Response of the sign request, written by doDataConnection and read by doProcessData.
	 */
	private BaseResult baseresult;


	private NormalEventSignParam param;
	/**
	 * Set to true only in the success branch of initpopwind; while true, the popup button opens
	 * the event detail page and closes this screen.
	 */
	private boolean SIGNSUCCESS = false;

	private CommonService service;

	/**
	 * Read once in onCreate from the session, then sent with every sign request.
	 */
	private int userID;

	private BaseResult result;

	private SurfaceHolder surfaceHolder;

	/**
	 * Recomputed on each onResume from the ringer mode, so a change to silent takes effect when
	 * the screen comes back.
	 */
	private boolean playBeep;

	private static final float BEEP_VOLUME = 0.70f;
	private MediaPlayer mediaPlayer;
	private boolean vibrate;
	private static final long VIBRATE_DURATION = 200L;

	private InactivityTimer inactivityTimer;
	private String resultString;

	private Button back;
	private PopupWindow popupWindow;//签到成功提示框
	/**
	 * Parsed from the latest scan; both the sign request and the detail-page intent read it.
	 */
	private int eventID;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.normaleventsignactivity);

		// Requires a session that holds a user; a null user here throws before the layout is wired
		// up.
		userID=SessionModel.getSessionModel().getData().getUser().getUserID();

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		inactivityTimer = new InactivityTimer(this);

		service=new CommonService();

		param=new NormalEventSignParam();

		baseresult=new BaseResult();

		// Placeholder only; initpopwind replaces it with a new window on every call.
		popupWindow=new PopupWindow(this);

		initview();
	}

	private void initview(){
		back=(Button)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 签到结果提示框
	 */
	private void initpopwind(int type){
		// Every call inflates a fresh popup, so each result gets its own focusable window that can
		// be closed by touching outside it.
		final View popupWindow_view = getLayoutInflater().inflate(R.layout.signsuccesspopwindow, null, false);
		popupWindow=new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ImageView imageview=(ImageView)popupWindow_view.findViewById(R.id.signview);
		// The checkin value, like any unknown type, falls to default and keeps the layout's own
		// image; only success changes SIGNSUCCESS.
		switch (type) {
		case success:
			ImageView successview=(ImageView)popupWindow_view.findViewById(R.id.signview);
			successview.setImageDrawable(getResources().getDrawable(R.drawable.signsuccess));
			SIGNSUCCESS=true;
			break;
		case repeat:
			imageview.setImageDrawable(getResources().getDrawable(R.drawable.signalready));
			break;
		case fail:
			imageview.setImageDrawable(getResources().getDrawable(R.drawable.sign_netdisconnect));
			break;
		case error:
			imageview.setImageDrawable(getResources().getDrawable(R.drawable.sign_notevent));
			break;

		default:
			break;
		}

		// Centered over the root layout of this screen.
		popupWindow.showAtLocation((View) findViewById(R.id.normaleventsign_relative), Gravity.CENTER, 0, 0);
		Button button=(Button)popupWindow_view.findViewById(R.id.successbtn);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dismissing also fires the dismiss listener below, which restarts decoding.
				popupWindow.dismiss();
				//打开活动详情页
				if(SIGNSUCCESS){
					Intent intent = new Intent(NormalEventSignActivity.this,NewEventDetailActivity.class);
					intent.putExtra("EventID", eventID);
					startActivity(intent);
				    finish();
				}
				getHandler().restartPreviewAndDecode();
			}
		});
		// A touch outside or back closes the prompt without the button; decoding restarts then too.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				getHandler().restartPreviewAndDecode();
			}
		});
	}

	@Override
	public Object doDataConnection(int actionID, Object... params)
			throws Exception {
		switch (actionID) {
		case checkin://活动签到

			param.setEventID(eventID);
			param.setUserID(userID);

			// Keeps the service response in baseresult for doProcessData to check.
			baseresult=service.normaleventsign(param);
			break;

		default:
			break;
		}
		return result;

	}
	@Override
	public void doProcessData(int actionID, Object... params) {
		// A result that is not a success shows no popup here.
		if(baseresult.isSuccess()){//签到成功
			initpopwind(success);
		}

		super.doProcessData(actionID, params);
	}


	@Override
	public void doProcessError(int actionID,String errorCode, String errorMsg) {
		// Picks the popup image: the network error code gives the disconnected image, the exact
		// already-signed-in server message gives the repeat image, and any other code or message
		// gives the not-an-event image.
		if (errorCode.equals("QUWAN_USER_ERROR_000001")) {
			initpopwind(fail);
		}else if(errorMsg.equals("已经签到过,请勿重复签到")){
			initpopwind(repeat);
		}else{
			initpopwind(error);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = surfaceView.getHolder();
		// With a surface ready the camera starts now; otherwise this activity registers as the
		// holder's callback and the camera waits for the surface.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes turn the beep off, but vibration stays on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		vibrate = true;
		initBeepSound();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	private void initBeepSound() {
		// The null check builds the player once per activity instance; later resumes reuse it.
		if (playBeep && mediaPlayer == null) {
			// Play on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On a load failure the player is dropped, so playBeepSoundAndVibrate plays no
				// sound and still vibrates.
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * 处理扫描结果
	 * @param result
	 * @param barcode
	 */
	@Override
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();

		resultString = result.getText();

		// The pattern also matches an empty string, so parseInt must catch it: "12345" gives
		// eventID 12345, "abc" shows the error popup at once, and "" or "99999999999" (beyond int
		// range) reach the catch.
		if (!resultString.matches("[0-9]*")) {
			initpopwind(error);
		} else {
			try {
				eventID = Integer.parseInt(resultString);
			} catch (NumberFormatException e) {
				// 空内容或超出int范围的数字
				initpopwind(error);
				return;
			}
			// eventID has to be set first, because doDataConnection reads the field when the task
			// runs.
			mConnectionTask.connection(checkin, true,"加载中...");
		}
	}
}
