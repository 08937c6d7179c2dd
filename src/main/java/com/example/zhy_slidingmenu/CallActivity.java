/*
 * Shows an active voice call: a running timer, the two language labels, the other user's name and
 * portrait, and buttons to mute, toggle speakerphone and hang up. On creation it registers its
 * handler with SipPhoneService, which delivers CallInfo updates. It also asks UserCenterService
 * for the user's profile, and the reply starts a background download of the portrait image. The
 * screen closes when the call reaches DISCONNECTED or the user hangs up.
 */
package com.example.zhy_slidingmenu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import ccen.reon.ind.R;

import com.example.comlib.net.NetResult;
import com.example.service.SipPhoneService;
import com.example.service.UserCenterService;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.pjsip_inv_state;

public class CallActivity extends Activity implements View.OnClickListener,
		Handler.Callback {
	/**
	 * Set in onCreate, so it points to the most recently created call screen; cleared when that
	 * screen is destroyed.
	 */
	public static CallActivity Instance;
	/**
	 * Receives call-state messages from SipPhoneService through handleMessage. The same instance
	 * is passed to releaseHandler in onDestroy.
	 */
	private Handler handler = new Handler(this);
	private TextView username;
	private ImageView touxiang;
	private ImageView jingyin;
	private ImageView mianti;
	private ImageView stopcall;
	private Chronometer chronometer;

	String langrage1 = "";
	String langrage2 = "";

	/**
	 * Runs on the main thread with the profile reply. It expects result.describe to be JSON
	 * holding content.portrait (an image URL) and content.name. If either is missing, it only
	 * prints the stack trace.
	 */
	Handler mPortraitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			NetResult result = (NetResult) data.getSerializable("result");
			String json = result.describe;

			try {
				JSONObject obj = new JSONObject(json);
				JSONObject content = obj.getJSONObject("content");
				final String portraitUrl = content.getString("portrait");
				String name = content.getString("name");
				username.setText(name);

				// Created here on the main thread, so the download thread's message runs the
				// ImageView update on the UI thread.
				myHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 0x1122) {
							touxiang.setImageBitmap(bitmap);
						}
					}
				};

				new Thread(){
					public void run(){
						try {
							// Network access happens off the main thread. If it fails, bitmap
							// keeps its previous value (null on the first load) and the message is
							// still sent, so the image is set to that value.
							URL url = new URL(portraitUrl);
							InputStream is = url.openStream();//返回输入流
							bitmap = BitmapFactory.decodeStream(is);
							is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						//发送消息,在handleMessage中更新UI
						myHandler.sendEmptyMessage(0x1122);
					};
				}.start();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	private Bitmap bitmap;
	private Handler myHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yihu_incallactivity);
		Instance = this;

		chronometer = (Chronometer) this.findViewById(R.id.chronometer);
		// Setting the base to now makes the chronometer count the call from zero.
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.start();

		// Requires extras on the launching intent; getExtras returns null without them, and this
		// line then throws NullPointerException.
		langrage1 = this.getIntent().getExtras()
				.getString("LANGRAGE1");
		langrage2 = this.getIntent().getExtras()
				.getString("LANGRAGE2");
		String userid = this.getIntent().getExtras()
				.getString("USERID");

		SipPhoneService.Instance.setHandler(handler);

		jingyin = (ImageView) this.findViewById(R.id.imgjingyin);
		jingyin.setOnClickListener(this);

		mianti = (ImageView) this.findViewById(R.id.imgmianti);
		mianti.setOnClickListener(this);

		stopcall = (ImageView) this.findViewById(R.id.stopcall);
		stopcall.setOnClickListener(this);

		touxiang = (ImageView) this.findViewById(R.id.imgtouxiang);
		username = (TextView) this.findViewById(R.id.username);

		TextView tv1 = (TextView) this.findViewById(R.id.langragetext1);
		tv1.setText(langrage1);

		TextView tv2 = (TextView) this.findViewById(R.id.langragetext2);
		tv2.setText(langrage2);

		UserCenterService svc = new UserCenterService(getBaseContext(),
				mPortraitHandler, 111);
		svc.portrait(userid);
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points here, so a newer call screen created
		// before this one is destroyed keeps its entry.
		if (Instance == this) {
			Instance = null;
		}
		SipPhoneService.Instance.releaseHandler(handler);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stopcall:
			SipPhoneService.Instance.dropCall();
			finish();
			break;
		case R.id.imgjingyin:
			// The selected state doubles as the on/off flag: toggling it first and then passing
			// the new value keeps the icon and the audio setting in step.
			jingyin.setSelected(!jingyin.isSelected());
			SipPhoneService.Instance.setjingyin(jingyin.isSelected());
			break;
		case R.id.imgmianti:
			mianti.setSelected(!mianti.isSelected());
			AudioUtil.setSpeekerModle(this, mianti.isSelected());
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message on this handler is treated as carrying a CallInfo in obj. Other states are
		// ignored, and the message is still reported as handled.
		CallInfo ci = (CallInfo) msg.obj;
		if (ci.getState() != null
				&& ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
			finish();
		}
		return true;
	}
}
