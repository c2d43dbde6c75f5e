/*
 * Binds a list of event posts to list rows, each showing the poster's avatar and name, a brief
 * time, the text, an optional picture, a pinned marker and, when the post quotes another, a quoted
 * block. The caller owns the backing list and changes it through setData, clearData, addAllData
 * and addToLocation, and may run transferAllDataForView once over new items to format their text.
 * Row taps open a user profile, a full-screen image view, or a popup whose entry starts the reply
 * screen through the hosting activity. The like-and-share popup updates the item in place and
 * sends the like on a background thread through the shared fields param and service, while sharing
 * reads the fields shareurl, textg and imagesrc set just before it.
 */
package net.nornenex.app.newevent.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.ImageShow;
import net.nornenex.app.core.view.widget.CircleImageView;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.ShareContentCustomizeDemo;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.PostFavParam;
import net.nornenex.app.newevent.model.result.data.NewPostList;
import net.nornenex.app.newevent.service.CommonService;
import net.nornenex.app.newevent.view.activity.BigEventBroadcastActivity;
import net.nornenex.app.newevent.view.activity.BigEventDiscussActivity;
import net.nornenex.app.newevent.view.activity.New2MyselfActivity;
import net.nornenex.app.newevent.view.activity.NewEventDiscussActivity;

public class NewPostListAdapter extends BaseAdapter
{
  /**
   * Backing list shared with the caller by reference; the mutators below change it in place and
   * nothing here calls notifyDataSetChanged, so redraws are left to the caller.
   */
  private ArrayList<NewPostList> data;
  private Context mcontext;
  private LinearLayout view;
  /**
   * Popup width in pixels; each popup is sized to this width and to its measured content height.
   */
  private int width;
  /**
   * Single like request shared between initPopuWindowcancle, which fills it, and runnable, which
   * sends it.
   */
  private PostFavParam param = new PostFavParam();
  private CommonService service;
  /**
   * Link read by showShare; the reply button in getView overwrites it with the tapped post's
   * detail link, so after any tap it no longer holds the constructor value.
   */
  private String shareurl;
  private String title;
  /**
   * Picture of the last bound post that has one (set in getView), or of the post being shared;
   * showShare falls back to a default image when it is empty.
   */
  private String imagesrc;
  private int eventid;
  /**
   * Share text; showShare uses the title instead when it is empty, so it must be set before
   * showShare runs, as the share tap does.
   */
  private String textg;
  /**
   * The popup currently shown; each init method replaces it, and its tap handlers dismiss
   * whichever popup is current at tap time.
   */
  private PopupWindow popupWindowexit;
  private boolean popsign = false;
  /**
   * Chooses the hosting activity in the reply tap: 0 means NewEventDiscussActivity, anything else
   * BigEventDiscussActivity; it is also the request code, so the result comes back with the same
   * value.
   */
  private int code;

  public NewPostListAdapter(Context context, int width, ArrayList<NewPostList> data, int evetid,
      String shareurl, String title,int code)
  {
    // Stores the list reference as given, so later changes by either side are seen by both.
    this.mcontext = context;
    this.width = width;
    this.data = data;
    this.eventid = evetid;
    this.shareurl = shareurl;
    this.title = title;
    this.code=code;
  }

  @Override
  public int getCount()
  {
    return data.size();
  }

  @Override
  public Object getItem(int position)
  {
    return data.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    // Positions double as ids, so an item's id changes whenever an item is inserted before it.
    return position;
  }

  public List<NewPostList> getData()
  {
    return data;
  }

  public void setData(ArrayList<NewPostList> data)
  {
    // Replaces the reference rather than the contents; the caller's old list is no longer tied to
    // the adapter.
    this.data = data;
  }

  public void clearData()
  {
    // Empties the shared list itself, so the caller's reference sees it empty too.
    data.clear();
  }

  public void addAllData(List<NewPostList> data)
  {
    this.data.addAll(data);
  }

  public void addToLocation(int location, NewPostList newPostList)
  {
    // Inserts before the given index, which must be in 0..size; every later item moves down one
    // position and so gets a new id.
    data.add(location, newPostList);
  }

  /**
   * 
   *          展示在view中的字符处理。
   */
  public void transferAllDataForView()
  {
    // Rewrites items in place. Every item needs a non-null referTo; its created time, when not
    // empty (a post without a quoted post), must be numeric seconds, as an already formatted value
    // makes Long.valueOf throw NumberFormatException, so each item can go through this only once.
    if (data != null && data.size() > 0)
    {
      Iterator<NewPostList> iter = data.iterator();
      NewPostList newPostList;
      String createdTimeStr, content;
      while (iter.hasNext())
      {
        newPostList = iter.next();
        if (!StringUtils.isEmpty(newPostList.getReferTo().getCreatedTime()))
        {
          // Created time is in seconds; multiplying by 1000 gives the milliseconds getBriefTime
          // takes, e.g. 1500000000 becomes 1500000000000.
          createdTimeStr = StringUtils.getBriefTime(Long.valueOf(newPostList.getReferTo().getCreatedTime()) * 1000);
          newPostList.getReferTo().setCreatedTime(createdTimeStr);
        }
        // Content goes through StringUtils.replaceBrChar; null content is left untouched.
        content = newPostList.getContent();
        if (content != null)
          newPostList.setContent(StringUtils.replaceBrChar(content));
      }
    }
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    final NewPostList newPostList;
    ViewHolder holder;
    // Inflates a row only when no recycled view is given; the holder caches the child lookups so
    // recycled rows skip findViewById.
    if (convertView == null)
    {
      // Inflating with a null parent means the root layout parameters from the XML are not
      // applied.
      convertView = LayoutInflater.from(mcontext).inflate(
          R.layout.eventpinglunitem, null);
      holder = new ViewHolder();
      holder.usericon = (CircleImageView) convertView
          .findViewById(R.id.imageView1);
      holder.name = (TextView) convertView.findViewById(R.id.textView6);
      holder.zhiding = (TextView) convertView.findViewById(R.id.zhiding);
      holder.pic = (ImageView) convertView.findViewById(R.id.imageView2);
      holder.piclayout = (LinearLayout) convertView
          .findViewById(R.id.piclayout);
      holder.thetime = (TextView) convertView.findViewById(R.id.thetime);
      holder.content = (TextView) convertView.findViewById(R.id.textView1);
      holder.relative = (RelativeLayout) convertView
          .findViewById(R.id.relative);
      holder.relative2 = (RelativeLayout) convertView
          .findViewById(R.id.relativeLayout2);
      holder.relayout = (RelativeLayout)convertView.findViewById(R.id.relayout);
      holder.replyicon = (CircleImageView) convertView
          .findViewById(R.id.imageView3);
      holder.replytxt = (TextView) convertView.findViewById(R.id.replytxt);
      holder.replyname=(TextView)convertView.findViewById(R.id.replyname);
      holder.replytime=(TextView)convertView.findViewById(R.id.replytime);
      convertView.setTag(holder);
    } else
    {
      holder = (ViewHolder) convertView.getTag();
    }

    newPostList = data.get(position);
    // The quoted block appears only when referTo has a created time. Its time is in seconds, like
    // the post's own time, unless transferAllDataForView has already made it display text.
    if(!StringUtils.isEmpty(newPostList.getReferTo().getCreatedTime()))
    {
      holder.relayout.setVisibility(View.VISIBLE);
      holder.replytxt.setText(newPostList.getReferTo().getContent());
      // An empty screen name clears the field so a recycled row keeps no earlier name.
      if(!StringUtils.isEmpty(newPostList.getReferTo().getUser().getScreenName()))
        holder.replyname.setText(newPostList.getReferTo().getUser().getScreenName());
      else
        holder.replyname.setText("");
      String replyTime = newPostList.getReferTo().getCreatedTime();
      // Digits-only values are seconds and are formatted here; anything else is taken as already
      // formatted by transferAllDataForView and shown as is, e.g. "1500000000" is formatted while
      // a brief time string passes through.
      holder.replytime.setText(replyTime.matches("\\d+") ? StringUtils.getBriefTime(Long.valueOf(replyTime)*1000) : replyTime);
      String faceurl = newPostList.getReferTo().getUser().getFace();
      if(faceurl !=null && faceurl.length()>0)
      {
        // A last path segment of none.gif marks an unset avatar, so the bundled default icon is
        // shown without loading; with no slash lastIndexOf gives -1, the substring starts at 0 and
        // the whole string is compared.
        if(faceurl.substring(faceurl.lastIndexOf("/")+1).equals("none.gif"))
        {
          holder.replyicon.setImageResource(R.drawable.signature_usercion);
        }else
          ImageLoader.getInstance().displayImage(faceurl, holder.replyicon, NewEventApplication.usericonOptions);
      }else
      {
        holder.replyicon.setImageResource(R.drawable.signature_usercion);
      }
    }
    else
    {
      holder.relayout.setVisibility(View.GONE);
    }
    // The listener captures this bind's item, so it is set again on every bind; a recycled row
    // would otherwise open the previous user.
    holder.usericon.setOnClickListener(new OnClickListener()
    {
      
      @Override
      public void onClick(View v)
      {
        Intent intent=new Intent(mcontext,New2MyselfActivity.class);
        intent.putExtra("userId", newPostList.getUser().getUserID());
        intent.putExtra("isRemoveFooterView", true);
        mcontext.startActivity(intent);
      }
    });
    if (newPostList.getUser().getScreenName() != null)
    {
      holder.name.setText(newPostList.getUser().getScreenName());
    } else
    {
      holder.name.setText("");
    }
    // The post's own created time must be numeric seconds on every bind, since
    // transferAllDataForView formats only the quoted post's time.
    holder.thetime.setText(StringUtils.getBriefTime(Long
        .valueOf(newPostList.getCreatedTime()) * 1000));
    String content = newPostList.getContent();
    if (content != null)
    {
      holder.content.setText(content);
    } else
    {
      holder.content.setText("");
    }
    

    String faceurl = newPostList.getUser().getFace();
    if (!StringUtils.isEmpty(faceurl))
    {
      if(faceurl.substring(faceurl.lastIndexOf("/")+1).equals("none.gif"))
      {
        holder.usericon.setImageResource(R.drawable.signature_usercion);
      }else
        ImageLoader.getInstance().displayImage(faceurl, holder.usericon,
          NewEventApplication.usericonOptions);
    } else
    {
      holder.usericon.setImageResource(R.drawable.signature_usercion);
    }

    // The picture block shows only for a non-empty URL; it is shown again here because the else
    // branch hides it on rows that get recycled.
    if (newPostList.getPic() != null && newPostList.getPic().length() > 0)
    {
      holder.piclayout.setVisibility(View.VISIBLE);
      holder.pic.setVisibility(View.VISIBLE);
      // Records the last bound picture in the shared field that showShare uses as its image.
      imagesrc = newPostList.getPic();
      ImageLoader.getInstance().displayImage(imagesrc, holder.pic,
          NewEventApplication.picOptions);
      holder.pic.setOnClickListener(new OnClickListener()
      {

        @Override
        public void onClick(View v)
        {
          Intent intent = new Intent(mcontext, ImageShow.class);
          intent.putExtra("imgSrc", newPostList.getPic());
          intent.putExtra("replytxt", newPostList.getContent());
          intent.putExtra("eventid", eventid);
          intent.putExtra("postid", newPostList.getPostID());
          intent.putExtra("zannum", String.valueOf(newPostList.getFavNum()));
          intent.putExtra("username", newPostList.getUser().getScreenName());
          intent.putExtra("shareurl", "http://www.hikingsite.example/mobile/activity/live_detail/"+newPostList.getPostID());
          intent.putExtra("title", title);
          intent.putExtra("fav", newPostList.getFav());
          mcontext.startActivity(intent);
        }
      });
    } else
    {
      holder.piclayout.setVisibility(View.GONE);
    }
    // getTop must be non-null; "1" marks a pinned post.
    if (newPostList.getTop().equals("1"))
    {
      holder.zhiding.setVisibility(View.VISIBLE);
    } else
    {
      holder.zhiding.setVisibility(View.GONE);
    }
    // Replaces the listener set above, and reads the item through data.get(position) at tap time,
    // so it follows the list as it is when tapped rather than when bound.
    holder.pic.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        Intent intent = new Intent(mcontext, ImageShow.class);
        intent.putExtra("imgSrc", data.get(position).getPic());
        intent.putExtra("replytxt", data.get(position).getContent());
        intent.putExtra("eventid", eventid);
        intent.putExtra("postid", data.get(position).getPostID());
        intent.putExtra("zannum", String.valueOf(data.get(position).getFavNum()));
        intent.putExtra("username", data.get(position).getUser()
            .getScreenName());
        intent.putExtra("shareurl", "http://www.hikingsite.example/mobile/activity/live_detail/"+String.valueOf(data.get(position).getPostID()));
        intent.putExtra("title", title);
        intent.putExtra("fav", data.get(position).getFav());
        mcontext.startActivity(intent);
      }
    });
    // The reply button sets the shared shareurl to this post's detail link before opening the
    // reply popup over the button.
    holder.relative2.setOnClickListener(new OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        popsign = false;
        shareurl = "http://www.hikingsite.example/mobile/activity/live_detail/"+String.valueOf(data.get(position).getPostID());

        initPopuWindowpinglun(v,newPostList);
      }
    });
    return convertView;
  }

  /**
   * Child views of one row, looked up once on inflation and stored as the row's tag.
   */
  private static class ViewHolder
  {
    private CircleImageView usericon;
    private TextView name;
    private TextView thetime;
    private TextView content;
    private ImageView pic;
    private LinearLayout piclayout;
    private TextView zhiding;
    private RelativeLayout relative;
    public RelativeLayout relative2;
    private CircleImageView replyicon;
    private TextView replytxt;
    private RelativeLayout relayout;
    private TextView replyname;
    private TextView replytime;
  }

  /**
   * Hides the view only while popsign is set, then clears the flag in every case.
   */
  public void popdismiss()
  {
    if (popsign)
    {
      view.setVisibility(View.INVISIBLE);
    }
    popsign = false;
  }

  /**
   * Bound to the looper of the thread that creates the adapter; the message with what 1, which
   * runnable sends, takes no further action.
   */
  Handler handler = new Handler()
  {
    public void handleMessage(android.os.Message msg)
    {
      super.handleMessage(msg);
      switch (msg.what)
      {
        case 1:
          break;
      }
    }
  };
  /**
   * Sends the shared like request on its own thread and posts the result as message 1, with a null
   * obj when postfav throws.
   */
  Runnable runnable = new Runnable()
  {

    @Override
    public void run()
    {
      Looper.prepare();
      Message msg = new Message();
      try
      {
        msg.obj = service.postfav(param);
      } catch (Exception e)
      {
        e.printStackTrace();
      }
      msg.what = 1;
      handler.sendMessage(msg);
    }
  };

  /**
   * Builds the one-key share from shared fields: shareurl for every link, textg or else title for
   * the title and text, imagesrc or else a default icon for the image; silent and a non-null
   * platform are passed through, and any exception is printed and the share dropped.
   */
  private void showShare(boolean silent, String platform)
  {
    try
    {
      OnekeyShare oks = new OnekeyShare();

      oks.setNotification(R.drawable.ic_launcher, mcontext.getString(R.string.app_name));
      oks.setAddress("12345678901");

      oks.setTitleUrl(shareurl);
      oks.setSite("徒步小站");
      oks.setSiteUrl(shareurl);
      // A null textg throws here, and the catch below drops the share.
      if (textg.equals(""))
      {
        oks.setTitle(title);
        // Text is the title or post text followed by two spaces and the link.
        oks.setText(title + "  " + shareurl);
        ShareContentCustomizeDemo.sharetext(title);
      } else
      {
        oks.setTitle(textg);
        oks.setText(textg + "  " + shareurl);
        ShareContentCustomizeDemo.sharetext(textg);
      }
      if (StringUtils.isEmpty(imagesrc))
      {
        oks.setImageUrl("http://static.hikingsite.example/images/appdownload/app_quwan_icon.png");
      } else
      {
        oks.setImageUrl(imagesrc);
      }
      oks.setUrl(shareurl);
      oks.setSilent(silent);
      if (platform != null)
      {
        oks.setPlatform(platform);
      }

      oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

      oks.show(mcontext);
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Shows a popup above v with like, share and reply entries for one post; zannum must parse as an
   * integer for the like to work.
   */
  public void initPopuWindowcancle(View v, final NewPostList newPostList,
      final String zannum, String shareurl, final String fav,final int position)
  {
    popupWindowexit = new PopupWindow();

    View popupWindow_view = LayoutInflater.from(mcontext).inflate(
        R.layout.eventpinglunpopwindowb, null, false);
    RelativeLayout zanlayout = (RelativeLayout) popupWindow_view
        .findViewById(R.id.zanlayout);
    final TextView zantxt = (TextView) popupWindow_view
        .findViewById(R.id.zantxt);
    // The label shows the count passed in, marked as already liked when the item's fav is "1".
    if (newPostList.getFav().equals("1"))
    {
      zantxt.setText("已赞(" + zannum + ")");
    } else
    {
      zantxt.setText("赞(" + zannum + ")");
    }
    zanlayout.setOnClickListener(new OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        // Checks the fav captured when the popup opened; when not "1" it raises the label count
        // (zannum "4" shows 5), updates the item in place so a rebind shows the like, and sends
        // the request on a new thread. The popup closes either way.
        if (!fav.equals("1"))
        {
          zantxt
              .setText("已赞(" + String.valueOf(Integer.valueOf(zannum) + 1) + ")");
          newPostList.setFavNum(newPostList.getFavNum()+1);
          newPostList.setFav("1");
          int postid = newPostList.getPostID();
          // Fills the shared request before starting the thread that reads it.
          param.setEventID(eventid);
          param.setPostID(postid);
          param.setUserID(SessionModel.getSessionModel().getData().getUser()
              .getUserID());
          service = new CommonService();
          new Thread(runnable).start();
        }
        popupWindowexit.dismiss();
      }
    });
    RelativeLayout sharelayout = (RelativeLayout) popupWindow_view
        .findViewById(R.id.sharelayout);
    sharelayout.setOnClickListener(new OnClickListener()
    {
      
      @Override
      public void onClick(View v)
      {
        // String.valueOf turns null content into "null", so textg is never null here and
        // showShare's empty check takes the post text.
        textg = String.valueOf(newPostList.getContent());
        imagesrc = newPostList.getPic();
        // ShareSDK is initialised before each share.
        ShareSDK.initSDK(mcontext);
        showShare(true, null);
        popupWindowexit.dismiss();
      }
    });
    RelativeLayout discusslayout = (RelativeLayout) popupWindow_view
        .findViewById(R.id.discusslayout);
    discusslayout.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // The reply screen starts through the hosting activity so its result returns there with
        // code as request code; mcontext must be the activity that matches code or the cast throws
        // ClassCastException.
        Intent intent = new Intent(mcontext, BigEventBroadcastActivity.class);
        intent.putExtra("eventid", eventid);
        intent.putExtra("postid", newPostList.getPostID());
        intent.putExtra("username",
            newPostList.getUser().getScreenName());
        intent.putExtra("replytxt", newPostList.getContent());
        intent.putExtra("user", newPostList.getUser());
        if(code==0)
        {
          ((NewEventDiscussActivity) mcontext).startActivityForResult(intent, code);
        }
        else
        {
          ((BigEventDiscussActivity) mcontext).startActivityForResult(intent, code);
        }
        popsign = false;
        popupWindowexit.dismiss();
      }
    });

    // Measures the content with no size limits to get its natural height, which sizes the popup
    // and sets how far above v it appears.
    int w = View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED);
    int h = View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED);
    popupWindow_view.measure(w, h);
    int height = popupWindow_view.getMeasuredHeight();

    // Replaces the empty popup made on entry with one of width by the measured height, focusable
    // so it takes key and touch input.
    popupWindowexit = new PopupWindow(popupWindow_view, width, height, true);
    popupWindowexit.setFocusable(true);
    popupWindowexit.setOutsideTouchable(true);
    // A background drawable is set so a touch outside or the back key dismisses the popup.
    popupWindowexit.setBackgroundDrawable(new BitmapDrawable());
    popupWindowexit.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    int[] location = new int[2];
    v.getLocationOnScreen(location);
    // Puts the popup's top edge its own height above v's top, so it sits just over the tapped
    // view; e.g. v at y 800 with a 120px popup shows it at y 680.
    popupWindowexit.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - popupWindowexit.getHeight());
  }
  
  /**
   * Same measuring and placement as initPopuWindowcancle, with only the reply entry.
   */
  public void initPopuWindowpinglun(View v,final NewPostList newPostList)
  {
    popupWindowexit = new PopupWindow();

    View popupWindow_view = LayoutInflater.from(mcontext).inflate(
        R.layout.popwindowpinglun, null, false);
    RelativeLayout discusslayout = (RelativeLayout) popupWindow_view
        .findViewById(R.id.discusslayout);
    discusslayout.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        Intent intent = new Intent(mcontext, BigEventBroadcastActivity.class);
        intent.putExtra("eventid", eventid);
        intent.putExtra("postid", newPostList.getPostID());
        intent.putExtra("username",
            newPostList.getUser().getScreenName());
        intent.putExtra("replytxt", newPostList.getContent());
        intent.putExtra("user", newPostList.getUser());
        if(code==0)
        {
          ((NewEventDiscussActivity) mcontext).startActivityForResult(intent, code);
        }
        else
        {
          ((BigEventDiscussActivity) mcontext).startActivityForResult(intent, code);
        }
        popsign = false;
        popupWindowexit.dismiss();
      }
    });

    int w = View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED);
    int h = View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED);
    popupWindow_view.measure(w, h);
    int height = popupWindow_view.getMeasuredHeight();

    popupWindowexit = new PopupWindow(popupWindow_view, width, height, true);
    popupWindowexit.setFocusable(true);
    popupWindowexit.setOutsideTouchable(true);
    popupWindowexit.setBackgroundDrawable(new BitmapDrawable());
    popupWindowexit.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    int[] location = new int[2];
    v.getLocationOnScreen(location);
    popupWindowexit.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - popupWindowexit.getHeight());
  }
}
