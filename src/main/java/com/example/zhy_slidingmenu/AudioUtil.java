/*
 * Switches the device's speakerphone and microphone mute through AudioManager, and reports their
 * current state.
 */
package com.example.zhy_slidingmenu;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtil {
	/**
	 * Voice-call volume saved just before the speaker is turned on and restored when it is turned
	 * off. It holds 0 until the first save.
	 */
	private static int currVolume = 0;

	// 扬声器模式--免提
	public static void setSpeekerModle(Context context, boolean open) {

		AudioManager manager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// The mode is set to MODE_IN_CALL on every call, even when nothing else changes.
		manager.setMode(AudioManager.MODE_IN_CALL);

		// Acts only when the requested state differs from the current one, so repeated calls with
		// the same value leave the speaker and the volume alone.
		if (!manager.isSpeakerphoneOn() && open) {
			currVolume = manager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

			if (!manager.isSpeakerphoneOn()) {
				manager.setSpeakerphoneOn(true);
				// Flags 0 sets the level without showing the system volume UI.
				manager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
						manager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
						0);
			}

		} else if (manager.isSpeakerphoneOn() && !open) {
			manager.setSpeakerphoneOn(false);
			manager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0);
		}
	}

	public static boolean isSpeakerphoneOn(Context context) {
		AudioManager manager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		return manager.isSpeakerphoneOn();
	}

	// 静音模式--静音
	public static void setMicrophoneModle(Context context, boolean open) {
		AudioManager manager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Unlike the speaker switch, this sets MODE_NORMAL on each call.
		manager.setMode(AudioManager.MODE_NORMAL);
		if (!manager.isMicrophoneMute() && open) {
			manager.setMicrophoneMute(true);
		} else if (manager.isMicrophoneMute() && !open) {
			manager.setMicrophoneMute(false);
		}
	}

	public static boolean isMicrophoneMute(Context context) {
		AudioManager manager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		return manager.isMicrophoneMute();

	}
}
