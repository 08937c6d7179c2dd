/*
 * Base screen that keeps one progress dialog reference: showing a dialog replaces the reference,
 * and dismissing closes it only while it is showing.
 */
package cn.com.gtcom.ydt.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;

public class BaseActivity extends Activity {
	private ProgressDialog progressDialog;

	public void showProgressDialg(String message) {
		progressDialog = ProgressDialog.show(this, null, message);
	}

	public void dissmisProgressDialg() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
