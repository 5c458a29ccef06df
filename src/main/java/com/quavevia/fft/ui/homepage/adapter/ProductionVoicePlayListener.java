package com.quavevia.fft.ui.homepage.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavevia.fft.R;

import easemob.applib.controller.HXSDKHelper;

public class ProductionVoicePlayListener implements View.OnClickListener {
	public static boolean isPlaying = false;
	public static ProductionVoicePlayListener currentPlayListener = null;
	private AnimationDrawable voiceAnimation = null;
	MediaPlayer mediaPlayer = null;
	ImageView voiceIconView;
	private BaseAdapter adapter;
	Activity activity;
	String url;
	public ProductionVoicePlayListener(ImageView voiceIconView, BaseAdapter adapter, Activity activity, String url) {
		this.voiceIconView = voiceIconView;
		this.adapter = adapter;
		this.activity = activity;
		this.url = url;
		
	}
	
	/**
	 * Restores the static icon and clears the shared flag. Expects showAnimation to have run,
	 * since voiceAnimation stays null until then.
	 */
	public void stopPlayVoice() {
		voiceAnimation.stop();
		voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing);
		((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
		// The completion listener releases the player and nulls it first, so this release only
		// runs when playback is stopped early.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		isPlaying = false;
	}
	
	/**
	 * All listeners share isPlaying and currentPlayListener, so only one voice plays at a time
	 * across every row.
	 */
	public void playVoice(String url) {
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		mediaPlayer = new MediaPlayer();
		// Speaker setting on: normal mode on the ring stream. Off: in-call mode on the voice-call
		// stream, until stopPlayVoice sets normal mode back. The stream type must be set before
		// prepareAsync().
		if (HXSDKHelper.getInstance().getModel().getSettingMsgSpeaker()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		} else {
			audioManager.setSpeakerphoneOn(false);// 关闭扬声器
			// 把声音设定成Earpiece（听筒）出来，设定为正在通话中  
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		}
		// Any failure (bad url, unreachable source) shows a toast and leaves isPlaying false with
		// no animation; one met while preparing does so through the error and completion listeners.
		try {
			mediaPlayer.setDataSource(url);
			// Start happens in the prepared callback, registered before prepareAsync() so it is in
			// place when preparation (buffering a remote clip, off the UI thread) finishes.
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Toast.makeText(activity, "音频有错", Toast.LENGTH_SHORT).show();
					return false;
				}
			});
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.release();
					mediaPlayer = null;
					stopPlayVoice(); // stop animation
				}
			});
			isPlaying = true;
			currentPlayListener = this;
			showAnimation();
		} catch (Exception e) {
			mediaPlayer.release();
			mediaPlayer = null;
			Toast.makeText(activity, "音频有错", Toast.LENGTH_SHORT).show();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void showAnimation() {
		// The cast below requires this resource to be an animation-list.
		voiceIconView.setImageResource(R.anim.voice_from_icon);
		voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
		voiceAnimation.start();
	}
	@Override
	public void onClick(View v) {
		// A second click on the clip already playing is ignored. Any other clip stops the current
		// one, even from another row, before this one starts.
		if(isPlaying){
			if(url != null && currentPlayListener.url.equals(url)){
				return;
			}
			currentPlayListener.stopPlayVoice();
		}
		playVoice(url);
	}
}
