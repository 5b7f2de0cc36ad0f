/*
 * Holds the signed-in user's identity and profile as plain fields with setters. Any field that is
 * never set stays null.
 */
package com.dorsaza.sns.bean;

/**
 * The signed-in user, as the login reply and the saved user data give it. Its fields are empty
 * when nobody is signed in.
 */
public class LoginToken {

	private String loginCode;
	private String userAuth;
	private String userId;
	private String nickName;
	private String mobile;
	private String loginType;
	private String userEmail;
	private String face;

	/**
	 * Returns the value last set, or null if none was set.
	 */
	public String getLoginCode() {
		return loginCode;
	}

	public void setLoginCode(String loginCode) {
		this.loginCode = loginCode;
	}

	public String getUserAuth() {
		return userAuth;
	}

	public void setUserAuth(String userAuth) {
		this.userAuth = userAuth;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * loginType and userEmail can be written, but this class offers no getter to read them back.
	 */
	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}
}
