/*
 * Shows a small popup with three tappable rows and reports the tapped row, together with a list
 * position taken from the anchor view's tag, to a registered ItemSelectOnListener. The constructor
 * must run first: it inflates the layout, fixes the window size, wires the row clicks and caches
 * the screen size. Each show call installs a dismiss-on-outside-touch handler and builds an anchor
 * rectangle in mRect. It then decides whether there is more room above or below the anchor, picks
 * an animation style from that choice and the anchor's horizontal position, and displays the
 * window.
 */
package com.quavevia.fft.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavevia.fft.R;

import java.util.Map;

public class PopShowwindow extends PopupWindow implements View.OnClickListener {
    private static final int MEASURE_AND_LAYOUT_DONE = 2;
    /**
     * Vertical overlap in pixels between popup and anchor used by onMeasureAndLayout; starts at
     * pop_gd_arrow_offset (10).
     */
    private int mArrowOffsetY;
    private int mScreenHeight;
    private int mScreenWidth;
    /**
     * Set by setWidgetSpecs and read by prepareAnimationStyle to choose the PopUp or PopDown
     * animation family.
     */
    private boolean mIsOnTop;
    /**
     * When true, each show call sets mDismissOnClick to true.
     */
    private boolean mIstrue;
    private int mPopupY;
    private Context mContext;
    private boolean mDismissOnClick;
    private PopulWindowComment.OnQuickActionClickListener mOnQuickActionClickListener;
    /**
     * Stays -1 until show(View) parses the anchor's tag; passed unchanged as the second argument
     * of onItemSelect.
     */
    private int position = -1;
    private LinearLayout ll_pinglun;
    private LinearLayout ll_shoucang;
    private LinearLayout ll_flower;

    /**
     * Reused across show calls: the anchor's on-screen bounds, with the top pushed 55 px down.
     */
    private Rect mRect = new Rect();
    private int pop_gd_arrow_offset = 10;

    public PopShowwindow(Context context) {
        super(context);
        mContext = context;
        setcontentView(R.layout.pop_production);
        // getDimension returns pixels as a float, so the fixed width and height are truncated
        // toward zero.
        setWidth((int) mContext.getResources().getDimension(R.dimen.dimen_436_dip));
        setHeight((int) mContext.getResources().getDimension(R.dimen.dimen_56_dip));
        View v = getContentView();
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);

        ll_pinglun = (LinearLayout) v.findViewById(R.id.ll_pinglun);
        ll_pinglun.setOnClickListener(this);

        ll_shoucang = (LinearLayout) v.findViewById(R.id.ll_shoucang);
        ll_shoucang.setOnClickListener(this);

        ll_flower = (LinearLayout) v.findViewById(R.id.ll_flower);
        ll_flower.setOnClickListener(this);

        tv_flower=(TextView) v.findViewById(R.id.tv_flower);
        tv_shoucang=(TextView) v.findViewById(R.id.tv_shoucang);
        tv_pinglun=(TextView) v.findViewById(R.id.tv_pinglun);


        // Focusable plus outside-touchable lets touches outside the window reach the touch handler
        // installed in show, which dismisses it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The screen size is read once here; later orientation changes only take effect through
        // setmScreenWidth and setmScreenHeight.
        mScreenWidth = windowManager.getDefaultDisplay().getWidth();
        mScreenHeight = windowManager.getDefaultDisplay().getHeight();

        mArrowOffsetY = pop_gd_arrow_offset;
        Log.e("ffcpush", "x==" + mScreenWidth+ "  y ==" + mScreenHeight);
    }

    /**
     * Measures the content at the cached screen width, then compares free space above
     * anchorRect.top with free space below anchorRect.bottom. Example: screen height 1920, rect
     * top 1500, bottom 1600, measured height 168 gives dyTop 1500 > dyBottom 320, so onTop is true
     * and the y becomes 1500 - 168 + 10 = 1342.
     */
    private void onMeasureAndLayout(Rect anchorRect, View contentView) {
        // Needed because the layout was inflated with a null parent, so the root view has no
        // layout params of its own.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.measure(View.MeasureSpec.makeMeasureSpec(getmScreenWidth(), View.MeasureSpec.EXACTLY),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight = contentView.getMeasuredHeight();

        int offsetY = getmArrowOffsetY();

        int dyTop = anchorRect.top;
        int dyBottom = getmScreenHeight() - anchorRect.bottom;

        // Equal space above and below counts as not on top, so the popup goes below.
        boolean onTop = dyTop > dyBottom ? true : false;

        if (onTop) {
            setWidgetSpecs(anchorRect.top - rootHeight + offsetY, onTop);
        } else {
            setWidgetSpecs(anchorRect.bottom - offsetY, onTop);
        }
    }


    @Override
    public void onClick(View v) {
        // Maps rows to selection types: ll_pinglun is 0, ll_flower is 1, ll_shoucang is 2.
        if (v.getId() == R.id.ll_pinglun) {
            int loc[] = new int[2];
            v.getLocationOnScreen(loc);
            // With no listener registered, clicks are silently ignored.
            if (mItemselectListener != null) {
                mItemselectListener.onItemSelect(0, position);
            }
        } else if (v.getId() == R.id.ll_flower) {
            Log.e("tag", "Lookcomment1!");
            if (mItemselectListener != null) {
                mItemselectListener.onItemSelect(1, position);
            }
        } else if (v.getId() == R.id.ll_shoucang) {
            if (mItemselectListener != null) {
                mItemselectListener.onItemSelect(2, position);
            }
        }
    }

    private ItemSelectOnListener mItemselectListener;

    public void setItemSelectOnListener(ItemSelectOnListener itemSelectOnListener) {
        this.mItemselectListener = itemSelectOnListener;
    }

    /**
     * Receives the row type (0, 1 or 2, as mapped in onClick) and the position last read from an
     * anchor tag.
     */
    public interface ItemSelectOnListener {
        public void onItemSelect(int pop_select_type, int position);
    }


    public void setcontentView(int layoutid) {
        // Inflating with a null root means layout_ attributes on the XML root are not applied.
        setContentView(LayoutInflater.from(mContext).inflate(layoutid, null));
    }

    TextView tv_flower;
    TextView tv_shoucang;
    TextView tv_pinglun;
    public void show(View v) {
        // The anchor's tag must be a Map whose "position", "iscollect" and "isflower" values are
        // numeric Strings. A missing key makes parseInt throw NumberFormatException, and a non-Map
        // tag throws ClassCastException. Example: {position "3", iscollect "1", isflower "0"} sets
        // position 3, the filled collect icon and the normal flower icon.
        position = Integer.parseInt((String) ((Map) v.getTag()).get("position"));
        if(Integer.parseInt((String) ((Map) v.getTag()).get("iscollect"))==1) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.shoucang_s);
            // setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
            // icon would have no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_shoucang.setCompoundDrawables(drawable, null, null, null);
            // Only the TextView becomes unclickable; the click listener sits on the enclosing
            // ll_shoucang row.
            tv_shoucang.setClickable(false);
        }else{
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.shoucang);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_shoucang.setCompoundDrawables(drawable, null, null, null);
        }
        if(Integer.parseInt((String) ((Map) v.getTag()).get("isflower"))==1){
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.flower_press);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_flower.setCompoundDrawables(drawable, null, null, null);
        }else{
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.flower_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_flower.setCompoundDrawables(drawable, null, null, null);
        }
        final View contentView = getContentView();
        // Replaces any earlier handler. An ACTION_DOWN outside the content bounds or an
        // ACTION_OUTSIDE dismisses and consumes the event; everything else goes to the content
        // view's own onTouchEvent.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final int x = (int) event.getX();
                final int y = (int) event.getY();

                if ((event.getAction() == MotionEvent.ACTION_DOWN) && ((x < 0) || (x >= getWidth()) || (y < 0) || (y >= getHeight()))) {
                    dismiss();
                } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                } else {
                    return contentView.onTouchEvent(event);
                }
                return true;
            }
        });
        int loc[] = new int[2];
        v.getLocationOnScreen(loc);
        Log.e("tag", "loc[0]===" + loc[0] + "loc[1]=" + loc[1]);
        Log.e("tag", "v.getwidth===" + v.getWidth() + "v.getHeight==" + v.getHeight());

        // Only mRect's centerX and its top and bottom feed the placement and animation choices
        // below.
        mRect.set(loc[0], loc[1]+55, loc[0] + v.getWidth(), loc[1] + v.getHeight());

        int[] xy = new int[2];
        v.getLocationOnScreen(xy);      //得到控件在窗体的x坐标和y坐标
        if (mIstrue) {
            mDismissOnClick = true;
        }
        // The second call wins, so the window ends up with a null background.
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setBackgroundDrawable(null);
        // Must run before prepareAnimationStyle, which reads the mIsOnTop this call stores.
        onMeasureAndLayout(mRect, contentView);
        showArrow();
        prepareAnimationStyle();
        // Gravity TOP|RIGHT makes x an offset from the right edge: 90 px in, and 5 px below the
        // anchor's on-screen top.
        showAtLocation(v, Gravity.TOP | Gravity.RIGHT,  90 , xy[1]+5);
        Log.e("ffcpush", "showAtLocation,x==" + (-(xy[0])/2) + "  y ==" + xy[1]+"5");

    }

    /**
     * Unlike show(View), this reads no tag, so position and the icons keep whatever the last
     * show(View) set. Vloc must hold at least two ints; getLocationOnScreen overwrites its
     * contents.
     */
    public void show(View v,boolean isTop,int[] Vloc) {
        final View contentView = getContentView();
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final int x = (int) event.getX();
                final int y = (int) event.getY();

                if ((event.getAction() == MotionEvent.ACTION_DOWN) && ((x < 0) || (x >= getWidth()) || (y < 0) || (y >= getHeight()))) {
                    dismiss();
                } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                } else {
                    return contentView.onTouchEvent(event);
                }
                return true;
            }
        });
        int loc[] =Vloc;
        v.getLocationOnScreen(loc);
        Log.e("tag", "loc[0]===" + loc[0] + "loc[1]=" + loc[1]);
        Log.e("tag", "v.getwidth===" + v.getWidth() + "v.getHeight==" + v.getHeight());

        mRect.set(loc[0], loc[1]+55, loc[0] + v.getWidth(), loc[1] + v.getHeight());

        if (mIstrue) {
            mDismissOnClick = true;
        }
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setBackgroundDrawable(null);
        onMeasureAndLayout(mRect, contentView);
        showArrow();
        prepareAnimationStyle();
        // The x offset is minus half the anchor's left edge, e.g. an anchor at x 200 gives -100
        // from the right edge.
        showAtLocation(v, Gravity.TOP | Gravity.RIGHT,  (-(loc[0])/2) , loc[1]+5);
        Log.e("ffcpush", "showAtLocation,x==" + (-(loc[0])/2) + "  y ==" + loc[1]+"5");

    }


    protected void setWidgetSpecs(int popupY, boolean isOnTop) {
        mPopupY = popupY;
        mIsOnTop = isOnTop;
    }

    private void showArrow() {
        final View contentView = getContentView();

    }

    /**
     * Splits the screen width into quarters by the anchor's centre. With width 1080, a centre at
     * or below 270 picks Left, at or above 810 picks Right, otherwise Center. mIsOnTop then
     * chooses PopUp or PopDown.
     */
    private void prepareAnimationStyle() {
        final int screenWidth = mScreenWidth;
        final boolean onTop = mIsOnTop;
        final int arrowPointX = mRect.centerX();

        if (arrowPointX <= screenWidth / 4) {
            setAnimationStyle(onTop ? R.style.GreenDroid_Animation_PopUp_Left : R.style.GreenDroid_Animation_PopDown_Left);
        } else if (arrowPointX >= screenWidth * 3 / 4) {
            setAnimationStyle(onTop ? R.style.GreenDroid_Animation_PopUp_Right
                    : R.style.GreenDroid_Animation_PopDown_Right);
        } else {
            setAnimationStyle(onTop ? R.style.GreenDroid_Animation_PopUp_Center
                    : R.style.GreenDroid_Animation_PopDown_Center);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public boolean ismDismissOnClick() {
        return mDismissOnClick;
    }

    public void setmDismissOnClick(boolean mDismissOnClick) {
        this.mDismissOnClick = mDismissOnClick;
    }

    public void setmOnQuickActionClickListener(PopulWindowComment.OnQuickActionClickListener mActionListener) {
        this.mOnQuickActionClickListener = mActionListener;
    }

    public int getmScreenHeight() {
        return mScreenHeight;
    }

    /**
     * Overrides the height captured in the constructor; affects only later above/below decisions.
     */
    public void setmScreenHeight(int mScreenHeight) {
        this.mScreenHeight = mScreenHeight;
    }

    public int getmScreenWidth() {
        return mScreenWidth;
    }

    /**
     * Overrides the cached width used for measuring and for the animation quarters on later show
     * calls.
     */
    public void setmScreenWidth(int mScreenWidth) {
        this.mScreenWidth = mScreenWidth;
    }

    public int getmArrowOffsetY() {
        return mArrowOffsetY;
    }

    /**
     * Changes the overlap applied by the next show call's placement.
     */
    public void setmArrowOffsetY(int mArrowOffsetY) {
        this.mArrowOffsetY = mArrowOffsetY;
    }
}
