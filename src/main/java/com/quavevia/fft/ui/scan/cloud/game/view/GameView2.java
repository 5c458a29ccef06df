/*
 * Runs a word-ordering round: the first sum of six answer slots are shown and filled with words
 * from the buttons in wordLayoutFrame. Dragging works in three steps: onTouch opens a floating
 * MyImageView overlay through WindowManager, handlerTouchEvent feeds it the moves, and onActionUp
 * removes it and drops the word on the slot under the raw touch point. Double tapping a word fills
 * the first empty slot instead. dragCache maps each filled slot id to its source button id so that
 * a displaced or cleared word can go back through reback; each placement ends in checkResult, and
 * init(sum, resource, word, handler) must run before any touch.
 */
package com.quavevia.fft.ui.scan.cloud.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.game.GameBaseResource;
import com.quavevia.fft.bean.game.Word;
import com.quavevia.fft.ui.MyApplication;
import com.quavevia.fft.ui.scan.cloud.util.SoundPoolUtil;

public class GameView2 extends GameFramework implements Button.Callback,MyImageView.Callback, DoubleTapButton.Callback {

	/**
	 * Slot i is scored against game3 word i, and sum must not exceed these six ids or the slot
	 * loops run past the array.
	 */
	int ids[] = { R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5, R.id.button_6 };
	ImageView mImageViewResult;

	int sum;

	GameBaseResource resource;
	Word word;
	Handler handler;

	LinearLayout.LayoutParams wordParams;
	WindowManager.LayoutParams windowParams;
	MyImageView imageViewCache;
	WindowManager wm;
	Button mFocusButton;
	
	int dragPointX;
	int dragPointY;
	int dragPointOffx;
	int dragPointOffy;
	
	GameFramework framework;
	
	public GameView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.activity_game2, this);
		framework = this;// 从布局来的有自己的图片缓存
		init();
	}

	/**
	 * framework gives the pictures: the game's own here, this view itself when it comes from a
	 * layout. setShowImage, reset and the slot-filling methods read it.
	 */
	public GameView2(Context context, GameFramework framework) {
		super(context);
		inflate(context, R.layout.activity_game2, this);
		this.framework = framework;
		init();
	}

	@Override
	void init() {
		// Runs from both constructors after inflate, so the lookups find the inflated views;
		// wordParams holds the same two dimens that inArea uses as a slot's hit box and startDrag
		// uses as the overlay size.
		wordLayoutFrame = (WordLayoutFrame) findViewById(R.id.wordFrame);
		wordParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dimen_222_dip),
				getResources().getDimensionPixelOffset(R.dimen.dimen_136_dip));
		wordParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_20_dip);
		mImageViewResult = (ImageView) findViewById(R.id.result);
	}

	@Override
	void setShowImage() {
		imageView.setImageDrawable(addLevelListDrawable());
	}

	public LevelListDrawable addLevelListDrawable() {
		LevelListDrawable drawable = new LevelListDrawable();
		// Level 0 is empty, so the result image shows nothing until checkResult picks level 1 for
		// a wrong answer or 2 for a right one; a new drawable is built on each call.
		drawable.addLevel(0, 0, new BitmapDrawable());
		drawable.addLevel(1, 1, framework.getDrawable(resource.getWord_but_e()));
		drawable.addLevel(2, 2, framework.getDrawable(resource.getWord_but_r()));
		return drawable;
	}

	public void init(int sum, GameBaseResource resource, Word word, Handler handler) {
		this.sum = sum;
		this.resource = resource;
		this.handler = handler;
		this.word = word;
		// reset reads the new resource and sum, so the fields are assigned first; it hides and
		// restyles the slots, then the loop shows them.
		reset();

		for (int i = 0; i < sum; i++) {
			findViewById(ids[i]).setVisibility(View.VISIBLE);
		}
	}

	@Override
	void reset() {
		for (int i = 0; i < sum; i++) {
			findViewById(ids[i]).setVisibility(View.GONE);
			findViewById(ids[i]).setBackgroundDrawable(framework.getDrawable(resource.getBg_question_word()));
			((DoubleTapButton) findViewById(ids[i])).setHandler(this);
		}
		mImageViewResult.setImageDrawable(addLevelListDrawable());
	}

	/**
	 * x and y are raw touch coordinates; slots are tested in order and the first hit takes the
	 * word, while a miss returns false so onActionUp sends the word back to its button.
	 */
	public boolean setWord(int x, int y) {
		boolean result = false;
		for (int i = 0; i < sum; i++) {
			if (inArea((DoubleTapButton) findViewById(ids[i]), x, y)) {
				// An occupied slot first sends its previous word back to the button recorded in
				// dragCache, so every filled slot needs an entry there.
				if (((DoubleTapButton) findViewById(ids[i])).getWord() != null) {
					((Button) findViewById(dragCache.get(ids[i]))).reback();
				}
				((DoubleTapButton) findViewById(ids[i])).setWord(mFocusButton.getWord());
				((DoubleTapButton) findViewById(ids[i])).setImageDrawable(framework.getDrawable(mFocusButton.getWord().getSelf_img()));
				dragCache.put(ids[i], mFocusButton.getId());// 图片id
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * The hit box comes from the slot's window position plus the fixed word size, not the view's
	 * measured size; the left edge counts as inside, the top edge does not. Example: a slot at
	 * (100, 200) with a 300 by 180 px box accepts x 100 to 400 and y 201 to 380.
	 */
	@SuppressLint("NewApi")
	boolean inArea(DoubleTapButton button, int x, int y) {
		int width = getResources().getDimensionPixelOffset(R.dimen.dimen_222_dip);
		int height = getResources().getDimensionPixelOffset(R.dimen.dimen_136_dip);
		int[] point = new int[2];
		button.getLocationInWindow(point);
		return x >= point[0] && y > point[1] && x <= point[0] + width && y <= point[1] + height;
	}

	
	@Override
	public void onTouch( int id,MotionEvent ev) {
		// dragging blocks further drags until onActionUp clears it, so one gesture opens only one
		// overlay.
		if (!dragging) {
			dragging = true;
			mFocusButton = (Button) wordLayoutFrame.findViewById(id);
			int[] point = new int[2];
			mFocusButton.getLocationInWindow(point);
			startDrag(mFocusButton.getWordDrawable(), point[0],point[1], (int) ev.getX(), (int) ev.getY());
		}
	}
	
	@Override
	public void onDoubleTap(int id,MotionEvent ev) {
		
		MyApplication.get().getLogUtil().d("double tap " + id);
		
		mFocusButton = (Button) wordLayoutFrame.findViewById(id);
		// Only the first slot without a drawable is filled; when all are full nothing is placed,
		// but checkResult still runs.
		for (int i = 0; i < sum; i++) {
			if (((DoubleTapButton) findViewById(ids[i])).getDrawable() == null) {// 第一个空位
				((DoubleTapButton) findViewById(ids[i])).setWord(mFocusButton.getWord());
				((DoubleTapButton) findViewById(ids[i])).setImageDrawable(framework.getDrawable(mFocusButton.getWord().getSelf_img()));
				dragCache.put(ids[i], id);// 图片id
				break;
			}
		}
		checkResult();
	}

	void startDrag(Drawable drawable, int x, int y, int startX, int startY) {
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.x = x;
		windowParams.y = y;
		windowParams.width = wordParams.width;
		windowParams.height = wordParams.height;
		// The overlay window is neither focusable nor touchable, so it never takes touches itself;
		// handlerTouchEvent passes them on instead.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;

		imageViewCache = new MyImageView(getContext(), windowParams, this);
		imageViewCache.setStart(startX, startY);
		imageViewCache.setImageDrawable(drawable);
		wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.addView(imageViewCache, windowParams);
	}

	
	@Override
	public void onActionUp(MotionEvent event) {
		// The overlay is removed and cleared before the drop, so handlerTouchEvent returns false
		// from here on and a new drag can begin.
		wm.removeView(imageViewCache);
		imageViewCache = null;
		dragging = false;
		if (!setWord((int)event.getRawX(), (int)event.getRawY())) {
			mFocusButton.reback();
		}
		mFocusButton = null;
		
		checkResult();
	}

	public boolean handlerTouchEvent(MotionEvent ev) {
		
		return imageViewCache == null ? false : imageViewCache.handlerTouch(ev);
	}

	@Override
	public void onDoubleTap(int id) {
		// id is a slot id here; a filled slot sends its word back to the source button, forgets
		// the link and blanks the result image.
		if (dragCache.containsKey(id)) {
			((Button) findViewById(dragCache.get(id))).reback();
			dragCache.remove(id);
			mImageViewResult.setImageLevel(0);
		}
	}

	/**
	 * Scoring happens only once every slot shows a drawable. Slot i is compared by name with game3
	 * word i, so that list needs at least sum entries. On success, Action.RESULT_GAME_2 is sent.
	 */
	void checkResult() {
		// check rules
		// 检查完整性
		boolean complete = true;
		// Completeness is judged by the slot drawable, so a slot with an image but no word still
		// counts as filled and then fails the word check.
		for (int i = 0; i < sum; i++) {
			if (((DoubleTapButton) findViewById(ids[i])).getDrawable() == null) {
				complete = false;
			}
		}
		if (complete) {
			boolean result = true;
			for (int i = 0; i < sum; i++) {
				if (((DoubleTapButton) findViewById(ids[i])).getWord() == null) {
					result = false;
					break;
				} else {
					if (((DoubleTapButton) findViewById(ids[i])).getWord().getName()
							.equals(word.getGame3().getWords().get(i).getName())) {
					
					} else {
						result = false;
						break;
					}
				}

			}

			// 判断是否对
			mImageViewResult.setImageLevel(result ? 2 : 1);
			// 答错声音
			if (!result) {
				// Only a wrong answer plays the error sound; a right one only notifies the
				// handler.
				SoundPoolUtil.get().play(resource.getError_audio());
			}
			// 答对
			if (result)
				handler.sendEmptyMessage(Action.RESULT_GAME_2);
		}
	}

}
