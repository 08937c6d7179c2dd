/*
 * The whole screen is one TextView showing the recharge_unavailable string. There are no controls,
 * so the user leaves with the back key.
 */
package xx.gtcom.ydt.slide;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import ccen.reon.ind.R;

/**
 * Stand-in for the recharge screen: payment is a billing service that is not rebuilt here. It
 * only says that recharging is not available; nothing is paid and no balance changes.
 */
public class AccountChargeActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.recharge_unavailable);
		setContentView(text);
	}
}
