/*
 * A splash screen plays video on a SurfaceView and opens the next screen when playback completes.
 * The SurfaceHolder callback drives playback: surfaceChanged calls play(0), surfaceDestroyed saves
 * the position and stops, and surfaceCreated resumes from that saved position. play sets the
 * shared mediaPlayer's stream type, display and listeners, and the prepared listener starts
 * playback. Completion calls setIntent(1), which picks the target from saved preferences and
 * launches it from a Timer thread.
 */
package com.evdevik.EvdeVik.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.activity.main.MainActivity;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

import java.util.Timer;
import java.util.TimerTask;

public class HelloActivity extends BaseActivity {

	private SurfaceView sv;
	private MediaPlayer mediaPlayer;
	private final String TAG = "main";
	private int currentPosition = 0;
	boolean isSurfaveCreated = false;
	/**
	 * This is set in onCreate and gates the stop in onPause.
	 */
	boolean isfrist = false;
	Intent it;

	@Override
	public int setLayout() {
		return R.layout.activity_hello;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sv = (SurfaceView) findViewById(R.id.sv);
		sv.getHolder().addCallback(callback);
		isfrist = true;
	}

	private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.i(TAG, "SurfaceHolder 被销毁");
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				// A position is saved only while playing, and surfaceCreated resumes from it.
				currentPosition = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
			}

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.i(TAG, "SurfaceHolder 被创建");
			// A value of 0 means there is nothing to resume, and it is reset once used.
			if (currentPosition > 0) {
				play(currentPosition);
				currentPosition = 0;
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			Log.i(TAG, "SurfaceHolder 大小被改变");
			isSurfaveCreated = true;
			// surfaceChanged can fire again on a format or size change, and each call restarts
			// from 0.
			play(0);
		}
	};

	protected void play(final int msec) {
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			sv.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mediaPlayer.setDisplay(sv.getHolder());
			Log.i(TAG, "开始装载");
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					Log.i(TAG, "装载完成");
					mediaPlayer.start();
					// Playback starts and then seeks, so a saved 12000 ms resumes 12 seconds in.
					mediaPlayer.seekTo(msec);
				}
			});

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					setIntent(1);

				}
			});

			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// The error path retries from 0; returning false makes MediaPlayer also call
					// the completion listener, which schedules the jump.
					play(0);
					return false;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void setIntent(int time) {

		SharedPreferences mSp = getSharedPreferences("isFirstLogin", MODE_PRIVATE);// getSharedPreferences根据传入的key返回一个SharedPreferences对象
		// The default is false, so only an explicitly stored true opens WelcomeActivity.
		boolean isFirstEnter = mSp.getBoolean("isFirstEnter", false);// 是否是首次登陆
		if (isFirstEnter) {
			it = new Intent(HelloActivity.this, WelcomeActivity.class);
		} else {
			// Both branches choose MainActivity, so the stored mobile number does not change the
			// target.
			if (TextUtils.isEmpty(SharedPreferencesUtils
					.getUserMobile(context))) {
				it = new Intent(HelloActivity.this, MainActivity.class);
			} else {
				it = new Intent(HelloActivity.this, MainActivity.class);
			}
		}

		// The task runs on the Timer's own thread after time milliseconds, and cancel ends that
		// thread after its single run.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				startActivityByAniamtion(it);
				mediaPlayer.stop();
				finish();
				timer.cancel();
			}
		};
		timer.schedule(task, time);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isfrist) {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}
			sv.getHolder().addCallback(callback);
		}
	}

	@Override
	public void initViews() {
	}

	@Override
	public void getDatas() {
	}

}
