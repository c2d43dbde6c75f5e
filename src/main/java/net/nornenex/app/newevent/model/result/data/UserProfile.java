/*
 * Plain, non-serializable holder of a user profile with no table annotations. Its fields are named
 * with a leading capital, while the accessors use standard camel-case names.
 */
package net.nornenex.app.newevent.model.result.data;

public class UserProfile  {
	/**
	 * Field names differ from the setter parameters only in case, and Java is case-sensitive, so
	 * the setters assign without this. and the parameters never shadow the fields.
	 */
	private int UserID;
	private String ScreenName;
	private String Face;
	private String Banner;
	private String Gender;
	
	private int CityID;
	private String Location;
	private String Signature;
	/**
	 * Verified is a String here, whereas User holds verified as an int, so copying between the two
	 * needs a conversion.
	 */
	private String Verified;
	private int Karma;
	private int Beans;
	private int JoinNum;
	private int FavNum;
	private int EventNum;
	
	
	/**
	 * JavaBeans introspection reads properties from these accessors, so the exposed names are
	 * userID, screenName and so on, not the capitalized field names.
	 */
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public String getScreenName() {
		return ScreenName;
	}
	public void setScreenName(String screenName) {
		ScreenName = screenName;
	}
	public String getFace() {
		return Face;
	}
	public void setFace(String face) {
		Face = face;
	}
	public String getBanner() {
		return Banner;
	}
	public void setBanner(String banner) {
		Banner = banner;
	}
	public String getGender() {
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public int getCityID() {
		return CityID;
	}
	public void setCityID(int cityID) {
		CityID = cityID;
	}
	public String getLocation() {
		return Location;
	}
	public void setLocation(String location) {
		Location = location;
	}
	public String getSignature() {
		return Signature;
	}
	public void setSignature(String signature) {
		Signature = signature;
	}
	public String getVerified() {
		return Verified;
	}
	public void setVerified(String verified) {
		Verified = verified;
	}
	public int getKarma() {
		return Karma;
	}
	public void setKarma(int karma) {
		Karma = karma;
	}
	public int getBeans() {
		return Beans;
	}
	public void setBeans(int beans) {
		Beans = beans;
	}
	public int getJoinNum() {
		return JoinNum;
	}
	public void setJoinNum(int joinNum) {
		JoinNum = joinNum;
	}
	public int getFavNum() {
		return FavNum;
	}
	public void setFavNum(int favNum) {
		FavNum = favNum;
	}
	public int getEventNum() {
		return EventNum;
	}
	public void setEventNum(int eventNum) {
		EventNum = eventNum;
	}
}
