/*
 * Holds the user's uid, which loadPrefs fills from the "uid" setting.
 */
package cn.com.gtcom.ydt.bean;

public class User {
	public String uid = "";
}
