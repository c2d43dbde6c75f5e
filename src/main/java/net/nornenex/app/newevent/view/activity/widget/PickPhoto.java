/*
 * Offers a choice of gallery, camera or cancel. It then writes the chosen image, turned by the
 * angle read from its EXIF orientation, as a JPEG copy in Constants.IMG_CACHE_PATH, and hands that
 * copy's path back to the caller. The gallery and camera items start child activities.
 * onActivityResult resolves the returned image into mImgPath and calls readyToSend, which saves
 * the copy and puts its path under PHOTO_URL in the launching intent. Cancel, back key and any
 * returned result all set GETPHOTO_RESULT_CODE and finish. The camera's file name survives
 * recreation through the instance-state methods.
 */
package net.nornenex.app.newevent.view.activity.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import net.nornenex.app.newevent.R;

/**
 * 拍照或者选取照片
 * 
 */
public class PickPhoto extends Activity {
    public static final String PHOTO = "photoBitmap";
    /**
     * Key under which the saved copy's path is returned in the result intent.
     */
    public static final String PHOTO_URL = "photoUrl";
    /**
     * This code is set on every exit path, with the launching intent; only a successful save adds
     * the PHOTO_URL extra.
     */
    public static final int GETPHOTO_RESULT_CODE = 66666;

    /**
     * Read from the launching intent's "isChangeFileExtToJpg" extra, default false; when true,
     * ".jpg" is appended to the copy's name.
     */
    private boolean isChangeFileExtToJpg;
    private static final int RESULT_CAPTURE_IMAGE = 1;
    private static final int RESULT_PHOTO_IMAGE = 2;
    private AlertDialog mAlertDialog;
    /**
     * Camera captures are written into this folder on external storage, under a new name each
     * time.
     */
    private static final String TAKE_IMG_PARENT = Environment
            .getExternalStorageDirectory().toString().trim() + "/DCIM/Camera/";
    private String mImgPath;
    private int degree;
    /**
     * 5 * 1024 * 1024 = 5242880 bytes; checked only for gallery picks.
     */
    private static long FILE_SIZE_LIMITE = 5 * 1024 * 1024;
    /**
     * Static, so its value outlives this instance; it becomes non-empty once a copy path has been
     * chosen.
     */
    private static String send_img_url = "";
    /**
     * Name of the file pre-created for the current camera capture, such as "12345.jpg";
     * onActivityResult rebuilds the full path from it.
     */
    private String img_name_fromRadom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isChangeFileExtToJpg = getIntent().getBooleanExtra(
                "isChangeFileExtToJpg", false);
        // The switch below maps item index 0 to the gallery, 1 to the camera and 2 to cancel, so
        // this array's order must match it.
        final CharSequence[] items = { getString(R.string.mainitem_photo),
                getString(R.string.mainitem_camera),
                getString(R.string.mainitem_cancel) };
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.mainitem_set_photo))
                    .setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            switch (item) {
                            case 0:
                                try {
                                    Intent intentPickLocal = new Intent(
                                            Intent.ACTION_PICK,
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    // Restricts the picker to images; if the picker cannot be
                                    // started, a toast is shown instead.
                                    intentPickLocal.setType("image/*");
                                    startActivityForResult(intentPickLocal,
                                            RESULT_PHOTO_IMAGE);
                                } catch (Exception e) {
                                    Toast.makeText(PickPhoto.this,
                                            "您的相册无法访问", Toast.LENGTH_SHORT)
                                            .show();
                                }
                                break;
                            case 1:
                                Intent intent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // mkdir creates only the last directory level of the path.
                                File file = new File(TAKE_IMG_PARENT);
                                if (!file.exists()) {
                                    file.mkdir();
                                }
                                // The current time in milliseconds names the file, such as
                                // 12345.jpg, giving a new name per capture.
                                img_name_fromRadom = System
                                        .currentTimeMillis() + ".jpg";
                                File imageFile = new File(TAKE_IMG_PARENT,
                                        img_name_fromRadom);
                                // An empty file is made before the camera starts, and an existing
                                // one of the same name is deleted and made again; createNewFile
                                // failures are only logged.
                                if (!imageFile.exists()) {
                                    try {
                                        imageFile.createNewFile();
                                    } catch (IOException e) {

                                        e.printStackTrace();
                                    }
                                } else {
                                    imageFile.delete();
                                    try {
                                        imageFile.createNewFile();
                                    } catch (IOException e) {

                                        e.printStackTrace();
                                    }
                                }
                                Uri uri = Uri.fromFile(imageFile);
                                intent.putExtra("camerasensortype", 2);
                                intent.putExtra("autofocus", true);
                                intent.putExtra("fullScreen", false);
                                intent.putExtra("showActionIcons", false);
                                intent.putExtra(
                                        "android.intent.extra.screenOrientation",
                                        "portrait");
                                // EXTRA_OUTPUT makes the camera write the full image into the
                                // pre-created file rather than return it in the result.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(intent,
                                        RESULT_CAPTURE_IMAGE);
                                break;
                            case 2:
                                setResult(GETPHOTO_RESULT_CODE, getIntent());
                                PickPhoto.this.finish();
                                break;
                            default:
                                break;
                            }
                            // Cleared for all items; the dialog closes by itself once an item is
                            // tapped.
                            mAlertDialog = null;
                        }
                    }).create();
            // Not cancelable, so the back key and outside touches do not close the dialog.
            mAlertDialog.setCancelable(false);
            mAlertDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            mAlertDialog = null;
                            PickPhoto.this.finish();
                        }
                    });

            mAlertDialog.show();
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
            // 图片拍摄成功
            if (resultCode == RESULT_OK) {
                // A null result intent falls back to the pre-created file built from
                // img_name_fromRadom.
                if (data != null) {
                    Uri uri = data.getData();
                    try {
                        if (uri != null && !"".equals(uri)) {
                            Cursor cursor = getContentResolver().query(uri,
                                    null, null, null, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                // The DATA column of the row holds the file path.
                                mImgPath = cursor.getString(cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            } else {
                                mImgPath = uri.toString().split("//")[1];
                            }
                        } else {
                            mImgPath = TAKE_IMG_PARENT + img_name_fromRadom;
                        }
                        readyToSend();
                    } catch (Exception e) {
                        // Exceptions here are only logged; control still reaches setResult and
                        // finish below.
                        e.printStackTrace();
                    }
                } else {
                    mImgPath = TAKE_IMG_PARENT + img_name_fromRadom;
                    readyToSend();
                }
            } else {
                // Any result code other than RESULT_OK, including a cancelled capture, lands here.
                File file = new File(TAKE_IMG_PARENT, img_name_fromRadom);
                // The empty file made for the camera is removed.
                file.delete();
            }
        }
        if (requestCode == RESULT_PHOTO_IMAGE) {
            if (data != null) {
                // A provider without the DATA column, or no row, gives no photo.
                try {
                    Uri uri = data.getData();
                    String[] proj = { MediaStore.Images.Media.DATA };
                    // managedQuery ties the cursor to this activity's lifecycle.
                    Cursor cursor = managedQuery(uri, proj, null, null, null);
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    mImgPath = cursor.getString(column_index);
                    // Only an existing file below the limit is copied. A larger one shows "文件超过5M"
                    // (5242880 / 1048576 = 5) and adds no PHOTO_URL.
                    File file = new File(mImgPath);
                    if (file.exists()) {
                        if (file.length() < FILE_SIZE_LIMITE) {
                            readyToSend();
                        } else {
                            CommonUtils.ToastMsg(this, "文件超过"
                                    + FILE_SIZE_LIMITE / (1024 * 1024) + "M");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The dialog is dismissed only if it is still showing and a copy path has been set.
        if (mAlertDialog != null && mAlertDialog.isShowing()
                && !send_img_url.equals("")) {
            mAlertDialog.dismiss();
        }
        // Runs for every request code, so the screen closes after any child result. The launching
        // intent carries PHOTO_URL only if readyToSend or afterTakePhotoByDefaultCamera put it
        // there.
        setResult(GETPHOTO_RESULT_CODE, getIntent());
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On a back key-down, returns the launching intent with the result code and closes.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setResult(GETPHOTO_RESULT_CODE, getIntent());
            PickPhoto.this.finish();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The camera's file name is kept, since this screen may be recreated while the camera is in
     * front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onRestoreInstanceState reads back.
        outState.putString("img_name_fromRadom", img_name_fromRadom);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        img_name_fromRadom = savedInstanceState.getString("img_name_fromRadom");
    }

    private Bitmap getChildPhoto() {
        return BitmapUtils.getBmpFromFile(mImgPath, 60,
                Bitmap.Config.ARGB_8888);

    }

    private void afterTakePhotoByDefaultCamera(String photoFileTmpPath) {
        try {
            // Decodes in two passes. The first, with inJustDecodeBounds, only fills in the image
            // size, from which BitmapUtils.computeSampleSize picks inSampleSize. The second
            // decodes the pixels at that sampling.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photoFileTmpPath, opts);
            opts.inSampleSize = BitmapUtils
                    .computeSampleSize(opts, -1, 100 * 1024);
            opts.inJustDecodeBounds = false;
            Bitmap cameraBitmap = BitmapFactory.decodeFile(photoFileTmpPath,
                    opts);
            String brand = Build.BRAND;
            String model = Build.MODEL;
            Bitmap processedPhoto = null;
            // For one specific brand and model the decoded image is turned by -90 degrees; every
            // other device keeps the bitmap as decoded.
            if (("GT-I9300").equalsIgnoreCase(model)
                    && ("samsung").equalsIgnoreCase(brand)) {
                processedPhoto = BitmapUtils.rotaingImageView(-90, cameraBitmap);
            } else {
                processedPhoto = cameraBitmap;
            }
            // The copy keeps the source file name, so ".../Camera/12345.jpg" becomes
            // IMG_CACHE_PATH + "12345.jpg".
            String[] sections = photoFileTmpPath.split("/");
            String fileNameWithSuffix = sections[sections.length - 1];
            File file = new File(Constants.IMG_CACHE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            send_img_url = Constants.IMG_CACHE_PATH + fileNameWithSuffix;

            BitmapUtils.compressImageAndSave(processedPhoto, send_img_url);

            cameraBitmap.recycle();
            processedPhoto.recycle();
            // After a successful save the path goes into the launching intent under PHOTO_URL; an
            // exception is only logged and sets no result here.
            Intent result = getIntent();
            result.putExtra(PHOTO_URL, send_img_url);
            setResult(GETPHOTO_RESULT_CODE, result);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the EXIF orientation to an angle: ROTATE_90 gives 90, ROTATE_180 gives 180, ROTATE_270
     * gives 270. Normal, flipped or missing tags, and files that cannot be read, give 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Saves mImgPath's image, turned by its EXIF angle, as a JPEG in Constants.IMG_CACHE_PATH, and
     * records that path under PHOTO_URL. mImgPath must be set first, and its file name is taken
     * from after the last "/".
     */
    private void readyToSend() {
        Bitmap cameraBitmap = null;
        Bitmap bmp = getChildPhoto();
        System.gc();
        String brand = Build.BRAND;
        String model = Build.MODEL;
        // A degree of 0 leaves the bitmap as decoded; any other value turns it below.
        degree = readPictureDegree(mImgPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mImgPath, options);
        String fileNameWithSuffix;
        String fileNameWithOutSuffix;
        String tmpPath;
        // For "/sdcard/DCIM/Camera/12345.jpg": fileNameWithSuffix is "12345.jpg",
        // fileNameWithOutSuffix is "12345", path is "/sdcard/DCIM/Camera/" and tmpPath is
        // "/sdcard/DCIM/Camera/12345_tmp.jpg". A name with no dot serves as both base and
        // extension.
        String[] sections = mImgPath.split("/");
        fileNameWithSuffix = sections[sections.length - 1];
        String[] fieNameSection = fileNameWithSuffix.split("\\.");
        fileNameWithOutSuffix = fieNameSection[0];
        String path = mImgPath.substring(0,
                mImgPath.indexOf(fileNameWithSuffix));
        tmpPath = path + fileNameWithOutSuffix + "_tmp."
                + fieNameSection[fieNameSection.length - 1];
        File file = new File(Constants.IMG_CACHE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        // For example, "12345.png" is saved as "12345.png.jpg" when the flag is set and as
        // "12345.png" otherwise; saveBmpToJpg writes it either way.
        if (isChangeFileExtToJpg) {
            send_img_url = Constants.IMG_CACHE_PATH + fileNameWithSuffix + ".jpg";
        } else {
            send_img_url = Constants.IMG_CACHE_PATH + fileNameWithSuffix;
        }
        // Decoded again through BitmapUtils with the value 800 for the saved copy.
        cameraBitmap = BitmapUtils
                .getBmpFromFile(mImgPath, 800, Bitmap.Config.ARGB_8888);

        Bitmap processedPhoto = null;
        if (degree != 0) {
            processedPhoto = BitmapUtils.rotaingImageView(degree, cameraBitmap);
        } else {
            processedPhoto = cameraBitmap;
        }
        BitmapUtils.saveBmpToJpg(processedPhoto, send_img_url);

        cameraBitmap.recycle();

        // getIntent() returns the same intent object on each call, so this extra is still present
        // when onActivityResult calls setResult again.
        Intent result = getIntent();
        result.putExtra(PHOTO_URL, send_img_url);
        setResult(GETPHOTO_RESULT_CODE, result);

    }

}
