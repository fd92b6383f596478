package com.misarel.safekb.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.misarel.safekb.R;

/**
 * Plays the key-press sound; nothing loads when volume is 0 or less, and play() stays silent until
 * loading completes. Each load releases the previous pool, and release() also stops a load still
 * under way.
 */
public class KeySound implements SoundPool.OnLoadCompleteListener {
	public SoundPool soundPool;
	public int soundId = -1;
	public float volume = 0;
	/** 释放后为 true，还在后台加载的声音播放器随即释放 */
	private boolean released;

	/**
	 * 异步初始化声音播放器
	 */
	public void loadAsync(final Context context, final float volume) {
		if (volume <= 0) {
			return;
		}
		released = false;
		// SoundPool is built on a background thread, so show() does not wait for it.
		new Thread() {
			@Override
			public void run() {
				super.run();
				loadSound(context, volume);
			}
		}.start();
	}

	private synchronized void loadSound(Context context, float volume) {
		if (volume <= 0 || released) {
			return;
		}
		this.volume = volume;
		if (soundPool != null) {
			soundPool.release();
		}
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundPool.setOnLoadCompleteListener(this);
		soundPool.load(context, R.raw.misarel_kb_voice_key_press, 1);// 在初始化的时候预先加载音频文件
	}

	@Override
	public void onLoadComplete(SoundPool pool, int sampleId, int status) {
		if (soundPool != null) {
			// soundId stays -1 until the sample finishes loading.
			soundId = sampleId;
		}
	}

	public synchronized void release() {
		released = true;
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}

	public void play() {
		if (soundId != -1 && soundPool != null) {
			soundPool.play(soundId, volume, volume, 0, 0, 1);
		}
	}
}
