/*
 * A word choice tile made of a pressable background, the word's own image and an overlay whose
 * level marks the answer wrong or right. setWord must run before use, since it supplies the
 * handler and all drawables. Without drag, a click on the background sends one RESULT_GAME_0_1
 * message to that handler, carrying the view id and the word. With drag, a gesture detector turns
 * double taps into Callback.onDoubleTap, and a touch-down hands the event to Callback.onTouch and
 * empties the word image, which reback later restores.
 */
package com.quavevia.fft.ui.scan.cloud.game.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.game.GameBaseResource;
import com.quavevia.fft.bean.game.Word;
import com.quavevia.fft.ui.MyApplication;

public class Button extends FrameLayout implements View.OnClickListener {
	ImageView imageView, imageView2;
	GestureDetector detector;
	Callback callback;
	/**
	 * Set on the first click and never cleared here, so each tile reports at most one answer.
	 */
	boolean choice;
	Word word;
	Handler handler;
	ImageView view1;
	boolean drag;

	/**
	 * drag is assigned before init because init reads it to choose click or gesture handling; the
	 * XML constructor leaves it false.
	 */
	public Button(Context context, boolean drag) {
		super(context);
		this.drag = drag;
		init();
	}
	
	public Button(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public Drawable getWordDrawable() {
		return view1.getDrawable();
	}
	
	public Word getWord() {
		return word;
	}
	
	void init() {
		inflate(getContext(), R.layout.view_game_button, this);
		imageView = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		view1 = (ImageView) findViewById(R.id.view1);
		if (!drag) {
			imageView.setOnClickListener(this);
		} else {
			detector = new GestureDetector(new MyGestureListener());
		}
	}
	
	public void setListener(Callback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(View v) {
		if (!choice) {
			choice = true;
			handler.obtainMessage(Action.RESULT_GAME_0_1, getId(), 0, word).sendToTarget();
		}
	}
	
	@SuppressWarnings("deprecation")
	public void setWord(Word word, GameBaseResource resource, Handler handler, GameFramework framework) {
		this.handler = handler;
		this.word = word;
		// The pressed state goes in before the empty state set, because a StateListDrawable uses
		// the first match and the empty set matches every state.
		StateListDrawable sd = new StateListDrawable();
		sd.addState(new int[] { android.R.attr.state_pressed },
				framework.getDrawable(resource.getWord_but_c()));
		sd.addState(new int[] {},
				framework.getDrawable(resource.getWord_but_n()));
		imageView.setImageDrawable(sd);

		view1.setImageDrawable(framework.getDrawable(this.word.getSelf_img()));
		
		// Level 0 shows nothing, so the overlay stays blank until setResult picks level 1 (wrong)
		// or 2 (right).
		LevelListDrawable levelDrawable = new LevelListDrawable();
        levelDrawable .addLevel(0, 0, null);
        levelDrawable .addLevel(1, 1,
                framework.getDrawable(resource.getWord_but_e()));
        levelDrawable .addLevel(2, 2,
                framework.getDrawable(resource.getWord_but_r()));
        imageView2.setImageDrawable(levelDrawable);
	}
	
	public void setResult(boolean right) {
		imageView2.setImageLevel(right ? 2 : 1);//错对
	}
	
	public void removeFocus() {
		// With clickability off, further taps no longer fire onClick once the question is settled.
		imageView.setClickable(false);
		imageView2.setClickable(false);
		view1.setClickable(false);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;
		// detector exists only in drag mode, and callback must be set through setListener by then;
		// only a double tap makes the detector report handled, which claims the gesture from the
		// children.
		if (detector != null && detector.onTouchEvent(ev)) {
			callback.onDoubleTap(getId(), ev);
			ret = true;
		} else
			ret = super.onInterceptTouchEvent(ev);
		
		return ret;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		MyApplication.get().getLogUtil().d(event.getAction());
		// A non-null drawable means the word is still in place, so later touch-downs do nothing
		// until reback puts the image back.
		if (drag && callback != null && view1.getDrawable() != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			callback.onTouch(getId(), event);
			view1.setImageDrawable(null);
		}
		return super.onTouchEvent(event);
	}
	
	public void reback() {
		MyApplication.get().getLogUtil().d("reback");
		// Reloads straight from the file path rather than through GameFramework's cache.
		view1.setImageDrawable(Drawable.createFromPath(word.getSelf_img()));
	}
	
	public interface Callback {
		
		public void onTouch(int id, MotionEvent event);
		public void onDoubleTap(int id, MotionEvent event);
	}
	
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;// 双击: onInterceptTouchEvent 交给 callback
		}
		
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return super.onDoubleTapEvent(e);
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}
	}
}
