/*
 * Test host that starts the app the way a device would. The constructor starts the API server,
 * writes the settings and creates the SIP service, and launch opens the launcher screen and waits
 * until its loading has finished. waitFor and settle drive the main looper while the app's worker
 * threads run.
 */
package com.example.zhy_slidingmenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import ccen.reon.ind.R;

import com.example.service.SipPhoneService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiServer;

/**
 * The host's part of starting the app: the API stand-in on 127.0.0.1, the settings the sign-in
 * would write, the service AppContext started, and the launcher activity from the manifest.
 */
class AppRun {
	final Application app = RuntimeEnvironment.getApplication();
	final ApiServer api;

	AppRun(String uid, String sip) throws Exception {
		api = ApiServer.start(0);
		// Settings go in first: AppContext's MainConfiguration reloads server, uid and SIP on
		// commit, so the service created below registers the right SIP number.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server", api.url())
				.putString("uid", uid).putString("sip", sip).commit();
		// Robolectric records startService but does not run it, so the recorded Intent is used to
		// create the service by hand.
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(SipPhoneService.class, started).create();
	}

	/** Launches the manifest's launcher activity and waits for its loading chain to end. */
	ActivityController<CallTranslateActivity> launch() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<CallTranslateActivity> launcher = (Class<CallTranslateActivity>) Class.forName(launch.getComponent().getClassName());
		ActivityController<CallTranslateActivity> controller = Robolectric.buildActivity(launcher, launch).setup();
		final Activity screen = controller.get();
		// Loading ends either with a minutes line or with the failure text, once the balance is
		// shown.
		waitFor(10000, () -> text(screen, R.id.textyu).length() > 0
				&& (text(screen, R.id.texttime).startsWith("使用时长大约") || text(screen, R.id.texttime).equals("获取可用时长失败")));
		settle();
		return controller;
	}

	/**
	 * Runs the main looper until the condition holds; the app's requests run on other threads.
	 * Each round moves the looper's clock past the next frame, so that layout follows a change as
	 * soon as it would on a device.
	 */
	static boolean waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(5)) {
			// The condition is checked after each idle, so a condition already met returns within
			// the first round. On timeout the method returns false, and callers assert the result.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	/** Lets replies still on their way arrive. */
	static void settle() throws InterruptedException {
		waitFor(300, () -> false);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
