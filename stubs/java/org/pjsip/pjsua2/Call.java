/*
 * Stand-in for pjsua2 (org.pjsip.pjsua2), the native SIP library, which no registry here serves.
 * A call of an account. It moves through the INVITE states as SIP would and calls onCallState on
 * each change: an outgoing call is CALLING until the far end answers (CONNECTING, CONFIRMED); an
 * incoming one is INCOMING until answered with 2xx (CONNECTING, CONFIRMED) or refused with 3xx
 * or more; a hang-up from either side makes it DISCONNECTED. The far end's acts are in FarEnd.
 */
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

public class Call {
	/** Calls not yet disconnected, the newest last. */
	static final List<Call> live = new ArrayList<>();

	private final boolean incoming;
	private pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;

	public Call(Account account) {
		this(account, -1);
	}

	/** With the id from onIncomingCall, this takes the incoming call. */
	public Call(Account account, int callId) {
		incoming = callId >= 0;
		if (incoming) {
			state = pjsip_inv_state.PJSIP_INV_STATE_INCOMING;
			synchronized (live) {
				live.add(this);
			}
		}
	}

	/**
	 * destUri and prm are ignored and nothing is sent, unlike pjsua2, which sends an INVITE to
	 * destUri.
	 */
	public void makeCall(String destUri, CallOpParam prm) {
		synchronized (live) {
			live.add(this);
		}
		setState(pjsip_inv_state.PJSIP_INV_STATE_CALLING);
	}

	public void answer(CallOpParam prm) {
		if (!incoming || state != pjsip_inv_state.PJSIP_INV_STATE_INCOMING
				&& state != pjsip_inv_state.PJSIP_INV_STATE_EARLY) {
			return;
		}
		if (prm.statusCode < 200) {
			setState(pjsip_inv_state.PJSIP_INV_STATE_EARLY);
		} else if (prm.statusCode < 300) {
			connect();
		} else {
			setState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
		}
	}

	/**
	 * prm is ignored here, unlike pjsua2, which uses its status code for the final response.
	 */
	public void hangup(CallOpParam prm) {
		if (state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
			setState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
		}
	}

	public CallInfo getInfo() {
		return new CallInfo(state);
	}

	public void onCallState(OnCallStateParam prm) {
	}

	public void onDtmfDigit(OnDtmfDigitParam prm) {
	}

	boolean isIncoming() {
		return incoming;
	}

	/** The 2xx and its ACK: CONNECTING, then CONFIRMED. */
	void connect() {
		setState(pjsip_inv_state.PJSIP_INV_STATE_CONNECTING);
		setState(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED);
	}

	private void setState(pjsip_inv_state newState) {
		state = newState;
		if (newState == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
			synchronized (live) {
				live.remove(this);
			}
		}
		onCallState(new OnCallStateParam());
	}
}
