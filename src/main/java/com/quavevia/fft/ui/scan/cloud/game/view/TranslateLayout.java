/*
 * A panel that slides up and down by animating its own top margin, filled with a round result by
 * init or with the end-of-game screen by end. Both replace the children from a layout, work out
 * distance, size the panel to distance plus shadow at topMargin offX, and style the buttons with
 * the framework's pressed-state drawables. auto steps offX on a background thread and posts UPDATE
 * to handler, which applies the margin on the thread that built the view. Clicks become Action
 * messages on mActionHandler, so setHandler must come first, and init must precede auto(true)
 * because it sets the listener.
 */
package com.quavevia.fft.ui.scan.cloud.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.game.GameBaseResource;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.ui.MyApplication;

public class TranslateLayout extends FrameLayout implements View.OnClickListener {

	/**
	 * Travel in px between hidden (topMargin -distance) and shown (0); the height is distance plus
	 * shadow, so shadow px of the panel stay in view while hidden.
	 */
	int distance;
	Scroller scroller;
	GifView movieView;

	LinearLayout layout;

	// 游戏成绩页面
	FrameLayout.LayoutParams layoutParams;
	float downX;
	boolean anim = false;

	boolean end;

	boolean move = false;
	// 自动动画的x坐标
	volatile int offX;
	// 最近一次 auto 的编号: 旧的滑动线程见到新编号即停
	volatile int slide;
	Callback listener;

	int shadow;
	Handler mActionHandler;

	public void setHandler(Handler handler) {
		mActionHandler = handler;
	}

	public interface Callback {
		void onInComplete();
	}

	GestureDetector mDetector;

	public TranslateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		this.context = context;
		shadow = getResources().getDimensionPixelOffset(R.dimen.dimen_82_dip);
	}

	public void end(GameBaseResource resource, GameFramework framework) {
		removeAllViews();
		end = true;
		this.inflate(getContext(), R.layout.view_game_end, this);
		// offX is not reset here, so the end screen keeps the panel's current offset.
		distance = Config.get().getSCREEN_WIDTH() - shadow;
		layout = (LinearLayout) findViewById(R.id.layout_c);
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.button3).setOnClickListener(this);
		((TextView)findViewById(R.id.textView1)).setText(getContext().getString(R.string.score, TimeTickUtil.get().getScore()));
		framework.sendScore();
		movieView = (GifView) findViewById(R.id.layout1);
		movieView.setGifResource(resource.getEnd_bg());
		layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
		layoutParams.topMargin = offX;
		layoutParams.height = distance + shadow;
		setLayoutParams(layoutParams);
		showButton(false);
		
		findViewById(R.id.layout).findViewById(R.id.button1).setBackgroundDrawable(
				framework.addStatePressDrawable(resource.getBut_play_n(), resource.getBut_play_c()));
		findViewById(R.id.layout).findViewById(R.id.button2).setBackgroundDrawable(
				framework.addStatePressDrawable(resource.getBut_share_n(), resource.getBut_share_c()));
		findViewById(R.id.layout).findViewById(R.id.button3).setBackgroundDrawable(
				framework.addStatePressDrawable(resource.getBut_back_n(), resource.getBut_back_c()));
		

	}

	/**
	 * Does nothing until end has set layout.
	 */
	public void setControlBarVisible(boolean flag) {
		if (layout != null)
			layout.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	public void init(Callback callback, GameBaseResource resource, GameFramework framework) {
		removeAllViews();
		end = false;
		this.listener = callback;
		// setDistance overwrites this value from the background image's proportions.
		distance = getResources().getDimensionPixelOffset(R.dimen.dimen_404_dip) - shadow;
		
		setDistance(resource.getRight_bg());
		
		offX = -distance;
		this.inflate(getContext(), R.layout.view_game_result, this);
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		movieView = (GifView) findViewById(R.id.layout1);
		movieView.setGifResource(resource.getRight_bg());
		layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
		layoutParams.topMargin = offX;
		layoutParams.height = distance + shadow;
		MyApplication.get().getLogUtil().w(layoutParams.height);
		setLayoutParams(layoutParams);
		showButton(false);
		
		findViewById(R.id.layout).findViewById(R.id.button1).setBackgroundDrawable(framework.addStatePressDrawable(resource.getBut_back_n(), resource.getBut_back_c()));
		findViewById(R.id.layout).findViewById(R.id.button2).setBackgroundDrawable(
				framework.addStatePressDrawable(resource.getBut_continue_n(), resource.getBut_continue_c()));
		
	}
	
	/**
	 * Reads only the image bounds, so no pixels are decoded; distance is screen height * image
	 * height / image width - shadow, multiplied before dividing. Example: height 1920 and a 1200
	 * by 600 image give 960 - shadow.
	 */
	void setDistance(String name) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		option.inSampleSize = 1;
		BitmapFactory.decodeFile(name, option);
		int width = option.outWidth;
		int height = option.outHeight;
		distance = getScreenHeight() * height / width - shadow;
	}

	/**
	 * Listed screen widths map to fixed heights, for example 1200 to 1920; any other width uses
	 * the configured height.
	 */
	public int getScreenHeight() {
		int height;
		switch (Config.get().getSCREEN_WIDTH()) {
		case 1200:
			height = 1920;
			break;
		case 1536:
			height = 2048;
			break;
		case 1600:
			height = 2560;
			break;
		case 800:
			height = 1280;
			break;
		case 768:
			height = 1024;
			break;
		default:
			height = Config.get().getSCREEN_HIGHT();
			break;
		}
		return height;
	}

	Context context;

	@SuppressLint("NewApi")
	boolean hasVituralKey() {
		if (Build.VERSION.SDK_INT > 13)
			return ViewConfiguration.get(context).hasPermanentMenuKey();
		return false;
	}

	public void setMove(boolean flag) {
		move = flag;
	}

	static final int UPDATE = 10;
	static final int SPEED = 30;

	static final int HIDE = 11;

	/**
	 * Built with the looper of the thread that creates the view, so UPDATE and HIDE change layout
	 * params there, not on the slide thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == UPDATE) {
				layoutParams.topMargin = offX;
				setLayoutParams(layoutParams);
			} else if (msg.what == HIDE) {
				showButton(false);
			}
			return false;
		}

	});

	void showButton(boolean flag) {
		// Hidden buttons pause the GIF on frame 0; shown buttons let it play.
		movieView.pause(!flag);
		findViewById(R.id.layout_c).setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	/**
	 * in=true calls onInComplete and slides up to -distance; in=false shows the buttons and slides
	 * down to 0. Each step moves 30 px every 10 ms, so 900 px takes about 300 ms. Both ends clamp
	 * offX exactly so the loop can end. A later call stops the slide still running.
	 */
	public void auto(final boolean in) {
		final int run = ++slide;
		if (!in) {
			showButton(true);
		} else if (in) {
			listener.onInComplete();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				while (run == slide && ((offX != -distance && in) || (!in && offX != 0))) {
					if (in) {
						offX -= SPEED;
						if (Math.abs(offX) >= distance && offX < 0) {
							offX = -distance;
							downX = 0;
						}
						// Once within 100 px of hidden, HIDE is sent on each remaining step, so
						// the buttons go and the GIF pauses before the panel is fully up.
						if (distance - Math.abs(offX) < 100)
							handler.sendEmptyMessage(HIDE);
					} else {
						offX += SPEED;
						if (offX >= 0) {
							offX = 0;
							downX = 0;
						}
					}
					// Posted after every step, including the clamped last one, so the final margin
					// is applied.
					handler.sendEmptyMessage(UPDATE);
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * Result-screen button1 and button3 send Action.BACK and return without sliding. Every other click
	 * slides the panel away except end-screen button2.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			if (end)
				mActionHandler.obtainMessage(Action.PLAY_AGAIN).sendToTarget();
			else {
				mActionHandler.obtainMessage(Action.BACK).sendToTarget();
				return;
			}
			break;
		case R.id.button3:
			mActionHandler.obtainMessage(Action.BACK).sendToTarget();
			return;
		case R.id.button2:
			// button2 shares on the end screen and continues on the result screen.
			mActionHandler.obtainMessage(end ? Action.SHARE : Action.GOON).sendToTarget();
			break;
		default:
			break;
		}

		if (!end || v.getId() != R.id.button2)
			auto(true);
	}

}
