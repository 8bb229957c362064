/*
 * Mutable holder for one login outcome: an open id, token, extra params, result code and platform
 * number.
 */
package com.dorteno.mobile.bolosdk.result;

public class LoginInfo{

	
	private String OpenID = "";
	private String Token = "";
	private String Params = "";
	/**
	 * Code and Platform start at -1 and the strings start empty until a setter fills them.
	 */
	private int Code = -1;
	private int Platform = -1;
	
	public String getOpenID() {
		return OpenID;
	}
	public void setOpenID(String openID) {
		OpenID = openID;
	}
	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		Token = token;
	}
	public String getParams() {
		return Params;
	}
	public void setParams(String params) {
		Params = params;
	}
	public int getCode() {
		return Code;
	}
	public void setCode(int code) {
		Code = code;
	}
	public int getPlatform() {
		return Platform;
	}
	public void setPlatform(int platform) {
		Platform = platform;
	}	
	
}
