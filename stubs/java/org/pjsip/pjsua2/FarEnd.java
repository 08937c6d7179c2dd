/*
 * Part of the stand-in for pjsua2 (see Call): no SIP server or far end exists here, so this is
 * the far end. A run or test calls it to act on the newest live call, or to call in.
 */
package org.pjsip.pjsua2;

public class FarEnd {
	private static int lastCallId;

	/** Calls in to the account registered with that URI; false when none is. */
	public static boolean callIn(String accountUri) {
		Account account;
		synchronized (Account.registered) {
			account = Account.registered.get(accountUri);
		}
		if (account == null) {
			return false;
		}
		account.onIncomingCall(new OnIncomingCallParam(++lastCallId));
		return true;
	}

	/** Answers the newest outgoing call while it is ringing. */
	public static boolean answer() {
		Call call = newest();
		if (call == null || call.isIncoming()
				|| call.getInfo().getState() != pjsip_inv_state.PJSIP_INV_STATE_CALLING) {
			return false;
		}
		call.connect();
		return true;
	}

	public static boolean hangup() {
		Call call = newest();
		if (call == null) {
			return false;
		}
		call.hangup(new CallOpParam());
		return true;
	}

	/** Sends a DTMF digit on the newest call once it is confirmed. */
	public static boolean sendDigit(String digit) {
		Call call = newest();
		if (call == null || call.getInfo().getState() != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
			return false;
		}
		call.onDtmfDigit(new OnDtmfDigitParam(digit));
		return true;
	}

	private static Call newest() {
		synchronized (Call.live) {
			return Call.live.isEmpty() ? null : Call.live.get(Call.live.size() - 1);
		}
	}
}
