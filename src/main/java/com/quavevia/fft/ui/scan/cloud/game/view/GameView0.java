/*
 * Layout for game type 0, the still-image question: a GameFramework whose content is inflated from
 * activity_game0 by either constructor.
 */
package com.quavevia.fft.ui.scan.cloud.game.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quavevia.fft.R;

public class GameView0 extends GameFramework {
	
	public GameView0(Context context) {
		super(context);
		inflate(getContext(), R.layout.activity_game0, this);
	}
	
	public GameView0(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.activity_game0, this);
	}
}
