/*
 * Holds a horizontal row of word buttons inside the inflated view_word_frame layout. init clears
 * the row, and putWordChilds adds one Button per word. removeFocus and setResult later update
 * those buttons, setResult finding them by id.
 */
package com.quavevia.fft.ui.scan.cloud.game.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.game.GameBaseResource;
import com.quavevia.fft.bean.game.Word;

import java.util.List;

/**
 * 单词按钮一排 (@id/wordFrame); 按钮的 id 为 1..n
 */
public class WordLayoutFrame extends FrameLayout {

	LinearLayout group;

	public WordLayoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_word_frame, this);
		group = (LinearLayout) findViewById(R.id.wordGroup);
	}

	public void init(GameFramework framework) {
		// Clears the previous round's buttons so rows do not accumulate.
		group.removeAllViews();
	}

	/**
	 * 每个单词一个按钮; 类型 2 的按钮可拖动, 拖动交给 gameView
	 */
	public void putWordChilds(List<Word> words, GameBaseResource resource, int gameType, Handler result,
			View gameView, GameFramework framework) {
		for (int i = 0; i < words.size(); i++) {
			Button button = new Button(getContext(), gameType == 2);
			// Ids run from 1 to n in word order, so setResult for the third word uses id 3.
			button.setId(i + 1);
			button.setWord(words.get(i), resource, result, framework);
			if (gameType == 2)
				button.setListener((Button.Callback) gameView);
			// Every button gets the same fixed width and height from dimension resources, plus a
			// right gap.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					getResources().getDimensionPixelOffset(R.dimen.dimen_222_dip),
					getResources().getDimensionPixelOffset(R.dimen.dimen_136_dip));
			params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_20_dip);
			group.addView(button, params);
		}
	}

	/**
	 * 答对后按钮不再响应
	 */
	public void removeFocus() {
		// The cast holds because putWordChilds is the only place that adds children to group.
		for (int i = 0; i < group.getChildCount(); i++) {
			((Button) group.getChildAt(i)).removeFocus();
		}
	}

	public void setResult(int id, boolean right) {
		((Button) findViewById(id)).setResult(right);
	}
}
