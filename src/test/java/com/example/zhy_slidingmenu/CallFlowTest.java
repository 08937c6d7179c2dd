/*
 * Drives whole call journeys through the real screens. Each test launches the app as a given user,
 * clicks as a user would and uses FarEnd to answer, hang up, ring in or send digits from the far
 * side. Robolectric only records the screens the app starts, so open checks each recorded Intent's
 * target and builds that activity from it. The API server is stopped after each test.
 */
package com.example.zhy_slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.Spinner;

import ccen.reon.ind.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import xx.gtcom.ydt.slide.AccountChargeActivity;

/** Jobs 5 and 7 to 10: placing a call, the call screens and incoming calls. */
@RunWith(RobolectricTestRunner.class)
public class CallFlowTest {
	private AppRun run;

	@After
	public void stop() {
		run.api.stop();
	}

	private CallTranslateActivity launch(String uid, String sip) throws Exception {
		run = new AppRun(uid, sip);
		return run.launch().get();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void placedCallReachesInterpreterAndEndsWhenFarEndHangsUp() throws Exception {
		CallTranslateActivity screen = launch("13800000001", "6001");
		// Without this grant the call button refuses the call, as
		// callButtonRefusesSameLanguagesAndMissingMicrophone shows.
		shadowOf(run.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		screen.findViewById(R.id.makecall).performClick();
		// The pending screen is started asynchronously, so the test polls for the recorded Intent.
		assertTrue(AppRun.waitFor(10000, () -> shadowOf(screen).peekNextStartedActivity() != null));
		Intent pendingIntent = shadowOf(screen).getNextStartedActivity();
		assertEquals("8001", pendingIntent.getStringExtra("DNIS"));
		PendingCallActivity pending = open(PendingCallActivity.class, pendingIntent);
		// The user's SIP number 6001 is now marked as in use on the server.
		assertTrue(run.api.isSipInUse("6001"));

		// Answering confirms the call. PendingCallActivity turns that into a CallActivity Intent
		// with USERID set to the dialled number and then finishes.
		assertTrue(FarEnd.answer());
		AppRun.settle();
		assertTrue(pending.isFinishing());
		Intent callIntent = shadowOf(pending).getNextStartedActivity();
		assertEquals("8001", callIntent.getStringExtra("USERID"));
		CallActivity call = open(CallActivity.class, callIntent);
		assertEquals("中文", AppRun.text(call, R.id.langragetext1));
		assertEquals("英语", AppRun.text(call, R.id.langragetext2));
		// The interpreter's name arrives from the server later, so the test polls for it.
		assertTrue(AppRun.waitFor(10000, () -> AppRun.text(call, R.id.username).equals("王芳")));

		AudioManager audio = (AudioManager) run.app.getSystemService(Context.AUDIO_SERVICE);
		call.findViewById(R.id.imgjingyin).performClick();
		assertTrue(audio.isMicrophoneMute());
		// The voice-call volume is set before the speaker toggles, so the test can check that
		// switching the speaker on and off leaves it at 2.
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 2, 0);
		call.findViewById(R.id.imgmianti).performClick();
		assertTrue(audio.isSpeakerphoneOn());
		call.findViewById(R.id.imgmianti).performClick();
		assertFalse(audio.isSpeakerphoneOn());
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

		// The far end's hangup disconnects the call, and the call screen closes on its own.
		assertTrue(FarEnd.hangup());
		AppRun.settle();
		assertTrue(call.isFinishing());
	}

	/** A call comes in to the user's SIP number; the ringing screen closes on the tapped button. */
	private IncomingCallActivity ringAndTap(int button) throws Exception {
		// Launching creates SipPhoneService and the SIP account, which callIn needs in order to
		// reach sip:6001.
		launch("13800000001", "6001");
		assertTrue(FarEnd.callIn("sip:6001"));
		// The ringing screen is started from the service with NEW_TASK, so its Intent is recorded
		// on the application, not on an activity.
		IncomingCallActivity incoming = open(IncomingCallActivity.class, shadowOf(run.app).getNextStartedActivity());
		incoming.findViewById(button).performClick();
		AppRun.settle();
		assertTrue(incoming.isFinishing());
		return incoming;
	}

	@Test
	public void acceptedIncomingCallShowsDigitsUntilHungUp() throws Exception {
		IncomingCallActivity incoming = ringAndTap(R.id.imageViewAccept);
		// Accepting the call starts InCallActivity from the ringing screen.
		InCallActivity inCall = open(InCallActivity.class, shadowOf(incoming).getNextStartedActivity());

		// Digits travel through PjsApp's handler and are appended on screen, so "1" then "2" show
		// as "12".
		assertTrue(FarEnd.sendDigit("1"));
		assertTrue(FarEnd.sendDigit("2"));
		AppRun.settle();
		assertEquals("12", AppRun.text(inCall, R.id.returnnumber));
		inCall.findViewById(R.id.shopcall).performClick();
		assertTrue(inCall.isFinishing());
		// After the stop button is tapped, sendDigit fails, which shows that the call has ended.
		assertFalse(FarEnd.sendDigit("3"));
	}

	@Test
	public void rejectedIncomingCallIsDropped() throws Exception {
		// ringAndTap already asserts that the ringing screen closes after the reject tap.
		ringAndTap(R.id.imageViewReject);
	}

	@Test
	public void ringingScreenClosedByFarEndLetsDeviceSleep() throws Exception {
		launch("13800000001", "6001");
		assertTrue(FarEnd.callIn("sip:6001"));
		ActivityController<IncomingCallActivity> ringing = Robolectric.buildActivity(IncomingCallActivity.class,
				shadowOf(run.app).getNextStartedActivity()).setup();
		// The ringing screen holds a wake lock while it is shown.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(FarEnd.hangup());
		AppRun.settle();
		assertTrue(ringing.get().isFinishing());
		// Robolectric does not run the rest of the lifecycle after finish, so the test drives
		// pause, stop and destroy before it checks the lock.
		ringing.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void callButtonRefusesSameLanguagesAndMissingMicrophone() throws Exception {
		CallTranslateActivity screen = launch("13800000001", "6001");
		((Spinner) screen.findViewById(R.id.lang2)).setSelection(0);
		assertTrue(AppRun.waitFor(10000, () -> AppRun.text(screen, R.id.texttime).equals("使用时长大约30分钟")));
		screen.findViewById(R.id.makecall).performClick();
		assertEquals("当前选择翻译的语种相同", ShadowToast.getTextOfLatestToast());

		((Spinner) screen.findViewById(R.id.lang2)).setSelection(1);
		assertTrue(AppRun.waitFor(10000, () -> AppRun.text(screen, R.id.texttime).equals("使用时长大约15分钟")));
		screen.findViewById(R.id.makecall).performClick();
		// With a valid pair but no RECORD_AUDIO grant, the click is refused with the permission
		// message.
		assertEquals(screen.getString(R.string.yihu_recorder_permission_denied), ShadowToast.getTextOfLatestToast());
		AppRun.settle();
		assertNull(shadowOf(screen).getNextStartedActivity());
		// No call screen opens, and the SIP number is not marked in use.
		assertFalse(run.api.isSipInUse("6001"));
	}

	@Test
	public void callWithoutInterpreterOnlineShowsToast() throws Exception {
		CallTranslateActivity screen = launch("13800000001", "6001");
		shadowOf(run.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// The swap makes 中文 the target language.
		screen.findViewById(R.id.exchange_language).performClick();
		// No interpreter of Chinese is online.
		assertTrue(AppRun.waitFor(10000, () -> AppRun.text(screen, R.id.texttime).equals("使用时长大约30分钟")));
		screen.findViewById(R.id.makecall).performClick();
		// The refusal needs a server reply, so the test polls for the toast.
		assertTrue(AppRun.waitFor(10000, () -> "暂无译员在线".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void callWithoutMinutesOpensRecharge() throws Exception {
		// 0.50 yuan buys no minute of English.
		CallTranslateActivity screen = launch("13800000002", "6002");
		// A balance of 0.50 at 2 yuan a minute is 0.25, which shows as 0.
		assertEquals("使用时长大约0分钟", AppRun.text(screen, R.id.texttime));
		screen.findViewById(R.id.makecall).performClick();
		assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
		// The refusal opens the recharge screen directly, and no microphone grant is needed for
		// it.
		assertEquals(AccountChargeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
