/*
 * Each public method names a server path and its JSON fields, and request posts them on a new
 * thread. The reply, or the error text, is packed into a NetResult and sent to the handler with
 * what set to the service id. All replies of one instance therefore share that id and may arrive
 * in any order.
 */
package com.example.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.gtcom.ydt.app.AppContext;
import cn.com.gtcom.ydt.net.NetEngine;

import com.example.comlib.net.NetResult;

import org.json.JSONObject;

/**
 * The app's requests to the server. Each runs on a worker thread; its NetResult reaches the
 * handler as "result" in the data of a Message whose what is the service id.
 */
public class UserCenterService {
	private final Handler handler;
	private final int serviceId;

	public UserCenterService(Context context, Handler handler, int serviceId) {
		this.handler = handler;
		this.serviceId = serviceId;
	}

	public void language() {
		request("/api/language");
	}

	public void level() {
		request("/api/level");
	}

	public void getminute(String company, String language, String phone, String balance) {
		request("/api/minute", "company", company, "language", language, "phone", phone, "balance", balance);
	}

	public void interpreterNumber(String language, String company) {
		request("/api/interpreter", "language", language, "company", company);
	}

	public void phone(String company, String uid, String sip) {
		request("/api/phone", "company", company, "uid", uid, "sip", sip);
	}

	public void portrait(String uid) {
		request("/api/portrait", "uid", uid);
	}

	/** keysAndValues: key, value, key, value… */
	private void request(final String path, final String... keysAndValues) {
		// The URL is fixed on the calling thread, so a later change of the server setting does not
		// affect a request already started.
		final String url = AppContext.server + path;
		new Thread() {
			public void run() {
				NetResult result = new NetResult();
				try {
					JSONObject json = new JSONObject();
					// Pairs are read two at a time; an odd count fails on the last key and is
					// reported as an error result.
					for (int i = 0; i < keysAndValues.length; i += 2) {
						json.put(keysAndValues[i], keysAndValues[i + 1]);
					}
					result.describe = NetEngine.post(url, json);
					result.resultOK = true;
				} catch (Exception e) {
					// For example, a 500 reply "down" gives "java.io.IOException: HTTP 500 down"
					// with resultOK left false.
					result.describe = String.valueOf(e);
				}
				Bundle data = new Bundle();
				data.putSerializable("result", result);
				Message msg = handler.obtainMessage(serviceId);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}.start();
	}
}
