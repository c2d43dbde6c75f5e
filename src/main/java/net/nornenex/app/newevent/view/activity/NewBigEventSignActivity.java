/*
 * Shows the milestones of a large event and checks the user in at a milestone by scanning its QR
 * code. onCreate starts a detail request and fills the list from the "eventdetail" cache entry for
 * the eventId extra; a successful server reply replaces that in doProcessData. The scan button
 * opens BigEventCaptureActivity, and onActivityResult matches the returned code against
 * mileStones, stores the match in checkedPointMileStoneId and sends a checkin request. A
 * successful check-in marks that milestone as checked and offers sharing. Sharing builds a
 * OnekeyShare from eventDetail and attaches a PNG snapshot of the root layout when one can be
 * saved.
 */
package net.nornenex.app.newevent.view.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.File;
import java.util.List;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.utils.ACache;
import net.nornenex.app.core.utils.BitmapUtils;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.Constants;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.ShareContentCustomizeDemo;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.BigEventSignParam;
import net.nornenex.app.newevent.model.param.EventDetailParam;
import net.nornenex.app.newevent.model.result.EventDetailResult;
import net.nornenex.app.newevent.model.result.data.EventDetail;
import net.nornenex.app.newevent.model.result.data.MileStones;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.view.adapter.SignInfoListViewAdapter;

/**
 * 大型活动里程碑签到
 */
public class NewBigEventSignActivity extends BaseActivity implements
      View.OnClickListener
{
   /**
    * Null until a cached or server detail succeeds; the share and scan clicks do nothing while it
    * is null.
    */
   private EventDetail             eventDetail;
   private int                     eventId;
   private Button                  btn_share,btn_back;
   private  ImageView              btn_scan;
   private GridView                gv_sign;
   private ListView                lv_sign;
   private CommonService           service;
   /**
    * The same list object is given to the adapter, so check-in updates its entries in place.
    */
   private List<MileStones> mileStones;  // 存储里程碑
   private  RelativeLayout parent;
   private  SignInfoListViewAdapter lvAdapter;
   /**
    * 0 means no pending milestone: onActivityResult sets it, the checkin request reads it, and a
    * successful check-in clears it.
    */
   private  int checkedPointMileStoneId; //待签到的里程碑ID
   /**
    * Besides filling the list, a non-empty cached detail suppresses error messages in
    * doProcessError.
    */
   private  String jsondata;  //本地缓存的活动详情
   /**
    * detail and checkin are the request types that doDataConnection and doProcessData switch on.
    */
   private  final int detail =1;
   private  final int checkin =2;
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.newbigeventsignactivity);
      service = new CommonService();
      // A missing extra yields eventId 0, which is used as-is for the cache key and the request.
      eventId = getIntent().getIntExtra("eventId", 0);
      mConnectionTask.connection(detail, true, "正在加载...");
      initView();
      doEventDetailCache();
   }

   private void doEventDetailCache()
   {
      // Cached details are keyed by the event ID as a string.
      jsondata = ACache.get(this,"eventdetail").getAsString(""+eventId);
      System.out.println("ACACHE"+jsondata);
      if(!StringUtils.isEmpty(jsondata))
      {
         EventDetailResult result = EventDetailResult.jsonToObject(
               jsondata, EventDetailResult.class);
         if (result != null && result.isSuccess())
         {
            eventDetail = result.getData();
            
            if (eventDetail != null)
            {
               mileStones = eventDetail.getActivityInfo().getMileStones();
               lvAdapter.setData(mileStones);
               lv_sign.setAdapter(lvAdapter);
            }
         }
      }
   }

   private void initView()
   {
     parent = (RelativeLayout) findViewById(R.id.relative_bigeventsign_parent);
     gv_sign = (GridView) findViewById(R.id.gv_newbigevent_signinfo);
     lv_sign = (ListView) findViewById(R.id.lv_newbigevent_signinfo);
     btn_back = (Button) findViewById(R.id.back);
     btn_share = (Button) findViewById(R.id.sharebtn);
     btn_scan = (ImageView) findViewById(R.id.iv_newbigevent_signinfo);
     btn_back.setOnClickListener(this);
     btn_share.setOnClickListener(this);
     btn_scan.setOnClickListener(this);
     lvAdapter = new SignInfoListViewAdapter(this);
   }

   @Override
   public Object doDataConnection(int type, Object... params) throws Exception
   {
      Object result = null;
      // The user ID is read from the session on every request, for both request types.
      int userID = SessionModel.getSessionModel().getData().getUser().getUserID();
      switch (type)
      {
      case detail:  //活动详情
      {
        EventDetailParam param = new EventDetailParam();
         param.setEventID(eventId);
         param.setUserID(userID);
        
         result = service.eventDetail(param);
      }
         break;
      case checkin:  //扫描签到
      {
         BigEventSignParam signParam = new BigEventSignParam();
         // The activity ID comes from eventDetail, which onClick requires to be non-null before
         // the scanner can be opened.
         signParam.setActivityID(eventDetail.getActivityID());
         signParam.setUserID(userID);
         signParam.setMilestoneID(checkedPointMileStoneId);
         result = service.bigEventSign(signParam);
      }
         break;
      default:
         break;
      }
      return result;
   }

   @Override
   public void doProcessData(int type, Object... values)
   {
      switch (type)
      {
       case detail:
         // values[1] is cast to the detail result; an unsuccessful or empty result leaves the
         // cached list in place.
         EventDetailResult result = (EventDetailResult) values[1];
         if (result != null && result.isSuccess())
         {
            eventDetail = result.getData();
            
            if (eventDetail != null)
            {
               mileStones = eventDetail.getActivityInfo().getMileStones();
               lvAdapter.setData(mileStones);
               lv_sign.setAdapter(lvAdapter);
            }
         }
         break;
       case checkin:
          //签到成功后弹出提示框,点击分享则分享,否则不做处理
          BaseResult baseResult = (BaseResult) values[1];
          if (baseResult != null && baseResult.isSuccess())
          {
             //更新
             int checkedPointNum = 0;
             // Marks the milestone whose ID matches as checked and keeps its number for the dialog
             // title; for example, a match with number 3 gives a title built from numToChina(3).
             for (MileStones milestone : mileStones)
             {
                if (milestone.getId() == checkedPointMileStoneId)
                {
                   milestone.setCheckin(1);
                   checkedPointNum = milestone.getNumber();
                }
             }
             lvAdapter.setData(mileStones);
             // The adapter already holds this list, so setData hands it back the same entries and
             // the redraw shows the new check-in state.
             lvAdapter.notifyDataSetChanged();

             checkedPointMileStoneId = 0;
             dialog(checkedPointNum);
          }
          break;
      default:
         break;
      }
   }

   @TargetApi(Build.VERSION_CODES.GINGERBREAD)@Override
   public void doProcessError(int type, String errorCode, String errorMsg)
   {
      super.doProcessError(type, errorCode, errorMsg);
      // Errors are shown only when no cached detail exists; with a cache, a failed refresh or
      // check-in shows nothing beyond what the superclass does.
      if(StringUtils.isEmpty(jsondata))
      {
         if(errorMsg!=null&&!errorMsg.isEmpty())
         {
            makeTextLong(errorMsg);
         }
      }
   }
   /**
    * 签到成功提示框
    */
   protected void dialog(int checkedPointNum)
   {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      String title = "第"+StringUtils.numToChina(checkedPointNum)+"站签到成功！";
      builder.setMessage("是否一起分享喜悦");
      builder.setTitle(title);
      // The positive button is the decline choice and only closes the dialog; the negative button
      // shares.
      builder.setPositiveButton("不用了", new DialogInterface.OnClickListener(){

         @Override
         public void onClick(DialogInterface dialog, int which)
         {
            dialog.dismiss();
         }
         
      });
      builder.setNegativeButton("分享", new DialogInterface.OnClickListener(){

         @Override
         public void onClick(DialogInterface dialog, int which)
         {
            dialog.dismiss();
            showShare(true,null);
         }
         
      });
      builder.create().show();
   }
   
   private Bitmap convertViewToBitmap(View view){
      // Measuring with UNSPECIFIED lets the view take its natural size before the drawing cache is
      // built and returned.
      view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      view.setDrawingCacheEnabled(true);
      view.buildDrawingCache();
      return view.getDrawingCache();
   }
   
   /** 保存方法 */
   private File saveViewDrawingToPngFile(View view) {
      File file = null;
       try
       {
         Bitmap bitmap = convertViewToBitmap(view);
         // The file name comes only from the view's ID, so each save writes the same file in
         // IMG_CACHE_PATH.
         String fileName = view.getId()+".PNG";
         file = BitmapUtils.saveBmpToPng(bitmap, Constants.IMG_CACHE_PATH,fileName);
         
       }
       catch (Exception e)
       {
         e.printStackTrace();
      }
       return file;
   }
    @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      if (keyCode == KeyEvent.KEYCODE_BACK)
      {
         finish();
      }
      return super.onKeyDown(keyCode, event);
   }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
       super.onActivityResult(requestCode, resultCode, data);
       // Only the scanner's RESULT_QRCODE is handled, and the request code is not checked.
       if (resultCode == BigEventCaptureActivity.RESULT_QRCODE)
       {
         String qRCode = data.getStringExtra("qRCode");
          if (qRCode != null)
          {
             // Cleared first so a stale ID from an earlier scan is never sent.
             checkedPointMileStoneId = 0;
             // Scanning every milestone means the last one with a matching code wins, unless a
             // matching milestone is already checked, which returns at once.
             for (MileStones milestone : mileStones)
             {
                if (qRCode.equals(milestone.getqRCode()))
                {
                   checkedPointMileStoneId = milestone.getId();
                   if (milestone.getCheckin() == 1)
                   {
                      // Returning here sends no request for an already checked milestone.
                      Toast.makeText(this, "已签到过,请勿重复签到", Toast.LENGTH_SHORT).show();
                      return;
                   }
                }
             }
             
             // A positive ID means a match was found; this relies on milestone IDs being above 0.
             if (checkedPointMileStoneId > 0)
             {// 提交签到
                // The null message differs from the "loading" text passed for the detail request.
                mConnectionTask.connection(checkin, false,null);
             }
             else
             {
                Toast.makeText(this, "你扫描的二维码有误", Toast.LENGTH_SHORT).show();
                return;
             }
             
         }
         
       }
     }

   @Override
   public void onClick(View v)
   {
      switch (v.getId())
      {
      case R.id.back:
         this.finish();
         break;
      case R.id.sharebtn:  //分享
         // Sharing needs eventDetail for its title, text and links, so it is skipped until details
         // load.
         if(eventDetail!=null)
         {
            try
            {
               showShare(true, null);
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
         }
         break;
      case R.id.iv_newbigevent_signinfo://签到
         if(eventDetail!=null)
         {
            Intent  intent =new Intent(this,BigEventCaptureActivity.class);
            // The scanner's answer comes back through onActivityResult.
            startActivityForResult(intent, 136);
         }
         break;
      default:
         break;
      }  
   }
   private void showShare(boolean silent, String platform)
   {
      // Every step of building and showing the share runs inside this try, so any exception is
      // only printed and no share appears.
      try
      {
      ShareSDK.initSDK(this);
      OnekeyShare oks = new OnekeyShare();
      //分享链接
      String shareurl =eventDetail.getShareUrl();
      
      // 通知栏标题
      oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
      // 地址
      oks.setAddress("12345678901");
      // 标题
      oks.setTitle(eventDetail.getTitle());
      // 标题url
      oks.setTitleUrl(shareurl);
      // 分享内容
      oks.setText(eventDetail.getShareContent());
      // Hands the title to ShareContentCustomizeDemo, whose instance is installed as the customize
      // callback further down.
      ShareContentCustomizeDemo.sharetext(eventDetail.getTitle());
      // 分享链接
      oks.setUrl(shareurl);
      // 将当前视图保存为图片用于分享
      File file = this.saveViewDrawingToPngFile(parent);
      // With no saved snapshot a default image URL is shared instead of a local file.
      if(file != null)
      {
         oks.setImagePath(file.getAbsolutePath());
         System.out.println("file"+file.getAbsolutePath());
      }
      else
      {
         //默认分享
         oks.setImageUrl("http://static.example/images/appdownload/app_icon.png");//分享的默认图片
      }
      // 评论本消息
      oks.setComment(getString(R.string.share));
      // 本则分享的名称
      oks.setSite("示例站点");
      // 本则分享跳转的url
      oks.setSiteUrl(shareurl);
      // 是否直接分享
      oks.setSilent(silent);
      // 指定分享平台
      if (platform != null)
      {
         // Both callers pass null, so no platform is set here and the choice is left to the share
         // UI.
         oks.setPlatform(platform);
      }
      oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
         oks.show(this);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

}
