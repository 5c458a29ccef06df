/*
 * A full-width popup holding a comment EditText, a send button and a two-page emoticon ViewPager,
 * which reports the trimmed comment through AapterPopofDownOnListener. The constructor inflates
 * the layout, wires the views and builds the emoticon pages from the names made by
 * getExpressionRes. Tapping a grid cell either appends the SmileUtils text found by reflection or
 * deletes backwards from the cursor. show picks a placement by popmode and writes the anchor
 * rectangle into mRect; onMeasureAndLayout then decides above or below and stores that through
 * setWidgetSpecs, and prepareAnimationStyle reads mRect and mIsOnTop to choose the animation.
 * Screen size is read once in the constructor and can be replaced through the setters.
 */
package com.quavevia.fft.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.quavevia.fft.R;
import com.quavevia.fft.ui.message.adapter.ExpressionAdapter;
import com.quavevia.fft.ui.message.adapter.ExpressionPagerAdapter;
import com.quavevia.fft.ui.message.utils.SmileUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Comment input popup with an emoticon pager.
 */
public class PopShowwindowofDown extends PopupWindow implements OnClickListener {	
	
	/**
	 * Anchor rectangle in screen coordinates, rewritten by each show call, then read by
	 * onMeasureAndLayout for the space above and below it and by prepareAnimationStyle for its
	 * center x.
	 */
	private Rect mRect = new Rect();
	/**
	 * Popup Y computed by onMeasureAndLayout and stored through setWidgetSpecs.
	 */
	private int mPopupY;
	
	/**
	 * True when onMeasureAndLayout placed the popup above the anchor; it makes
	 * prepareAnimationStyle pick the PopUp styles over the PopDown ones.
	 */
	private boolean mIsOnTop;
    private boolean mDismissOnClick;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Pixels by which the popup overlaps the anchor: subtracted from a position below it, added to
     * a position above it; starts at pop_gd_arrow_offset (10).
     */
    private int mArrowOffsetY;
    private int pop_gd_arrow_offset=10;   // 箭头偏移
    /**
     * Receives the trimmed comment on send; while it is null a non-empty send only clears the
     * field.
     */
    private AapterPopofDownOnListener mItemselectListener;
	
	private Context mContext;
	private boolean mIstrue;
    /**
     * Read by show: mode 1 shows only at the bottom of the screen, modes 2 and 3 show on screen
     * first and then at the anchor, and any other value, including the default 0, goes straight to
     * anchor placement.
     */
    private int popmode;
    private EditText comment_content;
    private Button comment_send;
    InputMethodManager inputManager; 
    ImageView emoticons;
	ViewPager expressionViewpager ;
	View ll_face_container ;
	/**
	 * Emoticon names ee_1 to ee_35, filled in the constructor and sliced into the two grid pages.
	 */
	List<String> resList;
	    
	    /**
	     * @param context  Context
	     */
	    public PopShowwindowofDown(Context context) {
	    	// mContext must be assigned before setcontentView, because that method inflates
	    	// through mContext.
	    	super(context);
	    	mContext=context;
	        setcontentView(
	                                R.layout.pull_popwidget_down
	                        );
	    	inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
	    	setWidth(LayoutParams.MATCH_PARENT);
	        setHeight(LayoutParams.WRAP_CONTENT);
	
	        View v = getContentView();
	        v.setFocusable(true);
	        setOutsideTouchable(true);
	        
	        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	        // Size of the default display at construction time; onMeasureAndLayout and
	        // prepareAnimationStyle use these values until the setters change them.
	        mScreenWidth = windowManager.getDefaultDisplay().getWidth();
	        mScreenHeight = windowManager.getDefaultDisplay().getHeight();
            mArrowOffsetY=pop_gd_arrow_offset;
	       comment_content = (EditText) v.findViewById(R.id.edit_comment);
	       emoticons=(ImageView) v.findViewById(R.id.iv_emoticons_normal);
	        expressionViewpager = (ViewPager) v.findViewById(R.id.vPager);
	        ll_face_container = v.findViewById(R.id.ll_face_container);
	        
	        // Focus only swaps the input background between the active and normal drawables.
	        comment_content.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						comment_content.setBackgroundResource(R.drawable.input_bar_bg_active);
					}else {
						comment_content.setBackgroundResource(R.drawable.input_bar_bg_normal);
					}
					
				}
			});
			
			// Tapping the text field hides the emoticon panel, the counterpart of the emoticon
			// button, which shows the panel and hides the keyboard.
			comment_content.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					comment_content.setBackgroundResource(R.drawable.input_bar_bg_active);
					ll_face_container.setVisibility(View.GONE);
				}
			});
	        // Must run before getGridChildView, which slices resList: page 1 gets indices 0 to 19
	        // (ee_1 to ee_20), page 2 the remaining 15 (ee_21 to ee_35).
	        resList = getExpressionRes(35);
	      //初始化表情viewpager
	        List<View> views = new ArrayList<View>();
	        View gv1 = getGridChildView( 1);
	        View gv2 = getGridChildView( 2);
	        views.add(gv1);
	        views.add(gv2);
	        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
	        comment_content.setFocusable(true);
	        comment_send=(Button) v.findViewById(R.id.send_comment);
	        comment_send.setOnClickListener(this);
	        emoticons.setOnClickListener(this);
	        // The popup window itself must be focusable for the EditText to receive key input.
	        setFocusable(true);
	        Log.e("ffcpush", "x=="+mScreenWidth+ "  y =="+mScreenHeight);
	    }
	    /**
	     * 获取表情的gridview的子view
	     */
	    private View getGridChildView( int i) {
	        View view = View.inflate(mContext, R.layout.expression_gridview, null);
	        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
	        final List<String> list = new ArrayList<String>();
	        if (i == 1) {
	            // subList(0, 20) needs resList to hold at least 20 names; addAll copies the slice
	            // into a new list for the adapter.
	            list.addAll(resList.subList(0, 20));
	        } else if (i == 2) {
	            list.addAll(resList.subList(20, resList.size()));
	        }
	        list.add("delete_expression");
	        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(mContext, 1, list);
	        gv.setAdapter(expressionAdapter);
	        gv.setOnItemClickListener(new OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                String filename = expressionAdapter.getItem(position);
	                try {
	                        if(filename != "delete_expression"){ // 不是删除键，显示表情
	                            //这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
	                            Class clz = Class.forName("com.quavevia.fft.ui.message.utils.SmileUtils");
	                            // Looks up a public field of SmileUtils named after the cell, for
	                            // example ee_1, reads its static value with field.get(null),
	                            // converts it with SmileUtils.getSmiledText and appends the result
	                            // at the end of the text; if no field matches, the exception lands
	                            // in the empty catch and the tap changes nothing.
	                            Field field = clz.getField(filename);
	                    		comment_content.append(SmileUtils.getSmiledText(mContext, (String) field.get(null)));
	                        }else { // 删除文字或者表情
	                            if(!TextUtils.isEmpty(comment_content.getText())){

	                                // Deletion works backwards from the cursor; at position 0
	                                // nothing is removed.
	                                int selectionStart = comment_content.getSelectionStart();// 获取光标的位置
	                                if (selectionStart > 0) {
	                                    String body = comment_content.getText().toString();
	                                    String tempStr = body.substring(0, selectionStart);
	                                    // If the text from the last '[' before the cursor up to
	                                    // the cursor is a SmileUtils key, the whole token goes in
	                                    // one step. Example: text "ab[x]" with the cursor at 5
	                                    // gives i = 2, and if "[x]" is a key, delete(2, 5) leaves
	                                    // "ab"; otherwise only the character at index 4 is
	                                    // removed.
	                                    int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
	                                    if (i != -1) {
	                                        CharSequence cs = tempStr.substring(i, selectionStart);
	                                        if(SmileUtils.containsKey(cs.toString()))
	                                            comment_content.getEditableText().delete(i, selectionStart);
	                                        else
	                                            comment_content.getEditableText().delete(selectionStart - 1, selectionStart);
	                                    } else {
	                                        // With no '[' before the cursor, only the single
	                                        // preceding character is removed.
	                                        comment_content.getEditableText().delete(selectionStart - 1, selectionStart);
	                                    }
	                                }
	                            }

	                        }
	                } catch (Exception e) {
	                }
	            }
	        });
	        return view;
	    }
	    /**
	     * Returns "ee_1" through "ee_" + count in order. For example, 3 gives ee_1, ee_2, ee_3;
	     * zero or a negative count gives an empty list.
	     */
	    public List<String> getExpressionRes(int count) {
	        List<String> reslist = new ArrayList<String>();
	        for (int x= 1; x <= count; x++) {
	            String filename = "ee_" + x ;

	            reslist.add(filename);

	        }
	        return reslist;

	    }
	    
	    /**
	     * Measures the content at exactly the screen width, then compares the space above the
	     * anchor (anchorRect.top) with the space below (screen height minus anchorRect.bottom);
	     * the popup goes to the larger side, and ties go below. Example: screen height 1920,
	     * anchor top 300 and bottom 400 give 300 against 1520, so below, with popupY = 400 - 10 =
	     * 390; above would be top - measured height + 10. The result is only stored through
	     * setWidgetSpecs; no window position is set here.
	     */
	    private void onMeasureAndLayout(Rect anchorRect, View contentView) {
	    	
	    	   contentView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT));
	
	        contentView.measure(MeasureSpec.makeMeasureSpec(getmScreenWidth(), MeasureSpec.EXACTLY), LayoutParams.WRAP_CONTENT);
	
	
	        final int rootHeight =contentView.getMeasuredHeight();

           final int offsetY=getmArrowOffsetY();
	        
	        final int dyTop = anchorRect.top;
	        final int dyBottom =getmScreenHeight() - anchorRect.bottom;
	
	        final boolean onTop = (dyTop > dyBottom) ? true : false;
	
	        final int popupY = (onTop)
	                               ? anchorRect.top - rootHeight+offsetY
	                               : anchorRect.bottom-offsetY;

	 
	        setWidgetSpecs(popupY, onTop);
	
	   
	    }
	    
	    /**
	     * Inflates the given layout and uses it as content view.
	     * 
	     * @param layoutid
	     *            layout resource id
	     */
	    private void setcontentView(int layoutid) {
	       setContentView(LayoutInflater.from(mContext).inflate(layoutid, null));
	    }
	    
	    
	    /**
	     * Shows the popup. Modes 1, 2 and 3 place it relative to the screen;
	     * except for mode 1 it is then shown again at the anchor view.
	     * 
	     */
	    public void show (final View v) {
	    	
	    	
	    	final View contentView = getContentView();
	        // An ACTION_DOWN outside 0..getWidth() or 0..getHeight(), or any ACTION_OUTSIDE,
	        // dismisses the popup and consumes the event; every other event goes to the content
	        // view's own onTouchEvent. The listener is replaced on each show call.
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
	        
	       // Mode 1 uses the rect (0, SystemUtils screen height, 0, 0) for measuring and
	       // animation, shows with BOTTOM gravity and y offset -height, and ends here without
	       // anchor placement or input focus.
	       if (getPopmode()==1){
	        
	    	   SystemUtils mSystemUtils=new SystemUtils(mContext);
	    	   int height=mSystemUtils.getmScreenHeight();
	    	   
	    	   
	    	   mRect.set(0, height, 0, 0);
	    	   // The transparent drawable is replaced at once by null, so the popup ends with no
	    	   // background drawable.
	    	   setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	         
	          setBackgroundDrawable(null);
	         
	          onMeasureAndLayout(mRect, contentView);
	          
	  	    // Must follow onMeasureAndLayout, because the style choice reads the mIsOnTop it has
	  	    // just stored.
	  	    prepareAnimationStyle();
	  	 showAtLocation(contentView, Gravity.BOTTOM, 0 , -height);
	    	 
	       }else {
	       // Modes 3 and 2 show relative to the screen first, then continue to the anchor
	       // placement below, which calls showAtLocation a second time.
	       if(getPopmode()==3){
	    	   
		    	   SystemUtils mSystemUtils=new SystemUtils(mContext);
		    	   int height=mSystemUtils.getmScreenHeight();
		    	   
		    	   
		    	   mRect.set(0, height, 0, 0);
		    	   setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		         
		          setBackgroundDrawable(null);
		         
		          onMeasureAndLayout(mRect, contentView);
		          
		  	    prepareAnimationStyle();
		  	 showAtLocation(contentView, Gravity.BOTTOM, 0 , height);
		     
		    	 
		       }
	       
	       else if(getPopmode()==2){
	    	   
		    	   SystemUtils mSystemUtils=new SystemUtils(mContext);
		    	   int height=mSystemUtils.getmScreenHeight();
		    	   // Mode 2 halves the height; the rect (0, h/2, 0, 0) has centerX 0, as in modes
		    	   // 1 and 3, so prepareAnimationStyle picks a Left style here.
		    	   height=height/2;
		    	   mRect.set(0, height, 0, 0);
		    	   setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		         
		          setBackgroundDrawable(null);
		         
		          onMeasureAndLayout(mRect, contentView);
		          
		  	    prepareAnimationStyle();
		  	    
		  	 showAtLocation(contentView, Gravity.CENTER, 0 , 0);
		     
		    	 
		       }
	       
		    final int[] loc =new int [2];
		    v.getLocationOnScreen(loc);
		    Log.e("tag", "loc[0]==="+loc[0]+"loc[1]="+loc[1]);
		    Log.e("tag", "v.getwidth==="+v.getWidth()+"v.getHeight=="+v.getHeight());
		    // Anchor rect taken from the anchor's on-screen position with the top pushed down by
		    // 55 px. Example: an anchor at (100, 500) sized 200x80 gives the rect (100, 555, 300,
		    // 580).
		    mRect.set(loc[0], loc[1]+55, loc[0]+v.getWidth(), loc[1] + v.getHeight()); 
		    
	    	
	        int[] pos =new int[2];
	        v.getLocationOnScreen(pos);
	  
	    	// mDismissOnClick is forced true only when mIstrue is set; otherwise it keeps the
	    	// value given to the setter.
	    	if(mIstrue){
	    	mDismissOnClick = true;
	    	}
	    	
	      setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
          
          setBackgroundDrawable(null);
         
          onMeasureAndLayout(mRect, contentView);
          showArrow();
	    prepareAnimationStyle();
	           
	    // Offsets come from the anchor position: pos (200, 600) gives an x offset of -100 and a y
	    // offset of 605 with TOP|RIGHT gravity.
	    showAtLocation(v, Gravity.TOP | Gravity.RIGHT, -pos[0]/2, pos[1]+5);
	    // Focus and cursor are requested after the window is shown, so the field is ready for
	    // typing; this method does not explicitly open the soft keyboard.
	    comment_content.setFocusable(true);
	    comment_content.setFocusableInTouchMode(true);
	    comment_content.requestFocus();
	    comment_content.setCursorVisible(true);
	       }
	    }
	    
	    /**
	     * getLocationOnScreen writes the anchor position into the caller's Vloc array, so the
	     * caller sees those coordinates afterwards, and the array needs at least two slots. Mode 1
	     * uses the fixed 960 as the rect top and the y offset; every other mode goes straight to
	     * anchor placement, without the screen-level showing or the input-focus steps of
	     * show(View).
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
	        
	       if (getPopmode()==1){
	    	   
	    	   mRect.set(0, 960, 0, 0);
	    	   setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	         
	          setBackgroundDrawable(null);
	         
	          onMeasureAndLayout(mRect, contentView);
	          
	  	    prepareAnimationStyle();
	  	 showAtLocation(v, Gravity.BOTTOM, 0 , 960);
	    	 
	       }else {
	       
		    final int[] loc =Vloc;
	    	v.getLocationOnScreen(loc);
		    mRect.set(loc[0], loc[1]+55, loc[0]+v.getWidth(), loc[1] + v.getHeight());   
	    	
	      setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
          
          setBackgroundDrawable(null);
         
          onMeasureAndLayout(mRect, contentView);
          showArrow();
	      prepareAnimationStyle();
	           
	    // Same offset formula as show(View): loc (200, 600) gives x -100 and y 605.
	    showAtLocation(v, Gravity.TOP | Gravity.RIGHT, -loc[0]/2, loc[1]+5);
	       }
   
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
	        // Example with a screen width of 1080: a center x up to 270 picks Left, 810 or more
	        // picks Right, and anything between picks Center, each in its Up or Down form by
	        // mIsOnTop.
	        final int screenWidth =mScreenWidth;
	        final boolean onTop = mIsOnTop;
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
	    
	   
		
		public Context getContext() {
			return mContext;
		}
		
		public  boolean ismDismissOnClick() {
			return mDismissOnClick;
		}
		
		public void setmDismissOnClick(boolean mDismissOnClick) {
			this.mDismissOnClick = mDismissOnClick;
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
		
		public int getPopmode() {
			return popmode;
		}
		
		public void setPopmode(int popmode) {
			this.popmode = popmode;
		}
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.send_comment){
				// The text is trimmed and the field cleared before the check, so whitespace-only
				// input is also cleared and brings up the toast; non-empty text goes to the
				// listener if one is set.
				String commentcontent=comment_content.getText().toString().trim();
				comment_content.setText("");
				if(!commentcontent.equals("")&&commentcontent!=null){
					if(mItemselectListener!=null){
						mItemselectListener.onItemSelect(commentcontent);
					}
				}else{
					Toast.makeText(mContext, "评论内容为空", Toast.LENGTH_SHORT).show();
				}
			}else if(v.getId() == R.id.iv_emoticons_normal){//点击显示表情框
					// Shows the emoticon panel and hides the soft keyboard for the input's window.
					ll_face_container.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(comment_content.getWindowToken(), 0 );
			}
		}
		
		/**
		 * Send callback; onItemSelect receives only trimmed, non-empty comment text.
		 */
		public interface AapterPopofDownOnListener{
			void onItemSelect(String content);
		}
		
		public  void setpopofDownOnListener(AapterPopofDownOnListener itemSelectOnListener) {
			mItemselectListener=itemSelectOnListener;
		}
		
}
