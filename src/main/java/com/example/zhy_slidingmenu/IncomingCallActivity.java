/*
 * Shows an incoming call with accept, reject and voicebox buttons, and keeps the screen awake
 * until a button is tapped or the activity ends. Call-state messages from SipPhoneService close it
 * on disconnect, or hand over to InCallActivity once the call is confirmed.
 */
package com.example.zhy_slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.Toast;

import ccen.reon.ind.R;

import com.example.comlib.net.NetResult;
import com.example.service.SipPhoneService;

import java.util.List;

import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.pjsip_inv_state;

public class IncomingCallActivity extends Activity implements View.OnClickListener, Handler.Callback {
	private  Handler handler = new Handler(this);
	public static IncomingCallActivity Instance = null;

	/**
	 * Wake locks are reference-counted by default, and releasing one more times than it was
	 * acquired throws, so every release path sets this to null.
	 */
	private PowerManager.WakeLock wl = null;
	@SuppressLint("Wakelock")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.yihu_activity_incoming_call);
		Instance = this;
		
		if( wl == null ){ 
			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE); 
			// ACQUIRE_CAUSES_WAKEUP turns the screen on if it is off when the call arrives.
			wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK,"InCallScreen");
			wl.acquire(); 
		} 

		SipPhoneService.Instance.setHandler(handler);

		InitView();
		InitData();
	}

	@Override
	protected void onDestroy() 
	{
		// The call may end or be confirmed before any button is tapped.
		if( wl != null ){ 
			wl.release(); 
			wl = null;
		}
		if (Instance == this) {
			Instance = null;
		}
		SipPhoneService.Instance.releaseHandler(handler);
		super.onDestroy();
	}
	private void InitData() 
	{
	}	
	private void InitView() 
	{
		findViewById(R.id.imageViewAccept).setOnClickListener(this);
		findViewById(R.id.imageViewReject).setOnClickListener(this);
		findViewById(R.id.imageViewVoicebox).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.imageViewReject:
			if( wl != null ){ 
				wl.release(); 
				wl = null;
			} 
			// Rejecting only drops the call; the activity closes when handleMessage receives the
			// disconnected state.
			SipPhoneService.Instance.dropCall();
			break;
		// Voicebox releases the wake lock and starts nothing else here.
		case R.id.imageViewVoicebox:
			if( wl != null ){ 
				wl.release(); 
				wl = null;
			}
			break;
		case R.id.imageViewAccept:
			if( wl != null ){ 
				wl.release(); 
				wl = null;
			}
			// After acceptance, the CONFIRMED state in handleMessage opens InCallActivity.
			SipPhoneService.Instance.acceptCall();
			break;
		}
	}
	private List<Activity> mList ;
	@Override
	public boolean handleMessage(Message msg) 
	{
		// A message whose what is the voicebox id carries a NetResult; a failed result shows its
		// description. In either case the message is consumed without reading msg.obj.
		if( msg.what == R.id.imageViewVoicebox )
		{
			Bundle b = msg.getData();
			NetResult result = (NetResult)b.getSerializable("result");
			
			if( !result.isResultOK() ) 
			{
				Toast.makeText(this, result.GetDescribe(), Toast.LENGTH_SHORT).show();
				return true;
			}
			
			return true;
		}
		
		
		CallInfo ci = (CallInfo)msg.obj;

		if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
		{
			finish();
		}
		else if( ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED )
		{
			// InCallActivity is started before finish so the connected call keeps a screen.
			Intent intent=new Intent();
			intent.setClass(this, InCallActivity.class);
			startActivity(intent);
			finish();
		}
		return true;
	}
}
