/*
 * Stand-in for pjsua2 (org.pjsip.pjsua2), the native SIP library, which no registry here serves.
 * A SIP account: create() registers its URI, so that FarEnd.callIn can reach it.
 */
package org.pjsip.pjsua2;

import java.util.HashMap;
import java.util.Map;

public class Account {
	static final Map<String, Account> registered = new HashMap<>();

	/**
	 * Only maps the URI to this account, unlike pjsua2, which also registers with any configured
	 * registrar.
	 */
	public void create(AccountConfig config) {
		synchronized (registered) {
			registered.put(config.idUri, this);
		}
	}

	/** Called when a call comes in for this account; make a Call with the given id to take it. */
	public void onIncomingCall(OnIncomingCallParam prm) {
	}
}
