/*
 * Checks the translate screen after a full launch as user 13800000001. It covers the lists,
 * balance and minutes the screen loads, how the minutes follow the chosen languages, the level
 * picker and the recharge links. It also covers what leaving the screen releases and how the
 * screen behaves when the lists fail to load. Each test gets a fresh API server and screen from
 * @Before and stops the server in @After.
 */
package com.example.zhy_slidingmenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import ccen.reon.ind.R;

import cn.com.gtcom.ydt.app.AppContext;
import cn.com.gtcom.ydt.net.sync.AccountSyncTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xx.gtcom.ydt.slide.AccountChargeActivity;

/** Jobs 1 to 4 and 6: the translate screen, loaded from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TranslateScreenTest {
	private AppRun run;
	private ActivityController<CallTranslateActivity> controller;
	private CallTranslateActivity screen;

	@Before
	public void launch() throws Exception {
		run = new AppRun("13800000001", "6001");
		controller = run.launch();
		screen = controller.get();
	}

	@After
	public void stop() {
		run.api.stop();
	}

	private Spinner spinner(int id) {
		return (Spinner) screen.findViewById(id);
	}

	/**
	 * Waits until the minutes line for the new target language is shown, since the minutes are
	 * fetched again after each selection.
	 */
	private void chooseTarget(int position, String minutesLine) throws Exception {
		spinner(R.id.lang2).setSelection(position);
		assertTrue(AppRun.waitFor(10000, () -> AppRun.text(screen, R.id.texttime).equals(minutesLine)));
	}

	@Test
	public void loadsLanguagesLevelBalanceAndMinutes() {
		assertEquals(4, spinner(R.id.lang).getCount());
		assertEquals(4, spinner(R.id.lang2).getCount());
		assertEquals("中文", spinner(R.id.lang).getSelectedItem());
		assertEquals("英语", spinner(R.id.lang2).getSelectedItem());
		assertEquals("普通译员", AppRun.text(screen, R.id.yiyuantext));
		assertEquals("30.00元", AppRun.text(screen, R.id.textyu));
		// 30.00 yuan at 2 yuan a minute of English.
		assertEquals("使用时长大约15分钟", AppRun.text(screen, R.id.texttime));
		// The loading dialog has been dismissed once loading ends.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void newTargetLanguageRefreshesMinutes() throws Exception {
		// Each selection triggers a new minutes request, and a price failure shows the failure
		// text instead of a number.
		chooseTarget(2, "使用时长大约10分钟");
		// French has no price on the server.
		chooseTarget(3, "获取可用时长失败");
	}

	@Test
	public void swapButtonSwapsLanguages() throws Exception {
		screen.findViewById(R.id.exchange_language).performClick();
		// Chinese costs 1 yuan a minute.
		assertTrue(AppRun.waitFor(10000, () -> AppRun.text(screen, R.id.texttime).equals("使用时长大约30分钟")));
		assertEquals("英语", spinner(R.id.lang).getSelectedItem());
		assertEquals("中文", spinner(R.id.lang2).getSelectedItem());
	}

	@Test
	public void levelRowChoosesLevel() {
		screen.findViewById(R.id.layoutjibei).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		// The current level is passed as "select" and the full list as "level_list", and
		// SelectActivity reads both.
		assertEquals("普通译员", intent.getStringExtra("select"));
		assertArrayEquals(new String[] {"普通译员", "专业译员", "资深译员"}, intent.getStringArrayExtra("level_list"));
		SelectActivity select = Robolectric.buildActivity(SelectActivity.class, intent).setup().get();
		// SelectActivity sets its ListView as the whole content view, so the list is the content
		// frame's only child.
		ListView list = (ListView) ((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(0, list.getCheckedItemPosition());
		// Picking position 2 updates the translate screen, which is still open, through
		// CallTranslateActivity.Instance.
		list.performItemClick(null, 2, 2);
		assertEquals("资深译员", AppRun.text(screen, R.id.yiyuantext));
		assertTrue(select.isFinishing());
	}

	@Test
	public void balanceRowAndArrowOpenRecharge() {
		for (int id : new int[] {R.id.layout_yue, R.id.imgjiantou}) {
			// getNextStartedActivity removes the Intent it returns, so each round checks its own
			// click.
			screen.findViewById(id).performClick();
			assertEquals(AccountChargeActivity.class.getName(),
					shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void leavingReleasesSipNumber() throws Exception {
		shadowOf(run.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		screen.findViewById(R.id.makecall).performClick();
		// The call button alone marks 6001 in use; no call screen is opened in this test.
		assertTrue(AppRun.waitFor(10000, () -> run.api.isSipInUse("6001")));
		screen.findViewById(R.id.layout_title).performClick();
		assertTrue(screen.isFinishing());
		// The screen is taken through its lifecycle by hand, since finishing does not destroy it
		// here.
		controller.pause().stop().destroy();
		assertTrue(AppRun.waitFor(10000, () -> !run.api.isSipInUse("6001")));
		// The left screen no longer follows the balance.
		new AccountSyncTask("13800000002", (AppContext) run.app, 1).execute("");
		AppRun.settle();
		assertEquals("30.00元", AppRun.text(screen, R.id.textyu));
	}

	@Test
	public void failedListsLeaveScreenThatRefusesCall() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(run.app);
		// Requests under the "/down" base fail, so the new screen's lists load nothing. The change
		// reaches AppContext.server through the change listener before the screen is built.
		prefs.edit().putString("server", run.api.url() + "/down").commit();
		CallTranslateActivity failed = Robolectric.buildActivity(CallTranslateActivity.class).setup().get();
		// The spinner gets an adapter even when its list failed, so the adapter marks the end of
		// loading.
		assertTrue(AppRun.waitFor(10000, () -> ((Spinner) failed.findViewById(R.id.lang)).getAdapter() != null));
		assertEquals(0, ((Spinner) failed.findViewById(R.id.lang)).getCount());
		assertEquals("", AppRun.text(failed, R.id.yiyuantext));
		// The server is back for the balance.
		prefs.edit().putString("server", run.api.url()).commit();
		// The balance comes through an AccountSyncTask run by hand. With no languages, the minutes
		// line shows the failure text.
		new AccountSyncTask("13800000001", (AppContext) run.app, 1).execute("");
		assertTrue(AppRun.waitFor(10000, () -> AppRun.text(failed, R.id.texttime).equals("获取可用时长失败")));
		failed.findViewById(R.id.makecall).performClick();
		// With both spinners empty, the call button answers with the same-language toast and
		// starts nothing.
		assertEquals("当前选择翻译的语种相同", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(failed).getNextStartedActivity());
	}
}
