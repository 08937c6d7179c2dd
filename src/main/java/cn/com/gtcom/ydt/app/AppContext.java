/*
 * Application entry point: onCreate publishes itself in appContext, builds MainConfiguration over
 * the default preferences, which fills server, uid and SIP into the static fields and keeps them
 * current, and then starts SipPhoneService.
 */
package cn.com.gtcom.ydt.app;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import cn.com.gtcom.ydt.bean.User;

import com.example.service.SipPhoneService;
import com.example.zhy_slidingmenu.MainConfiguration;

/**
 * The application. Its settings ("server", "uid", "sip") stand in for the larger app's sign-in;
 * MainConfiguration loads them into the fields below and reloads them whenever one changes.
 */
public class AppContext extends Application {
	public static final String DEFAULT_SERVER = "http://203.0.113.10:8022";

	public static AppContext appContext;
	public static User currentUser = new User();
	/** The user's SIP number; empty when none is held. */
	public static String SIP = "";
	public static String server = DEFAULT_SERVER;

	/** Kept here because SharedPreferences holds its change listeners only weakly. */
	private static MainConfiguration configuration;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		configuration = new MainConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		// The service starts only after the settings are loaded, because creating it builds
		// PjsApp, which reads SIP for its account URI.
		startService(new Intent(this, SipPhoneService.class));
	}
}
