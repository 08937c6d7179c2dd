/*
 * Keeps one current Call and one screen handler: makeCall and onIncomingCall replace the call, and
 * acceptCall and dropCall act on it. PjsApp reports state changes here, and only those of the
 * current call are forwarded. Its onCreate builds PjsApp, so this service must exist before any
 * call is made.
 */
package com.example.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.example.zhy_slidingmenu.AudioUtil;
import com.example.zhy_slidingmenu.IncomingCallActivity;

import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallOpParam;

/**
 * Holds the current call and sends each of its state changes to the handler that the screen set,
 * as msg.obj = its CallInfo (what 0).
 */
public class SipPhoneService extends Service {
	public static SipPhoneService Instance;

	private Handler handler;
	private Call call;

	@Override
	public void onCreate() {
		super.onCreate();
		Instance = this;
		new PjsApp(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** A screen that is destroyed lets go of its handler, unless another screen has set one. */
	public void releaseHandler(Handler handler) {
		// Example: if screen B sets its handler before screen A is destroyed, A's release finds
		// B's handler and leaves it in place.
		if (this.handler == handler) {
			this.handler = null;
		}
	}

	public void makeCall(String number) {
		call = PjsApp.Instance.newCall();
		call.makeCall("sip:" + number, new CallOpParam());
	}

	public void acceptCall() {
		CallOpParam prm = new CallOpParam();
		// Needs a call stored by onIncomingCall; status 200 answers it.
		prm.setStatusCode(200);
		call.answer(prm);
	}

	public void dropCall() {
		if (call != null) {
			call.hangup(new CallOpParam());
		}
	}

	public void setjingyin(boolean mute) {
		AudioUtil.setMicrophoneModle(this, mute);
	}

	void onIncomingCall(Call incoming) {
		call = incoming;
		// NEW_TASK is required to start an activity from a service context.
		startActivity(new Intent(this, IncomingCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	void onCallState(Call changed) {
		Handler target = handler;
		if (changed == call && target != null) {
			target.obtainMessage(0, changed.getInfo()).sendToTarget();
		}
	}
}
