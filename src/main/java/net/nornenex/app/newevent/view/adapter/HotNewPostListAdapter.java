/*
 * Binds a list of event posts, each with a picture, to list rows, and handles each row's picture,
 * share and like taps. addAllData admits only posts whose picture URL is non-empty. getView sizes
 * the picture container from the post's width/height ratio and loads images through the shared
 * ImageLoader. A like tap updates the row and the post model at once, fills the shared param and
 * service fields, then runs the request on a new worker thread, which posts a what = 1 message to
 * the handler. The share tap passes the shareurl field to showShare, and the picture tap opens
 * BigImageShow with the whole list.
 */
package net.nornenex.app.newevent.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.core.utils.AndroidUtils;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.BigImageShow;
import net.nornenex.app.core.view.widget.CircleImageView;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.R;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.PostFavParam;
import net.nornenex.app.newevent.model.result.data.NewPostList;
import net.nornenex.app.newevent.service.CommonService;

public class HotNewPostListAdapter extends BaseAdapter {

    private Activity mcontext;
    /**
     * Holds the caller's list itself, not a copy, so clearData, addAllData and addToLocation
     * change the caller's list, and getData hands back that same list.
     */
    private ArrayList<NewPostList> data;
    // 点赞的param
    private PostFavParam param = new PostFavParam();
    private int eventid;
    /**
     * Read by showShare; getView and the share click both overwrite it with a post URL, so it
     * holds the URL of the row last bound or clicked.
     */
    private String shareurl;
    private String title;
    /**
     * Stays null until the first like tap, which creates a new CommonService before starting the
     * worker thread that uses it.
     */
    private CommonService service;
    /**
     * Taken from indexes 0 and 1 of AndroidUtils.getDisplayMetrics; used as the width budget and
     * the height cap for pictures.
     */
    private int screenWidth;
    private int screenHeight;

    public HotNewPostListAdapter(Activity activity,
            ArrayList<NewPostList> data, int evetid, String shareurl,
            String title) {
        mcontext = activity;
        this.data = data;
        this.eventid = evetid;
        this.shareurl = shareurl;
        this.title = title;
        int[] wh = AndroidUtils.getDisplayMetrics(activity);
        screenWidth = wh[0];
        screenHeight = wh[1];
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<NewPostList> getData() {
        return data;
    }

    public void clearData() {
        data.clear();
    }

    /**
     * Posts with an empty picture URL are dropped, so every post this method adds has a picture to
     * show; the caller still has to refresh the list to show the added posts.
     */
    public void addAllData(ArrayList<NewPostList> posts) {
        for (int i = 0; i < posts.size(); i++) {
            if (!StringUtils.isEmpty(posts.get(i).getPic())) {
                data.add(posts.get(i));
            }
        }
    }

    /**
     * Inserts before the item now at location and shifts the later items up; location must lie
     * between 0 and the current size.
     */
    public void addToLocation(int location, NewPostList newPostList) {
        data.add(location, newPostList);
    }

    // Handler and runnable
    Handler handler = new Handler() {
        // The no-argument Handler constructor binds it to the looper of the thread that builds the
        // adapter; it receives the what = 1 message the like runnable sends, with the request
        // result or null in obj.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {

                    break;
                }

            }
        }
    };

    /**
     * 进行点赞事件
     */
    Runnable runnable = new Runnable() {
        // Runs on a worker thread and reads param and service, which the like click fills in just
        // before starting the thread. If postfav throws, the stack trace is printed, msg.obj stays
        // null, and the what = 1 message is still sent.
        @Override
        public void run() {
            // Gives the worker thread a looper so code that needs one can run there; each click
            // starts a new thread, so it is prepared only once per thread.
            Looper.prepare();
            Message msg = new Message();
            try {

                msg.obj = service.postfav(param);

            } catch (Exception e) {
                e.printStackTrace();
            }
            msg.what = 1;
            handler.sendMessage(msg);

        }
    };

    /**
     * The same error drawable covers loading, empty URL and failure. EXACTLY_STRETCHED scales the
     * picture to fill the container height computed in getView. Memory and disk caching keep
     * scrolled-back rows from downloading again.
     */
    DisplayImageOptions picOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.hot_event_img_error)
            .showImageForEmptyUri(R.drawable.hot_event_img_error)
            .showImageOnFail(R.drawable.hot_event_img_error)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true)
            .cacheOnDisk(true).build();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated and its views are looked up once. Recycled rows get the same
        // holder back from the tag, so every field set below must be set on both branches of each
        // check.
        if (null == convertView) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.hot_event_pinglun_item, null);
            holder = new ViewHolder();
            holder.iv_icon_item = (CircleImageView) convertView.findViewById(R.id.iv_icon_item);
            holder.tv_name_item = (TextView) convertView.findViewById(R.id.tv_name_item);
            holder.praise_layout_item = (LinearLayout) convertView.findViewById(R.id.praise_layout_item);
            holder.iv_pic_item = (ImageView) convertView.findViewById(R.id.iv_pic_item);
            holder.imgbt_share_item = (ImageButton) convertView.findViewById(R.id.imgbt_share_item);
            holder.tv_time_item = (TextView) convertView.findViewById(R.id.tv_time_item);
            holder.tv_content_item = (TextView) convertView.findViewById(R.id.tv_content_item);
            holder.tv_praise_num_item = (TextView) convertView.findViewById(R.id.tv_praise_num_item);
            holder.iv_pic_linearLayout = (LinearLayout) convertView.findViewById(R.id.iv_pic_linearLayout);
            holder.hot_event_img_content_time_layout_item = (LinearLayout) convertView.findViewById(R.id.hot_event_img_content_time_layout_item);

            // 将ViewHolder对象存储到convertView中
            convertView.setTag(holder);

        } else {
            // 从convertView中取出ViewHolder对象
            holder = (ViewHolder) convertView.getTag();
        }

        final NewPostList newPostList = data.get(position);
        final String picUrl = newPostList.getPic();

        int picWidth = newPostList.getPicWidth();// 图片的宽度
        int picHight = newPostList.getPicHeight(); // 图片的高度

        // Only when both sizes are positive is the height derived from the ratio; a zero or
        // missing size falls to the branch that shows the error image at wrap-content height.
        if (picWidth > 0 && picHight > 0) {
            // 不能用int的进行除了，否则结果不理想
            BigDecimal imageViewWidthBigDecimal = new BigDecimal(picWidth);
            BigDecimal imageViewHightBigDecimal = new BigDecimal(picHight);
            MarginLayoutParams mMarginLayoutParams = (MarginLayoutParams) holder.hot_event_img_content_time_layout_item.getLayoutParams();
            // The available width is the screen width minus what AndroidUtils.getPx returns for
            // the content layout's summed left and right margins. For example, a 1080 px screen
            // less 40 gives 1040.
            int corretImageViewWidth = screenWidth
                    - AndroidUtils.getPx(mcontext, mMarginLayoutParams.leftMargin + mMarginLayoutParams.rightMargin);

            BigDecimal newImageViewWidthBigDecimal = new BigDecimal(
                    corretImageViewWidth);

            // A ratio that rounds down to 0.00 (a width under 1% of the height) can't be divided
            // by; such a picture is taller than any screen, so it takes the screen height.
            BigDecimal apectRatio = imageViewWidthBigDecimal.divide(imageViewHightBigDecimal, 2, BigDecimal.ROUND_DOWN);
            // Continuing the example, a 1080x1920 picture gives a ratio of 0.5625, cut down to
            // 0.56, and 1040 / 0.56 = 1857.14 gives a height of 1857.
            int imageViewHightInt = apectRatio.signum() == 0 ? screenHeight : newImageViewWidthBigDecimal.divide(apectRatio, 2, BigDecimal.ROUND_DOWN).intValue();



            // Caps the height at the screen height so one very tall picture never fills more than
            // a screen.
            if (imageViewHightInt > screenHeight) {
                imageViewHightInt = screenHeight;
            }
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, imageViewHightInt);

            holder.iv_pic_linearLayout.setLayoutParams(layoutParams);
        } else {
            // With no usable size, the error drawable is set first. If a URL is present, the load
            // below still replaces it.
            holder.iv_pic_item.setImageResource(R.drawable.hot_event_img_error);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            holder.iv_pic_linearLayout.setLayoutParams(layoutParams);
        }

        // An empty URL skips the load, so the image view keeps whatever the branch above set.
        if (!StringUtils.isEmpty(picUrl)) {
            ImageLoader.getInstance().displayImage(
                    picUrl, holder.iv_pic_item, picOptions);
        }

        // 判断使用已经点赞过
        if ("1".equals(newPostList.getFav())) {
            // A fav value of "1" means the post is already liked. Disabling the layout blocks a
            // second like. Both branches set background and enabled state because recycled rows
            // carry the previous post's state.
            holder.praise_layout_item.setBackgroundResource(R.drawable.praise_end);
            holder.praise_layout_item.setEnabled(false);
        } else {
            holder.praise_layout_item.setBackgroundResource(R.drawable.praise);
            holder.praise_layout_item.setEnabled(true);
        }
        holder.tv_praise_num_item.setText(String.valueOf(newPostList.getFavNum()));
        String user_name_str = newPostList.getUser().getScreenName();
        if (!StringUtils.isEmpty(user_name_str)) {
            holder.tv_name_item.setText(user_name_str);
        } else {
            holder.tv_name_item.setText("");
        }
        holder.tv_time_item.setText(newPostList.getCreatedTime());
        String contetnStr = newPostList.getContent();
        // An empty content string hides the text view with GONE so it takes no space; the VISIBLE
        // call undoes that for recycled rows.
        if (!StringUtils.isEmpty(contetnStr)) {
            holder.tv_content_item.setText(contetnStr);
            holder.tv_content_item.setVisibility(View.VISIBLE);
        } else {
            holder.tv_content_item.setVisibility(View.GONE);
        }

        String user_icon_str = newPostList.getUser().getFace();
        if (!StringUtils.isEmpty(user_icon_str)) {
            // The face URL's last path segment decides the icon: for a URL ending in "/none.gif"
            // the segment is "none.gif" and the local default icon is shown instead of loading the
            // URL.
            String url_end = user_icon_str.substring(user_icon_str.lastIndexOf("/") + 1);
            if (url_end.equals("none.gif")) {
                holder.iv_icon_item.setImageResource(R.drawable.signature_usercion);
            } else {
                ImageLoader.getInstance().displayImage(user_icon_str,
                        holder.iv_icon_item, NewEventApplication.usericonOptions);

            }
        } else {
            holder.iv_icon_item.setImageResource(R.drawable.signature_usercion);
        }

        // Passes the whole list, the tapped picture's URL, the event id and a post URL to
        // BigImageShow, started for a result with request code 1 so the hosting activity can react
        // when it returns.
        holder.iv_pic_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, BigImageShow.class);
                intent.putExtra("bigPostList", data);
                intent.putExtra("currPicUrl", data.get(position).getPic());
                intent.putExtra("eventid", eventid);
                intent.putExtra("shareurl", "http://www.outdoor-events.example/mobile/activity/live_detail/" + String.valueOf(data.get(position).getPostID()));
                mcontext.startActivityForResult(intent, 1);
            }
        });

        // Bound rows overwrite the shared field in turn, so it reflects the last row drawn, not
        // any tapped row.
        shareurl = "http://www.outdoor-events.example/mobile/activity/live_detail/" + String.valueOf(data.get(position).getPostID());
        holder.imgbt_share_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareSDK.initSDK(mcontext);
                // Rebuilt from the tapped row's post just before showShare runs, because showShare
                // reads the field and it may still hold the URL of whichever row was bound last.
                shareurl = "http://www.outdoor-events.example/mobile/activity/live_detail/" + String.valueOf(newPostList.getPostID());
                showShare(true, newPostList.getContent(), newPostList.getPic(), null);
            }
        });

        // The listener keeps this holder so the tap updates the views of the row it was attached
        // to.
        final ViewHolder finalHolder = holder;
        holder.praise_layout_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts not yet liked are updated on screen and in the model first: background,
                // count plus one, fav "1" and disabled state. A recycled row then shows the like
                // without waiting for the request.
                if (!newPostList.getFav().equals("1")) {
                    String praiseNum = String.valueOf(newPostList.getFavNum());
                    finalHolder.praise_layout_item.setBackgroundResource(R.drawable.praise_end);
                    finalHolder.tv_praise_num_item.setText(String.valueOf(Integer.valueOf(praiseNum) + 1));
                    newPostList.setFavNum(newPostList.getFavNum() + 1);
                    newPostList.setFav("1");
                    finalHolder.praise_layout_item.setEnabled(false);
                    int postid = newPostList.getPostID();
                    // The shared param must be filled before the thread starts, since the runnable
                    // reads it from the worker thread.
                    param.setEventID(eventid);
                    param.setPostID(postid);
                    param.setUserID(SessionModel.getSessionModel().getData().getUser().getUserID());
                    service = new CommonService();
                    new Thread(runnable).start();
                }

            }
        });
        return convertView;
    }


    /**
     * Builds a OnekeyShare from the given content and the shareurl field, which serves as title
     * URL, site URL and link. An empty imagePath falls back to a fixed icon URL. A non-null
     * facebookurl goes to setPlatform. Any exception is printed and the share is dropped.
     */
    private void showShare(boolean silent, String content, String imagePath, String facebookurl) {
        try {

            ShareSDK.initSDK(mcontext);
            OnekeyShare oks = new OnekeyShare();
            oks.setNotification(R.drawable.ic_launcher, mcontext.getString(R.string.app_name));
            oks.setAddress("12345678901");
            oks.setTitle("来自去玩");
            oks.setTitleUrl(shareurl);
            oks.setSite("山野");
            oks.setSiteUrl(shareurl);
            oks.setText(content);
            if (StringUtils.isEmpty(imagePath)) {
                oks.setImageUrl("http://static.outdoor-events.example/images/appdownload/app_quwan_icon.png");
            } else {
                oks.setImageUrl(imagePath);
            }
            oks.setUrl(shareurl);
            oks.setSilent(silent);
            if (facebookurl != null) {
                oks.setPlatform(facebookurl);
            }
            oks.show(mcontext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Holder类
     */
    private class ViewHolder {
        private CircleImageView iv_icon_item;
        private TextView tv_name_item;
        private LinearLayout praise_layout_item;
        private ImageView iv_pic_item;
        private ImageButton imgbt_share_item;
        private TextView tv_time_item;
        private TextView tv_content_item;
        private TextView tv_praise_num_item;
        private LinearLayout iv_pic_linearLayout;
        /**
         * Its layout params supply the margins subtracted from the screen width when the picture
         * height is computed.
         */
        private LinearLayout hot_event_img_content_time_layout_item;

    }
}
