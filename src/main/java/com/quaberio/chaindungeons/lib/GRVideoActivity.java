/*
 * Plays a video from the app's raw resources on a black, centered layout. The file is picked by
 * the "VIDEO_NAME" intent extra. Playback starts once the player is prepared. On completion the
 * activity calls a native method and then closes itself.
 */
package com.quaberio.chaindungeons.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class GRVideoActivity extends Activity {
	VideoView video;	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//1. initialize
		RelativeLayout mainlayout = new RelativeLayout(this);
		mainlayout.setBackgroundColor(Color.BLACK);
		mainlayout.setGravity(Gravity.CENTER);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mainlayout.setLayoutParams(layoutParams);
		setContentView(mainlayout);
		
		video = new VideoView(this);
		video.requestFocus();

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		
		video.setLayoutParams(params);	
		mainlayout.addView(video);

		Intent intent = getIntent();
		String videoname = intent.getStringExtra("VIDEO_NAME");		
		// Keeps only the text before the first dot, so "intro.mp4" becomes "intro". A name with no
		// dot makes indexOf return -1, and substring then throws.
		videoname = videoname.substring( 0, videoname.indexOf( "." ) );
		
		// getIdentifier returns 0 when no raw resource has this name.
		int moviememid = getResources().getIdentifier(videoname, "raw",
				getPackageName());

		// The resource URI uses the numeric resource id, not the name.
		String uripath = "android.resource://" + getPackageName() + "/"
				+ moviememid;

		video.setVideoPath(uripath);		
		Log.d("video", "uripath:" + uripath);

		// start() is called only from the prepared callback, so playback never begins before the
		// media is ready.
		video.setOnPreparedListener(m_videoStarted);
		video.setOnCompletionListener(m_videoFinish);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	OnPreparedListener m_videoStarted = new OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			Log.d("video", "video start");
			video.start();
		}
	};

	private native int videoFinish();
	
	OnCompletionListener m_videoFinish = new OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			Log.d("video", "video finish");			
			// opaque background
			video.setBackgroundColor(Color.WHITE);
			// The native call runs before finish(), while the activity is still alive.
			videoFinish();
			finish();
		}
	};	
}
