/*
 * Starts the app as the first test user, waits for the translate screen to finish loading and
 * prints its language pair, interpreter level, balance and minutes line. It stops the API server
 * itself because it has no @After method.
 */
package com.example.zhy_slidingmenu;

import android.widget.Spinner;

import ccen.reon.ind.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its users do, with Robolectric as its host and the API stand-in on
 * 127.0.0.1, and prints what the first screen shows. Run by the README's start command; not part
 * of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppRun run = new AppRun("13800000001", "6001");
		CallTranslateActivity screen = run.launch().get();
		System.out.println("语言: " + ((Spinner) screen.findViewById(R.id.lang)).getSelectedItem()
				+ " → " + ((Spinner) screen.findViewById(R.id.lang2)).getSelectedItem());
		System.out.println("译员级别: " + AppRun.text(screen, R.id.yiyuantext));
		System.out.println("账户余额: " + AppRun.text(screen, R.id.textyu));
		System.out.println(AppRun.text(screen, R.id.texttime));
		run.api.stop();
	}
}
