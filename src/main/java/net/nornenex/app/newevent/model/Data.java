/*
 * Holds the app-wide session state: a login flag, the current user, the selected city and a
 * location. Every setter writes the whole object to storage under SessionModel.SESIONMODEL_KEY
 * through CommonUtils.saveObject with the application context. setMySelectedCity is the exception:
 * it ignores null and then saves nothing. The selected-city and location getters replace a null
 * field with a default before returning it, so callers never get null from them.
 */
package net.nornenex.app.newevent.model;

import java.io.Serializable;

import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.model.result.data.User;

/** 
 * 应用全局数据
 */
public class Data implements Serializable{
	
	/**
	 * Kept fixed so that serialized copies stay compatible with this class under Java
	 * serialization.
	 */
	private static final long serialVersionUID = 5711258268551023096L;
	private boolean isLogin = false;
	private User user = new User();
	private City mySelectedCity = CityCollection.DEFALUT_CITY;
	private MyLocation myLocation = new MyLocation();
	
	
	public City getMySelectedCity() {
		// A copy read back from storage can carry a null city; the getter falls back to the
		// default city without saving.
		if(this.mySelectedCity ==null){
			this.mySelectedCity = CityCollection.DEFALUT_CITY;
		}
		return mySelectedCity;
	}
	public void setMySelectedCity(City mySelectedCity) {
		if(mySelectedCity != null){
			this.mySelectedCity = mySelectedCity;
			CommonUtils.saveObject(NewEventApplication.getApplication(), SessionModel.SESIONMODEL_KEY, this);	
		}
	}
	public boolean getIsLogin() {
		return isLogin;
	}
	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
		CommonUtils.saveObject(NewEventApplication.getApplication(), SessionModel.SESIONMODEL_KEY, this);	
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
		CommonUtils.saveObject(NewEventApplication.getApplication(), SessionModel.SESIONMODEL_KEY, this);
	}
	public MyLocation getMylocation() {
		// Same null fallback as the city getter; the new empty location is not persisted until
		// something saves.
		if(this.myLocation ==null){
			this.myLocation = new MyLocation();
		}
		return myLocation;
	}
	public void setMyLocation(MyLocation mylocation) {
		this.myLocation = mylocation;
		CommonUtils.saveObject(NewEventApplication.getApplication(), SessionModel.SESIONMODEL_KEY, this);
	}
	
	/**
	 * Persists changes made in place through objects returned by getters, such as the User or
	 * MyLocation, which no setter sees.
	 */
	public void saveObject(){
		CommonUtils.saveObject(NewEventApplication.getApplication(), SessionModel.SESIONMODEL_KEY, this);
	}
	
}
