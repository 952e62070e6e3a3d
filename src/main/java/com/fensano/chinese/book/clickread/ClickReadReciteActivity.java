/*
 * Practice screen for reciting a click-read page. It shows a caller-supplied bitmap scaled to
 * screen width, and a tap toggles it on or off, so the user can cover the text and recite from
 * memory. The user can record their voice to a fixed file and play it back. isRecording and
 * isPlaying track the two toggles and are shared with showStatus and onDestroy, so each tap flips
 * a flag and the matching status update follows.
 */
package com.fensano.chinese.book.clickread;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.AudioPlayer2;
import com.fensano.chinese.framework.utils.AudioRecorder;
import com.fensano.chinese.framework.utils.CommonUtils;

public class ClickReadReciteActivity extends BaseActivity {
	
	private static final String TAG = ClickReadReciteActivity.class.getSimpleName();

	/**
	 * Passes the bitmap as a Parcelable extra under "bitmap", which initViews reads back.
	 */
	public static Intent newIntent(Context context, Bitmap source) {
		Log.i(TAG, "newIntent --> " );
		Intent intent = new Intent(context, ClickReadReciteActivity.class );
		intent.putExtra("bitmap", source);
		return intent;
	}

	/**
	 * Starts false, so the first tap on the image shows the bitmap.
	 */
	private boolean isShowingBitmap = false;
	private Bitmap bitmap;
	private String audioPath = null;
	private AudioRecorder recorder;
	private AudioPlayer2 player;
	private boolean isRecording = false, isPlaying = false;
	private Button recordButton, playButton;
	private TextView statusText;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_click_read_recite;
	}

	@Override
	protected void onDestroy() {
		// Stops whichever activity is still running, checking the flags before calling
		// super.onDestroy.
		if (isRecording && recorder != null) {
			isRecording = false;
			recorder.stopRecording();
		}
		if (isPlaying && player != null) {
			isPlaying = false;
			player.release();
		}
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		bitmap = getIntent().getParcelableExtra("bitmap");
	}

	@Override
	protected void initListeners() {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int sw = CommonUtils.getScreenWidth(this);
		ImageView img = (ImageView) findViewById(R.id.img);
		// Keeps the aspect ratio at full screen width. For example, an 800 by 600 bitmap on a
		// 1080-wide screen gives 600 * 1080 / 800 = 810. Multiplying before dividing keeps integer
		// precision.
		int sh = h * sw / w;
		ViewGroup.LayoutParams params = img.getLayoutParams();
		params.height = sh;
		img.setLayoutParams(params);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowingBitmap = !isShowingBitmap;
				ImageView img = (ImageView) v;
				if (isShowingBitmap) {
					img.setImageBitmap(bitmap);
				} else {
					img.setImageBitmap(null);
				}
			}
		});
		recordButton = (Button) findViewById(R.id.record_btn);
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every start creates a fresh AudioRecorder on audioPath, and the next tap stops
				// that same instance.
				isRecording = !isRecording;
				if (isRecording) {
					showStatus(1);
					recorder = new AudioRecorder(audioPath);
					recorder.startRecording();
				} else {
					showStatus(2);
					recorder.stopRecording();
				}

			}
		});

		playButton = (Button) findViewById(R.id.play_btn);
		// Stays disabled until a recording has been stopped, because showStatus(2) is the only
		// place that enables it.
		playButton.setEnabled(false);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPlaying = !isPlaying;
				if (isPlaying) {
					showStatus(3);
					// A new player is built for each playback. When the audio completes it clears
					// the flag, releases the player and restores the buttons, so the next tap
					// starts cleanly.
					player = new AudioPlayer2(audioPath, new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							isPlaying = false;
							player.release();
							showStatus(4);
						}
					});
					player.play();
				} else {
					showStatus(4);
					player.release();

				}
			}
		});
		statusText = (TextView) findViewById(R.id.tvStatus);

		// Assigned at the end of setup, so it is already set before any tap can reach the record
		// or play handlers. The recorder and the player use this same single path.
		audioPath = Environment.getExternalStorageDirectory().getPath() + "/YiChan/audiorecordtemp.3gp";

	}

	/**
	 * Status codes: 1 is recording, which disables play; 2 is recording stopped, which enables
	 * play; 3 is playing, which disables record; 4 is playback ended, which re-enables record.
	 */
	private void showStatus(int status) {
		switch (status) {
		case 2:
			playButton.setEnabled(true);
			recordButton.setText(R.string.startRecord);
			statusText.setText(R.string.record_finished);
			break;
		case 1:
			playButton.setEnabled(false);
			recordButton.setText(R.string.stopRecord);
			statusText.setText(R.string.recording);
			break;
		case 3:
			recordButton.setEnabled(false);
			playButton.setText(R.string.stopPlay);
			statusText.setText(R.string.playing);
			break;
		case 4:
			recordButton.setEnabled(true);
			playButton.setText(R.string.startPlay);
			statusText.setText(R.string.play_finished);
			break;
		}
	}
}
