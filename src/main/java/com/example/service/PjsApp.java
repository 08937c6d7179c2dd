/*
 * Creates the pjsua2 account for AppContext.SIP and wraps every call, incoming or outgoing, in
 * PhoneCall so that its callbacks reach SipPhoneService and the digit handler. SipPhoneService
 * builds it in its onCreate and later reaches it through Instance. The account URI is built once
 * here, so the "sip" setting must be loaded before the service is created.
 */
package com.example.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.gtcom.ydt.app.AppContext;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.OnDtmfDigitParam;
import org.pjsip.pjsua2.OnIncomingCallParam;

/**
 * Owns the SIP account of AppContext.SIP. Incoming calls go to SipPhoneService; the digits the far
 * end sends during a call go to the handler set here, as "text".
 */
public class PjsApp {
	public static PjsApp Instance;

	private final SipPhoneService service;
	private final Account account;
	private Handler handler;

	PjsApp(final SipPhoneService service) {
		Instance = this;
		this.service = service;
		AccountConfig config = new AccountConfig();
		config.setIdUri("sip:" + AppContext.SIP);
		account = new Account() {
			@Override
			public void onIncomingCall(OnIncomingCallParam prm) {
				service.onIncomingCall(new PhoneCall(this, prm.getCallId()));
			}
		};
		account.create(config);
	}

	/** A new outgoing call of the account. */
	Call newCall() {
		// Call id -1 asks pjsua2 for a new call instead of wrapping an existing one.
		return new PhoneCall(account, -1);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** A call whose state changes go to SipPhoneService and whose digits go to the handler. */
	class PhoneCall extends Call {
		PhoneCall(Account account, int callId) {
			super(account, callId);
		}

		@Override
		public void onCallState(OnCallStateParam prm) {
			service.onCallState(this);
		}

		@Override
		public void onDtmfDigit(OnDtmfDigitParam prm) {
			// The handler is read once, so a concurrent setHandler cannot change the target
			// between the null check and the send. With no handler set, digits are dropped.
			Handler target = handler;
			if (target != null) {
				Bundle data = new Bundle();
				data.putSerializable("text", prm.getDigit());
				Message msg = target.obtainMessage();
				msg.setData(data);
				target.sendMessage(msg);
			}
		}
	}
}
