/*
 * Checks MainConfiguration on its own preferences file, which also shows its side effect on
 * AppContext's static fields. Constructing it already reloads those fields from the empty file, so
 * server falls back to the default and uid and SIP become empty.
 */
package com.example.zhy_slidingmenu;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.gtcom.ydt.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainConfigurationTest {
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("test", Context.MODE_PRIVATE);
	private final MainConfiguration configuration = new MainConfiguration(prefs);

	@Test
	public void keepsStringsAndReloadsOnChange() {
		configuration.setKeyValue("server", "http://127.0.0.1:9");
		assertEquals("http://127.0.0.1:9", configuration.getKeyValue("server", ""));
		// The write reaches AppContext through the change listener.
		assertEquals("http://127.0.0.1:9", AppContext.server);
		assertEquals("none", configuration.getKeyValue("missing", "none"));
	}

	@Test
	public void keepsDoublesAsRawBitsWithDefaultForMissingKey() {
		configuration.putDouble(prefs.edit(), "rate", 1.0).commit();
		assertEquals(0x3FF0000000000000L, prefs.getLong("rate", 0));
		assertEquals(1.0, configuration.getDouble(prefs, "rate", 5.0), 0);
		// A missing key returns the given default rather than 0.0.
		assertEquals(5.0, configuration.getDouble(prefs, "other", 5.0), 0);
	}
}
