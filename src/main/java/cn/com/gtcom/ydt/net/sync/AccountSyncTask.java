/*
 * Runs one balance request off the main thread and hands the parsed balance to EventBus
 * subscribers on the main thread. Any failure, such as a network error or a reply without
 * "totalNow", ends in a log line and a null model, so subscribers simply get no event.
 */
package cn.com.gtcom.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.gtcom.ydt.app.AppContext;
import cn.com.gtcom.ydt.bean.AccountModel;
import cn.com.gtcom.ydt.net.NetEngine;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import xx.gtcom.ydt.activity.MainActivity;

/** Fetches the account; on success posts its AccountModel with the tag "onYueReturned". */
public class AccountSyncTask extends AsyncTask<String, Void, AccountModel> {
	private final String uid;

	public AccountSyncTask(String uid, AppContext app, int type) {
		this.uid = uid;
	}

	@Override
	protected AccountModel doInBackground(String... params) {
		try {
			JSONObject json = new JSONObject();
			json.put("uid", uid);
			JSONObject reply = new JSONObject(NetEngine.post(AppContext.server + "/api/account", json));
			AccountModel model = new AccountModel();
			model.totalNow = reply.getString("totalNow");
			return model;
		} catch (Exception e) {
			MainActivity.LOGD("[AccountSyncTask] " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(AccountModel model) {
		// Null means the fetch failed, and nothing is posted then.
		if (model != null) {
			EventBus.getDefault().post(model, "onYueReturned");
		}
	}
}
