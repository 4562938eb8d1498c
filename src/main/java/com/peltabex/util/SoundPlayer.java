/*
 * Plays the app's looping background music and short sound effects through one lazily created
 * shared instance, which takes its context from the cocos2d director's activity. Music uses a
 * MediaPlayer on the bg resource, and effects use a SoundPool whose sound ids are stored by raw
 * resource id. Two flags, both true at start, decide whether music resumes and whether effects
 * play; onPause and onResume keep the music in step with the activity lifecycle.
 */
package com.peltabex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import syvinex.girl.wedding.R;

import java.util.HashMap;
import java.util.Map;

import org.cocos2d.nodes.CCDirector;

public class SoundPlayer {

	private static SoundPlayer sharedSoundPlayer;

	/**
	 * The first call needs CCDirector to already have an activity, because music and sounds are
	 * loaded from it here.
	 */
	public static synchronized SoundPlayer sharedSoundPlayer() {
		if (sharedSoundPlayer == null) {
			sharedSoundPlayer = new SoundPlayer();
			sharedSoundPlayer.initMusic(CCDirector.sharedDirector()
					.getActivity());
			sharedSoundPlayer.initSound(CCDirector.sharedDirector()
					.getActivity());
		}
		return sharedSoundPlayer;
	}

	@SuppressLint("UseSparseArrays")
	private void initSound(Context context) {
		// Up to 10 effects can play at once on the music stream; load returns ids at once while
		// the decoding finishes later.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
		soundMap = new HashMap<Integer, Integer>();
		soundMap.put(R.raw.tap,
				soundPool.load(context, R.raw.tap, 1));
		soundMap.put(R.raw.click,
				soundPool.load(context, R.raw.click, 1));
		soundMap.put(R.raw.take_pic,
				soundPool.load(context, R.raw.take_pic, 1));
	}

	private void initMusic(Context context) {
		music = MediaPlayer.create(context, R.raw.bg);
		music.setLooping(true);
	}

	private boolean musicSt = true, soundSt = true;
	private final int musicId = R.raw.bg;
	private Map<Integer, Integer> soundMap;
	private MediaPlayer music;
	private SoundPool soundPool;

	public SoundPlayer() {

	}

	public void releaseMusic() {
		music.release();
	}

	public boolean isMusicOn() {
		return musicSt;
	}

	/**
	 * Records the choice so onResume honours it, then starts or pauses playback right away.
	 */
	public void turnMusic(boolean on) {
		this.musicSt = on;
		if (on) {
			music.start();
		} else {
			music.pause();
		}
	}

	public boolean isSoundOn() {
		return soundSt;
	}

	/**
	 * Only gates later playSound calls; effects already playing are not stopped.
	 */
	public void turnSound(boolean on) {
		this.soundSt = on;
	}

	public void boom() {
		playSound(R.raw.tap);
	}

	public void di() {
		playSound(R.raw.click);
	}
	
	public void kacha() {
		playSound(R.raw.take_pic);
	}

	/**
	 * Plays at full left and right volume, priority 1, no loop and normal rate; a resId that was
	 * never loaded is silently ignored.
	 */
	private void playSound(int resId) {
		if (soundSt) {
			Integer soundId = soundMap.get(resId);
			if (soundId != null) {
				soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
			}
		}
	}

	public void onPause() {
		if (music.isPlaying()) {
			music.pause();
		}
	}

	/**
	 * Restarts music only when the music flag is on, so music the user turned off stays paused
	 * after resume.
	 */
	public void onResume() {
		if (musicSt) {
			music.start();
		}
	}
}
