/*
 * Stand-in for pjsua2 (org.pjsip.pjsua2), the native SIP library, which no registry here serves.
 * The parameter of answer and hangup: the SIP status code to answer with.
 */
package org.pjsip.pjsua2;

/**
 * Only the status code is kept, unlike pjsua2's, which also carries a reason, options and headers.
 */
public class CallOpParam {
	int statusCode;

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
