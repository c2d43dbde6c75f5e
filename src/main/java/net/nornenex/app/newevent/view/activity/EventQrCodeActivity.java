/*
 * Shows an event's QR code together with its organizer and details. onCreate keeps the launching
 * intent, and initview copies its extras into the header views and picks the category icon.
 * setview then sizes the image view from the screen width and draws the event ID as a QR code
 * through createQRCode, which is static and uses no activity state.
 */
package net.nornenex.app.newevent.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Hashtable;

import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.core.view.widget.CircleImageView;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.result.data.NewUser;

public class EventQrCodeActivity extends BaseActivity implements View.OnClickListener{
	private TextView qishu;
	private TextView userName;
	private TextView address;
	private ImageView qrImgImageView;
	private CircleImageView userIcon;
	private ImageView type;
	private TextView title;
	private Button back;
	/**
	 * Stored in onCreate before initview and setview run, because both read their extras from it.
	 */
	private Intent intent;
	 /**
	  * Opaque black in ARGB form for the dark modules. Light modules keep the int array's default
	  * 0, which is fully transparent in ARGB_8888, so whatever lies behind the image view shows
	  * through.
	  */
	 private static final int BLACK = 0xff000000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		setContentView(R.layout.activity_eventqrcode);
		initview();
		setview();
	}
	private void initview(){
		userName = (TextView) findViewById(R.id.eventqr_item_username);
		title = (TextView) findViewById(R.id.eventqr_item_title);
		address = (TextView) findViewById(R.id.eventqr_item_address);
		qishu = (TextView) findViewById(R.id.eventqr_item_qishu);
		userIcon = (CircleImageView) findViewById(R.id.eventqr_item_touxiang);
		type = (ImageView) findViewById(R.id.eventqr_item_type);
		qrImgImageView = (ImageView) findViewById(R.id.qr_imageview);
		back = (Button) findViewById(R.id.eventqr_back);
		back.setOnClickListener(this);
		
		
		if(intent != null){
			// The eventUser extra must hold a NewUser; it is read twice, once for the screen name
			// and once for the avatar URL.
			userName.setText(((NewUser)(intent.getSerializableExtra("eventUser"))).getScreenName());
			ImageLoader.getInstance().displayImage(((NewUser)(intent.getSerializableExtra("eventUser"))).getFace(), userIcon, NewEventApplication.usericonOptions);
			title.setText(intent.getStringExtra("title"));
			address.setText(intent.getStringExtra("address"));

			// 0 is both the default for a missing extra and the no-series value, so either case
			// hides the label; a value of 3 shows "3期".
			if(intent.getIntExtra("seriesNum", 0) == 0){
				qishu.setVisibility(View.GONE);
			}else{
				qishu.setText(intent.getIntExtra("seriesNum", 0)+"期");
				qishu.setVisibility(View.VISIBLE);
			}
			
			String typestr = intent.getStringExtra("catName");
			// A category that matches none of these names leaves the icon as the layout set it.
			if(typestr.equals("徒步")){
				type.setImageResource(R.drawable.myself_type_tubu);
			}else if(typestr.equals("潜水")){
				type.setImageResource(R.drawable.myself_type_qianshui);
			}else if(typestr.equals("游泳")){
				type.setImageResource(R.drawable.myself_type_youyong);
			}else if(typestr.equals("骑行")){
				type.setImageResource(R.drawable.myself_type_qixing);
			}else if(typestr.equals("球类")){
				type.setImageResource(R.drawable.myself_type_qiulei);
			}else if(typestr.equals("其他")){
				type.setImageResource(R.drawable.myself_type_qita);
			}else if(typestr.equals("登山")){
				type.setImageResource(R.drawable.myself_type_dengshang);
			}else if(typestr.equals("露营")){
				type.setImageResource(R.drawable.myself_type_luying);
			}else if(typestr.equals("公益")){
				type.setImageResource(R.drawable.myself_type_gongyi);
			}else if(typestr.equals("跑步")){
				type.setImageResource(R.drawable.myself_type_paobu);
			}
		}
	}
	/**
	 * 设置二维码图片
	 */
	private void setview(){
		WindowManager manager = getWindowManager();
        int width = manager.getDefaultDisplay().getWidth();
		// The code is a square 160 pixels narrower than the screen; on a 1080-pixel-wide display
		// that is 920 by 920.
		RelativeLayout.LayoutParams vgp = new RelativeLayout.LayoutParams(width-160, width-160);
		qrImgImageView.setLayoutParams(vgp);
		
        
		try{
			 String eventId=intent.getStringExtra("eventId");
			 // An empty ID shows a toast and leaves the image view blank.
			 if (!eventId.isEmpty()) {
				 	Bitmap bitmap = createQRCode(eventId, width-160, width-160);
				 	qrImgImageView.setImageBitmap(bitmap);
			 } else {
				 	Toast.makeText(this,"Text can not be empty", Toast.LENGTH_SHORT).show();
			 }
			
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	 public static Bitmap createQRCode(String content, int widthPix,
				int heightPix) throws WriterException {

			// 配置参数
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			// Uses the highest error-correction level, and UTF-8 so that non-ASCII content is
			// encoded as UTF-8 bytes.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

			// 设置空白边距的宽度
			hints.put(EncodeHintType.MARGIN, 0);

			// 生成二维矩阵,编码时指定大小
			BitMatrix matrix = new MultiFormatWriter().encode(content,
					BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

			// Sized from the matrix rather than the request, since the writer can return a matrix
			// larger than asked for when the code needs more modules than the requested pixels.
			int width = matrix.getWidth();
			int height = matrix.getHeight();

			int[] pixels = new int[width * height];

			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						// Pixels are stored row by row: (x, y) sits at y * width + x, so (2, 1) in
						// a 920-wide image is index 922.
						pixels[y * width + x] = BLACK;
					}
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			// The stride equals the width because the rows are packed with no padding between
			// them.
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.eventqr_back:
			EventQrCodeActivity.this.finish();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes this screen directly, and super still gets the event afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// button 返回键设置
        	EventQrCodeActivity.this.finish();
        }
		return super.onKeyDown(keyCode, event);
	}
}
