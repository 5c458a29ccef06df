/*
 * Binds a list of Production items into feed rows, each showing the avatar, name, title, location,
 * optional voice clip, image grid, relative post time, flower and collect state, and a nested
 * comment list. Flower, collect, report and delete actions go to the ProductionImpl passed to
 * setActionListener. Opening and sending a comment goes through the AapterItemSelectOnListener.
 * Rows share state through the adapter's fields: a tap on a row's comment icon stores selectView
 * and currentItemPosition, and the PopShowwindow menu then reads them. A long press on a comment
 * stores operateCid for the report/delete dialog, whose buttons are handled by onClick. Both
 * listeners are called without null checks, so set them before the user can interact, and the
 * context must be an Activity because initDialog and getView cast it.
 */
package com.quavevia.fft.ui.homepage.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.Comment;
import com.quavevia.fft.bean.Production;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.ui.homepage.activity.PersonalProductionActivity;
import com.quavevia.fft.ui.homepage.activity.ProductionImageShowActivity;
import com.quavevia.fft.ui.homepage.impl.ProductionImpl;
import com.quavevia.fft.ui.main.LoginActivity;
import com.quavevia.fft.ui.message.utils.SmileUtils;
import com.quavevia.fft.widget.FlowerListView;
import com.quavevia.fft.widget.NoScrollListView;
import com.quavevia.fft.widget.PopShowwindow;
import com.quavevia.fft.widget.PopShowwindowofDown;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cj.comm.SharePreferenceUtil;

public class ProductionAdapter extends BaseAdapter implements PopShowwindowofDown.AapterPopofDownOnListener, OnClickListener
{
	public static String url;
	private PopShowwindow popwindow;
	/**
	 * Replaced by a new instance every time a comment input popup is opened. onItemSelect(String)
	 * dismisses whichever instance is current.
	 */
	public PopShowwindowofDown popwindowofdown;// 评论窗口
	LayoutInflater inflater;
	private AapterItemSelectOnListener	mItemselectListener;
	/**
	 * Row index read from the comment icon's tag map on its last tap. It stays -1 until the first
	 * tap and is passed on to the host listener when a comment is opened or sent.
	 */
	private int		  currentItemPosition	= -1;
	private ProductionImpl actionListener;
	/**
	 * Anchor view for the comment input popup, taken from the last comment icon tapped.
	 */
	private View selectView;
	/**
	 * Comment id, row position, comment index and comment adapter recorded by the last long press
	 * in any comment list. The dialog's buttons act on operateCid.
	 */
	private String operateCid;
	private int operatePosition;
	private int commentPosition;
	CommentAdapter currentAda;
	private Dialog dialog;
	View dialog_view; 
	public interface AapterItemSelectOnListener
	{
		public void onItemSelect(int index);

		public void onCommentSend(String text, int pos);// 发送评论内容
	}
	private boolean flag=false;
	/**
	 * Handler() with no argument binds to the Looper of the thread that builds the adapter, so
	 * that thread must have one.
	 */
	@SuppressLint("HandlerLeak")
	private Handler popmHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Opens the comment input popup anchored at selectView, the same as menu item 0.
			// Unlike that path, no send listener is set on the popup here, and the keyboard is not
			// forced open.
			if (msg.what == 1)
			{
				mItemselectListener.onItemSelect(currentItemPosition);
				popwindowofdown = new PopShowwindowofDown(context);
				popwindowofdown.setPopmode(1);
				popwindowofdown.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popwindowofdown.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				popwindowofdown.show(selectView);
			}
		}
	};

	/**
	 * Builds one PopShowwindow menu and one report/delete dialog, which every row then reuses.
	 */
	public ProductionAdapter(Context context)
	{
		inflater = LayoutInflater.from(context);
		this.context = context;
		initQuickActionGrid();
		initDialog();
	}

	Context context;
	List<Production> list = new ArrayList<Production>();
	/**
	 * Failed loads show ic_error. Images are cached on disk but not in memory, and decoded as
	 * RGB_565 at two bytes per pixel.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.ic_error)
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	/**
	 * Inflates the bottom sheet used for a long-pressed comment and routes its report, delete and
	 * cancel buttons to this adapter's onClick.
	 */
	public void initDialog()
	{
		  dialog_view = LayoutInflater.from(context).inflate(R.layout.pinglun_operate_dialog, null);
			dialog = new Dialog(context,R.style.transparentFrameWindowStyle);
			dialog.setContentView(dialog_view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// The y offset is the full display height, which pushes the window toward the bottom
			// edge. The cast throws ClassCastException when the context is not an Activity.
			wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
			wl.width = LayoutParams.MATCH_PARENT;
			wl.height = LayoutParams.WRAP_CONTENT;
			dialog.onWindowAttributesChanged(wl);
			dialog.setCanceledOnTouchOutside(true);
			dialog_view.findViewById(R.id.jubao).setOnClickListener(this);
			dialog_view.findViewById(R.id.delete).setOnClickListener(this);
			dialog_view.findViewById(R.id.cancle).setOnClickListener(this);
	}
	/**
	 * Used by the collect, flower, report and delete paths without a null check.
	 */
	public void setActionListener(ProductionImpl actionListener)
	{
		this.actionListener = actionListener;
	}

	public void setAapterItemSelectOnListener(AapterItemSelectOnListener itemSelectOnListener)
	{
		this.mItemselectListener = itemSelectOnListener;
	}

	public PopShowwindowofDown getpopshowwindowdown()
	{
		return this.popwindowofdown;
	}

	public void setPopwindowofdown(PopShowwindowofDown popwindowofdown)
	{
		this.popwindowofdown = popwindowofdown;
	}

	/**
	 * The menu's item callbacks are handled by mPopWindowitemSelectOnListener, which reads
	 * selectView and currentItemPosition left by the last comment icon tap.
	 */
	private void initQuickActionGrid()
	{
		this.popwindow = new PopShowwindow(this.context);
		this.popwindow.setItemSelectOnListener(new mPopWindowitemSelectOnListener());
	}

	/**
	 * Handles the three menu entries: 0 opens comment input, 1 toggles a flower and 2 toggles
	 * collect. position is the row index that PopShowwindow passes back.
	 */
	public class mPopWindowitemSelectOnListener implements PopShowwindow.ItemSelectOnListener
	{
		@Override
		public void onItemSelect(int item , int position)
		{
			if(item == 0)
			{
				ProductionAdapter.this.popwindow.dismiss();
				// The host is told which row is being commented on before the popup appears.
				// Registering this adapter as the popup's listener makes a sent comment arrive at
				// onItemSelect(String).
				mItemselectListener.onItemSelect(currentItemPosition);
				popwindowofdown = new PopShowwindowofDown(context);
				popwindowofdown.setpopofDownOnListener(ProductionAdapter.this);
				popwindowofdown.setPopmode(1);
				popwindowofdown.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popwindowofdown.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				popwindowofdown.show(selectView);
				setViewSoftInput(true);
			}else if(item == 1)//点赞
			{
				ProductionAdapter.this.popwindow.dismiss();
				 // A flower is removed when is_flower is "1" and given otherwise. The item's
				 // flower fields are not changed here, so the row keeps its old icon until the
				 // listener updates the data.
				 Production pItem = list.get(position);
				 if(pItem.getIs_flower().equals("1"))
				 {
					 actionListener.giveflower(pItem.getId(), false,position);
				 }else
				 {
					 actionListener.giveflower(pItem.getId(), true,position);
				 }
				notifyDataSetChanged();
			}
			else if(item == 2)//收藏
			{
				ProductionAdapter.this.popwindow.dismiss();
				 Production pItem = list.get(position);
				 // Any is_collect other than "1", including an empty string, counts as not
				 // collected, so this branch adds a collect.
				 if(pItem.getIs_collect().equals("1"))
				 {
					 actionListener.shoucang(pItem.getId(), position,false);
					 // The count and is_collect are adjusted locally. A collect_count that
					 // is not an integer makes parseInt throw NumberFormatException.
					 pItem.setCollect_count(String.valueOf(Integer.parseInt(pItem.getCollect_count())-1));
					 pItem.setIs_collect("0");
				 }else{
					 actionListener.shoucang(pItem.getId(), position,true);
					 pItem.setCollect_count(String.valueOf(Integer.parseInt(pItem.getCollect_count())+1)); 
					 pItem.setIs_collect("1");
				 }
				notifyDataSetChanged();
			}
		}
	}
	/**
	 * The toggle runs 100 ms later on a Handler of the calling thread, after show() has returned.
	 * toggleSoftInput flips the keyboard's current state, so a keyboard that is already open would
	 * be closed. Passing false does nothing.
	 */
	public void setViewSoftInput(boolean display){  
	    //强制显示系统键盘  
	    Handler mHandler = new Handler();
	    if(display){  
	        mHandler.postDelayed(new Runnable() {  
	        public void run() {  
	      	  InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);    
	            imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);  
	           
	        }  
	},100);  
	} 
	}
	
	/**
	 * Stores the caller's list reference as is. The caller must call notifyDataSetChanged for rows
	 * to refresh.
	 */
	public void setData(List<Production> list)
	{
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Production getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Reuses recycled row views through ViewHolder, then rebinds every field and listener from the
	 * Production at this position, so nothing from a previous item survives except what a branch
	 * leaves untouched.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Production pItem = list.get(position);
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_production_show, null);
			holder = new ViewHolder();
			holder.production_icon = (ImageView) convertView.findViewById(R.id.production_icon);
			holder.production_name = (TextView) convertView.findViewById(R.id.production_name);
			holder.production_desc = (TextView) convertView.findViewById(R.id.production_desc);
			holder.voiceLayout = (RelativeLayout) convertView.findViewById(R.id.voiceLayout);
			holder.voice_length = (TextView) convertView.findViewById(R.id.voice_length);
			holder.production_voice = (ImageView) convertView.findViewById(R.id.production_voice);
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.imageLayout);
			holder.tv_school = (TextView) convertView.findViewById(R.id.tv_school);
			holder.tv_time_ago = (TextView) convertView.findViewById(R.id.tv_time_ago);
			holder.shoucang = (ImageView) convertView.findViewById(R.id.shoucang);
			holder.shoucang_count = (TextView) convertView.findViewById(R.id.shoucang_count);
			holder.flower = (ImageView) convertView.findViewById(R.id.flower);
			holder.flower_count = (TextView) convertView.findViewById(R.id.flower_count);
			holder.pinglun = (ImageView) convertView.findViewById(R.id.pinglun);
			holder.flower_user = (FlowerListView) convertView.findViewById(R.id.flower_user);
			holder.lv_comment = (NoScrollListView) convertView.findViewById(R.id.lv_comment);
			holder.flower_comment_layout = (LinearLayout) convertView.findViewById(R.id.flower_comment_layout);
			holder.flower_layout = (LinearLayout) convertView.findViewById(R.id.flower_layout);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();

		}
		// A fresh CommentAdapter is made on every bind, so an expanded comment list collapses
		// again after the row is scrolled away and rebound.
		final CommentAdapter ada=new CommentAdapter(pItem.getCommentList());
		ada.setOpenPinglun(new OpenPinglun()
		{
			@Override
			public void openPinglun()
			{
				ada.setData(pItem.getCommentList());
				ada.notifyDataSetChanged();
			}
		});
		// More than ten comments collapse to three rows: the first comment, a placeholder with id
		// "-1" that carries the expand text, and the last. For example, 15 comments show 3 rows
		// until expanded. Exactly 10 show in full.
		if(pItem.getCommentList().size()>10){
			List<Comment> more=new ArrayList<Comment>();
			more.add(pItem.getCommentList().get(0));
			more.add(new Comment("-1", "", "", "", "", "     点击展开评论>>"));
			more.add(pItem.getCommentList().get(pItem.getCommentList().size()-1));
			
			ada.setData(more);
		}else{
			ada.setData(pItem.getCommentList());
		}
      
		holder.lv_comment.setAdapter(ada);
		// Tapping any comment row restores the full list. When the list was never collapsed, this
		// only rebinds the same data.
		holder.lv_comment.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ada.setData(pItem.getCommentList());
				ada.notifyDataSetChanged();
			}
		});
		// The placeholder row opens no dialog. Delete is offered when the stored userid matches
		// the comment's author or the production's owner, and report is hidden for one's own
		// comment. Returning true keeps the tap from also firing the item click.
		holder.lv_comment.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int index, long id) {
				Comment c= ada.getItem(index);
				operateCid=c.getId();
				// position is the outer row position captured at bind time, not the comment index.
				operatePosition=position; 	
				commentPosition=index;
				currentAda=ada;
				if(!c.getId().equals("-1")){
					if(c.getUser_id().equals(SharePreferenceUtil.get().getString("userid"))||pItem.getUser_id().equals(SharePreferenceUtil.get().getString("userid"))){
						dialog_view.findViewById(R.id.delete).setVisibility(View.VISIBLE);
					}else{
						dialog_view.findViewById(R.id.delete).setVisibility(View.GONE);
					}
					if(c.getUser_id().equals(SharePreferenceUtil.get().getString("userid"))){
						dialog_view.findViewById(R.id.jubao).setVisibility(View.GONE);
					}else{
						dialog_view.findViewById(R.id.jubao).setVisibility(View.VISIBLE);
					}
					dialog.show();
				}
				
				return true;
			}
		});
		ImageLoader.getInstance().displayImage(pItem.getUser_img(),
				holder.production_icon, options);
		holder.production_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,
						PersonalProductionActivity.class).putExtra("user_id",
						pItem.getUser_id()));
			}
		});
		holder.production_name.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,
						PersonalProductionActivity.class).putExtra("user_id",
						pItem.getUser_id()));
			}
		});

		holder.production_name.setText(pItem.getUser_name());
		holder.production_desc.setText(pItem.getTitle());
		// The item is stored as the tag so the asynchronous geocode callback can check that the
		// row still shows this item.
		holder.tv_school.setTag(pItem);
		// A location starting with 'T' is shown without that first character. Otherwise it is read
		// as "longitude,latitude": "116.4,39.9" becomes LatLng(39.9, 116.4). Any other part count
		// leaves the text view as the previous bind left it, and non-numeric parts throw
		// NumberFormatException.
		if (!pItem.getLocation().equals(""))
		{
			if(pItem.getLocation().charAt(0)=='T'){
				holder.tv_school.setText(pItem.getLocation().subSequence(1, pItem.getLocation().length()));
			}else{
				String[] ls = pItem.getLocation().split(",");
				if (ls.length == 2)
				{
					LatLng latLng = new LatLng(Double.parseDouble(ls[1]), Double.parseDouble(ls[0]));
					Log.i("gxh", ls[1] + "  " + ls[0]);
					GeoCoder geoCoder = GeoCoder.newInstance();
					geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
					// The reverse-geocode result arrives asynchronously. It writes into the holder
					// captured at bind time, unless the row was bound to another work since.
					geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
	
						@Override
						public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
							Log.i("gxh", "aaaaaaaaaaaaaaaaaa"+result.getAddress());
							if (holder.tv_school.getTag() == pItem) {
								holder.tv_school.setText(result.getAddress());
							}
						}
	
						@Override
						public void onGetGeoCodeResult(GeoCodeResult result) {
							
						}});
				}
			}
		} else
		{
			holder.tv_school.setText("");
		}
		// An empty session sends the user to login. Otherwise the icon, count text and item fields
		// are updated at once and the server call is left to the listener: a count of "5" becomes
		// "6" on collect and "4" on uncollect.
		holder.shoucang.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (Config.get().getSession().equals(""))
				{
					context.startActivity(new Intent(context, LoginActivity.class));
				} else
				{
					if (pItem.getIs_collect().equals("0"))
					{
						actionListener.shoucang(pItem.getId(), position,true);
						holder.shoucang.setImageResource(R.drawable.shoucang_s);
						holder.shoucang_count.setText(String.valueOf(Integer.parseInt(pItem.getCollect_count())+1));
						pItem.setCollect_count(String.valueOf(Integer.parseInt(pItem.getCollect_count())+1));
						pItem.setIs_collect("1");
					} else
					{
						actionListener.shoucang(pItem.getId(), position,false);
						holder.shoucang.setImageResource(R.drawable.shoucang);
						holder.shoucang_count.setText(String.valueOf(Integer.parseInt(pItem.getCollect_count())-1));
						pItem.setCollect_count(String.valueOf(Integer.parseInt(pItem.getCollect_count())-1));
						pItem.setIs_collect("0");
					}
					notifyDataSetChanged();
				}
			}
		});
		holder.flower.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same login gate as collect. Nothing local changes here.
				if (Config.get().getSession().equals(""))
				{
					context.startActivity(new Intent(context, LoginActivity.class));
				} else
				{
					if (pItem.getIs_flower().equals("1"))
					{
						// The flower state and count are left to the listener. The icon here follows
						// is_flower only on the next bind.
						actionListener.giveflower(pItem.getId(), false,position);
					} else
					{
						actionListener.giveflower(pItem.getId(), true,position);
					}
				}
			}
		});
		// Shows or hides the comment and flower blocks before the flower users are bound.
		checkcf(pItem, holder);
		holder.flower_user.setVoteList(pItem.getFlowerList(), 0);
		// A voice length of "" or "0" makes the label INVISIBLE, so it still takes up space, while
		// the voice layout itself stays visible.
		if (pItem.getVoice() != null&&!pItem.getVoice().equals(""))
		{
			if (pItem.getVoiceLenth().equals("") || pItem.getVoiceLenth().equals("0"))
			{
				holder.voice_length.setVisibility(View.INVISIBLE);
			} else
			{
				holder.voice_length.setVisibility(View.VISIBLE);
				holder.voice_length.setText(pItem.getVoiceLenth());
			}
			holder.voiceLayout.setVisibility(View.VISIBLE);
			// The play listener is given the row's voice icon, this adapter, the Activity and the
			// voice path.
			holder.voiceLayout.setOnClickListener(new ProductionVoicePlayListener(holder.production_voice, this, (Activity) context, pItem.getVoice()));
		}else{
			holder.voiceLayout.setVisibility(View.GONE);
		}
		// The row position travels in the icon's tag, so the click handler reads the position of
		// the item bound last, not the one captured when the listener was made.
		Map<String,String> maptag=new HashMap<String,String>();
		maptag.put("position", String.valueOf(position));
		maptag.put("iscollect", pItem.getIs_collect());
		maptag.put("isflower", pItem.getIs_flower());
		holder.pinglun.setTag(maptag);
		holder.pinglun.setOnClickListener(new OnClickListener()
		{
			
			
			@Override
			public void onClick(View v)
			{
				Log.e("TAG", "LookComment!!!!!"+v.getHeight()+"w="+v.getWidth());
				if (Config.get().getSession().equals(""))
				{
					context.startActivity(new Intent(context, LoginActivity.class));
				} else
				{
					
					// Both fields must be set before the menu is shown, because its item callbacks
					// read them to place and label the comment popup.
					selectView=v;
					currentItemPosition=Integer.parseInt(((Map<String,String>)v.getTag()).get("position"));
					popwindow.show(v);
				}
			}
			
		});
		
		// Both strings are split on a literal "|", escaped because split takes a regex:
		// "a.jpg|b.jpg" gives two entries. A string without "|", even an empty one, yields a
		// one-element array.
		String[] img_s_array=null;
		if(pItem.getImg_s().contains("|")){
			img_s_array=pItem.getImg_s().split("\\|");
		}else{
			img_s_array =new String[]{ pItem.getImg_s()} ;
		}
		
		String[] img_array=null;
		if(pItem.getImg().contains("|")){
			img_array=pItem.getImg().split("\\|");
		}else{
			img_array =new String[]{ pItem.getImg()} ;
		}
		// The grid shape follows the img_s count only. img_array goes whole to the viewer, indexed
		// by each thumbnail's tag.
		List<LinearLayout> llist=getLinearLayout(img_s_array,img_array,pItem.getPicserverpath(),pItem.getId(),
				pItem.getDate(),pItem.getIs_flower(),pItem.getFlowersum(),pItem.getCommentsum(),pItem.getTitle());
		// The recycled row may still hold the previous item's image rows, so they are cleared
		// before the new ones are added.
		holder.imageLayout.removeAllViews();
		for (int i = 0; i < llist.size(); i++) {
			holder.imageLayout.addView(llist.get(i));
		}
		// The date must match yyyyMMddHHmmss. On a parse failure d1 stays null and d1.getTime()
		// throws NullPointerException.
		String pDate = pItem.getDate();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date d1 = null;
		try {
			d1 = sdf.parse(pDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date d2 = new Date(System.currentTimeMillis());
		// 毫秒ms
		long diff = d2.getTime() - d1.getTime();
		// The difference is split into days, hours, minutes and seconds, and the largest nonzero
		// unit is shown. For example, 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second,
		// shown as "1天前". Over 30 days shows the yyyy-MM-dd date instead.
		long diffSeconds = diff / 1000 % 60;
		long diffMinutes = diff / (60 * 1000) % 60;
		long diffHours = diff / (60 * 60 * 1000) % 24;
		long diffDays = diff / (24 * 60 * 60 * 1000);
		if (diffDays != 0) {
			if (diffDays>30) {
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
				holder.tv_time_ago.setText(sdf1.format(d1));
			} else {
				holder.tv_time_ago.setText(diffDays + "天前");
			}
		} else if (diffHours != 0) {
			holder.tv_time_ago.setText(diffHours + "小时前");
		} else if (diffMinutes != 0) {
			holder.tv_time_ago.setText(diffMinutes + "分钟前");
		} else {
			holder.tv_time_ago.setText(diffSeconds + "秒前");
		}
		// Icons and counts are set last so they always match the item's current flags, whatever
		// the click handlers set earlier.
		if (pItem.getIs_flower().equals("1"))
		{
			holder.flower.setImageResource(R.drawable.flower_press);
		}else{
			holder.flower.setImageResource(R.drawable.flower_normal);
		}
		if (pItem.getIs_collect().equals("1"))
		{
			holder.shoucang.setImageResource(R.drawable.shoucang_s);
		} else
		{
			holder.shoucang.setImageResource(R.drawable.shoucang);
		}
		holder.shoucang_count.setText(pItem.getCollect_count());
		holder.flower_count.setText(pItem.getFlowersum());
		return convertView;
	}

	/**
	 * Hides the whole flower/comment area when both lists are empty. Otherwise each part is shown
	 * or hidden by its own list's size.
	 */
	public void checkcf(Production pItem, ViewHolder holder)
	{
		if (pItem.getCommentList().size() == 0 && pItem.getFlowerList().size() == 0)
		{
			holder.flower_comment_layout.setVisibility(View.GONE);
			holder.lv_comment.setVisibility(View.GONE);
			holder.flower_layout.setVisibility(View.GONE);
		} else
		{
			if (pItem.getCommentList().size() == 0)
			{
				holder.lv_comment.setVisibility(View.GONE);
			}else
			{
				holder.lv_comment.setVisibility(View.VISIBLE);
			}
			if (pItem.getFlowerList().size() == 0)
			{
				holder.flower_layout.setVisibility(View.GONE);
			}
			else{
				holder.flower_layout.setVisibility(View.VISIBLE);
			}
			holder.flower_comment_layout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		ImageView	production_icon, production_voice,shoucang,flower,pinglun;
		TextView	production_name, production_desc,voice_length,tv_school,tv_time_ago,shoucang_count,flower_count;
		RelativeLayout voiceLayout;
		LinearLayout imageLayout,flower_comment_layout,flower_layout;
		FlowerListView	flower_user;
		NoScrollListView lv_comment;
	}
	/**
	 * Builds image rows by count: 1 gives one image with a 360dip height, 2 gives one row of
	 * 236dip squares, 4 gives a 2x2 grid of 172dip, 3 and 5 to 9 give rows of three at 172dip, and
	 * 10 to 12 give rows of four at 130dip. No other count matches a case, so the returned list is
	 * empty. Each thumbnail opens ProductionImageShowActivity at its own index.
	 */
	public List<LinearLayout> getLinearLayout(String[] img_s_array,final String[] img_array,final String pathHead,final String hw_id
			,final String date,final String isFlower,final String flowerCount,final String commentCount,final String desc){
		// Gap between neighbouring thumbnails, used for left margins between columns and top
		// margins between rows.
		final int margin=(int)context.getResources().getDimension(R.dimen.dimen_10_dip);
		List<LinearLayout> list=new ArrayList<LinearLayout>();
		int lenth = img_s_array.length;
			switch (lenth) {
			case 1:
				LinearLayout l1 = new LinearLayout(context);
				l1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT));
				l1.setOrientation(LinearLayout.HORIZONTAL);
				final ImageView img1 = new ImageView(context);
				LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) context.getResources().getDimension(
								R.dimen.dimen_360_dip));
				layoutparams.setMargins(
						0,0,(int)context.getResources().getDimension(
						R.dimen.dimen_15_dip), 0);
				img1.setLayoutParams(layoutparams);
				img1.setScaleType(ScaleType.FIT_XY);
				// The single image is loaded with loadImage and scaled so its height equals the
				// 360dip dimension, with the width scaled by the same factor. For example, a 720
				// px tall bitmap with a 540 px target is scaled by 0.75. The click listener is
				// only attached once loading completes, so the image cannot be tapped before then
				// or after a failed load.
				ImageLoader.getInstance().loadImage(pathHead+img_s_array[0], options,new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						float height=loadedImage.getHeight();
						float h=context.getResources().getDimension(
								R.dimen.dimen_360_dip);
						
						Bitmap resizeBmp  = loadedImage;
						if(height>h){
							Matrix matrix = new Matrix();
							matrix.postScale(h/height,h/height); //长和宽放大缩小的比例
							resizeBmp = Bitmap.createBitmap(loadedImage,0,0,loadedImage.getWidth(),loadedImage.getHeight(),matrix,true);		
						}else if(height<h){
							Matrix matrix = new Matrix();
							matrix.postScale(h/height,h/height); //长和宽放大缩小的比例
							resizeBmp = Bitmap.createBitmap(loadedImage,0,0,loadedImage.getWidth(),loadedImage.getHeight(),matrix,true);
						}
						img1.setImageBitmap(resizeBmp);
						
						img1.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								Intent intent = new Intent(context, ProductionImageShowActivity.class);
								intent.putExtra("img_array", img_array);
								intent.putExtra("currentposition", 0);
								intent.putExtra("pathhead", pathHead);
								intent.putExtra("date", date);
								intent.putExtra("hw_id", hw_id);
								intent.putExtra("isflower", isFlower);
								intent.putExtra("flowerCount", flowerCount);
								intent.putExtra("commentCount", commentCount);
								intent.putExtra("desc", desc);
								context.startActivity(intent);
							}
						});
					}
					
				});
			
				l1.addView(img1);
				list.add(l1);
				break;
			case 2:
	              LinearLayout  l2 = new LinearLayout(context);
				l2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
				l2.setOrientation(LinearLayout.HORIZONTAL);
				for (int i = 0; i < img_s_array.length; i++) {
					ImageView img = new ImageView(context);
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
							(int) context.getResources().getDimension(
									R.dimen.dimen_236_dip), (int) context
									.getResources().getDimension(
											R.dimen.dimen_236_dip));
					// Only the second thumbnail gets a left margin, giving one gap between the
					// two.
					if (i==1) {
						p.setMargins(margin, 0, 0, 0);
					}
					img.setLayoutParams(p);
					img.setScaleType(ScaleType.FIT_XY);
					img.setTag(i);
					ImageLoader.getInstance().displayImage(pathHead+img_s_array[i],
							img, options);
					img.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent(context, ProductionImageShowActivity.class);
							intent.putExtra("img_array", img_array);
							intent.putExtra("currentposition", (Integer)v.getTag());
							intent.putExtra("pathhead", pathHead);
							intent.putExtra("date", date);
							intent.putExtra("hw_id", hw_id);
							intent.putExtra("isflower", isFlower);
							intent.putExtra("flowerCount", flowerCount);
							intent.putExtra("commentCount", commentCount);
							intent.putExtra("desc", desc);
							context.startActivity(intent);
						}
					});
					l2.addView(img);
				}
				list.add(l2);
				break;
			case 3:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				int row3;
				// The row count is the ceiling of count/3: 5 images give 2 rows (3+2) and 9 give
				// 3.
				if (lenth % 3 == 0) {
					row3 = lenth / 3;
				} else {
					row3 = lenth / 3 + 1;
				}
				for (int i = 0; i < row3; i++) {
					 LinearLayout l3 = new LinearLayout(context);
					l3.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
					
					l3.setOrientation(LinearLayout.HORIZONTAL);
					for (int j = i * 3; j < i * 3 + 3 && j < lenth; j++) {
						ImageView img = new ImageView(context);
						LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
								(int) context.getResources().getDimension(
										R.dimen.dimen_172_dip), (int) context
										.getResources().getDimension(
												R.dimen.dimen_172_dip));
						// Non-first columns get a left margin and non-first rows a top margin. For
						// example, j=4 in row i=1 is the second column of the second row and gets
						// both.
						if (j>i*3&&i>0) {
							p.setMargins(margin, margin, 0, 0);
						}else if (j>i*3) {
							p.setMargins(margin, 0, 0, 0);
						}else if (i>0) {
							p.setMargins(0,margin, 0, 0);
						}
						img.setLayoutParams(p);
					img.setScaleType(ScaleType.FIT_XY);
						// The index is kept as the tag because the shared click code reads the
						// start position for the viewer from v.getTag().
						img.setTag(j);
						ImageLoader.getInstance().displayImage(pathHead+img_s_array[j],
								img, options);
						img.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								Intent intent = new Intent(context, ProductionImageShowActivity.class);
								intent.putExtra("img_array", img_array);
								intent.putExtra("currentposition", (Integer)v.getTag());
								intent.putExtra("pathhead", pathHead);
								intent.putExtra("date", date);
								intent.putExtra("hw_id", hw_id);
								intent.putExtra("isflower", isFlower);
								intent.putExtra("flowerCount", flowerCount);
								intent.putExtra("commentCount", commentCount);
								intent.putExtra("desc", desc);
								context.startActivity(intent);
							}
						});
						l3.addView(img);
					}
					list.add(l3);
				}
				break;
			case 4:
				// Exactly four images form two rows of two, so the inner loop needs no bound on
				// the count.
				int row = 2;
				for (int i = 0; i < row; i++) {
					LinearLayout l4 = new LinearLayout(context);
					l4.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
					
					l4.setOrientation(LinearLayout.HORIZONTAL);
					for (int j = i * 2; j < i * 2 + 2; j++) {
						ImageView img = new ImageView(context);
						LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
								(int) context.getResources().getDimension(
										R.dimen.dimen_172_dip), (int) context
										.getResources().getDimension(
												R.dimen.dimen_172_dip));
						if (j>i*2&&i>0) {
							p.setMargins(margin, margin, 0, 0);
						}else if (j>i*2) {
							p.setMargins(margin, 0, 0, 0);
						}else if (i>0) {
							p.setMargins(0,margin, 0, 0);
						}
						img.setLayoutParams(p);
						img.setScaleType(ScaleType.FIT_XY);
						img.setTag(j);
						ImageLoader.getInstance().displayImage(pathHead+img_s_array[j],
								img, options);
						img.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								Intent intent = new Intent(context, ProductionImageShowActivity.class);
								intent.putExtra("img_array", img_array);
								intent.putExtra("currentposition", (Integer)v.getTag());
								intent.putExtra("pathhead", pathHead);
								intent.putExtra("date", date);
								intent.putExtra("hw_id", hw_id);
								intent.putExtra("isflower", isFlower);
								intent.putExtra("flowerCount", flowerCount);
								intent.putExtra("commentCount", commentCount);
								intent.putExtra("desc", desc);
								context.startActivity(intent);
							}
						});
						l4.addView(img);
					}
					list.add(l4);
				}
				break;
			case 10:
			case 11:
			case 12:
				int row4;
				// The row count is the ceiling of count/4: 10 gives 3 rows (4, 4, 2) and 12 gives
				// 3 rows of 4.
				if (lenth % 4 == 0) {
					row4 = lenth / 4;
				} else {
					row4 = lenth / 4 + 1;
				}
				for (int i = 0; i < row4; i++) {
					LinearLayout l10 = new LinearLayout(context);
					l10.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
					
					l10.setOrientation(LinearLayout.HORIZONTAL);
					for (int j = i * 4; j < i * 4 + 4 && j < lenth; j++) {
						ImageView img = new ImageView(context);
						LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
								(int) context.getResources().getDimension(
										R.dimen.dimen_130_dip), (int) context
										.getResources().getDimension(
												R.dimen.dimen_130_dip));
						if (j>i*4&&i>0) {
							p.setMargins(margin, margin, 0, 0);
						}else if (j>i*4) {
							p.setMargins(margin, 0, 0, 0);
						}else if (i>0) {
							p.setMargins(0,margin, 0, 0);
						}
						img.setLayoutParams(p);
						img.setScaleType(ScaleType.FIT_XY);
						img.setTag(j);
						ImageLoader.getInstance().displayImage(pathHead+img_s_array[j],
								img, options);
						img.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								Intent intent = new Intent(context, ProductionImageShowActivity.class);
								intent.putExtra("img_array", img_array);
								intent.putExtra("currentposition", (Integer)v.getTag());
								intent.putExtra("pathhead", pathHead);
								intent.putExtra("date", date);
								intent.putExtra("hw_id", hw_id);
								intent.putExtra("isflower", isFlower);
								intent.putExtra("flowerCount", flowerCount);
								intent.putExtra("commentCount", commentCount);
								intent.putExtra("desc", desc);
								context.startActivity(intent);
							}
						});
						l10.addView(img);
					}
					list.add(l10);
				}
				break;
			}
		return 	list;
	}
	/**
	 * Called by the comment popup with the typed text. It closes the popup and sends the text with
	 * the row stored by the last comment icon tap.
	 */
	@Override
	public void onItemSelect(String text)
	{
		Log.i("gxh", currentItemPosition + "");
		popwindowofdown.dismiss();
		mItemselectListener.onCommentSend(text, currentItemPosition);
	}

	/**
	 * Returns the same instance as getpopshowwindowdown.
	 */
	public PopShowwindowofDown getEditLayout()
	{
		return popwindowofdown;
	}
	/**
	 * Shows the comments under one production. setData swaps the list reference without copying
	 * it, so getCount and getItem follow whichever list was set last.
	 */
	public class CommentAdapter extends BaseAdapter{
		public List<Comment> cList;
		public void setData(List<Comment> cList)
		{
			this.cList = cList;
		}
		@Override
		public int getCount()
		{
			return cList.size();
		}

		@Override
		public Comment getItem(int position)
		{
			return cList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		public CommentAdapter(List<Comment> cList)
		{
			super();
			this.cList = cList;
		}
		 class CommentHolder
		{
			TextView tv_name;
			TextView tv_content;
		}
				@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			CommentHolder commentHolder;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.item_comment, null);
				commentHolder = new CommentHolder();
				commentHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				commentHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_comment);
				convertView.setTag(commentHolder);
			}else{
				commentHolder = (CommentHolder) convertView.getTag();
			}
			Comment c=cList.get(position);
			// The text is prefixed with ":" before SmileUtils turns it into a Spannable, and the
			// span is used only for real comments.
			Spannable span = SmileUtils.getSmiledText(context, ":"+cList.get(position).getDes());
			// A real comment shows its author, whose name opens their profile. Its content is made
			// unclickable so taps and long presses reach the ListView's item handlers, even when
			// the view was recycled from a placeholder that set its own click listener.
			if(!c.getId().equals("-1")){
				commentHolder.tv_content.setTextColor(Color.BLACK);
				commentHolder.tv_name.setText(c.getUser_name());
				commentHolder.tv_content.setText(span);
				commentHolder.tv_name.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context, PersonalProductionActivity.class)
							.putExtra("user_id",cList.get(position).getUser_id()));
					}
					
				});
				commentHolder.tv_content.setClickable(false);
		    	commentHolder.tv_content.setFocusable(false);
			}else{
				commentHolder.tv_name.setText("");
				commentHolder.tv_content.setTextColor(Color.RED);
				commentHolder.tv_content.setText("  "+cList.get(position).getDes());
				commentHolder.tv_content.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						open.openPinglun();
					}
					
				});
				
				
			}
			return convertView;
		}
		
		/**
		 * Expand callback set by the outer getView. It restores the full comment list.
		 */
		OpenPinglun open;
		public void setOpenPinglun(OpenPinglun open){
			this.open=open;
		}
	}
	/**
	 * Callback that a collapsed comment list uses to ask for its full list.
	 */
	public interface OpenPinglun{
		public void openPinglun();
	};@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jubao:
			actionListener.jubao(operateCid);
			dialog.dismiss();
			break;
		case R.id.delete:
			actionListener.delete(operateCid);
			dialog.dismiss();
			break;
		case R.id.cancle:
			dialog.dismiss();
			break;

		default:
			break;
		}
	}


}
