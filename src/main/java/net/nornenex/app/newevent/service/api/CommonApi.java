/*
 * Wraps the event service's HTTP calls for the app: each method passes its param object to
 * BaseAPI's doGet or doPost, logs the raw JSON reply, and turns it into a result type via
 * jsonToObject. Several read calls also write the raw JSON into a named ACache store, keyed by IDs
 * or filter values. They do this only when SDCardSizeUtil.isAvaiableSpace(5) holds and, for most,
 * when the reply reports success. The overloads with a useCache flag fetch fresh data, keep the
 * last reply in SharedPreferences, and fall back to it when the request throws; otherwise they
 * delegate to the two-argument versions. The upload methods build a sorted form map and post a
 * file with it.
 */
package net.nornenex.app.newevent.service.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.util.TreeMap;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.service.api.BaseAPI;
import net.nornenex.app.core.service.exception.CustomException;
import net.nornenex.app.core.utils.ACache;
import net.nornenex.app.core.utils.SDCardSizeUtil;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.model.param.BigEventSignParam;
import net.nornenex.app.newevent.model.param.CreateEventParam;
import net.nornenex.app.newevent.model.param.CreateTopicParam;
import net.nornenex.app.newevent.model.param.DeviceIDBindParam;
import net.nornenex.app.newevent.model.param.NornenexBindParam;
import net.nornenex.app.newevent.model.param.EmailBindParam;
import net.nornenex.app.newevent.model.param.EventDetailParam;
import net.nornenex.app.newevent.model.param.EventEditParam;
import net.nornenex.app.newevent.model.param.EventHotParam;
import net.nornenex.app.newevent.model.param.EventListParam;
import net.nornenex.app.newevent.model.param.EventMembersParam;
import net.nornenex.app.newevent.model.param.EventNearbyParam;
import net.nornenex.app.newevent.model.param.EventNoticeParam;
import net.nornenex.app.newevent.model.param.EventSearchParam;
import net.nornenex.app.newevent.model.param.MemberConfirmParam;
import net.nornenex.app.newevent.model.param.MemberUnfavParam;
import net.nornenex.app.newevent.model.param.MembersExit;
import net.nornenex.app.newevent.model.param.MembersFavParam;
import net.nornenex.app.newevent.model.param.MembersJoinParam;
import net.nornenex.app.newevent.model.param.MembersRemoveParam;
import net.nornenex.app.newevent.model.param.MessagesLatestParam;
import net.nornenex.app.newevent.model.param.NewPostListParam;
import net.nornenex.app.newevent.model.param.NormalEventSignParam;
import net.nornenex.app.newevent.model.param.NotificationLatestNumParam;
import net.nornenex.app.newevent.model.param.NotificationListParam;
import net.nornenex.app.newevent.model.param.OthersLoginParam;
import net.nornenex.app.newevent.model.param.PostCreateParam;
import net.nornenex.app.newevent.model.param.PostDestroy;
import net.nornenex.app.newevent.model.param.PostFavParam;
import net.nornenex.app.newevent.model.param.RegisterAccountParam;
import net.nornenex.app.newevent.model.param.UploadImageParam;
import net.nornenex.app.newevent.model.param.UserCreateParam;
import net.nornenex.app.newevent.model.param.UserEditParam;
import net.nornenex.app.newevent.model.param.UserEventsCurrentParam;
import net.nornenex.app.newevent.model.param.UserEventsFavParam;
import net.nornenex.app.newevent.model.param.UserEventsJoinParam;
import net.nornenex.app.newevent.model.param.UserEventsListParam;
import net.nornenex.app.newevent.model.param.UserEventsOwnParam;
import net.nornenex.app.newevent.model.param.UserLoginParam;
import net.nornenex.app.newevent.model.param.UserProfileParam;
import net.nornenex.app.newevent.model.result.CreateEventResult;
import net.nornenex.app.newevent.model.result.EventDetailResult;
import net.nornenex.app.newevent.model.result.EventEditResult;
import net.nornenex.app.newevent.model.result.EventHotResult;
import net.nornenex.app.newevent.model.result.EventListResult;
import net.nornenex.app.newevent.model.result.EventMembersResult;
import net.nornenex.app.newevent.model.result.EventNearbyResult;
import net.nornenex.app.newevent.model.result.EventNoticeResult;
import net.nornenex.app.newevent.model.result.FileUploadResult;
import net.nornenex.app.newevent.model.result.MessagesLatestResult;
import net.nornenex.app.newevent.model.result.NewPostListResult;
import net.nornenex.app.newevent.model.result.NormalEventSignResult;
import net.nornenex.app.newevent.model.result.NotificationLatestNumResult;
import net.nornenex.app.newevent.model.result.NotificationListResult;
import net.nornenex.app.newevent.model.result.PostCreateResult;
import net.nornenex.app.newevent.model.result.UserCreateResult;
import net.nornenex.app.newevent.model.result.UserEventsCurrentResult;
import net.nornenex.app.newevent.model.result.UserEventsFavResult;
import net.nornenex.app.newevent.model.result.UserEventsJoinResult;
import net.nornenex.app.newevent.model.result.UserEventsListResult;
import net.nornenex.app.newevent.model.result.UserEventsOwnResult;
import net.nornenex.app.newevent.model.result.UserProfileResult;

/**
 * Holds no instance state of its own: each method depends only on its arguments, BaseAPI's request
 * helpers and the caches it writes. Failures from the request or from JSON parsing reach the
 * caller as exceptions, since no method here catches them except the useCache fallbacks.
 */
public class CommonApi extends BaseAPI {
    /**
     * Names the SharedPreferences file where the useCache eventHot overload keeps its last reply.
     * It is public, so other code can open the same file to read or clear that stored reply.
     */
    public final static String API_CACHE_EVENT_HOT_KEY = "eventHot";

    /* 创建新主题 */
    public CreateEventResult createNewTopic(CreateTopicParam param) throws Exception {
        // Topic creation posts a CreateTopicParam but parses the reply into CreateEventResult, the
        // same type eventCreate uses, so both calls share one reply shape on the client side.
        String jsonResult = doPost("http://api.trailmeet.example/topic/create", param);
        // Each raw reply is logged at debug level with an empty tag before parsing. Most methods
        // below repeat this step, but not the uploads, login or notificationList.
        Log.d("",jsonResult);
        return CreateEventResult.jsonToObject(jsonResult,CreateEventResult.class);
    }
    /* 取消活动 */
    public BaseResult eventcancel(EventDetailParam param) throws Exception{
        String jsonResult = doPost("http://api.trailmeet.example/event/cancel",param);
        Log.d("",jsonResult);
        return BaseResult.jsonToObject(jsonResult, BaseResult.class);
    }



    /* 活动列表 */
    public EventListResult eventList(EventListParam param) throws Exception {
        String jsonResult = doGet("http://api.trailmeet.example/event/list", param);
        Log.d("",jsonResult);
        return EventListResult.jsonToObject(jsonResult,EventListResult.class);
    }

    /**
     * @Description: 节事活动分页查询
     * @param param
     * @param context
     * @return
     */
    public EventListResult eventSearch(EventSearchParam param, Context context) throws Exception {
        // Fetches one page of search results and parses it once; the same parsed object is both
        // checked for caching and returned.
        String jsonResult = doGet("http://api.trailmeet.example/event/search", param);
        EventListResult baseresult=EventListResult.jsonToObject(jsonResult,EventListResult.class);
        // Only page 1 of a successful, non-null reply is cached, so the store holds a search's
        // opening results and later pages never overwrite them. The null check sits before
        // isSuccess so a reply that parses to null skips caching instead of throwing.
        if(SDCardSizeUtil.isAvaiableSpace(5) && baseresult!=null && baseresult.isSuccess() && param.getPageNo()==1){
            // The key joins category name, city ID, range and date strings with no separator; for
            // example catName "music", cityID 12, rangeStr "3km" and dateStr "today" give
            // "music123kmtoday".
            ACache.get(context,"eventsearch").put(param.getCatName()+String.valueOf(param.getCityID())+param.getRangeStr()+param.getDateStr(), jsonResult);
        }
        Log.d("", jsonResult);
        return baseresult;
    }

    /* 附近活动 */
    public BaseResult eventNearby(EventNearbyParam param) throws Exception {
        String jsonResult = doPost("http://api.trailmeet.example/event/nearby", param);
        Log.d("",jsonResult);
        return EventNearbyResult.jsonToObject(jsonResult,EventNearbyResult.class);
    }

    /* 活动详情 */
    public EventDetailResult eventDetail(EventDetailParam param,Context context) throws Exception {
        // Unlike the list calls, the detail reply is cached before it is parsed and without
        // checking its success flag.
        String jsonResult = doGet("http://api.trailmeet.example/event/detail", param);
        if(SDCardSizeUtil.isAvaiableSpace(5)&&!StringUtils.isEmpty(jsonResult)){
            // Any non-empty body for a positive eventID is stored under the ID as text, so eventID
            // 42 gives key "42". A zero or negative ID skips caching but still returns the parsed
            // result.
            if(param.getEventID()>0){
                ACache.get(context,"eventdetail").put(param.getEventID()+"",jsonResult);
            }
        }
        Log.d("", jsonResult);
        return EventDetailResult.jsonToObject(jsonResult,EventDetailResult.class);

    }
    /*新增活动通知*/
    public EventNoticeResult addEventNotic(EventNoticeParam param) throws Exception{
        String jsonResult = doPost("http://api.trailmeet.example/event/notice_create", param);
        Log.d("",jsonResult);
        return EventNoticeResult.jsonToObject(jsonResult, EventNoticeResult.class);
    }

    /**
     * @Description: 获取话题列表
     * @param param
     * @return
     */
    public NewPostListResult postList(NewPostListParam param, Context context) throws Exception {
        // Fetches a post list and parses it once; the parsed object decides caching and is
        // returned.
        String jsonResult = doGet("http://api.trailmeet.example/post/list", param);
        NewPostListResult baseresult=NewPostListResult.jsonToObject(jsonResult,NewPostListResult.class);
        // Only the slice requested with maxID 0 is cached, and only for a positive eventID and a
        // successful reply. Requests with a nonzero maxID are never stored.
        if(SDCardSizeUtil.isAvaiableSpace(5) && baseresult.isSuccess() && param.getEventID()>0 && param.getMaxID()==0){
            // The key is userID followed by eventID with no separator; userID 7 and eventID 42
            // give "742".
            ACache.get(context,"postlist").put(param.getUserID()+String.valueOf(param.getEventID()),jsonResult);
        }
        Log.d("", jsonResult);
        return baseresult;
    }

    /* 创建话题 */
    public PostCreateResult postCreate(PostCreateParam param) throws Exception {
        String jsonResult = doPost("http://api.trailmeet.example/post/create", param);
        Log.d("",jsonResult);
        return PostCreateResult.jsonToObject(jsonResult,PostCreateResult.class);
    }

    /* 删除话题 */
    public BaseResult postDestroy(PostDestroy param) throws Exception {
        String jsonResult = doPost("http://api.trailmeet.example/post/destroy", param);
        Log.d("",jsonResult);
        return BaseResult.jsonToObject(jsonResult,BaseResult.class);
    }
    /* 加入活动 */
    public BaseResult membersJoin(MembersJoinParam param) throws Exception{
        String jsonResult = doPost("http://api.trailmeet.example/member/join",param);
        Log.d("",jsonResult);
        return BaseResult.jsonToObject(jsonResult, BaseResult.class);
    }
    /* 退出活动 */
    public BaseResult membersExit(MembersExit param) throws Exception{
        String jsonResult= doPost("http://api.trailmeet.example/member/quit",param);
        Log.d("",jsonResult);
        return BaseResult.jsonToObject(jsonResult,BaseResult.class);
    }
    /*收藏活动*/
    public BaseResult membersFav(MembersFavParam param) throws Exception{
        String jsonResult=doPost("http://api.trailmeet.example/member/fav",param);
        Log.d("", jsonResult);
        return UserEventsFavResult.jsonToObject(jsonResult, BaseResult.class);
    }
    /*取消收藏活动*/
    public BaseResult membersUnFav(MemberUnfavParam param) throws Exception{
        String jsonResult=doPost("http://api.trailmeet.example/member/unfav",param);
        Log.d("", jsonResult);
        return UserEventsFavResult.jsonToObject(jsonResult, BaseResult.class);
    }
    /*删除成员*/
    public BaseResult membersRemove(MembersRemoveParam param) throws Exception{
        String jsonResult = doPost("http://api.trailmeet.example/member/remove", param);
        Log.d("",jsonResult);
        return BaseResult.jsonToObject(jsonResult, BaseResult.class);
    }

    /**
     * Fetches an event's members and caches successful replies in "memberlist" under the eventID
     * as text. There is no page check, so every successful call overwrites the entry for that
     * event.
     */
    public EventMembersResult memberList(EventMembersParam param, Context context) throws Exception {
        String jsonResult = doGet("http://api.trailmeet.example/member/list", param);
        EventMembersResult baseresult=EventMembersResult.jsonToObject(jsonResult,EventMembersResult.class);
        if(SDCardSizeUtil.isAvaiableSpace(5) && baseresult.isSuccess() && param.getEventID()>0){
            ACache.get(context,"memberlist").put(param.getEventID()+"",jsonResult);
        }
        Log.d("", jsonResult);
        return baseresult;
    }

    /* 创建用户 */
    public UserCreateResult userCreate(UserCreateParam param) throws Exception {
        String jsonResult = doPost("http://api.trailmeet.example/user/create", param);
        Log.d("",jsonResult);
        return UserCreateResult.jsonToObject(jsonResult,UserCreateResult.class);
    }
    /*更新用户信息*/
    public BaseResult useredit(UserEditParam param)throws Exception{
        String jsonResult=doPost("http://api.trailmeet.example/user/edit", param);
        Log.d("",jsonResult);
        return BaseResult.jsonToObject(jsonResult, BaseResult.class);
    }
    /**
     * @Description: 用户详情
     * @param param
     * @param context
     * @return
     */
    public UserCreateResult userShow(UserProfileParam param, Context context) throws Exception {
        String jsonResult = doGet("http://api.trailmeet.example/user/show", param);
        // The body is parsed into UserCreateResult, the type returned by account creation,
        // registration and login calls, so a profile read and an account reply share one result
        // shape.
        UserCreateResult baseresult=UserProfileResult.jsonToObject(jsonResult,UserCreateResult.class);
        // All four conditions must hold before caching: a non-null successful parse, enough space,
        // a non-empty body, and a non-empty userID. The userID becomes the key in
        // "usercreateresult".
        if(baseresult!=null && baseresult.isSuccess()
                && SDCardSizeUtil.isAvaiableSpace(5)
                && !StringUtils.isEmpty(jsonResult)
                && !StringUtils.isEmpty(param.getUserID())){
            ACache.get(context,"usercreateresult").put(param.getUserID(),jsonResult);
        }
        Log.d("",jsonResult);
        return baseresult;
    }



    /* 最新消息 */
    public BaseResult messagesLatest(MessagesLatestParam param) throws Exception {
        String jsonResult = doPost("http://api.trailmeet.example/messages/latest", param);
        Log.d("",jsonResult);
        return MessagesLatestResult.jsonToObject(jsonResult,MessagesLatestResult.class);
    }

    /**
     * Caches successful replies in "usereventscurrent", keyed by userID, when the body and userID
     * are both non-empty. The useCache overload below calls this one whenever its own path does
     * not apply.
     */
    public UserEventsCurrentResult userEventsCurrent(UserEventsCurrentParam param, Context context) throws Exception {
        String jsonResult = doGet("http://api.trailmeet.example/user/events/current", param);
        UserEventsCurrentResult baseresult=UserEventsCurrentResult.jsonToObject(jsonResult,UserEventsCurrentResult.class);
        if(baseresult.isSuccess() && SDCardSizeUtil.isAvaiableSpace(5)
                && !StringUtils.isEmpty(jsonResult) && !StringUtils.isEmpty(param.getUserID())){
            ACache.get(context,"usereventscurrent").put(param.getUserID(),jsonResult);
        }
        Log.d("", jsonResult);
        return baseresult;
    }

    /* 当前用户的数据请求失败时回退到本地保存的结果 */
    public UserEventsCurrentResult userEventsCurrent(UserEventsCurrentParam param, Context context, boolean useCache) throws Exception {
        UserEventsCurrentResult result;
        // The stored-reply path applies only when useCache is true and the requested userID equals
        // the signed-in session user's ID rendered as text. Any other user, or useCache false,
        // goes to the two-argument overload, which never falls back. With useCache true, this
        // reads through the session chain, so the session must hold user data.
        if(useCache && param.getUserID().equals( String.valueOf(SessionModel.getSessionModel().getData().getUser().getUserID()))){
            // The preferences file holds a single entry, so only the latest reply survives, not
            // one per page or per user.
            SharedPreferences userEventsCurrentSharedPreferences = context.getSharedPreferences("userEventsCurrent", context.MODE_PRIVATE);
            String jsonResult = null;
            try {
                jsonResult = doGet("http://api.trailmeet.example/user/events/current", param);
                // commit() writes synchronously. The write happens before parsing, so whatever
                // body the server returned replaces the stored one.
                userEventsCurrentSharedPreferences.edit().putString("UserEventsJoinResult", jsonResult).commit();
            }catch (Exception ex){
                // Any exception from the request falls back to the stored body. If nothing has
                // been stored yet, the original exception is rethrown unchanged.
                jsonResult = userEventsCurrentSharedPreferences.getString("UserEventsJoinResult", null);
                if(jsonResult == null){
                    throw ex;
                }
            }
            // Both branches reach the same parse. This path skips the ACache write and the log
            // that the two-argument overload performs.
            result = UserEventsCurrentResult.jsonToObject(jsonResult, UserEventsCurrentResult.class);
        }else{
            result = userEventsCurrent(param, context);
        }
        return result;
    }

    /**
     * @Description: 用户进行活动
     * @param param
     * @param context
     * @return
     */
    public UserEventsJoinResult userEventsJoin(UserEventsJoinParam param, Context context) throws Exception {
        String jsonResult = doGet("http://api.trailmeet.example/user/events/join", param);
        UserEventsJoinResult baseresult=UserEventsJoinResult.jsonToObject(jsonResult,UserEventsJoinResult.class);
        // Only page 1 of a successful reply is written to "usereventsjoin", keyed by userID, so
        // later pages never overwrite the first.
        if(SDCardSizeUtil.isAvaiableSpace(5)&&baseresult.isSuccess()&&param.getPageNo()==1){
            ACache.get(context,"usereventsjoin").put(param.getUserID(),jsonResult);
        }
        Log.d("", jsonResult);
        return baseresult;
    }

    /**
     * @Description: 用户进行活动
     * @param param
     * @param context
     * @param useCache
     * @return
     */
    public UserEventsJoinResult userEventsJoin(UserEventsJoinParam param, Context context, boolean useCache) throws Exception {
        UserEventsJoinResult result;
        // Same fallback flow as the useCache userEventsCurrent: it applies only to the session
        // user, stores the raw reply in its own preferences file and key, and rethrows the
        // request's exception when nothing is stored.
        if(useCache && param.getUserID().equals( String.valueOf(SessionModel.getSessionModel().getData().getUser().getUserID()))){
            SharedPreferences userEventsJoinSharedPreferences = context.getSharedPreferences("userEventsJoin", context.MODE_PRIVATE);
            String jsonResult = null;
            try {
                jsonResult = doGet("http://api.trailmeet.example/user/events/join", param);
                userEventsJoinSharedPreferences.edit().putString("UserEventJoinResult", jsonResult).commit();
            }catch (Exception ex){
                jsonResult = userEventsJoinSharedPreferences.getString("UserEventJoinResult", null);
                if(jsonResult == null){
                    throw ex;
                }
            }
            result = UserEventsJoinResult.jsonToObject(jsonResult, UserEventsJoinResult.class);
        }else{
            result = userEventsJoin(param, context);
        }
        return result;
    }
    /*用户收藏活动*/
    public UserEventsFavResult userEventsFav(UserEventsFavParam param) throws Exception{
        String jsonResult=doGet("http://api.trailmeet.example/user/events/fav", param);
        Log.d("",jsonResult);
        return UserEventsFavResult.jsonToObject(jsonResult, UserEventsFavResult.class);
    }
    /**
     * @Description:用户个人已办活动
     * @param param
     * @param context
     * @return
     */
    public UserEventsOwnResult userEventsOwn(UserEventsOwnParam param, Context context) throws Exception {
        // Unlike the other user-event reads, this overload neither caches nor uses the context, so
        // the useCache overload is the only place an own-events reply is kept.
        String jsonResult = doGet("http://api.trailmeet.example/user/events/own",param);
        Log.d("",jsonResult);
        return UserEventsOwnResult.jsonToObject(jsonResult, UserEventsOwnResult.class);
    }
    /**
     * @Description:用户个人已办活动
     * @param param
     * @param context
     * @param useCache
     * @return
     */
    public UserEventsOwnResult userEventsOwn(UserEventsOwnParam param, Context context, boolean useCache) throws Exception {
        UserEventsOwnResult result;
        // Same session-user check and store-then-parse order as the other useCache overloads.
        if(useCache && param.getUserID().equals( String.valueOf(SessionModel.getSessionModel().getData().getUser().getUserID()))){
            SharedPreferences userEventsOwnSharedPreferences = context.getSharedPreferences("userEventsOwn", context.MODE_PRIVATE);
            String jsonResult = null;
            try {
                jsonResult = doGet("http://api.trailmeet.example/user/events/own", param);
                userEventsOwnSharedPreferences.edit().putString("UserEventOwnResult", jsonResult).commit();
            }catch (Exception ex){
                // When the request fails and nothing is stored, this raises a CustomException with
                // a fixed code instead of rethrowing, so callers see that error in place of the
                // original request exception.
                jsonResult = userEventsOwnSharedPreferences.getString("UserEventOwnResult", null);
                if(jsonResult == null){
                    throw new CustomException("QUWAN_USER_ERROR_000001");
                }
            }
            result = UserEventsOwnResult.jsonToObject(jsonResult, UserEventsOwnResult.class);
        }else{
            result = userEventsOwn(param, context);
        }
        return result;
    }
    /**
     * @Description: 用户发起和参与的活动列表
     * @param param
     * @param context
     * @return
     */
    public UserEventsListResult userEventsList(UserEventsListParam param, Context context) throws Exception {
        String jsonResult = doGet("http://api.trailmeet.example/event/my_event_list", param);
        UserEventsListResult baseresult=UserEventsListResult.jsonToObject(jsonResult,UserEventsListResult.class);
        // Caching needs page 1 of a successful reply; the page size then picks the store.
        if(SDCardSizeUtil.isAvaiableSpace(5) && baseresult.isSuccess() && param.getPageNo()==1){
            // Page size selects the store: 0 goes to "usereventslist", 20 goes to
            // "usereventslistall", and any other size, such as 10, is not cached at all.
            if(param.getPageSize()==0){
                ACache.get(context,"usereventslist").put(param.getUserID(),jsonResult);
            }
            if(param.getPageSize()==20){
                ACache.get(context,"usereventslistall").put(param.getUserID(),jsonResult);
            }
        }
        Log.d("", jsonResult);
        return baseresult;
    }

    /* 创建活动 */
    public CreateEventResult eventCreate(CreateEventParam param) throws Exception {
        String jsonResult = doPost("http://api.trailmeet.example/event/create", param);
        Log.d("",jsonResult);
        return CreateEventResult.jsonToObject(jsonResult,CreateEventResult.class);
    }

    /* 编辑活动 */
    public BaseResult eventEdit(EventEditParam param) throws Exception {
        String jsonResult = doPost("http://api.trailmeet.example/event/edit", param);
        Log.d("",jsonResult);
        return EventEditResult.jsonToObject(jsonResult,EventEditResult.class);
    }

    /**
     * @Description:热门的节事活动列表
     * @param param
     * @return
     */
    public EventHotResult eventHot(EventHotParam param, Context context) throws Exception {
        String jsonResult = doGet("http://api.trailmeet.example/event/hot", param);
        EventHotResult baseresult=EventHotResult.jsonToObject(jsonResult,EventHotResult.class);
        // Successful replies for a positive cityID go to "eventhot" under the city ID as text, so
        // cityID 5 gives key "5". The ID is also printed to standard output.
        if(SDCardSizeUtil.isAvaiableSpace(5) && baseresult.isSuccess() && param.getCityID()>0){
            System.out.println("cityID:" + param.getCityID());
            ACache.get(context,"eventhot").put(param.getCityID()+"",jsonResult);
        }
        Log.d("",jsonResult);
        return baseresult;
    }

    /**
     * @Description:热门的节事活动列表
     * @param param
     * @return
     */
    public EventHotResult eventHot(EventHotParam param, Context context, boolean useCache) throws Exception {
        EventHotResult result;
        // There is no session-user check here: any caller passing useCache true gets the
        // stored-reply fallback.
        if(useCache){
            SharedPreferences eventHotSharedPreferences = context.getSharedPreferences(API_CACHE_EVENT_HOT_KEY, context.MODE_PRIVATE);
            try {
                String jsonResult = doGet("http://api.trailmeet.example/event/hot", param);
                // One key serves all cities, so the fallback returns the last reply fetched,
                // whatever its cityID.
                eventHotSharedPreferences.edit().putString("EventHotResult", jsonResult).commit();
                result = EventHotResult.jsonToObject(jsonResult, EventHotResult.class);
                // Repeats the two-argument overload's ACache write, so a fresh reply fetched
                // through this path also reaches the per-city "eventhot" store.
                if(SDCardSizeUtil.isAvaiableSpace(5) && result.isSuccess() && param.getCityID()>0){
                    System.out.println("cityID:" + param.getCityID());
                    ACache.get(context,"eventhot").put(param.getCityID()+"",jsonResult);
                }
                // iscache false marks a live reply; the catch branch sets it to true, so callers
                // can tell a stored copy from a fresh one.
                result.setIscache(false);
            }catch (Exception ex){
                // Any exception inside the try lands here: from the request, from parsing, or from
                // the ACache write. If nothing is stored, the caught exception is rethrown.
                String jsonResult = eventHotSharedPreferences.getString("EventHotResult", null);
                if(jsonResult == null){
                    throw ex;
                }else{
                    result = EventHotResult.jsonToObject(jsonResult, EventHotResult.class);
                    result.setIscache(true);
                }
            }
        }else{
            result = eventHot(param, context);
        }
        return result;
    }

    /* 活动签到 */
    public BaseResult bigEventSign(BigEventSignParam param) throws Exception {
        String jsonResult = doPost("http://api.trailmeet.example/member/activity_checkin", param);
        Log.d("",jsonResult);
        // Check-in for this kind of event returns a plain BaseResult, while normaleventsign
        // returns NormalEventSignResult.
        return UserEventsFavResult.jsonToObject(jsonResult, BaseResult.class);
    }
    /* 普通活动签到 */
    public NormalEventSignResult normaleventsign(NormalEventSignParam param)throws Exception{
        String jsonResult = doPost("http://api.trailmeet.example/member/checkin",param);
        Log.d("", jsonResult);
        return UserEventsFavResult.jsonToObject(jsonResult, NormalEventSignResult.class);
    }

    /* 账号注册 */
    public UserCreateResult registerAccount(RegisterAccountParam param) throws Exception{
        // Registration, third-party login, email binding and the nornenex binding all parse into
        // UserCreateResult, so callers handle their replies with the same type.
        String jsonResult = doPost("http://api.trailmeet.example/user/account_register", param);
        Log.d("", jsonResult);
        return UserCreateResult.jsonToObject(jsonResult, UserCreateResult.class);
    }
    /* 其它账号登陆 */
    public UserCreateResult othersLogin(OthersLoginParam param) throws Exception{
        String jsonResult = doPost("http://api.trailmeet.example/user/weibo_qq_login", param);
        Log.d("",jsonResult);
        return UserCreateResult.jsonToObject(jsonResult, UserCreateResult.class);
    }
    /*设备号绑定*/
    public BaseResult devicebind(DeviceIDBindParam param) throws Exception {
        String jsonResult=doPost("http://api.trailmeet.example/user/bind_device_user",param);
        Log.d("",jsonResult);
        return BaseResult.jsonToObject(jsonResult, BaseResult.class);
    }
    /* 绑定email */
    public UserCreateResult emailbind(EmailBindParam param) throws Exception {
        String jsonResult=doPost("http://api.trailmeet.example/user/email_bind",param);
        Log.d("",jsonResult);
        return UserCreateResult.jsonToObject(jsonResult,UserCreateResult.class);
    }
    /* 绑定到已有的登陆账号 */
    public UserCreateResult nornenex(NornenexBindParam param) throws Exception{
        // Parses into UserCreateResult, like registerAccount and emailbind.
        String jsonResult=doPost("http://api.trailmeet.example/user/nornenex_bind2", param);
        Log.d("",jsonResult);
        return UserCreateResult.jsonToObject(jsonResult, UserCreateResult.class);
    }
    /*设备解除绑定*/
    public BaseResult undevicebind(DeviceIDBindParam param) throws Exception {
        // Takes the same DeviceIDBindParam as devicebind; only the called path differs.
        String jsonResult=doPost("http://api.trailmeet.example/user/unbind_device_user",param);
        Log.d("",jsonResult);
        return BaseResult.jsonToObject(jsonResult,BaseResult.class);
    }
    /* 话题收藏 */
    public BaseResult postfav(PostFavParam param) throws Exception {
        String jsonResult = doPost("http://api.trailmeet.example/post/fav", param);
        Log.d("",jsonResult);
        return BaseResult.jsonToObject(jsonResult,BaseResult.class);
    }
    /* 用户登陆 */
    public String login(String actionUrl, UserLoginParam param) throws Exception {
        // actionUrl is appended to the base address with no separator added, so it must be a path
        // relative to it. The raw reply is returned unparsed and unlogged, leaving parsing to the
        // caller.
        return doPost("http://api.trailmeet.example/"+actionUrl, param);
    }

    /* 确认会员 */
    public BaseResult memberConfirm(MemberConfirmParam confirmParam) throws Exception {
        String jsonResult=doPost("http://api.trailmeet.example/member/confirm",confirmParam);
        Log.d("",jsonResult);
        return BaseResult.jsonToObject(jsonResult,BaseResult.class);
    }

    /**
     * @Description: 消息列表
     * @param param
     * @return
     */
    public NotificationListResult notificationList(NotificationListParam param, Context context) throws Exception {
        // No logging or caching here, and the context is not used.
        String jsonResult=doGet("http://api.trailmeet.example/notification/list_group_msg",param);
        NotificationListResult baseresult=NotificationListResult.jsonToObject(jsonResult,NotificationListResult.class);
        // The parsed result is always flagged needRefresh true before it is returned, so every
        // result from this call carries that flag.
        baseresult.setNeedRefresh(true);
        return baseresult;
    }

    /**
     * @Description: 检测新消息通知
     * @param param
     * @return
     * @throws Exception
     */
    public NotificationLatestNumResult notificationlatestnum(NotificationLatestNumParam param) throws Exception{
        String jsonResult=doGet("http://api.trailmeet.example/notification/latest_num",param);
        Log.d("",jsonResult);
        return NotificationLatestNumResult.jsonToObject(jsonResult,NotificationLatestNumResult.class);
    }

    /**
     * @Description: 忽略消息
     * @param param
     * @return
     * @throws Exception
     */
    public BaseResult notificationmarkallread(NotificationLatestNumParam param) throws Exception{
        String jsonResult=doPost("http://api.trailmeet.example/notification/mark_all_read",param);
        Log.d("",jsonResult);
        return BaseResult.jsonToObject(jsonResult,BaseResult.class);
    }

    /**
     * @Description: 忽略消息
     * @param param
     * @return
     * @throws Exception
     */
    public BaseResult notificationmarkallread(NotificationLatestNumParam param, Context context, boolean useCache) throws Exception{
        // Sends the same request as the two-argument version, but also saves the raw reply in a
        // preferences file and key both named "notificationmarkallread".
        SharedPreferences sharedPreferences = context.getSharedPreferences("notificationmarkallread", context.MODE_PRIVATE);
        String jsonResult;
        try {
            jsonResult = doPost("http://api.trailmeet.example/notification/mark_all_read", param);
            sharedPreferences.edit().putString("notificationmarkallread", jsonResult).commit();
        }catch (Exception ex){
            // A failed request is rethrown as is; nothing stored is read back, so unlike the other
            // overloads with a useCache flag there is no fallback reply.
            throw ex;
        }
        return BaseResult.jsonToObject(jsonResult, BaseResult.class);
    }

    /* 上传单个文件 */
    public FileUploadResult uploadFile(UploadImageParam param) throws Exception {
        // The TreeMap keeps form fields in key order.
        TreeMap<String, String> params = new TreeMap<>();
        // A userID of 0 is sent as an empty string rather than "0"; for example userID 15 sends
        // "15" and 0 sends "".
        params.put("userID", param.getUserID()!=0?String.valueOf(param.getUserID()):"");
        // The path from param.getFile() is wrapped in a File and passed with the form map to
        // BaseAPI's file-posting doPost overload. The reply is parsed without logging.
        String jsonResult = doPost("http://api.trailmeet.example/upload/image", params, new File(param.getFile()));
        return FileUploadResult.jsonToObject(jsonResult,FileUploadResult.class);
    }
    /* 上传单个文件 */
    public FileUploadResult uploadFile(Handler handler, UploadImageParam param) throws Exception {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userID", param.getUserID()!=0?String.valueOf(param.getUserID()):"");
        // Identical to the overload above except that the Handler is passed through to BaseAPI's
        // doPost; what it receives is decided there.
        String jsonResult = doPost(handler, "http://api.trailmeet.example/upload/image", params, new File(param.getFile()));
        return FileUploadResult.jsonToObject(jsonResult,FileUploadResult.class);
    }
    /* 上传头像文件 */
    public FileUploadResult uploadusericon(UploadImageParam param) throws Exception {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userID", param.getUserID()!=0?String.valueOf(param.getUserID()):"");
        // Same form and file handling as uploadFile, but posted to the face upload path, and with
        // no Handler overload.
        String jsonResult = doPost("http://api.trailmeet.example/upload/face",params,new File(param.getFile()));
        return FileUploadResult.jsonToObject(jsonResult,FileUploadResult.class);
    }
}
