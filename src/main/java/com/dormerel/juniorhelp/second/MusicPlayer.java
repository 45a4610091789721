/*
 * Wraps a MediaPlayer that plays a local audio file and reports to the caller's Handler. A
 * ProgressThread posts the current position every 500 ms while prepared is true, and a
 * PlayerCompletionListener posts a message when a track ends. Call load or reload before play,
 * pause or seek. release clears prepared, which ends the ticker loop, and then frees the player.
 */
package com.dormerel.juniorhelp.second;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import com.dormerel.juniorhelp.common.AppConstants;

import java.io.File;
import java.io.FileInputStream;

public final class MusicPlayer {
	private Context context;
	private Handler handler;
	private String path;
	private boolean looping;
	/**
	 * ProgressThread reads this flag and loops only while it is true, so clearing it in release
	 * stops that thread.
	 */
	boolean prepared;
	MediaPlayer player;
	/**
	 * Created once in the constructor and started by startTicker after a successful prepare;
	 * release sets it to null.
	 */
	private ProgressThread ticker;

	public MusicPlayer(Context c, Handler handler) {
		this.handler = handler;
		this.context = c;
		this.player = new MediaPlayer();
		player.setOnCompletionListener(new PlayerCompletionListener(this));
		this.ticker = new ProgressThread(this);
	}

	/**
	 * 启动进度线程
	 */
	private void startTicker() {

		if (ticker != null) {
			ticker.start();
		}
	}

	/**
	 * 暂停播放音乐
	 */
	public final void pause() {

		try {
			if (player != null && player.isPlaying()) {
				player.pause();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 拖动切换播放位置
	 * 
	 * @param position
	 */
	public final void seek(int position) {

		try {
			// When playback is paused or stopped, seeking also starts it, so dragging the position
			// resumes playback.
			if (!player.isPlaying()) {
				player.seekTo(position);
				player.start();
			} else {
				player.seekTo(position);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 播放音乐文件
	 * 
	 * @param path
	 */
	public final void load(String path) {
		this.path = path;

		File inputFile = new File(this.path);
		try {
			FileInputStream fis = new FileInputStream(inputFile);
			this.player.setDataSource(fis.getFD());
			fis.close();
			this.player.prepare();
			this.prepared = true;

			this.startTicker();
		} catch (Exception ex) {
			// If opening through a file descriptor fails, a new MediaPlayer is built and given the
			// path string instead; the completion listener must be attached to every new instance
			// or completion messages stop.
			try {
				// 改用文件路径重新创建播放器
				player = new MediaPlayer();
				player.setOnCompletionListener(new PlayerCompletionListener(this));
				this.player.setDataSource(this.path);
				this.player.prepare();
				this.prepared = true;

				this.startTicker();
			} catch (Exception ex2) {
				// 改后缀名后再尝试播放
				try {
					player = null;
					player = new MediaPlayer();
					player.setOnCompletionListener(new PlayerCompletionListener(this));
					String newPath = path;
					// Everything from the first '.' in the whole path onward is replaced by
					// mp3Suffix, e.g. with ".mp3", "/sd/song.dat" becomes "/sd/song.mp3"; a path
					// with no dot makes substring throw, which lands in the outer catch.
					if (this.path.indexOf(AppConstants.mp3Suffix) == -1) {
						newPath = path.substring(0, path.indexOf("."))
								+ AppConstants.mp3Suffix;
						File newFile = new File(newPath);
						// The file is renamed only if the target name is free; either way newPath
						// is then used as the source.
						if (!newFile.exists()) {
							inputFile.renameTo(newFile);
						}

					}

					this.player.setDataSource(newPath);
					this.player.prepare();
					this.player.setLooping(looping);
					this.prepared = true;

					this.startTicker();

				} catch (Exception othErr) {
					// Prints ex2, the path-based failure, rather than the last error.
					ex2.printStackTrace();
				}
			}
		}
	}

	/**
	 * 设置是否循环播放
	 * 
	 * @param looping
	 */
	public final void setLooping(boolean looping) {
		// Kept in a field so players recreated in load and reload can apply it again.
		this.looping = looping;
		if (player != null) {
			player.setLooping(looping);
		}
	}

	/**
	 * 播放音乐
	 */
	public final void play() {

		try {
			if (player != null && !player.isPlaying()) {
				player.start();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Posts message code 1000 with the position in milliseconds as obj; called from
	 * ProgressThread, and the Handler delivers it on its own looper thread.
	 */
	public final void sendProgress(final int progress) {
		this.handler.obtainMessage(1000, progress)
				.sendToTarget();
	}

	/**
	 * 切换播放的音频文件
	 * 
	 * @param path
	 */
	public final void reload(String path) {


		this.path = path;

		File inputFile = new File(this.path);
		try {
			if (this.player.isPlaying()) {
				this.player.stop();
			}
			// reset returns the reused player to its idle state so it can accept a new data
			// source.
			this.player.reset();
			FileInputStream fis = new FileInputStream(inputFile);
			this.player.setDataSource(fis.getFD());
			fis.close();
			this.player.setLooping(looping);

			this.player.prepare();

		} catch (Exception ex) {
			try {
				// 改用文件路径重新创建播放器
				player = new MediaPlayer();
				player.setOnCompletionListener(new PlayerCompletionListener(this));
				this.player.setDataSource(this.path);
				this.player.setLooping(looping);
				this.player.prepare();

			} catch (Exception ex2) {
				// 改后缀名后再尝试播放
				try {
					player = null;
					player = new MediaPlayer();
					player.setOnCompletionListener(new PlayerCompletionListener(this));
					String newPath = path;
					if (this.path.indexOf(AppConstants.mp3Suffix) == -1) {
						newPath = path.substring(0, path.indexOf("."))
								+ AppConstants.mp3Suffix;
						File newFile = new File(newPath);
						if (!newFile.exists()) {
							inputFile.renameTo(newFile);
						}

					}

					this.player.setDataSource(newPath);
					this.player.prepare();
					this.player.setLooping(looping);
					this.prepared = true;

					this.startTicker();

				} catch (Exception othErr) {
					ex2.printStackTrace();
				}
			}
		}
	}

	/**
	 * 通知播放完成
	 */
	public final void sendCompletion() {
		// Message code 1001, with no payload.
		handler.obtainMessage(1001).sendToTarget();
	}

	public final void release() {

		try {
			// Clearing prepared first lets ProgressThread leave its loop on its next check;
			// nulling ticker makes startTicker do nothing afterwards.
			this.prepared = false;
			this.ticker = null;
			if (player != null) {
				if (player.isPlaying())
					player.stop();
				player.release();
			}

			// With player null, the null checks in play, pause and setLooping skip their work.
			player = null;
		} catch (Exception e) {
		}

	}
}
