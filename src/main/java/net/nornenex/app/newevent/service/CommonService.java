/*
 * Gives screens one object for every network call to the event service, wrapping a CommonApi
 * instance. Most methods either pass a ready param object through or build one from loose
 * arguments, then return CommonApi's result unchanged. Some calls pass the Context held here and
 * others a caller's Context with a cache flag. Login-style calls also copy the returned User into
 * the shared SessionModel singleton, and binding calls MD5-hash the password first.
 * notificationMergedCachedList merges a fresh notification list with the copy kept in ACache for
 * that user and writes the outcome back.
 */
package net.nornenex.app.newevent.service;

import android.content.Context;
import android.os.Handler;

import java.util.List;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.utils.ACache;
import net.nornenex.app.core.utils.Md5Util;
import net.nornenex.app.newevent.NewEventApplication;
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
import net.nornenex.app.newevent.model.param.UserProfileParam;
import net.nornenex.app.newevent.model.result.CreateEventResult;
import net.nornenex.app.newevent.model.result.EventDetailResult;
import net.nornenex.app.newevent.model.result.EventHotResult;
import net.nornenex.app.newevent.model.result.EventListResult;
import net.nornenex.app.newevent.model.result.EventMembersResult;
import net.nornenex.app.newevent.model.result.EventNoticeResult;
import net.nornenex.app.newevent.model.result.FileUploadResult;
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
import net.nornenex.app.newevent.model.result.data.Notification;
import net.nornenex.app.newevent.model.result.data.User;
import net.nornenex.app.newevent.service.api.CommonApi;
import net.nornenex.app.newevent.service.dao.UserDAO;
import net.nornenex.app.newevent.service.dao.WeiboCommentDAO;
import net.nornenex.app.newevent.service.dao.WeiboStatusesDAO;

public class CommonService {
	/**
	 * Set once by a constructor; used for the ACache lookups and passed to the CommonApi calls
	 * that take a context.
	 */
	private Context context;
	private CommonApi commonapi;
	private WeiboStatusesDAO weiboStatusesDAO;
	private WeiboCommentDAO weiboCommentDAO;
	private UserDAO userDAO;

	/**
	 * Builds the DAOs and API client with the caller's context, so their lifetime follows whatever
	 * context is passed in.
	 */
	public CommonService(Context context) {
		this.context = context;
		this.weiboStatusesDAO = new WeiboStatusesDAO(context);
		this.weiboCommentDAO = new WeiboCommentDAO(context);
		this.userDAO = new UserDAO(context);
		this.commonapi = new CommonApi();
	}
	
	/**
	 * Same wiring as the other constructor, but with the context returned by
	 * NewEventApplication.getApplication(), so it needs no screen context.
	 */
	public CommonService() {
		this.context = NewEventApplication.getApplication();
		this.weiboStatusesDAO = new WeiboStatusesDAO(context);
		this.weiboCommentDAO = new WeiboCommentDAO(context);
		this.userDAO = new UserDAO(context);
		this.commonapi = new CommonApi();
	}
	/**
	 * Maps the arguments onto CreateTopicParam fields whose names differ: forumType goes into the
	 * slug and forum into the position.
	 */
	public BaseResult createTopic(String forumType, String forum, String topicTitle, String topicContent, String photo,int userID) throws Exception{
		CreateTopicParam param=new CreateTopicParam();
		param.setPhoto(photo);
		param.setPosition(forum);
		param.setSlug(forumType);
		param.setTopicContent(topicContent);
		param.setTopicTitle(topicTitle);
		param.setUserID(userID);
		return commonapi.createNewTopic(param);
	}
	public EventListResult eventList(EventListParam param) throws Exception{
		return commonapi.eventList(param);
	}
	/**
	 * Fills only city, keyword, page number, page size and start time, then searches with the held
	 * context.
	 */
	public EventListResult eventSearch(int CityID,int pageNo,int pageSize,String KeyWord,String Cat,long StartTime,String Location) throws Exception{
		EventSearchParam param=new EventSearchParam();
		param.setCityID(CityID);
		param.setKeyWord(KeyWord);
		param.setPageNo(pageNo);
		param.setPageSize(pageSize);
		param.setStartTime(StartTime);
		return commonapi.eventSearch(param,context);
	}
	/**
	 * Sends the caller's criteria object unchanged, so every field the caller set reaches the
	 * request.
	 */
	public EventListResult eventSearch(EventSearchParam searchCriteria) throws Exception{
		
		return commonapi.eventSearch(searchCriteria,context);
	}
	/**
	 * Latitude and longitude arrive as ints and are copied into EventNearbyParam as they are.
	 */
	public BaseResult eventNearby(int CityID,int Lat,int Lng) throws Exception{
		EventNearbyParam param=new EventNearbyParam();
		param.setCityID(CityID);
		param.setLat(Lat);
		param.setLng(Lng);
		return commonapi.eventNearby(param);
	}
	public EventDetailResult eventDetail(EventDetailParam param) throws Exception{
		return commonapi.eventDetail(param,context);
	}
	public EventNoticeResult addEventNotice(EventNoticeParam noticeParam) throws Exception {
		return commonapi.addEventNotic(noticeParam);
	}
	/**
	 * Cancels an event by sending an EventDetailParam to CommonApi.eventcancel.
	 */
	public BaseResult eventcacel(EventDetailParam param) throws Exception{
		return commonapi.eventcancel(param);
	}
	public NewPostListResult postList(NewPostListParam param) throws Exception{
		return commonapi.postList(param,context);
	}
	public PostCreateResult postCreate(PostCreateParam param) throws Exception{
		return commonapi.postCreate(param);
	}
	/**
	 * Wraps the post ID and the acting user ID into a PostDestroy param.
	 */
	public BaseResult postDestroy(int PostID,int UserID) throws Exception{
		PostDestroy param=new PostDestroy();
		param.setPostID(PostID);
		param.setUserID(UserID);
		return commonapi.postDestroy(param);
	}
	public EventMembersResult memberlist(EventMembersParam param) throws Exception{
		return commonapi.memberList(param,context);
	}
	public BaseResult membersJoin(MembersJoinParam param)throws Exception{
		return commonapi.membersJoin(param);
	}
	public BaseResult membersExit(MembersExit param)throws Exception{
		return commonapi.membersExit(param);
	}
	public BaseResult membersFav(MembersFavParam param)throws Exception{
		return commonapi.membersFav(param);
	}
	public BaseResult membersunFav(MemberUnfavParam param)throws Exception{
		return commonapi.membersUnFav(param);
	}
	/**
	 * EventID, UserID and MemberID are separate fields on the param, so the argument order must
	 * match the signature.
	 */
	public BaseResult membersRemove(int EventID, int UserID,int MemberID) throws Exception{
		MembersRemoveParam param=new MembersRemoveParam();
		param.setEventID(EventID);
		param.setUserID(UserID);
		param.setMemberID(MemberID);
		return commonapi.membersRemove(param);
	}
	/**
	 * Creates the account and then lets updateLocalUserInfo fill the session. The session changes
	 * only when the result reports success with non-null data, but the result is returned either
	 * way.
	 */
	public UserCreateResult userCreate(UserCreateParam param) throws Exception{
		UserCreateResult result = commonapi.userCreate(param);
		updateLocalUserInfo(result);
		return result;
	}
	/**
	 * Fetches a profile and, on success, makes it the session's current user. Use userShow2 to
	 * read another user's profile without replacing the session user.
	 */
	public UserCreateResult userShow(UserProfileParam param) throws Exception{
		UserCreateResult result = commonapi.userShow(param,context);
		updateLocalUserInfo(result);
		return result;
	}
	
	/**
	 * Needs a non-null result, because isSuccess is called on it straight away; a failed result
	 * leaves the session untouched.
	 */
	public void updateLocalUserInfo(UserCreateResult result){
		if(result.isSuccess()){
			updateLocalUserInfo(result.getData());
		}
	}
	/**
	 * Writes into the process-wide SessionModel, so every later reader of the session sees this
	 * user and isLogin true. A null user is ignored and the old session state stays.
	 */
	public void updateLocalUserInfo(User userInfo){
		if(null != userInfo){
			SessionModel.getSessionModel().getData().setUser(userInfo);
			SessionModel.getSessionModel().getData().setIsLogin(true);
		}
	}

	/**
	 * Same request as userShow, but the session is never updated.
	 */
	public UserCreateResult userShow2(UserProfileParam param) throws Exception{
		return commonapi.userShow(param,context);
	}
	
	public UserEventsCurrentResult userEventsCurrent(UserEventsCurrentParam param) throws Exception{
		return commonapi.userEventsCurrent(param,context);
	}
	
	/**
	 * Passes the caller's context and cache flag through instead of the held context.
	 */
	public UserEventsCurrentResult userEventsCurrent(UserEventsCurrentParam param
			,Context context,boolean isUseCache) throws Exception{
		return commonapi.userEventsCurrent(param, context, isUseCache);
	}
	
	
	public UserEventsListResult userEventsList(UserEventsListParam param) throws Exception{
		return commonapi.userEventsList(param,context);
	}
	public UserEventsJoinResult userEventsJoin(UserEventsJoinParam param) throws Exception{
		return commonapi.userEventsJoin(param,context);
	}
	
	
	/**
	 * Cache-aware overload; the caller's context and flag go straight to CommonApi.
	 */
	public UserEventsJoinResult userEventsJoin(UserEventsJoinParam param,
			Context context,boolean isUseCache) throws Exception{
		return commonapi.userEventsJoin(param, context, isUseCache);
	}
	
	/**
	 * Unlike the other user-event queries, no context is passed here.
	 */
	public UserEventsFavResult userEventsFav(UserEventsFavParam param) throws Exception{
		return commonapi.userEventsFav(param);
	}
	public UserEventsOwnResult userEventsOwn(UserEventsOwnParam param) throws Exception{
		return commonapi.userEventsOwn(param,context);
	}
	
	/**
	 * Cache-aware overload; the caller's context and flag go straight to CommonApi.
	 */
	public UserEventsOwnResult userEventsOwn(UserEventsOwnParam param,
			Context context,boolean isUseCache) throws Exception{
		return commonapi.userEventsOwn(param, context, isUseCache);
	}
	
	/**
	 * MaxID is forwarded as given.
	 */
	public BaseResult messagesLatest(int UserID,int MaxID) throws Exception{
		MessagesLatestParam param=new MessagesLatestParam();
		param.setUserID(UserID);
		param.setMaxID(MaxID);
		return commonapi.messagesLatest(param);
	}
	public CreateEventResult eventCreate(CreateEventParam param) throws Exception{
		return commonapi.eventCreate(param);
	}
	/**
	 * Copies the loose fields into a new EventEditParam one by one. An event ID is never set here,
	 * so the other overload is the one to use when the param must carry more fields.
	 */
	public BaseResult eventEdit(String title,String content,String poster,String catName
			,long startTime,String location,int lat,int lng,int userID,int cityID,String destName) throws Exception{
		EventEditParam param=new EventEditParam();
		param.setUserID(userID);
		param.setCatName(catName);
		param.setCityID(cityID);
		param.setContent(content);
		param.setLat(lat);
		param.setLng(lng);
		param.setLocation(location);
		param.setPoster(poster);
		param.setStartTime(startTime);
		param.setTitle(title);
		return commonapi.eventEdit(param);
	}
	
	public BaseResult eventEdit(EventEditParam param) throws Exception{
		return commonapi.eventEdit(param);
	}
	
	public EventHotResult eventHot(EventHotParam param) throws Exception{
		return commonapi.eventHot(param,context);
	}
	
	/**
	 * Same as eventHot(param) but with the caller's context and cache flag.
	 */
	public EventHotResult eventHot(EventHotParam param
			,Context context,boolean isUseCache) throws Exception{
		return commonapi.eventHot(param,context,isUseCache);
	}
	
	public BaseResult bigEventSign(BigEventSignParam param) throws Exception{
		return commonapi.bigEventSign(param);
	}
	
	public NormalEventSignResult normaleventsign(NormalEventSignParam param) throws Exception{
		return commonapi.normaleventsign(param);
	}
	
	/**
	 * A successful registration logs the user in locally through updateLocalUserInfo.
	 */
	public UserCreateResult accountRegister(RegisterAccountParam param) throws Exception{
		UserCreateResult result=commonapi.registerAccount(param);
		updateLocalUserInfo(result);
		return result;
	}
	/**
	 * Replaces the caller's plain password on the param with its MD5 hash before sending. The
	 * param is changed in place, so sending the same object twice sends a hash of the hash.
	 */
	public UserCreateResult nornenex(NornenexBindParam param) throws Exception{
		param.setPassword(Md5Util.MD5Encode(param.getPassword()));
		return commonapi.nornenex(param);
	}
	/**
	 * 邮箱绑定
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public UserCreateResult emailbind(EmailBindParam param) throws Exception{
		// Same in-place MD5 replacement as nornenex; build a fresh param for each call.
		param.setPassword(Md5Util.MD5Encode(param.getPassword()));
		return commonapi.emailbind(param);
	}
	
	/**
	 * Third-party login. On success the returned user becomes the session user, exactly as after
	 * registration.
	 */
	public UserCreateResult othersLogin(OthersLoginParam param) throws Exception{
		UserCreateResult result=commonapi.othersLogin(param);
		updateLocalUserInfo(result);
		return result;
	}
	
	/**
	 * Pairs with undevicebind, which sends the same DeviceIDBindParam type.
	 */
	public BaseResult devicebind(DeviceIDBindParam param) throws Exception{
		return commonapi.devicebind(param);
	}
	public BaseResult undevicebind(DeviceIDBindParam param) throws Exception{
		return commonapi.undevicebind(param);
	}
	
	public BaseResult useredit(UserEditParam param) throws Exception{
		return commonapi.useredit(param);
	}

	/**
	 * 会员确认
	 * @param confirmParam
	 * @return 返回基础的成功与失败
	 * @throws Exception
	 */
	public BaseResult memberConfirm(MemberConfirmParam confirmParam)throws Exception {
		return commonapi.memberConfirm(confirmParam);
	}

	/**
	 * Fetches the remote list only; merging with the cache is a separate step done by
	 * notificationMergedCachedList.
	 */
	public NotificationListResult notificationList(NotificationListParam param) throws Exception{
		return commonapi.notificationList(param,context);
	}
	
	/**
	 * merge the notification list from cache and the remote server
	 * @param remoteResult
	 * @param userID
	 * @return
	 */
	public NotificationListResult notificationMergedCachedList(NotificationListResult remoteResult,int userID){
		// ACache keys are strings, so the int user ID is turned into its decimal text and used as
		// the entry key.
		String userIDStr = String.valueOf(userID);
		
		// Stays the remote result unless a non-empty cached list exists. In that case the remote
		// result may be unsuccessful or null, and it is still what gets cached and returned.
		NotificationListResult returnResult = remoteResult;
		NotificationListResult cachedResult = null;
		List<Notification> cachedList = null;
		// Each user has one entry in the "notification/list_group_msg" cache; anything that is not
		// a NotificationListResult is treated as no cache.
		Object cachedResultObj = ACache.get(context,"notification/list_group_msg").getAsObject(userIDStr);
		if ((cachedResultObj != null)
				&& NotificationListResult.class.isInstance(cachedResultObj)) {
			cachedResult = (NotificationListResult) cachedResultObj;
			cachedList = cachedResult.getData();
			// An empty cached list is dropped in favour of the remote result, even if that remote
			// result failed.
			if (cachedList != null && cachedList.size() > 0) {
				if ((remoteResult != null)
						&& remoteResult.isSuccess()
						&& (remoteResult.getData() != null)
						&& (remoteResult.getData().size() > 0)) {
					
					List<Notification> remoteList = remoteResult.getData();
					// notification has cache data, merge the latest two parts of the notification
					
					
					// set the new max ID to cached data
					cachedResult.setMaxMsgID(remoteResult.getMaxMsgID());
					cachedResult.setMaxPostID(remoteResult.getMaxPostID());
					
					// Set only when a real merge took place; the plain remote and cache-only paths
					// leave the flag as it was.
					cachedResult.setNeedRefresh(true);
					
					// ID of the event the user is viewing right now, with 0 meaning none; matching
					// notifications get their count zeroed below.
					int currentBrowerEventID = NewEventApplication.getSharedPreferencesHelper().getCurrentBrowerEventID(userID);
					Notification remoteNotification,cacheNotification;
					// Each remote item absorbs at most one cached item and is then put at index 0.
					// So remote items end up in reverse order above the older cached ones.
					for(int i=0;i<remoteList.size();i++){
						remoteNotification=remoteList.get(i);
						for(int j=0;j<cachedList.size();j++){
							cacheNotification = cachedList.get(j);
							// For "event" items a cached entry merges only when both type and
							// source ID match. Example: cached event source 5 with count 2 and
							// remote event source 5 with count 3 become one item with count 5 at
							// the head of the list.
							if("event".equals(cacheNotification.getType())){
								//活动类型的消息合并数量相加
								if(remoteNotification.getType().equals(cacheNotification.getType())
										&&(remoteNotification.getSourceID()==cacheNotification.getSourceID())){
									remoteNotification.setCount(cacheNotification.getCount()
											+ remoteNotification.getCount());
									// Removing while the index loop runs is only sound because the
									// break below ends the inner loop at once.
									cachedList.remove(cacheNotification);
									break;
								}
							}
							//非活动类型的消息如果出现上一次已有此项！则删除上一次已有项，保留最新条目
							else if("event_recommend".equals(cacheNotification.getType()) || 
									"award".equals(cacheNotification.getType()) || "event_join".equals(cacheNotification.getType())){
								if(remoteNotification.getType().equals(cacheNotification.getType())){
									remoteNotification.setCount(cacheNotification.getCount()
											+ remoteNotification.getCount());
									cachedList.remove(cacheNotification);
									break;
								}
							}
							
						}
						// Compares only the source ID, not the type, so any notification whose
						// source ID equals the viewed event ID is cleared.
						if((currentBrowerEventID!=0)&&(currentBrowerEventID == remoteNotification.getSourceID())){
							remoteNotification.setCount(0);
						}
						cachedList.add(0,remoteNotification);
					}
				}
				// Whenever the cache had items, the cached object is returned. If the remote call
				// failed, it is returned unchanged, still with its old max IDs.
				returnResult = cachedResult;
			}
		}
		// put the return result to cache
		ACache.get(context,"notification/list_group_msg").put(userIDStr,returnResult);
		return returnResult;
	}
	
	public NotificationLatestNumResult notificationlatestnum(NotificationLatestNumParam param) throws Exception{
		return commonapi.notificationlatestnum(param);
	}
	/**
	 * Marks all notifications read; the param type is the one used for the latest-count query.
	 */
	public BaseResult notificationmarkallread(NotificationLatestNumParam param) throws Exception{
		return commonapi.notificationmarkallread(param);
	}
	/**
	 * Cache-aware overload, forwarding the caller's context and flag.
	 */
	public BaseResult notificationmarkallread(NotificationLatestNumParam param, Context context,
			boolean isUseCache)throws Exception {
		return commonapi.notificationmarkallread(param,context,isUseCache);
	}
	
	public BaseResult postfav(PostFavParam param) throws Exception{
		return commonapi.postfav(param);
	}
	public FileUploadResult fileUpload(String path,String type) throws Exception{
		UploadImageParam param = new UploadImageParam();
		param.setFile(path);
		// The uploader is the session user, or 0 when not logged in. A logged-in session must hold
		// a non-null User, or this line throws.
		param.setUserID( SessionModel.getSessionModel().getData().getIsLogin()?SessionModel.getSessionModel().getData().getUser().getUserID():0);
		return commonapi.uploadFile( param);
	}
	
	/**
	 * Same as the plain upload, but the handler goes to CommonApi's handler-taking overload.
	 */
	public FileUploadResult fileUpload(Handler handler,String path,String type) throws Exception{
		UploadImageParam param = new UploadImageParam();
		param.setFile(path);
		param.setUserID( SessionModel.getSessionModel().getData().getIsLogin()?SessionModel.getSessionModel().getData().getUser().getUserID():0);
		return commonapi.uploadFile(handler, param);
	}
	
	/**
	 * Builds the same UploadImageParam as fileUpload but sends it to the user-icon endpoint.
	 */
	public FileUploadResult uploadusericon(String path) throws Exception{
		UploadImageParam param = new UploadImageParam();
		param.setFile(path);
		param.setUserID( SessionModel.getSessionModel().getData().getIsLogin()?
				SessionModel.getSessionModel().getData().getUser().getUserID():0);
		return commonapi.uploadusericon(param);
	}
}
