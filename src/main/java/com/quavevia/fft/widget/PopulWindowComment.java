/*
 * An abstract base for a popup placed against an anchor view: show records the anchor's screen
 * rectangle, calls the subclass's onMeasureAndLayout, picks an animation and shows the window
 * offset from the anchor. setcontentView must run before show, since show installs a touch
 * listener on getContentView(). onMeasureAndLayout implementations can report placement through
 * setWidgetSpecs; prepareAnimationStyle reads the resulting mIsOnTop, which stays false, giving
 * the PopDown styles, if it is never set. Screen size is captured once in the constructor and can
 * be replaced through the setters.
 */
package com.quavevia.fft.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.quavevia.fft.R;

/**
 * Popup window shown next to an anchor view; subclasses measure and lay it out.
 */
public abstract class PopulWindowComment extends PopupWindow {	
	
	/**
	 * Anchor rect rewritten by each show call, handed to onMeasureAndLayout, and read for its
	 * center x by prepareAnimationStyle.
	 */
	private Rect mRect = new Rect();
	private int mPopupY;
	
	private boolean mIsOnTop;
    private boolean mDismissOnClick;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Starts at pop_gd_arrow_offset (10) and is exposed through a getter and setter for layout
     * code.
     */
    private int mArrowOffsetY;
    private int pop_gd_arrow_offset=10;   // 箭头偏移
    private View view;
	
	private Context mContext;
	private boolean mIstrue;
	
	    /**
	     * quick action item click listener
	     */
	    private OnQuickActionClickListener mOnQuickActionClickListener;

	    private static final int MEASURE_AND_LAYOUT_DONE = 2;
	    
	    /**
	     * @param context  Context
	     */
	    public PopulWindowComment(Context context) {
	    	super(context);
	    	mContext=context;
	       
	
	        // These window flags are set before any show call, so they already apply when the
	        // window is first created.
	        setFocusable(true);
	        setTouchable(true);
	        setOutsideTouchable(true);
	        
	        
	        setWidth(LayoutParams.WRAP_CONTENT);
	        setHeight(LayoutParams.WRAP_CONTENT);
	
	        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	        // Default display size at construction time; later changes take effect only through
	        // the setters.
	        mScreenWidth = windowManager.getDefaultDisplay().getWidth();
	        mScreenHeight = windowManager.getDefaultDisplay().getHeight();
            mArrowOffsetY=pop_gd_arrow_offset;
	
	        Log.e("ffcpush", "x=="+mScreenWidth+ "  y =="+mScreenHeight);
	    }

	    /**
	     * Measure and layout popup window
	     * 
	     */
	    protected abstract void onMeasureAndLayout(Rect anchorRect, View contentView);

	    /** Inflates the given layout and uses it as content view. */
	    public void setcontentView(int layoutid) {
	       setContentView(LayoutInflater.from(mContext).inflate(layoutid, null));
	    }
	    
	    
	    /**
	     * Shows the popup next to the anchor view.
	     * 
	     */
	    public void show (final View v) {
	    	
	    	
	    	final View contentView = getContentView();
	        // An ACTION_DOWN outside 0..getWidth() or 0..getHeight(), or any ACTION_OUTSIDE,
	        // dismisses the popup and consumes the event; every other event goes to the content
	        // view's own onTouchEvent.
	        contentView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
		            final int x = (int) event.getX();
		            final int y = (int) event.getY();

		            if ((event.getAction() == MotionEvent.ACTION_DOWN) && ((x < 0) || (x >= getWidth()) || (y < 0) || (y >= getHeight()))) {
		                dismiss();
		                return true;
		            }
		            else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
		                dismiss();
		
		                return true;
		            }
		            else {
		                return contentView.onTouchEvent(event);
		            }
					
					
				}
			});       
	       
		    final int[] loc =new int [2];
		    
	    	v.getLocationOnScreen(loc);
	    	
	    	 Log.e("tag", "loc[0]==="+loc[0]+"loc[1]="+loc[1]);
	    	 Log.e("tag", "v.getwidth==="+v.getWidth()+"v.getHeight=="+v.getHeight());
	    
		    // Anchor rect with the top pushed down by 55 px: an anchor at (100, 500) sized 200x80
		    // gives (100, 555, 300, 580).
		    mRect.set(loc[0], loc[1]+55, loc[0]+v.getWidth(), loc[1] + v.getHeight()); 
		    
	    	
	        int[] pos =new int[2];
	        v.getLocationOnScreen(pos);
	  
	    	if(mIstrue){
	    	mDismissOnClick = true;
	    	}
	    	
	      setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
          
          setBackgroundDrawable(null);
         
          // The order matters: onMeasureAndLayout runs first so that any setWidgetSpecs call from
          // it updates mIsOnTop before prepareAnimationStyle reads it, and the style is set before
          // showAtLocation.
          onMeasureAndLayout(mRect, contentView);
          showArrow();
	  	    prepareAnimationStyle();
	           
	 // With pos (200, 600) the window gets an x offset of -100 and a y offset of 605 under
	 // TOP|RIGHT gravity.
	 showAtLocation(v, Gravity.TOP | Gravity.RIGHT, -pos[0]/2, pos[1]+5);
	 Log.e("ffcpush", "showAtLocation,x=="+-pos[0]/2+ "  y =="+pos[1]+"5");
	    }
	    
	    /**
	     * Same steps as show(View), but getLocationOnScreen writes the anchor position into the
	     * caller's Vloc, which needs at least two slots and holds those coordinates afterwards.
	     */
	    public void show (final View v,boolean isTop,int[] Vloc) {
	    	
	    	
	    	final View contentView = getContentView();
	    	
	        contentView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
		            final int x = (int) event.getX();
		            final int y = (int) event.getY();

		            if ((event.getAction() == MotionEvent.ACTION_DOWN) && ((x < 0) || (x >= getWidth()) || (y < 0) || (y >= getHeight()))) {
		                dismiss();
		                return true;
		            }
		            else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
		                dismiss();
		
		                return true;
		            }
		            else {
		                return contentView.onTouchEvent(event);
		            }
					
					
				}
			});
	        
		   final int[] loc =Vloc;
		   
	    	v.getLocationOnScreen(loc);
	    	 Log.e("tag", "loc[0]==="+loc[0]+"loc[1]="+loc[1]);
	    	 Log.e("tag", "v.getwidth==="+v.getWidth()+"v.getHeight=="+v.getHeight());
		    mRect.set(loc[0], loc[1]+55, loc[0]+v.getWidth(), loc[1] + v.getHeight());   
	    	
	    	if(mIstrue){
		    	mDismissOnClick = true;
		    	}
	      setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
          
          setBackgroundDrawable(null);
         
          onMeasureAndLayout(mRect, contentView);
          showArrow();
	    prepareAnimationStyle();
	           
	   showAtLocation(v, Gravity.TOP | Gravity.RIGHT, -loc[0]/2, loc[1]+5);
	   Log.e("ffcpush", "showAtLocation,x=="+-loc[0]/2+ "  y =="+loc[1]+"5");
	    }
	    
	    /**
	     * Stores the computed popup Y position and whether the popup is above the anchor.
	     */
	    protected void setWidgetSpecs(int popupY, boolean isOnTop) {
	    	
	    	mPopupY=popupY;
	       
	
	        mIsOnTop = isOnTop;
	    }
	 
	    private void showArrow() {
	        final View contentView = getContentView();
	
	    }
	 
	    /**
	     * Picks the animation style from the anchor's horizontal position and
	     * whether the popup is shown above the anchor.
	     */
	    private void prepareAnimationStyle() {
	        final int screenWidth =mScreenWidth;
	        final boolean onTop = mIsOnTop;
	        // Example with a screen width of 1080: a center x up to 270 picks Left, 810 or more
	        // picks Right, and anything between picks Center, each in its Up or Down form by
	        // mIsOnTop.
	        final int arrowPointX = mRect.centerX();
	 
	        if ((arrowPointX <= screenWidth / 4)) { 
	                setAnimationStyle((onTop) ? R.style.GreenDroid_Animation_PopUp_Left : R.style.GreenDroid_Animation_PopDown_Left);
	        }
	        else if (arrowPointX >= screenWidth * 3 / 4) {
	                setAnimationStyle((onTop) ? R.style.GreenDroid_Animation_PopUp_Right : R.style.GreenDroid_Animation_PopDown_Right);
	        }
	        else {
	                setAnimationStyle((onTop) ? R.style.GreenDroid_Animation_PopUp_Center : R.style.GreenDroid_Animation_PopDown_Center);
	        }
	    }
	    
	    /**
	     * Listener for quick action clicks.
	     *
	     */
	    public static interface OnQuickActionClickListener {
	        /**
	         * Receives this widget and the position of the clicked action.
	         */
	        public void onQuickActionClicked(PopulWindowComment widget, int position);
	    }
	
		
		public Context getContext() {
			return mContext;
		}
		
		public  boolean ismDismissOnClick() {
			return mDismissOnClick;
		}
		
		public void setmDismissOnClick(boolean mDismissOnClick) {
			this.mDismissOnClick = mDismissOnClick;
		}
		
		public  OnQuickActionClickListener getmOnQuickActionClickListener() {
			return mOnQuickActionClickListener;
		}
		
		public void setmOnQuickActionClickListener(
				OnQuickActionClickListener mActionListener) {
			mOnQuickActionClickListener = mActionListener;
		}
		
		public int getmScreenHeight() {
			return mScreenHeight;
		}
		
		public void setmScreenHeight(int mScreenHeight) {
			this.mScreenHeight = mScreenHeight;
		}
		
		public int getmScreenWidth() {
			return mScreenWidth;
		}
		
		public void setmScreenWidth(int mScreenWidth) {
			this.mScreenWidth = mScreenWidth;
		}
		
		public  int getmArrowOffsetY() {
			return mArrowOffsetY;
		}
		
		public void setmArrowOffsetY(int mArrowOffsetY) {
			this.mArrowOffsetY = mArrowOffsetY;
		}
		
}
