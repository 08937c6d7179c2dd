/*
 * Result of a UserCenterService request, carried in a Bundle as a Serializable. resultOK stays
 * false unless the call returned normally.
 */
package com.example.comlib.net;

import java.io.Serializable;

public class NetResult implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The reply's body, or the error's text when the call failed; never null. */
	public String describe = "";
	public boolean resultOK;

	public boolean isResultOK() {
		return resultOK;
	}

	public String GetDescribe() {
		return describe;
	}
}
