/*
 * Holds one row of e_user as a serializable bean: profile fields, counters, login data, and
 * third-party account identifiers and tokens. Each field is tagged with a @Column whose name
 * equals the field name. The getters and setters only copy values in and out, with no validation,
 * conversion or cross-field logic, so fields can be set in any order.
 */
package net.nornenex.app.newevent.model.result.data;

import java.io.Serializable;

import net.nornenex.app.core.service.dao.annotation.Column;
import net.nornenex.app.core.service.dao.annotation.Id;
import net.nornenex.app.core.service.dao.annotation.Table;

/**
 * Stored as e_user. Three identifiers coexist: userID (int), nornenexID (long) and the Id key id
 * (long). None is derived from another here.
 */
@Table(name = "e_user")
public class User implements Serializable {
	/**
	 * Fixed serialization version; changing it breaks deserialization of previously serialized
	 * User instances.
	 */
	private static final long serialVersionUID = -6230695383172384574L;
	/**
	 * nornenex is a String column, separate from the long nornenexID below.
	 */
	@Column(lenght = 0, name = "nornenex", type = "")
	private String nornenex;
	@Column(lenght = 0, name = "userID", type = "")
	private int userID;
	@Column(lenght = 0, name = "nickName", type = "")
	private String nickName;
	@Column(lenght = 0, name = "face", type = "")
	private String face;
	@Column(lenght = 0, name = "banner", type = "")
	private String banner;
	@Column(lenght = 0, name = "gender", type = "")
	private String gender;
	@Column(lenght = 0, name = "signature", type = "")
	private String signature;
	@Column(lenght = 0, name = "cityID", type = "")
	private int cityID;
	@Column(lenght = 0, name = "location", type = "")
	private String location;
	/**
	 * verified is an int here, while UserProfile declares its verified value as a String.
	 */
	@Column(lenght = 0, name = "verified", type = "")
	private int verified;
	/**
	 * karma, beans and the joinNum, favNum and eventNum counters are primitive ints that start at
	 * 0 and change only through their setters; nothing here increments them.
	 */
	@Column(lenght = 0, name = "karma", type = "")
	private int karma;
	@Column(lenght = 0, name = "beans", type = "")
	private int beans;
	@Column(lenght = 0, name = "joinNum", type = "")
	private int joinNum;
	@Column(lenght = 0, name = "favNum", type = "")
	private int favNum;
	@Column(lenght = 0, name = "eventNum", type = "")
	private int eventNum;
	@Column(lenght = 0, name = "email", type = "")
	private String email;
	/**
	 * password is stored and returned exactly as passed to setPassword.
	 */
	@Column(lenght = 0, name = "password", type = "")
	private String password;
	@Column(lenght = 0, name = "createdTime", type = "")
	private long createdTime;
	@Column(lenght = 0, name = "mobile", type = "")
	private String mobile;
	/**
	 * id and nornenexID are both long and both read 0 when never set.
	 */
	@Id
	@Column(lenght = 0, name = "id", type = "")
	private long id;
	@Column(lenght = 0, name = "nornenexID", type = "")
	private long nornenexID;
	/**
	 * qQAccessToken, weiboAccessToken, qQID and weiboID are independent Strings that stay null
	 * until set; none is checked against another.
	 */
	@Column(lenght = 0, name = "qQAccessToken", type = "")
	private String qQAccessToken;
	@Column(lenght = 0, name = "weiboAccessToken", type = "")
	private String weiboAccessToken;
	@Column(lenght = 0, name = "qQID", type = "")
	private String qQID;
	@Column(lenght = 0, name = "weiboID", type = "")
	private String weiboID;

	/**
	 * The accessor keeps the field's lower-case first letter (getqQID rather than getQQID).
	 * JavaBeans introspection derives the property name qQID from it, which matches the field and
	 * the column, so renaming either side changes the mapped property name.
	 */
	public String getqQID() {
		return qQID;
	}

	public void setqQID(String qQID) {
		this.qQID = qQID;
	}

	public long getNornenexID() {
		return nornenexID;
	}

	public void setNornenexID(long nornenexID) {
		this.nornenexID = nornenexID;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNornenex() {
		return nornenex;
	}

	public void setNornenex(String nornenex) {
		this.nornenex = nornenex;
	}

	public String getqQAccessToken() {
		return qQAccessToken;
	}

	public void setqQAccessToken(String qQAccessToken) {
		this.qQAccessToken = qQAccessToken;
	}

	public String getWeiboAccessToken() {
		return weiboAccessToken;
	}

	public void setWeiboAccessToken(String weiboAccessToken) {
		this.weiboAccessToken = weiboAccessToken;
	}

	public String getWeiboID() {
		return weiboID;
	}

	public void setWeiboID(String weiboID) {
		this.weiboID = weiboID;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public int getCityID() {
		return cityID;
	}

	public void setCityID(int cityID) {
		this.cityID = cityID;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * createdTime is a long that is never filled in automatically here; callers must set it.
	 */
	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public int getKarma() {
		return karma;
	}

	public void setKarma(int karma) {
		this.karma = karma;
	}

	public int getBeans() {
		return beans;
	}

	public void setBeans(int beans) {
		this.beans = beans;
	}

	public int getJoinNum() {
		return joinNum;
	}

	public void setJoinNum(int joinNum) {
		this.joinNum = joinNum;
	}

	public int getFavNum() {
		return favNum;
	}

	public void setFavNum(int favNum) {
		this.favNum = favNum;
	}

	public int getEventNum() {
		return eventNum;
	}

	public void setEventNum(int eventNum) {
		this.eventNum = eventNum;
	}

	public int getVerified() {
		return verified;
	}

	public void setVerified(int verified) {
		this.verified = verified;
	}

	/**
	 * location is held as free text next to the numeric cityID; nothing here keeps the two
	 * consistent.
	 */
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

}
