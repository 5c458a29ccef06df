/*
 * Layout for game type 1, the animated audio prompt: a GameFramework whose content is inflated
 * from activity_game1 by either constructor.
 */
package com.quavevia.fft.ui.scan.cloud.game.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quavevia.fft.R;

public class GameView1 extends GameFramework {
	
	public GameView1(Context context) {
		super(context);
		inflate(context, R.layout.activity_game1, this);
	}
	
	public GameView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.activity_game1, this);
	}
}
