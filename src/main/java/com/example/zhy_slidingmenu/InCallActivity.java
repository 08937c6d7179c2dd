/*
 * Shows a call in progress, adding text delivered through PjsApp to a label. It closes when the
 * user hangs up or when SipPhoneService reports that the call has disconnected.
 */
package com.example.zhy_slidingmenu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ccen.reon.ind.R;

import com.example.service.PjsApp;
import com.example.service.SipPhoneService;

import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.pjsip_inv_state;

public class InCallActivity extends Activity implements View.OnClickListener, Handler.Callback {

	public static InCallActivity Instance = null;
	private Button shopcall;
	private Handler handler=new Handler(this);
	String returnnum="";
	private TextView returnnumber;
	/**
	 * Each message carries a "text" string that is appended, so the label shows everything
	 * received so far.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			String text = (String)msg.getData().getSerializable("text");
			returnnum = returnnum + text;
			returnnumber.setText(returnnum);
		}		
	}; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yihu_activity_incall);
		SipPhoneService.Instance.setHandler(handler);
		Instance = this;
		
		
		PjsApp.Instance.setHandler(mHandler);
		

		shopcall=(Button) findViewById(R.id.shopcall);
		shopcall.setOnClickListener(this);
		returnnumber= (TextView) findViewById(R.id.returnnumber);
	}

	@Override
	protected void onDestroy() {
		// Only the current instance clears the shared PjsApp handler, so a newer InCallActivity
		// keeps its own handler.
		if (Instance == this) {
			Instance = null;
			PjsApp.Instance.setHandler(null);
		}
		SipPhoneService.Instance.releaseHandler(handler);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.shopcall:    			 		
			SipPhoneService.Instance.dropCall();
			finish();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) 
	{
		// Only the DISCONNECTED state ends the screen; other states are ignored.
		CallInfo ci = (CallInfo)msg.obj;
		if (ci.getState() != null && ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
		{
			finish();
		}
		return true;
	}
}
