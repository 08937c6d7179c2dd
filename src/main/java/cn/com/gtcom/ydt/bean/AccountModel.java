/*
 * Carries the account balance that AccountSyncTask parses from the server's reply.
 */
package cn.com.gtcom.ydt.bean;

public class AccountModel {
	/** The balance in yuan, as text. */
	public String totalNow;
}
