/*
 * Stand-in for pjsua2 (org.pjsip.pjsua2), the native SIP library, which no registry here serves.
 * A snapshot of a call, as Call.getInfo() gives it.
 */
package org.pjsip.pjsua2;

/**
 * Only the state is kept, unlike pjsua2's CallInfo, which also has the call's id, URIs and
 * durations.
 */
public class CallInfo {
	private final pjsip_inv_state state;

	CallInfo(pjsip_inv_state state) {
		this.state = state;
	}

	public pjsip_inv_state getState() {
		return state;
	}
}
