/*
 * Waiting screen for an outgoing call: it reads the number and the two language names from its
 * Intent, shows the languages, registers its handler with SipPhoneService and dials. The service
 * forwards each state change of the call. A confirmed call hands the languages and number to
 * CallActivity and closes this screen, and a disconnected call just closes it.
 */
package com.example.zhy_slidingmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import ccen.reon.ind.R;

import com.example.service.SipPhoneService;

import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.pjsip_inv_state;

/**
 * Dials the interpreter's number (DNIS). Once the far end answers, CallActivity takes over; the
 * screen closes when the call ends.
 */
public class PendingCallActivity extends Activity implements View.OnClickListener, Handler.Callback {
	private Handler handler = new Handler(this);
	private String langrage1;
	private String langrage2;
	private String dnis;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yihu_activity_pending_call);
		dnis = getIntent().getStringExtra("DNIS");
		langrage1 = getIntent().getStringExtra("LANGRAGE1");
		langrage2 = getIntent().getStringExtra("LANGRAGE2");
		((TextView) findViewById(R.id.pending_langrage1)).setText(langrage1);
		((TextView) findViewById(R.id.pending_langrage2)).setText(langrage2);
		findViewById(R.id.pending_stopcall).setOnClickListener(this);

		// The handler is set before dialing so that the first state change cannot be sent before
		// anyone listens.
		SipPhoneService.Instance.setHandler(handler);
		SipPhoneService.Instance.makeCall(dnis);
	}

	@Override
	protected void onDestroy() {
		SipPhoneService.Instance.releaseHandler(handler);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		SipPhoneService.Instance.dropCall();
		finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only SipPhoneService is given this handler, and it sends CallInfo objects; states other
		// than confirmed and disconnected are ignored.
		CallInfo ci = (CallInfo) msg.obj;
		if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
			Intent intent = new Intent(this, CallActivity.class);
			intent.putExtra("LANGRAGE1", langrage1);
			intent.putExtra("LANGRAGE2", langrage2);
			intent.putExtra("USERID", dnis);
			startActivity(intent);
			finish();
		} else if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
			finish();
		}
		return true;
	}
}
