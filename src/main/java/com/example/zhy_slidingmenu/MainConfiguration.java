/*
 * Keeps AppContext's server, uid and SIP fields in step with SharedPreferences. The constructor
 * registers itself as a change listener and loads the fields at once, and every later change of
 * any key reloads all three. setKeyValue and getKeyValue give plain string access to the same
 * preferences, so writing one of those keys through setKeyValue also updates AppContext. Doubles
 * are kept as long bit patterns by putDouble and getDouble.
 */
package com.example.zhy_slidingmenu;

import android.content.SharedPreferences;
import android.util.Log;

import cn.com.gtcom.ydt.app.AppContext;

/**
 * Wraps SharedPreferences and reloads the settings through loadPrefs whenever any key changes.
 */
public class MainConfiguration implements
		SharedPreferences.OnSharedPreferenceChangeListener
{
	private static final String TAG = "MainConfiguration";

	public static final int INCOMING_CALL_PRIO_PHONE = 0;
	public static final int INCOMING_CALL_PRIO_TEL = 1;

	public static final int CALL_TYPE_NET = 1;
	public static final int CALL_TYPE_CALLBACK = 2;

	public static final int MAKE_CALL_TYPE_NET = 0;
	public static final int MAKE_CALL_TYPE_CALLBACK = 1;

	/**
	 * Both arrays start empty rather than null.
	 */
	private String[] langrage = new String[0];

	public String[] getLangrage()
	{
		return langrage;
	}

	public void setLangrage(String[] langrage)
	{
		this.langrage = langrage;
	}

	public String[] getDengji()
	{
		return dengji;
	}

	public void setDengji(String[] dengji)
	{
		this.dengji = dengji;
	}

	private String[] dengji = new String[0];


	private final SharedPreferences prefs;


	public SharedPreferences getPrefs()
	{
		return prefs;
	}

	/**
	 * Because this object listens on the same preferences, a commit that changes the value also
	 * triggers loadPrefs.
	 */
	public void setKeyValue(String key, String value)
	{
		// commit writes synchronously on the calling thread.
		prefs.edit().putString(key, value).commit();
	}

	public String getKeyValue(String key, String defValue)
	{
		return prefs.getString(key, defValue);
	}

	public MainConfiguration(SharedPreferences _prefs)
	{
		prefs = _prefs;
		prefs.registerOnSharedPreferenceChangeListener(this);
		loadPrefs(prefs);
	}

	@Override
	protected void finalize()
	{
		// Unregisters the change listener when this object is collected.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Runs for any key, including keys that loadPrefs ignores.
	 */
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		Log.i(TAG, "onSharedPreferenceChanged(): " + key);
		loadPrefs(prefs);
	}

	// Fixing missing getDouble/putDouble in SharedPreferences
	SharedPreferences.Editor putDouble(final SharedPreferences.Editor edit,
			final String key, final double value)
	{
		// SharedPreferences has no double type, so the raw 64-bit pattern is stored as a long. For
		// example, 1.0 is stored as 0x3FF0000000000000.
		return edit.putLong(key, Double.doubleToRawLongBits(value));
	}

	double getDouble(final SharedPreferences prefs, final String key,
			final double defaultValue)
	{
		// The contains check matters because a missing key would otherwise read as bits 0, which
		// is 0.0, instead of defaultValue.
		return prefs.contains(key) ? Double.longBitsToDouble(prefs.getLong(key,
				0)) : defaultValue;
	}

	/**
	 * Reads all three keys whatever key changed. A missing key falls back to DEFAULT_SERVER or to
	 * an empty string. The User object is updated in place, so code that holds currentUser sees
	 * the new uid.
	 */
	private void loadPrefs(SharedPreferences prefs)
	{
		AppContext.server = prefs.getString("server", AppContext.DEFAULT_SERVER);
		AppContext.currentUser.uid = prefs.getString("uid", "");
		AppContext.SIP = prefs.getString("sip", "");
	}

	public void savePrefs()
	{
		SharedPreferences.Editor mEditor = prefs.edit();

		// Save via framework
		mEditor.commit();

	}


}
