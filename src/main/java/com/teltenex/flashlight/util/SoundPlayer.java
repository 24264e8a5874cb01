/*
 * Plays three short UI sounds through one shared static SoundPool that is built on first use.
 * playSound checks the sound preference, gets or builds the pool, and plays the clip stored under
 * key 1, 2 or 3. releaseSounds unloads everything and nulls both static fields, so the next
 * playSound builds and loads them again.
 */
package com.teltenex.flashlight.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

import com.teltenex.flashlight.R;

import settings.AppPreferences;

public class SoundPlayer {

	private static SoundPool soundPool;
	private static SparseIntArray soundIds;
	static AppPreferences soundSettings;

	private static SoundPool createSoundPool(Context context) {
		// The class lock keeps two threads that both saw a null pool in getSoundPool from each
		// building one; the null check is repeated inside the lock.
		synchronized (SoundPlayer.class) {
			if (soundPool == null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					SoundPool.Builder builder = new SoundPool.Builder();
					// Up to 5 sounds can play at the same time; on API 21+ they use media usage
					// and music content type, older versions use the music stream.
					builder.setMaxStreams(5);
					AudioAttributes.Builder attBuilder = new AudioAttributes.Builder();
					attBuilder.setUsage(AudioAttributes.USAGE_MEDIA);
					attBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
					AudioAttributes attrs = attBuilder.build();
					builder.setAudioAttributes(attrs);
					soundPool = builder.build();
				} else {
					// noinspection deprecation
					soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
				}

				// Clips are filled only when the map is null; releaseSounds nulls it together with
				// the pool, so a rebuilt pool always gets its clips loaded again.
				if (soundIds == null) {
					soundIds = new SparseIntArray();
					soundIds.put(1, soundPool.load(context.getApplicationContext(), R.raw.sound_toggle, 1));
					soundIds.put(2, soundPool.load(context.getApplicationContext(), R.raw.adjustment_move, 1));
					soundIds.put(3, soundPool.load(context.getApplicationContext(), R.raw.adjustment_end, 1));
				}

				try {
					// SoundPool loads clips asynchronously, so this short wait gives them time to
					// be ready before the first play call that follows creation.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return soundPool;
		}
	}

	/**
	 * The unlocked check is the fast path once the pool exists; only the first calls take the
	 * lock.
	 */
	private static SoundPool getSoundPool(Context context) {
		if (soundPool == null) {
			return createSoundPool(context);
		}
		return soundPool;
	}

	/**
	 * Play a app sound.
	 *
	 * @param soundKey Sound key: 1 for toggle, 2 for adjustment move, 3 for adjustment end.
	 */
	public static void playSound(Context context, int soundKey) {
		// The preferences object is created once and then reused for every later call.
		if (soundSettings == null) {
			soundSettings = new AppPreferences(context);
		}
		if (!soundSettings.isSoundEnabled()) {
			return;
		}
		SoundPool pool = getSoundPool(context);
		// Keys other than 1 to 3 are ignored; each case plays at full left and right volume,
		// priority 1, no loop, normal rate.
		switch (soundKey) {
			case 1:
				pool.play(soundIds.get(1), 1, 1, 1, 0, 1);
				break;
			case 2:
				pool.play(soundIds.get(2), 1, 1, 1, 0, 1);
				break;
			case 3:
				pool.play(soundIds.get(3), 1, 1, 1, 0, 1);
				break;
		}
	}

	/**
	 * Free resources used by app sounds.
	 */
	public static void releaseSounds() {
		// All three clips are unloaded before the pool itself is released.
		if (soundPool != null) {
			soundPool.unload(soundIds.get(1));
			soundPool.unload(soundIds.get(2));
			soundPool.unload(soundIds.get(3));
			soundIds.clear();
			soundPool.release();
		}
		soundPool = null;
		soundIds = null;
	}
}
