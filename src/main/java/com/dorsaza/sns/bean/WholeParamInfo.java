/*
 * Holds app-wide device, version, user and state values in private fields. Each accessor only
 * reads or writes one field. Nothing here fills the values in or checks them, so each stays at its
 * Java default until a setter runs.
 */
package com.dorsaza.sns.bean;

import android.app.NotificationManager;

public class WholeParamInfo {
	/**
	 * Stays 0 until setUid is called.
	 */
	private int uid;
	/**
	 * Holds whatever NotificationManager a caller stores; this class never obtains one itself.
	 */
	private NotificationManager notificationManager;
	private String IMEI;
	private String sim;
	private String versionName;
	private int versionCode;
	private int phoneVersionInt;
	/**
	 * An int with no unit checks; the setter stores any value as given.
	 */
	private int totalMem;
	private String macAddress;
	private String packageName;
	private String Channel;
	/**
	 * The setters for this and the next count accept any int, including negatives.
	 */
	private int  unReadDynamicCount;//动态未读个数
	private int  unReadPlayerCount;//球员后援会未读个数
	/**
	 * Starts true, unlike every other boolean field here, which starts false.
	 */
	private boolean isFriend=true;//发布动态时是否选择好友圈
	private boolean isUserRegister;
	/**
	 * Reads a field declared further down, among the other boolean flags.
	 */
	public boolean isInsertData() {
		return insertData;
	}
	public void setInsertData(boolean insertData) {
		this.insertData = insertData;
	}
	
	public boolean isMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(boolean mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
		
	public boolean isUserRegister() {
		return isUserRegister;
	}
	/**
	 * The parameter shadows the field, so the assignment needs this.
	 */
	public void setUserRegister(boolean isUserRegister) {
		this.isUserRegister = isUserRegister;
	}
	public NotificationManager getNotificationManager() {
		return notificationManager;
	}
	public void setNotificationManager(NotificationManager notificationManager) {
		this.notificationManager = notificationManager;
	}
	
	/**
	 * The field name is capitalized, so the setter assigns it without this.
	 */
	public boolean isLoginMobile() {
		return LoginMobile;
	}
	public void setLoginMobile(boolean loginMobile) {
		LoginMobile = loginMobile;
	}
	
	public boolean isChat() {
		return chat;
	}
	public void setChat(boolean chat) {
		this.chat = chat;
	}
	/**
	 * Returns a flag with no comment of its own; like the flags below it, it starts false.
	 */
	public boolean isBindMobile() {
		return BindMobile;
	}
	public void setBindMobile(boolean bindMobile) {
		BindMobile = bindMobile;
	}
	/**
	 * These flags are declared after their accessors; placement has no effect on behavior.
	 */
	private boolean BindMobile; 
	private boolean mobilePhone; //是否是手机号
	private boolean LoginMobile; //是否已经执行登录登录手机接口
	private boolean chat;//是否聊天
	private boolean insertData;//判断是否保存相册到本地相册
	
	/**
	 * The getter name repeats the Is prefix because the field itself is named isloadLocalData.
	 */
	public boolean isIsloadLocalData() {
		return isloadLocalData;
	}
	public void setIsloadLocalData(boolean isloadLocalData) {
		this.isloadLocalData = isloadLocalData;
	}

	private boolean isloadLocalData;
	
	
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	
	public String getMacAddress() {
		return macAddress;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	public String  getPackageName() {
		return packageName;
	}
	public void setPackageName(String  packageName) {
		this.packageName = packageName;
	}
		
	public int getUnReadDynamicCount() {
		return unReadDynamicCount;
	}
	public void setUnReadDynamicCount(int unReadDynamicCount) {
		this.unReadDynamicCount = unReadDynamicCount;
	}
	public int getUnReadPlayerCount() {
		return unReadPlayerCount;
	}
	public void setUnReadPlayerCount(int unReadPlayerCount) {
		this.unReadPlayerCount = unReadPlayerCount;
	}

	public boolean isFriend() {
		return isFriend;
	}
	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}
	public String getChannel() {
		return Channel;
	}
	public void setChannel(String channel) {
		Channel = channel;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getPhoneVersionInt() {
		return phoneVersionInt;
	}
	public void setPhoneVersionInt(int phoneVersionInt) {
		this.phoneVersionInt = phoneVersionInt;
	}
	public int getTotalMem() {
		return totalMem;
	}
	public void setTotalMem(int totalMem) {
		this.totalMem = totalMem;
	}
	public String getIMEI() {
		return IMEI;
	}
	/**
	 * Assigns to the capitalized IMEI field directly; the parameter name differs only by case.
	 */
	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}
	public String getSim() {
		return sim;
	}
	public void setSim(String sim) {
		this.sim = sim;
	}
}
