/*
 * Stand-in for pjsua2 (org.pjsip.pjsua2), the native SIP library, which no registry here serves.
 * The parameter of Account.onIncomingCall: the id to make the new Call with.
 */
package org.pjsip.pjsua2;

/**
 * Only the id is kept, unlike pjsua2's, which also carries the received INVITE as rdata.
 */
public class OnIncomingCallParam {
	private final int callId;

	OnIncomingCallParam(int callId) {
		this.callId = callId;
	}

	public int getCallId() {
		return callId;
	}
}
