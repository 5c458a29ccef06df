/*
 * Image tile holding a word; two clicks less than 500 ms apart empty it and report its id through
 * Callback. Clicks are ignored until setHandler installs the listener, and also while no word is
 * set.
 */
package com.quavevia.fft.ui.scan.cloud.game.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.quavevia.fft.bean.game.Word;

import org.cj.view.AutoImageView;

public class DoubleTapButton extends AutoImageView implements View.OnClickListener {
	Word word;
	Callback callback;
	long lastTime = -1;
	Handler handler;
	
	public DoubleTapButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandler(Callback callback) {
		this.callback = callback;
		setOnClickListener(this);
	}
	
	public void setWord(Word word) {
		this.word = word;
	}
	
	public Word getWord() {
		return word;
	}
	
	@Override
	public void onClick(View v) {
		if (word != null) {
			long now = System.currentTimeMillis();
			// Example: clicks at 1000 and 1300 ms clear the tile; at 1000 and 1600 ms the second
			// only restarts the window.
			if (now - lastTime < 500) {
				setImageDrawable(null);
				word = null;
				callback.onDoubleTap(getId());
			} else
				lastTime = now;
		}
	}
	
	interface Callback {
		
		public void onDoubleTap(int id);
	}
}
