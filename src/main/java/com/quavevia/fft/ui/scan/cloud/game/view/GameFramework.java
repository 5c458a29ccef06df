/*
 * Runs a timed sequence of word questions inside one container. init(handler, task) binds the
 * container views, builds the word list with TestWordUtil and loads the question at index. Each
 * load picks a random game type and swaps a matching GameView0, GameView1 or GameView2 into the
 * content frame. It then applies skin images decoded from resource paths through a bitmap
 * LruCache, shuffles the answer words and plays the prompt audio. Answers arrive on resultHandler
 * and result-panel or audio events on actionHandler, while score, share and back requests go on to
 * the handler passed to init.
 */
package com.quavevia.fft.ui.scan.cloud.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.game.GameBaseResource;
import com.quavevia.fft.bean.game.Task;
import com.quavevia.fft.bean.game.Word;
import com.quavevia.fft.bean.game.WordTest;
import com.quavevia.fft.ui.MyApplication;
import com.quavevia.fft.ui.scan.cloud.util.MediaPlayerUtil;
import com.quavevia.fft.ui.scan.cloud.util.SoundPoolUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GameFramework extends FrameLayout implements
		View.OnClickListener, TranslateLayout.Callback {
	/**当前显示内容*/
	FrameLayout parent;

	public GameFramework(Context context) {
		super(context);
	}
	
	public GameFramework(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Max heap in KB; a 256 MB heap gives 262144 KB and a cache of 32768 KB.
		int memClass = (int) Runtime.getRuntime().maxMemory() / 1024;// 获取系统分配给每个应用程序的最大内存
		// 设置图片缓存大小为程序最大可用内存的8分之1
		cacheSize = memClass / 8;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Both branches return kilobytes to match the cache size; a 100x100 ARGB_8888
				// bitmap counts as 40000 / 1024 = 39 KB.
				if (Build.VERSION.SDK_INT > 11)
					return bitmap.getByteCount() / 1024;// 在每次存入缓存时调用
														// Api大于11使用bitmap.getByteCount()
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;// 低版本按行字节数计算
			}
		};
	}
	
	public GameBaseResource getBaseResource() {
		return resource;
	}
	
	View view;
	GameBaseResource resource;
	Handler handler;
	int gameType;
	ImageView imageView;
	Task task;
	WordTest wordTest = new WordTest();
	int index = 0;
	WordLayoutFrame wordLayoutFrame;
	@SuppressLint("UseSparseArrays")
	HashMap<Integer, Integer> dragCache = new HashMap<Integer, Integer>();
	List<Word> words = new ArrayList<Word>();
	TranslateLayout resultLayout;
	Drawable indexOn, indexOff;
	LinearLayout indexLayout;
	LinearLayout.LayoutParams indexParams;
	boolean dragging;

	void init() {
		wordLayoutFrame = (WordLayoutFrame) view.findViewById(R.id.wordFrame);
		imageView = (ImageView) view.findViewById(R.id.imageView1);
	}

	void reset() {
		// getView must run before init, which looks up the word frame and image inside the new
		// view, and loadBaseResource needs both.
		parent.removeAllViews();
		view = getView();
		init();
		parent.addView(view);
		loadBaseResource();
	}

	/**
	 * @param task
	 *            游戏任务，提供游戏资源包
	 */
	public void init(Handler handler, Task task) {
		// task and handler are stored first because test and loadTestWord read them.
		this.resource = task.getGameResource();
		this.handler = handler;
		this.task = task;

		SoundPoolUtil.get().init();
		parent = (FrameLayout) findViewById(R.id.content);
		resultLayout = (TranslateLayout) findViewById(R.id.layout);
		indexLayout = (LinearLayout) findViewById(R.id.layout_index);
		indexParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dimen_22_dip), getResources().getDimensionPixelOffset(R.dimen.dimen_22_dip));
		indexParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_10_dip);
		
		// Buttons on the result panel report through actionHandler, so their codes land in
		// actionCallback.
		resultLayout.setHandler(actionHandler);
		resultLayout.init(this, this.resource, this);

		test();
		loadTestWord();
	}

	/**
	 * cache
	 */
	int cacheSize;
	LruCache<String, Bitmap> mMemoryCache;
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// The first bitmap stored for a path is kept; later decodes of the same path are not
		// cached.
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);// 当前Cache中没有时，加入到Cache
		}
	}
	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	Bitmap put(String path) {
		Bitmap bitmap = null;
		try {
			FileInputStream in = new FileInputStream(path);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null)// 不是图片时为 null, 不进缓存
				addBitmapToMemoryCache(path, bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	Drawable getDrawable(String path) {
		Bitmap bitmap = getBitmapFromMemCache(path);
		if (bitmap == null)
			bitmap = put(path);
		// A missing or undecodable file gives an empty BitmapDrawable instead of null, so callers
		// can set it directly.
		return bitmap == null ? new BitmapDrawable()
				: new BitmapDrawable(bitmap);
	}

	void loadBaseResource() {
		view.setBackgroundDrawable(getDrawable(resource.getMain_bg()));
		view.findViewById(R.id.layout_bottom).setBackgroundDrawable(
				this.getDrawable(resource.getBg_bottom()));
		view.findViewById(R.id.layout_middle).setBackgroundDrawable(
				this.getDrawable(resource.getBg_question()));
		view.findViewById(R.id.button3)
				.setBackgroundDrawable(addStatePressDrawable(
						resource.getAudio_sbut_n(), resource.getAudio_sbut_c() ));
		wordLayoutFrame.init(this);
		indexOn = getDrawable(resource.getProgress_c());
		indexOff = getDrawable(resource.getProgress_uc());
		indexLayout.removeAllViews();
		// One progress dot per extracted question, lit up to and including index; for example,
		// index 2 of 5 lights the first three.
		for (int i = 0; i < task.getAll_extract(); i++) {
			ImageView view = new ImageView(getContext());
			view.setImageDrawable(indexOff);
			indexLayout.addView(view, indexParams);
			if (i <= index)
				view.setImageDrawable(indexOn);
		}
	}
	
	void test() {
		wordTest = TestWordUtil.get().makeTestWord(task);
	}
	
	void loadTestWord() {
		MyApplication.get().getLogUtil().d("测试字：" + index + "\n" + (wordTest.getWords().get(index).getName()));
		reset();
		setShowImage();
		words.clear();
		// Types 0 and 1 use generated distractors plus the correct word; type 2 uses the word's
		// own game3 list and hands it to GameView2 with resultHandler.
		if (gameType != 2) {
			words.addAll(TestWordUtil.get().makeDisturb(gameType, task,
					wordTest.getWords().get(index)));
			words.add(wordTest.getWords().get(index));
		} else {
			words.addAll(wordTest.getWords().get(index).getGame3().getWords());
			((GameView2)view).init(words.size(), resource, wordTest.getWords().get(index), resultHandler);
		}
		// 乱播图片
		Collections.shuffle(words);
		// Shuffling keeps the correct word from always being last, and the shuffled order is
		// stored on the word.
		wordTest.getWords().get(index).getWordDisturb().setWords(words);
		view.findViewById(R.id.button3).setOnClickListener(this);
		wordLayoutFrame.putWordChilds(words, resource, gameType, resultHandler, view, this);
		// The timer is reset and sized to the question count only for the first question; each
		// question starts it again and a correct answer ends it.
		if (index == 0) {
			TimeTickUtil.get().reset();
			TimeTickUtil.get().init(wordTest.getWords().size());
		}
		TimeTickUtil.get().startTimer();
		play();
	}
	
	void setShowImage() {
		// Type 0 shows a still image, type 1 a looping audio animation that replays on tap, and
		// type 2 sets nothing here.
		if (gameType == 0) {
			imageView.setImageDrawable(getDrawable(wordTest.getWords().get(index).getGame1_img()));
		} else if (gameType == 1) {
			// 动画
			imageView.setImageDrawable(addAnimation());
			imageView.setOnClickListener(this);
		}
	}
	
	void updateIndex() {
		((ImageView)indexLayout.getChildAt(index)).setImageDrawable(indexOn);
	}
	
	public TranslateLayout getResultLayout() {
		return resultLayout;
	}
	
	public AnimationDrawable addAnimation() {
		AnimationDrawable anim = new AnimationDrawable();
		anim.addFrame(getDrawable(resource.getAudio_bbut0()), 300);
		anim.addFrame(getDrawable(resource.getAudio_bbut1()), 300);
		anim.addFrame(getDrawable(resource.getAudio_bbut2()), 300);
		anim.addFrame(getDrawable(resource.getAudio_bbut3()), 300);
		// Four 300 ms frames loop in a 1200 ms cycle until AUDIO_COMPLETE stops them.
		anim.setOneShot(false);
		return anim;
	}

	public StateListDrawable addStatePressDrawable(String idNormal,
			String idPressed) {
		StateListDrawable sd = new StateListDrawable();
		// An empty path leaves that state with no drawable; pressed is added first because the
		// first matching state wins.
		Drawable normal = idNormal.equals("") ? null : getDrawable(idNormal);
		Drawable pressed = idPressed.equals("") ? null : getDrawable(idPressed);
		sd.addState(new int[] { android.R.attr.state_pressed }, pressed);
		sd.addState(new int[] {}, normal);
		return sd;
	}
	
	void prepareNext() {
		wordLayoutFrame.removeFocus();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button3:
		case R.id.imageView1:
			play();
			break;
		}
	}
	
	/**
	 * Plays the prompt audio matching gameType for the current word, passing actionHandler; for
	 * type 1 the animation starts first and actionCallback stops it on AUDIO_COMPLETE.
	 */
	void play() {
		if (gameType == 1) {
			AnimationDrawable imageAnimation = (AnimationDrawable) (imageView
					.getDrawable());
			imageAnimation.start();
		}

		if (gameType == 0) {
			MediaPlayerUtil.get().play(
					actionHandler,
					wordTest.getWords().get(index).getGame1_video());
		} else if (gameType == 1) {
			MediaPlayerUtil.get().play(
					actionHandler,
					wordTest.getWords().get(index).getGame2_video());
		} else if (gameType == 2) {
			MediaPlayerUtil.get().play(
					actionHandler,
					wordTest.getWords().get(index).getGame3_video());
		}
	}
	
	/**
	 * Empties and drops the bitmap cache, so no drawable may be loaded through this instance
	 * afterwards.
	 */
	public void destory() {
		mMemoryCache.trimToSize(cacheSize);
		if (mMemoryCache != null) {
			if (mMemoryCache.size() > 0) {
				mMemoryCache.evictAll();
			}
			mMemoryCache = null;
		}
	}
	
	View getView() {
		List<Integer> types = new ArrayList<Integer>();
		Word w1 = wordTest.getWords().get(index);
		// Collects the types already given to earlier questions with the same word name; for
		// example, the same word at index 0 as type 1 and now at index 3 gives [1].
		for (int i = 0;i < index;i++) {
			Word w2 = wordTest.getWords().get(i);
			if (w1.getName().equals(w2.getName()))
				types.add(w2.getGameType());
		}
		GameFramework view = null;
		gameType = RandomMakeUtil.randomType(types);
		// Saving the type on the word lets later repeats of its name see it.
		this.wordTest.getWords().get(index).setGameType(gameType);
		MyApplication.get().getLogUtil().d("game type " + gameType);
		switch (gameType) {
		case 0:
			view = new GameView0(getContext());
			break;
		case 1:
			view = new GameView1(getContext());
			break;
		case 2:
			view = new GameView2(getContext(), this);
			break;
		default:
			view = new GameView0(getContext());
			break;
		}
		return view;
	}
	
	public void sendScore() {
		handler.obtainMessage(Action.SEND_SCORE, TimeTickUtil.get()
				.getScore()).sendToTarget();
	}
	
	@Override
	public void onInComplete() {
		// Posting RESET runs loadTestWord from the handler, loading whatever index GOON or
		// PLAY_AGAIN last set.
		actionHandler.sendEmptyMessage(Action.RESET);
	}
	
	Handler.Callback resultCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == Action.RESULT_GAME_0_1) {
				int id = msg.arg1;
				Word word = (Word) msg.obj;
				// A pick is right when its name equals the current word's name.
				boolean correct = word.getName().equals(wordTest.getWords().get(index).getName());
				if (correct) {
					SoundPoolUtil.get().play(resource.getRight_audio());
					TimeTickUtil.get().endTimer();
					// Only the last question opens the end panel; every correct answer runs
					// auto(false) and locks the tiles via prepareNext.
					if (index == wordTest.getWords().size() - 1)
						resultLayout.end(resource, GameFramework.this);
					resultLayout.auto(false);
					prepareNext();
				}
				// Wrong picks are only marked, so the player can try another tile.
				wordLayoutFrame.setResult(id, correct);
			} else if (msg.what == Action.RESULT_GAME_2) {
				// RESULT_GAME_2 carries no answer and is handled as a correct one.
				SoundPoolUtil.get().play(resource.getRight_audio());
				TimeTickUtil.get().endTimer();
				if (index == wordTest.getWords().size() - 1)
					resultLayout.end(resource, GameFramework.this);
				resultLayout.auto(false);
				prepareNext();
			}
			// Returning false lets Handler.handleMessage run too, which does nothing for a plain
			// Handler.
			return false;
		}
	};
	
	Handler.Callback actionCallback = new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case Action.GOON:
				// index stops at the last question; with 5 words it stays 4.
				if (index != wordTest.getWords().size() - 1)
					index++;
				break;
			case Action.SHARE:
				handler.obtainMessage(Action.SHARE_SCORE, TimeTickUtil.get().getScore()).sendToTarget();
				break;
			case Action.BACK:
				GameFramework.this.handler.sendEmptyMessage(Action.BACK);
				break;
			case Action.PLAY_AGAIN:
				// Rebuilds the result panel and rewinds to the first question; index 0 also makes
				// loadTestWord restart the timer.
				resultLayout.init(GameFramework.this, resource, GameFramework.this);
				index = 0;
				break;
			case Action.RESET:
				SoundPoolUtil.get().stop();
				loadTestWord();
				break;
			case Action.AUDIO_COMPLETE:
				if (gameType == 1) {
					AnimationDrawable imageAnimation = (AnimationDrawable)(imageView.getDrawable());
					imageAnimation.stop();
					imageAnimation.setLevel(0);
				}
				break;
			}
			return false;
		}

	};

	/**
	 * Declared after the callbacks because field initializers run in order and would otherwise
	 * capture null; both use the Looper of the thread constructing the view.
	 */
	Handler actionHandler = new Handler(actionCallback);
	Handler resultHandler = new Handler(resultCallback);
	
	public boolean handlerTouch(MotionEvent ev) {
		// Only the type 2 view consumes touches; other types return false.
		return gameType == 2 ? ((GameView2)view).handlerTouchEvent(ev) : false;
	}
}
