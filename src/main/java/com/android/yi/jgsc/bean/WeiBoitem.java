/*
 * Holds saved tokens for the two providers; every field starts as an empty string, so a provider
 * with no row reads as empty rather than null.
 */
package com.android.yi.jgsc.bean;

/**
 * 已保存的腾讯、新浪授权
 */
public class WeiBoitem {
	private String qq_token = "", qq_expires = "", qq_openid = "", sina_token = "", sina_expires = "";

	/**
	 * Argument order is token, expires, openid.
	 */
	public void setQq(String token, String expires, String openid) {
		qq_token = token;
		qq_expires = expires;
		qq_openid = openid;
	}

	public void setSina(String token, String expires) {
		sina_token = token;
		sina_expires = expires;
	}

	public String getQq_token() {
		return qq_token;
	}

	public String getQq_expires() {
		return qq_expires;
	}

	public String getQq_openid() {
		return qq_openid;
	}

	public String getSina_token() {
		return sina_token;
	}

	public String getSina_expires() {
		return sina_expires;
	}
}
