/*
 * Writes debug messages under the tag "YIHU" for the app's classes.
 */
package xx.gtcom.ydt.activity;

import android.util.Log;

public class MainActivity {
	public static void LOGD(String msg) {
		Log.d("YIHU", msg);
	}
}
