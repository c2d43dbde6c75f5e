/*
 * Lets the user take a new photo with the camera or pick one from the gallery, chosen by the
 * "My_Photo_Camera" extra (0 gallery, 1 camera), and turns the result into a resized JPEG in
 * Constants.IMG_CACHE_PATH. onCreate starts the picker or camera, and onActivityResult turns the
 * returned data into a source file path in mImgPath. readyToSend then decodes that file, rotates
 * it by its EXIF orientation, saves it and puts the saved path into the result intent under
 * PHOTO_URL. For the camera, onCreate must have set img_name_fromRadom, since the result handler
 * rebuilds or deletes that file by name.
 */
package net.nornenex.app.newevent.view.activity.widget;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import net.nornenex.app.core.utils.BitmapUtils;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.newevent.Constants;

/*
 * 摄像头或从系统相册选择
 */
public class PickPhotoPingLun extends Activity {

	public final static String PHOTO_URL = "photoUrl";
	public final static String PHOTO = "photoBitmap";
	public final static int GETPHOTO_RESULT_CODE=66666;
	private static final int RESULT_CAPTURE_IMAGE = 1;
	private static final int RESULT_PHOTO_IMAGE = 2;
	/**
	 * Computed once when the class loads; the trailing slash lets file names be appended directly,
	 * as in TAKE_IMG_PARENT + img_name_fromRadom.
	 */
	private static final String TAKE_IMG_PARENT = Environment.getExternalStorageDirectory().toString().trim() + "/DCIM/Camera/";

    /*** 调用摄像头还是调用相册 **/
	private int My_Photo_Camera;  

	/*** 是否要修改文件后缀名 **/
	private boolean isChangeFileExtToJpg;

	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes; only gallery picks are checked against it, and the toast
	 * divides by 1,048,576 to show "5M".
	 */
	private static long FILE_SIZE_LIMITE = 5 * 1024 * 1024;

	/**
	 * Set in the camera branch of onCreate and read back in onActivityResult, either to build the
	 * fallback path or to delete the unused file.
	 */
	private String img_name_fromRadom = "";// 系统相机的图片名称(随机)
	/*** 压缩后的图片地址 **/
	private static String send_img_url = "";

	/**
	 * Source image path, written by onActivityResult and read by getChildPhoto, readPictureDegree
	 * and readyToSend.
	 */
	private String mImgPath;
	private int degree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When true, readyToSend appends ".jpg" to the original file name instead of keeping it as
		// is.
		isChangeFileExtToJpg = getIntent().getBooleanExtra("isChangeFileExtToJpg", false);
		// The default of 3 matches neither case, so no picker or camera is launched.
		My_Photo_Camera=getIntent().getIntExtra("My_Photo_Camera", 3);
		switch (My_Photo_Camera) {
		case 0: // 图库
			try {
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				this.startActivityForResult(intent, RESULT_PHOTO_IMAGE);
			} catch (Exception e) {
				Toast.makeText(PickPhotoPingLun.this, "您的相册无法访问", Toast.LENGTH_SHORT).show();
			}
			break;

		case 1: // 系统相机
			Intent newintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = null;
			File Dir = new File(TAKE_IMG_PARENT);
			if (!Dir.exists()) {
				// mkdir creates only the last folder, so the external storage DCIM folder must
				// already exist.
				Dir.mkdir();
			}
			// The name is the current time in milliseconds plus ".jpg", so each capture gets a new
			// file.
			img_name_fromRadom = System.currentTimeMillis() + ".jpg";
			File img = new File(TAKE_IMG_PARENT, img_name_fromRadom);
			if (!img.exists()) {
				try {
					img.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// An existing file of the same name is replaced by an empty one, so the camera
				// writes into a fresh file.
				img.delete();
				try {
					img.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// The file Uri goes out as EXTRA_OUTPUT, so the camera writes the full image there;
			// the returned Intent may then be null, which the branch at 148 handles.
			uri = Uri.fromFile(img);
			newintent.putExtra("camerasensortype", 2); // 调用前置摄像头
			newintent.putExtra("autofocus", true); // 自动对焦
			newintent.putExtra("fullScreen", false); // 不全屏
			newintent.putExtra("showActionIcons", false); // 不显示图标

			newintent.putExtra("android.intent.extra.screenOrientation", "portrait");
			newintent.putExtra(MediaStore.EXTRA_OUTPUT, uri); // set the image file

			startActivityForResult(newintent, RESULT_CAPTURE_IMAGE);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RESULT_CAPTURE_IMAGE) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri uri_cap;
					uri_cap = data.getData();
					try {
						if (uri_cap != null && !"".equals(uri_cap)) {
							Cursor cursor = this.getContentResolver().query(uri_cap, null, null, null, null);
							if (cursor != null) {
								cursor.moveToFirst();
								mImgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
							} else {
								mImgPath = uri_cap.toString().split("//")[1];
							}

						} else {
							// With no Uri returned, the photo is assumed to be in the file
							// prepared in onCreate.
							mImgPath = TAKE_IMG_PARENT + img_name_fromRadom;
						}
						// Any failure in the query or in readyToSend is printed and dropped; the
						// activity still finishes below.
						readyToSend();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					mImgPath = TAKE_IMG_PARENT + img_name_fromRadom;
					readyToSend();
				}
			} else {
				// 未拍照，删除预先创建的图片文件
				File mFile = new File(TAKE_IMG_PARENT, img_name_fromRadom);
				// The capture was cancelled, so the empty placeholder file is removed rather than
				// left in the camera folder.
				mFile.delete();
			}
		}

		if (requestCode == RESULT_PHOTO_IMAGE && data != null) {
			// A provider without the DATA column, or no row, gives no photo.
			try {
				Uri uri_photo_img = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(uri_photo_img, proj, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				mImgPath = cursor.getString(column_index);
				File imgFile = new File(mImgPath);
				// A path with no file behind it sends nothing and shows no message.
				if (imgFile.exists()) {
					// The check is strict, so a file of exactly 5,242,880 bytes is rejected with
					// the size toast.
					if (imgFile.length() < FILE_SIZE_LIMITE) {
						readyToSend();
					} else {
						CommonUtils.ToastMsg(PickPhotoPingLun.this, "文件超过" + FILE_SIZE_LIMITE / 1048576 + "M");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Every result, whether or not a photo was produced, closes this activity.
		finish();
		setResult(GETPHOTO_RESULT_CODE);
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down event of the back key closes the activity; the event still goes on to
		// the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 按下返回键时关闭
			finish();
			setResult(GETPHOTO_RESULT_CODE);
		}

		return super.dispatchKeyEvent(event);
	}
	/**
	 * Decodes mImgPath through BitmapUtils.getBmpFromFile with the value 60 and ARGB_8888.
	 */
	private Bitmap getChildPhoto() {
		int maxWidthForDecode = 60;
		Bitmap.Config con = Bitmap.Config.ARGB_8888;
		return BitmapUtils.getBmpFromFile(mImgPath, maxWidthForDecode, con);
	}

	/** 系统相机之后，把图片又重新保存在的时候走这个方法 */
	@SuppressWarnings("unused")
	private void afterTakePhotoByDefaultCamera(String photoFileTmpPath) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Two-pass decode: the first pass fills only the size fields in opts, so
			// computeSampleSize can choose inSampleSize before the real decode.
			opts.inJustDecodeBounds = true;
			 BitmapFactory.decodeFile(photoFileTmpPath, opts);
			opts.inSampleSize = BitmapUtils.computeSampleSize(opts, -1, 1024 * 100);
			opts.inJustDecodeBounds = false;

			// 调取外部相机的图片
			Bitmap photoFromCamera = BitmapFactory.decodeFile(photoFileTmpPath, opts);
			Bitmap processedPhoto = null;

			// 针对 三星注意一下旋转角度
			String brand = android.os.Build.BRAND; // 品牌
			String model = android.os.Build.MODEL; // 型号
			// Only this brand and model pair gets a -90 degree rotation; every other device keeps
			// the decoded bitmap unchanged.
			if ("GT-I9300".equalsIgnoreCase(model) && "samsung".equalsIgnoreCase(brand)) {
				processedPhoto = BitmapUtils.rotaingImageView(-90, photoFromCamera);
			} else {
				processedPhoto = photoFromCamera;
			}

			String[] sections = null;
			sections = photoFileTmpPath.split("/");
			// The last path segment is the file name; for example "/sdcard/DCIM/Camera/1.jpg"
			// gives "1.jpg".
			String fileNameWithSuffix = sections[sections.length - 1];

			File destDir = new File(Constants.IMG_CACHE_PATH);
			if (!destDir.exists())
				destDir.mkdirs();

			send_img_url = Constants.IMG_CACHE_PATH + fileNameWithSuffix;

			// 生成最终图片
			BitmapUtils.compressImageAndSave(processedPhoto, send_img_url);
			photoFromCamera.recycle();
			processedPhoto.recycle();
			Intent mIntent = getIntent();
			mIntent.putExtra(PHOTO_URL, send_img_url);
			setResult(GETPHOTO_RESULT_CODE, mIntent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*** 读取图片属性：旋转的角度 **/
	public static int readPictureDegree(String path) {
		// Maps the EXIF orientation to 90, 180 or 270. A missing tag falls back to
		// ORIENTATION_NORMAL, and that, any other value and a read error all give 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// 读取图片中相机方向信息
			int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Turns mImgPath into the file that is sent back: decodes it scaled, rotates it by its EXIF
	 * degree if needed, saves it as JPEG under the cache folder and stores the path in the result
	 * intent.
	 */
	private void readyToSend() {

		Bitmap temp = getChildPhoto();
		System.gc();
		Bitmap processedPhoto = null;
		String brand = android.os.Build.BRAND; // 品牌
		String model = android.os.Build.MODEL; // 型号
		degree = readPictureDegree(mImgPath);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mImgPath, opts);
		String[] sections = null;
		String[] fileNameSections = null;
		sections = mImgPath.split("/");
		String fileNameWithSuffix = sections[sections.length - 1];
		// The dot is escaped because split takes a regex; index 0 is the name before the first
		// dot, for example "a" from "a.b.jpg".
		fileNameSections = fileNameWithSuffix.split("\\.");
		String fileNameWithOutSuffix = fileNameSections[0];
		// Keeps everything before the first occurrence of the file name; for example
		// "/sdcard/DCIM/Camera/1.jpg" gives "/sdcard/DCIM/Camera/".
		String filePath = mImgPath.substring(0, mImgPath.indexOf(fileNameWithSuffix));
		String tmp_img_path = filePath + fileNameWithOutSuffix + "_tmp." + fileNameSections[fileNameSections.length - 1];

		File destDir = new File(Constants.IMG_CACHE_PATH);
		if (!destDir.exists())
			destDir.mkdirs();

		// For example, a source "a.png" is saved as IMG_CACHE_PATH + "a.png.jpg" when the flag is
		// set and as IMG_CACHE_PATH + "a.png" otherwise.
		if (isChangeFileExtToJpg) {
			send_img_url = Constants.IMG_CACHE_PATH + fileNameWithSuffix + ".jpg";
		} else {
			send_img_url = Constants.IMG_CACHE_PATH + fileNameWithSuffix;
		}

		// The rotation is applied only when the EXIF degree is non-zero; otherwise the decoded
		// bitmap is saved as is.
		final Bitmap bmp = BitmapUtils.getBmpFromFile(mImgPath, 800, Bitmap.Config.ARGB_8888);
		if (degree != 0) {
			processedPhoto = BitmapUtils.rotaingImageView(degree, bmp);
		}else{
			processedPhoto = bmp;
		}
		// Written as JPEG regardless of the source extension.
		BitmapUtils.saveBmpToJpg(processedPhoto, send_img_url);
		bmp.recycle();

		// The launching intent is reused as the result data, with the saved path added under
		// PHOTO_URL.
		Intent mIntent = getIntent();
		mIntent.putExtra(PHOTO_URL, send_img_url);
		setResult(GETPHOTO_RESULT_CODE, mIntent);
	}

	
}
