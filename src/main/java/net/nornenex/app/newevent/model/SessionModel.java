/*
 * Hands out one SessionModel and lazily loads its Data from storage. The no-argument accessor
 * prefers the instance held by NewEventApplication and falls back to a static instance. getData
 * reads storage through the stored context, so a context must be set, via the Context overload,
 * before the first getData. destory clears the stored entry and then resets user, login flag and
 * city; each of those setters saves Data again, so storage ends up holding the reset Data.
 */
package net.nornenex.app.newevent.model;

import android.content.Context;

import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.model.result.data.User;

/** 
 * 应用全局数据
 */
public class SessionModel {
	
	public static final String SESIONMODEL_KEY ="SESSION_MODEL_DATA_KEY";
	
	/**
	 * Cached after the first getData; later calls never re-read storage.
	 */
	private Data data;
	private Context context; //保证调用此类前，首先调用初始化方法
	
	private static SessionModel sesionModel;
	
	private SessionModel(){}
	
	/**
	 * 获取SessionModel实例
	 * @return
	 */
	public static synchronized SessionModel getSessionModel(){
		SessionModel session;
		// The application's own SessionModel, when present, wins over the static one created here.
		if(NewEventApplication.getSessionModel()!=null){
			session = NewEventApplication.getSessionModel();
		}else{
			if(sesionModel == null){
				sesionModel = new SessionModel();
			}
			session = sesionModel;
		}
		
		return session;
	}
	
	/**
	 * 获取SessionModel实例
	 * @param mcontext
	 * @return
	 */
	public static synchronized SessionModel getSessionModel(Context mcontext){
		// Ignores the application's instance and always uses the static one, replacing its context
		// on each call.
		if(sesionModel == null){
			sesionModel = new SessionModel();				
		}		
		sesionModel.setContext(mcontext);
		return sesionModel;
	}
	
	public static void destory(){
		CommonUtils.saveObject(getSessionModel().getContext(), SESIONMODEL_KEY, null);
		sesionModel.getData().setUser(new User());
		sesionModel.getData().setIsLogin(false);
		//还原成默认城市
		sesionModel.getData().setMySelectedCity(CityCollection.DEFALUT_CITY);
	}
	
	
	public void setContext(Context mcontext){
		this.context = mcontext;
	}
	
	public Context getContext(){
		return this.context;
	}
	
	public Data getData(){
		if(data==null){
			// Nothing stored yet yields a fresh Data with its default user, city and location.
			if(CommonUtils.getObject(context, SESIONMODEL_KEY) == null){
				data = new Data();
			}else{
				data = (Data) CommonUtils.getObject(context, SESIONMODEL_KEY);
			}
		}
		return data;
	}
}
