/*
 * Binds a list of Production works to rows that show a title, location, date labels, a voice clip,
 * an image grid, flower and collect buttons and a nested comment list. Taps go to two host
 * objects. The ProductionImpl set by setActionListener does collecting, flowers, reporting and
 * comment deletion. The AapterItemSelectOnListener handles row selection and sending comment text,
 * and it gets each row's delete button on every bind. A PopShowwindow offers comment, flower and
 * collect actions for the tapped row, and a comment input popup returns typed text through
 * onItemSelect(String). Long-pressing a comment opens a bottom dialog whose buttons act on the
 * comment recorded in shared fields.
 */
package com.quavevia.fft.ui.homepage.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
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
import com.quavevia.fft.ui.homepage.activity.PersonalProductionImageShowActivity;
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

public class PersonalProductionAdapter extends BaseAdapter implements PopShowwindowofDown.AapterPopofDownOnListener, OnClickListener{
	/**
	 * setData replaces this reference without copying, so the caller and this adapter share the
	 * same Production objects, which the click handlers below mutate in place.
	 */
	List<Production> list=new ArrayList<Production>();
	LayoutInflater inflater;
	Context context;
	private boolean flag;
	private PopShowwindow popwindow;
	/**
	 * Row position of the last comment-button tap, parsed from that button's tag map; stays -1
	 * until the first tap and is read again when the typed comment is sent.
	 */
	private int currentItemPosition=-1;
	private AapterItemSelectOnListener mItemselectListener;
	private PopShowwindowofDown popwindowofdown;
	private View selectView;              //获取弹出PopWindow的点击控件;
	/**
	 * Shared by every thumbnail load: a failed load shows ic_error, bitmaps are cached on disk but
	 * not in memory, and they are decoded as RGB_565 at 2 bytes per pixel instead of 4.
	 */
	DisplayImageOptions options =  new DisplayImageOptions.Builder()
	.showImageOnFail(R.drawable.ic_error)	
	.cacheInMemory(false)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	private ProductionImpl actionListener;
	/**
	 * The dialog and its view are built once and reused for every long-pressed comment;
	 * operateCid, operatePosition and commentPosition record the comment, row and full-list index
	 * the dialog buttons act on, and each long press overwrites them.
	 */
	View dialog_view;
	private String operateCid;
	private int operatePosition;
	private int commentPosition;
	private Dialog dialog;
	/**
	 * The context is cast to Activity in initDialog and getView, so it must be an Activity; the
	 * action popup and the comment dialog are each built once here.
	 */
	public PersonalProductionAdapter(Context context) {
		super();
		inflater=LayoutInflater.from(context);
		this.context=context;
		initQuickActionGrid();
		initDialog();
	}
	/**
	 * Pins the dialog to the screen bottom: y is set to the full display height and the width
	 * matches the parent. All three buttons share this adapter's onClick, which dispatches on view
	 * id.
	 */
	public void initDialog(){

		dialog_view=LayoutInflater.from(context).inflate(R.layout.pinglun_operate_dialog,null);
		dialog= new Dialog(context,R.style.transparentFrameWindowStyle);
		dialog.setContentView(dialog_view,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        wl.width = LayoutParams.MATCH_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog_view.findViewById(R.id.jubao).setOnClickListener(this);
		dialog_view.findViewById(R.id.delete).setOnClickListener(this);
		dialog_view.findViewById(R.id.cancle).setOnClickListener(this);
	}
	public void setActionListener(ProductionImpl actionListener){
		this.actionListener=actionListener;
	}
	/**
	 * Host callbacks: onItemSelect gets the row whose comment input opens, onCommentSend gets the
	 * typed text and that row, and onDelWork is handed the row's delete button on every bind.
	 */
	public interface AapterItemSelectOnListener{
		public void onItemSelect(int item);
		public void onCommentSend(String text,int position);
		public void onDelWork(TextView btn,int position);
	}
	
	public void setAapterItemSelectOnListener(AapterItemSelectOnListener itemSelectOnListener){
		mItemselectListener=itemSelectOnListener;
	}
	/**
	 * Same field as getEditLayout returns; it is null until the comment action is first chosen or
	 * a popup is set here.
	 */
	public PopShowwindowofDown getpopshowwindowdown(){
		return popwindowofdown;
	}
	public void setPopwindowofdown(PopShowwindowofDown popwindowof){
		popwindowofdown=popwindowof;
	}
	/**
	 * Selections in this popup come back through mPopWindowitemSelectOnListener with the item
	 * index and a row position.
	 */
	private void initQuickActionGrid() {
		popwindow=new PopShowwindow(context);
		popwindow.setItemSelectOnListener(new mPopWindowitemSelectOnListener());
	}
	
	/**
	 * Only the true case acts. The toggle runs 100 ms later on a new Handler of the calling
	 * thread, after the input popup show that precedes it; toggleSoftInput flips the keyboard
	 * state rather than forcing it open.
	 */
	public void setViewSoftInput(boolean display){
    	final Handler mHandler=new Handler();
    	if(display){
    		mHandler.postDelayed(new Runnable(){
    			public void run(){
    				InputMethodManager inputManager =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    				inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    			}
    		},100);
    		
    	}
    }

	/**
	 * Does not call notifyDataSetChanged; the caller must do that after swapping the list.
	 */
	public void setData(List<Production> list){
	  this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Production getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View conv, ViewGroup parent) {
		final Production pItem=list.get(position);
		ViewHolder holder;
		// Views are looked up once per inflated row and cached in a ViewHolder tag; recycled rows
		// read it back.
		if(conv==null){
			conv=inflater.inflate(R.layout.item_personal_production_show, null);
			holder = new ViewHolder();
			holder.production_icon = (TextView) conv.findViewById(R.id.production_icon);
			holder.production_desc = (TextView)  conv.findViewById(R.id.production_desc);
			holder.voiceLayout = (RelativeLayout) conv.findViewById(R.id.voiceLayout);
			holder.voice_length = (TextView) conv.findViewById(R.id.voice_length);
			holder.production_voice = (ImageView)  conv.findViewById(R.id.production_voice);
			holder.imageLayout = (LinearLayout) conv.findViewById(R.id.imageLayout);
			holder.tv_school = (TextView)  conv.findViewById(R.id.tv_school);
			holder.tv_time_ago = (TextView)  conv.findViewById(R.id.tv_time_ago);
			holder.shoucang=(ImageView)  conv.findViewById(R.id.shoucang);
			holder.shoucang_count=(TextView)  conv.findViewById(R.id.shoucang_count);
			holder.flower=(ImageView)  conv.findViewById(R.id.flower);
			holder.flower_count=(TextView)  conv.findViewById(R.id.flower_count);
			holder.pinglun=(ImageView)  conv.findViewById(R.id.pinglun);
			holder.flower_user=(FlowerListView) conv.findViewById(R.id.flower_user);
			holder.lv_comment=(NoScrollListView) conv.findViewById(R.id.lv_comment);
			holder.flower_comment_layout=(LinearLayout) conv.findViewById(R.id.flower_comment_layout);
			holder.flower_layout=(LinearLayout) conv.findViewById(R.id.flower_layout);
			holder.tv_delete=(TextView)conv.findViewById(R.id.tv_del);
			conv.setTag(holder);
		}else{
			holder = (ViewHolder) conv.getTag();
		}
		// The expand callback and the list's item click both give this same adapter the full
		// comment list, so expanding redraws only the comment list, not the row.
		final CommentAdapter ada=new CommentAdapter(pItem.getCommentList());
		ada.setOpenPinglun(new OpenPinglun(){

			@Override
			public void openPinglun() {
				ada.setData(pItem.getCommentList());
				ada.notifyDataSetChanged();
			}
		});
		// More than 10 comments collapse to three rows: the first, a placeholder with id "-1" that
		// CommentAdapter draws red and clickable, and the last. For example, 12 comments show
		// comment 0, the placeholder, then comment 11.
		if(pItem.getCommentList().size()>10){
			List<Comment> collapsed=new ArrayList<Comment>();
			collapsed.add(pItem.getCommentList().get(0));
			collapsed.add(new Comment("-1","","","","","     点击展开评论>>"));
			collapsed.add(pItem.getCommentList().get(pItem.getCommentList().size()-1));
			ada.setData(collapsed);
		}else{
			ada.setData(pItem.getCommentList());
		}
		
		
		holder.lv_comment.setAdapter(ada);
		// A tap on any comment row expands the list, the same as a tap on the placeholder.
		holder.lv_comment.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ada.setData(pItem.getCommentList());
				ada.notifyDataSetChanged();
			}		
		});
		holder.lv_comment.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int index, long id) {
				Log.i("gxh", "jdsfkljsdklfjskldf");
				// The comment is read from the adapter, not from pItem, because index counts the rows
				// shown, which may be the collapsed three.
				Comment c=ada.getItem(index);
				
				operateCid=c.getId();
				operatePosition=position;
				// The index in the full list, which the delete removes from (index may be a collapsed
				// row); -1 for the expand placeholder.
				commentPosition=pItem.getCommentList().indexOf(c);
				// Delete is offered when the user id in shared preferences owns the comment or the
				// work, and report is hidden only for one's own comments. For example, the work's
				// owner long-pressing someone else's comment sees both delete and report.
				if(c.getUser_id().equals(SharePreferenceUtil.get().getString("userid"))
						||pItem.getUser_id().equals(SharePreferenceUtil.get().getString("userid"))){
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
				// Returning false leaves the long press unconsumed, so the item click, which
				// expands the list, can still run when the finger lifts.
				return false;
			}
		});
		holder.production_desc.setText(pItem.getTitle());
		// Location is empty (blank label), text prefixed with 'T' (shown without the T, so "TName"
		// shows "Name"), or "longitude,latitude". The coordinate form is reverse geocoded and the
		// address is set later in the callback, unless the row was bound to another work since.
		holder.tv_school.setTag(pItem);
		if(!pItem.getLocation().equals("")){
			 if(pItem.getLocation().charAt(0)=='T'){
		    holder.tv_school.setText(pItem.getLocation().subSequence(1, pItem.getLocation().length()));
		}else{
			String[] ls=pItem.getLocation().split(",");
			// LatLng takes latitude first, so the second field of the stored pair goes first.
			LatLng latLng=new LatLng(Double.parseDouble(ls[1]), Double.parseDouble(ls[0]));
			Log.i("gxh", ls[1]+"  "+ls[0]);
			// A new GeoCoder is made on each bind of a coordinate location, and its answer arrives
			// later through the listener.
			GeoCoder geoCoder=GeoCoder.newInstance();
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
			geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener(){

				@Override
				public void onGetGeoCodeResult(GeoCodeResult result) {
					
				}

				@Override
				public void onGetReverseGeoCodeResult(
						ReverseGeoCodeResult result) {
					Log.i("gxh", "aaaaaaaaaaaaaaaaaa"+result.getAddress());
					if (holder.tv_school.getTag() == pItem) {
						holder.tv_school.setText(result.getAddress());
					}
				}
				
			});
		}
			 }else{
			 holder.tv_school.setText("");
		 }
		   // Without a session the login screen opens instead. Otherwise the toggle shows at once,
		   // next to the shoucang call: icon, count text and the Production's count and flag all
		   // change. For example, count "7" with is_collect "0" becomes "8" and "1".
		   holder.shoucang.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					  if(Config.get().getSession().equals("")){
							context.startActivity(new Intent(context,LoginActivity.class));
						}else{
							if(pItem.getIs_collect().equals("0")){
								actionListener.shoucang(pItem.getId(),position,true);
								holder.shoucang.setImageResource(R.drawable.shoucang_s);
								// getCollect_count must hold an integer string, since parseInt
								// throws NumberFormatException otherwise.
								holder.shoucang_count.setText((Integer.parseInt(pItem.getCollect_count())+1)+"");
								pItem.setCollect_count(Integer.parseInt(pItem.getCollect_count())+1+"");
								pItem.setIs_collect("1");
							}else{
								actionListener.shoucang(pItem.getId(),position,false);
								holder.shoucang.setImageResource(R.drawable.shoucang);
								holder.shoucang_count.setText((Integer.parseInt(pItem.getCollect_count())-1)+"");
								pItem.setCollect_count(Integer.parseInt(pItem.getCollect_count())-1+"");
								pItem.setIs_collect("0");
							}
							notifyDataSetChanged();
						}
				}
	         });
			// is_flower "1" asks to take the flower back, and any other value asks to give one.
			// This handler changes no local state, so the redraw shows whatever the Production
			// holds after giveflower returns.
			holder.flower.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					  if(Config.get().getSession().equals("")){
							context.startActivity(new Intent(context,LoginActivity.class));
						}else{
							if(pItem.getIs_flower().equals("1")){
								actionListener.giveflower(pItem.getId(),false,position);
							}else{
								actionListener.giveflower(pItem.getId(),true,position);
							}
							notifyDataSetChanged();
						}
				}
	         });
			checkcf(pItem,holder);
			holder.flower_user.setVoteList(pItem.getFlowerList(), 0);
	
			// A null or empty voice hides the whole block. A length of "" or "0" hides only the
			// length label, and INVISIBLE keeps its space in the layout.
			if(pItem.getVoice()==null || pItem.getVoice().equals("")){
				holder.voiceLayout.setVisibility(View.GONE);
			}else{
				if(pItem.getVoiceLenth().equals("")||pItem.getVoiceLenth().equals("0")){
					holder.voice_length.setVisibility(View.INVISIBLE);
				}else{
					holder.voice_length.setVisibility(View.VISIBLE);
					holder.voice_length.setText(pItem.getVoiceLenth());
				}
				holder.voiceLayout.setVisibility(View.VISIBLE);
				// A new play listener is attached on each bind, given the voice icon, this adapter
				// and the Activity-cast context.
				holder.voiceLayout.setOnClickListener(new ProductionVoicePlayListener(holder.production_voice,PersonalProductionAdapter.this,(Activity)context,pItem.getVoice()));
			}
		
			// Only the "position" entry of this tag map is read back, by the click below.
			Map<String,String> maptag=new HashMap<String, String>();
	        maptag.put("position", position+"");
	        maptag.put("iscollect", pItem.getIs_collect());
	        maptag.put("isflower", pItem.getIs_flower());
	        holder.pinglun.setTag(maptag);
			holder.pinglun.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					  if(Config.get().getSession().equals("")){
							context.startActivity(new Intent(context,LoginActivity.class));
						}else{
							Log.e("TAG", "LookComment!!!!!"+v.getHeight()+"w="+v.getWidth());
							   selectView=v;
							   // The row comes from the button's tag, and the button itself is
							   // kept in selectView, so choosing comment in the popup knows the
							   // row and where to anchor the input popup.
							   currentItemPosition=Integer.parseInt(((Map<String,String>)v.getTag()).get("position"));
							   popwindow.show(v);
						}
				}
	         });
			// Thumbnail and full image lists are '|'-separated; split takes a regex, so the bar is
			// escaped. A string without '|' becomes a one-element array.
			String[] img_s_array;
			if(pItem.getImg_s().contains("|")){
				img_s_array = pItem.getImg_s().split("\\|");	
			}else{
				img_s_array=new String[]{pItem.getImg_s()};
			}		
			String[] img_array;
			if(pItem.getImg().contains("|")){
				 img_array = pItem.getImg().split("\\|");
			}else{
				img_array=new String[]{pItem.getImg()};
			}
			// The image grid is rebuilt from new views on every bind and replaces the old ones.
			// The thumbnail count picks the layout, while the full-size array goes to the viewer.
			List<LinearLayout> llist=getLinearLayout(img_s_array, img_array,pItem.getPicserverpath(),pItem.getId(),pItem.getDate(),pItem.getIs_flower(),pItem.getFlowersum(),pItem.getCommentsum(),pItem.getTitle());
			holder.imageLayout.removeAllViews();
		    for(int i=0;i<llist.size();i++){
			    holder.imageLayout.addView(llist.get(i));
		    }
		  
	    String pDate=pItem.getDate();
 	 	// Work dates are 14-digit strings from year down to seconds.
 	 	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
 	 	Date d1 = null;
		try {
			d1 = sdf.parse(pDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}    //生产日期
	    Date d2=new Date(System.currentTimeMillis());
	    // Shows "today" when the work's day of the month matches the current one; otherwise day
	    // then month, zero-padded. getMonth is zero-based, so day 5 with month index 2 shows
	    // 05日03月.
	    if(d1.getDate()==d2.getDate()){
	    	holder.production_icon.setText("今天");
	    	
	    }else{
	    holder.production_icon.setText((d1.getDate()<10?"0"+d1.getDate():d1.getDate())+"日"+(((d1.getMonth()+1)<10)?"0"+(d1.getMonth()+1):(d1.getMonth()+1))+"月");
	    }
			    // Each unit truncates the same millisecond difference, and the first non-zero one
			    // from days down is shown. For example, 90 minutes gives days 0 and hours 1, so
			    // "1小时前". More than 30 days shows the full yyyy-MM-dd date instead.
			    long diff=d2.getTime()-d1.getTime();
			    long days = diff / (1000 * 60 * 60 * 24); 
			    long hours = diff / (1000 * 60 * 60);
			    long minutes = diff / (1000 * 60);
			    long seconds = diff / 1000;
			    if(days!=0){
			    	if(days>30){
					    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			    	    holder.tv_time_ago.setText(sdf2.format(d1));
			    	}else{
			    	    holder.tv_time_ago.setText(days+"天前");
			    	}		    	    
			    }else if(hours!=0){
				    	    holder.tv_time_ago.setText(hours+"小时前");
			    }else if(minutes!=0){
			    	    holder.tv_time_ago.setText(minutes+"分钟前");		    	    
				    }else{
				    	    holder.tv_time_ago.setText(seconds+"秒前");
				    }
			 // Icons and counts are set again from the model so a recycled row never shows another
			 // work's state.
			 if(pItem.getIs_flower().equals("1")){
				  holder.flower.setImageResource(R.drawable.flower_press);
			  }else{
				  holder.flower.setImageResource(R.drawable.flower_normal);
			  }
			  if(pItem.getIs_collect().equals("1")){
				  holder.shoucang.setImageResource(R.drawable.shoucang_s);
			  }else{
				  holder.shoucang.setImageResource(R.drawable.shoucang);
			  }
			  holder.shoucang_count.setText(pItem.getCollect_count());
			  holder.flower_count.setText(pItem.getFlowersum());
			  // Runs on every bind, so setAapterItemSelectOnListener must be called before the
			  // list is first drawn; the host wires the delete button for this position each time.
			  mItemselectListener.onDelWork(holder.tv_delete,position);
		return conv;
	}
	
	/**
	 * Hides the whole flower and comment block when both lists are empty. Otherwise it shows the
	 * block and shows or hides each part by its own list.
	 */
	public void checkcf(Production pItem,ViewHolder holder){
		  if(pItem.getCommentList().size()==0&&pItem.getFlowerList().size()==0){
			  holder.flower_comment_layout.setVisibility(View.GONE);
			  holder.lv_comment.setVisibility(View.GONE);
			  holder.flower_layout.setVisibility(View.GONE);
		  }else{
			  if(pItem.getCommentList().size()==0){
				  holder.lv_comment.setVisibility(View.GONE);
			  }else{
				  holder.lv_comment.setVisibility(View.VISIBLE);
			  }
			  if(pItem.getFlowerList().size()==0){
				  holder.flower_layout.setVisibility(View.GONE);
			  }else{
				  holder.flower_layout.setVisibility(View.VISIBLE);
			  }
			  holder.flower_comment_layout.setVisibility(View.VISIBLE);
		  }
	}
	
	/**
	 * Returns one horizontal LinearLayout per row of thumbnails, chosen by count: 1 is a single
	 * tall image, 2 a pair, 4 a 2x2 grid, 3 and 5 to 9 rows of three, and 10 to 12 rows of four.
	 * More than 12 gives an empty list. Each image opens the viewer at its own index, with the
	 * full-size array and the work's details.
	 */
	public List<LinearLayout> getLinearLayout(String[] img_s_array,final String[] img_array,final String pathHead,final String hw_id,final String date,final String isFlower,final String flowerCount,final String commentCount,final String desc){
		final int margin=(int)context.getResources().getDimension(R.dimen.dimen_10_dip);
		List<LinearLayout> list=new ArrayList<LinearLayout>();
		int lenth=img_s_array.length;
		int row3 = 0;
		int row4=0;
		switch (lenth) {
		case 1:
				final LinearLayout l1 = new LinearLayout(context);
				l1.setLayoutParams(new LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				l1.setOrientation(LinearLayout.HORIZONTAL);
				final ImageView img1 = new  ImageView(context);
				LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, (int)context.getResources().getDimension(R.dimen.dimen_360_dip));
				layoutparams.setMargins(0, 0, (int)context.getResources().getDimension(R.dimen.dimen_15_dip), 0);
				img1.setLayoutParams(layoutparams);
				img1.setScaleType(ScaleType.FIT_XY);
				// Loaded with loadImage instead of displayImage so the bitmap can be rescaled to
				// the fixed 360dip height first; the click listener is attached only once the
				// image has loaded.
				ImageLoader.getInstance().loadImage(pathHead+img_s_array[0],options, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						Bitmap resizeBmp;
						float height=loadedImage.getHeight();
						float h=context.getResources().getDimension(R.dimen.dimen_360_dip);
						// Both branches scale by h/height and keep the aspect ratio. If h resolves
						// to 360 px, a 720-pixel-tall bitmap is halved and a 180-pixel one is
						// doubled.
						if(height>h){
							Matrix matrix = new Matrix();
							matrix.postScale(h/height, h/height);
							resizeBmp = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(), matrix, true);
						}else if(height<h){
							Matrix matrix = new Matrix();
							matrix.postScale(h/height, h/height);
							resizeBmp = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(), matrix, true);
						}else{
							resizeBmp=loadedImage;
						}
						img1.setImageBitmap(resizeBmp);
						img1.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(context,PersonalProductionImageShowActivity.class);
								intent.putExtra("img_array", img_array);
								// Index 0, the only image in this layout.
								intent.putExtra("currentposition", 0);
								intent.putExtra("pathhead", pathHead);
								intent.putExtra("date",date);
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
			final LinearLayout l2 = new LinearLayout(context);
			l2.setLayoutParams(new LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,	LinearLayout.LayoutParams.WRAP_CONTENT));
			l2.setOrientation(LinearLayout.HORIZONTAL);
			for(int i=0;i<img_s_array.length;i++){
				final ImageView img = new  ImageView(context);
			    LinearLayout.LayoutParams p=new LinearLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.dimen_236_dip), (int)context.getResources().getDimension(R.dimen.dimen_236_dip));
			    // Only the second image gets a left margin, which spaces the pair.
			    if(i==1){
			    	p.setMargins(margin, 0, 0, 0);
			    }
			    img.setLayoutParams(p);
				img.setScaleType(ScaleType.FIT_XY);
			    // The index in the tag becomes the viewer's start position on click.
			    img.setTag(i);
			    ImageLoader.getInstance().displayImage(pathHead+img_s_array[i], img,options);
			    img.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,PersonalProductionImageShowActivity.class);
						intent.putExtra("img_array", img_array);
						intent.putExtra("currentposition", (Integer)v.getTag());
						intent.putExtra("pathhead", pathHead);
						intent.putExtra("date",date);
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
			
			// Row count is the ceiling of lenth/3; for example, 7 images give rows of 3, 3 and 1.
			if(lenth%3==0){
				row3=lenth/3;
			}else{
				row3=lenth/3+1;
			}
			for(int i=0;i<row3;i++){
				LinearLayout l3 = new LinearLayout(context);
				l3.setLayoutParams(new LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
				l3.setOrientation(LinearLayout.HORIZONTAL);
				// j covers this row's slice and stops at lenth, which leaves a short last row.
				for(int j=i*3;j<i*3+3&&j<lenth;j++){
					ImageView img = new  ImageView(context);
				    LinearLayout.LayoutParams p=new LinearLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.dimen_172_dip), (int)context.getResources().getDimension(R.dimen.dimen_172_dip));
				    // Images after the first in a row get a left gap, and rows after the first get
				    // a top gap, so gaps fall only between cells. For example, j=4 in row 1 gets
				    // both.
				    if(j>i*3&&i>0){
				  	  p.setMargins(margin, margin, 0, 0);
				    }else if(j>i*3){
				  	  p.setMargins(margin, 0, 0, 0);
				    }else if(i>0){
					  	  p.setMargins(0, margin, 0, 0);
					}
				    img.setLayoutParams(p);
					img.setScaleType(ScaleType.FIT_XY);
				    img.setTag(j);
			  		ImageLoader.getInstance().displayImage(pathHead+img_s_array[j], img,options);
			  		img.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(context,PersonalProductionImageShowActivity.class);
							intent.putExtra("img_array", img_array);
							intent.putExtra("currentposition", (Integer)v.getTag());
							intent.putExtra("pathhead", pathHead);
							intent.putExtra("date",date);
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
			// Four images always form two full rows of two, not a row of three plus one.
			for(int i=0;i<2;i++){
				LinearLayout l4 = new LinearLayout(context);
				l4.setLayoutParams(new LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				l4.setOrientation(LinearLayout.HORIZONTAL);
				for(int j=i*2;j<i*2+2;j++){
					ImageView img = new  ImageView(context);
				    LinearLayout.LayoutParams p=new LinearLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.dimen_172_dip), (int)context.getResources().getDimension(R.dimen.dimen_172_dip));
				    if(j>i*2&&i>0){
				  	  p.setMargins(margin, margin, 0, 0);
				    }else if(j>i*2){
				  	  p.setMargins(margin, 0, 0, 0);
				    }else if(i>0){
					  	  p.setMargins(0, margin, 0, 0);
					}
				    img.setLayoutParams(p);
					img.setScaleType(ScaleType.FIT_XY);
				    img.setTag(j);
			  		ImageLoader.getInstance().displayImage(pathHead+img_s_array[j], img,options);
			  		img.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(context,PersonalProductionImageShowActivity.class);
							intent.putExtra("img_array", img_array);
							intent.putExtra("currentposition", (Integer)v.getTag());
							intent.putExtra("pathhead", pathHead);
							intent.putExtra("date",date);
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
			// Ceiling of lenth/4; for example, 10 images give rows of 4, 4 and 2.
			if(lenth%4==0){
				row4=lenth/4;
			}else{
				row4=lenth/4+1;
			}
			for(int i=0;i<row4;i++){
				LinearLayout l10 = new LinearLayout(context);
				l10.setLayoutParams(new LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				l10.setOrientation(LinearLayout.HORIZONTAL);
				for(int j=i*4;j<i*4+4&&j<lenth;j++){
					ImageView img = new  ImageView(context);
				    LinearLayout.LayoutParams p=new LinearLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.dimen_130_dip), (int)context.getResources().getDimension(R.dimen.dimen_130_dip));
				    if(j>i*4&&i>0){
				  	  p.setMargins(margin, margin, 0, 0);
				    }else if(j>i*4){
				  	  p.setMargins(margin, 0, 0, 0);
				    }else if(i>0){
					  	  p.setMargins(0, margin, 0, 0);
					}
				    img.setLayoutParams(p);
					img.setScaleType(ScaleType.FIT_XY);
				    img.setTag(j);
			  		ImageLoader.getInstance().displayImage(pathHead+img_s_array[j], img,options);
			  		img.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(context,PersonalProductionImageShowActivity.class);
							intent.putExtra("img_array", img_array);
							intent.putExtra("currentposition", (Integer)v.getTag());
							intent.putExtra("pathhead", pathHead);
							intent.putExtra("date",date);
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
		default:
			break;
		}
		return list;
	}
	
	/**
	 * Joins the flower givers' names with '、' and adds no separator after the last. Names A, B, C
	 * give A、B、C, and an empty list gives an empty string.
	 */
	public String getFlowerUser(Production pItem){
		String fuser="";
		for(int i=0;i<pItem.getFlowerList().size();i++){
			if(i==pItem.getFlowerList().size()-1){
				fuser=fuser+pItem.getFlowerList().get(i).getUser_name();
			}else{
				fuser=fuser+pItem.getFlowerList().get(i).getUser_name()+"、";
			}	
		}				
		return fuser;
	}

	    /**
	     * Per-row cache of the views found once at inflation and stored as the row's tag.
	     */
	    class ViewHolder{
		TextView production_icon; 
		TextView production_desc;
		RelativeLayout voiceLayout;
		TextView voice_length;
		ImageView production_voice;
		LinearLayout imageLayout;
		TextView tv_school;
		TextView tv_time_ago;
		ImageView shoucang;
		TextView shoucang_count;
		ImageView flower;
		TextView flower_count;
		ImageView pinglun;
		FlowerListView flower_user;
		NoScrollListView lv_comment;
		LinearLayout flower_comment_layout;                                                                   //评论和送花的总布局;
		LinearLayout flower_layout;                                                                   //送花的总布局;
		TextView tv_delete;
			
	}
    
	/**
	 * Item 0 opens the comment input, 1 toggles the flower and 2 toggles collect, all for the
	 * given position. Item 2 updates collect_count locally but does not set is_collect here.
	 */
	public class mPopWindowitemSelectOnListener implements PopShowwindow.ItemSelectOnListener{
		@Override
		public void onItemSelect(int item,int position) {
			if(item==0){
				popwindow.dismiss();
				mItemselectListener.onItemSelect(currentItemPosition);
				// A new input popup replaces any previous one each time. It reports sent text to
				// this adapter's onItemSelect(String) and is anchored to the comment button saved
				// in selectView.
				popwindowofdown=new PopShowwindowofDown(context);
				popwindowofdown.setpopofDownOnListener(PersonalProductionAdapter.this);
				popwindowofdown.setPopmode(1);
				popwindowofdown.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popwindowofdown.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				popwindowofdown.show(selectView);
				setViewSoftInput(true);
			}else if(item==1){
				popwindow.dismiss();
				Production pItem=list.get(position);
				if(pItem.getIs_flower().equals("1")){
					actionListener.giveflower(pItem.getId(),false,position);
				}else{
					actionListener.giveflower(pItem.getId(),true,position);
				}
				notifyDataSetChanged();
			}else if(item==2){
				popwindow.dismiss();
				Production pItem=list.get(position);
				if(pItem.getIs_collect().equals("1")){
					actionListener.shoucang(pItem.getId(),position,false);
					pItem.setCollect_count(Integer.parseInt(pItem.getCollect_count())-1+"");
				}else{
					actionListener.shoucang(pItem.getId(),position,true);
					pItem.setCollect_count(Integer.parseInt(pItem.getCollect_count())+1+"");
				}
				notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onItemSelect(String text) {
		Log.i("gxh", currentItemPosition+"");
		popwindowofdown.dismiss();
		mItemselectListener.onCommentSend(text,currentItemPosition);
	}

	public PopShowwindowofDown getEditLayout(){
		return popwindowofdown;
	}
	
	/**
	 * Forwards straight to the host listener, which must be set.
	 */
	public void onDelWork(TextView btn,int position){
		mItemselectListener.onDelWork(btn,position);
	}
	
	/**
	 * Shows one work's comments. cList can be switched between the collapsed three and the full
	 * list with setData followed by notifyDataSetChanged.
	 */
	public class CommentAdapter extends BaseAdapter{
		List<Comment> cList;
		OpenPinglun open;
		
		public void setData(List<Comment> olist){
			cList=olist;
		}
		
		public CommentAdapter(List<Comment> list){
			cList=list;
		}
		public void setOpenPinglun(OpenPinglun op){
			open=op;
		}

		@Override
		public int getCount() {
			return cList.size();
		}

		@Override
		public Comment getItem(int position) {
			return cList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			CommentHolder commentHolder;
			if(convertView==null){
				convertView=inflater.inflate(R.layout.item_comment, null);
				commentHolder =new CommentHolder();
				commentHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				commentHolder.tv_content=(TextView) convertView.findViewById(R.id.tv_comment);
				convertView.setTag(commentHolder);
			}else{
				commentHolder=(CommentHolder) convertView.getTag();
			}
			Comment c=cList.get(position);
			// The ':' prefix makes a normal row read as name: text after smiley conversion. The
			// placeholder row ignores this span and shows its plain text after two spaces.
			Spannable span = SmileUtils.getSmiledText(context,":"+cList.get(position).getDes());
			// Id "-1" marks the expand placeholder: no name, red text, and a tap calls the
			// OpenPinglun callback to show every comment.
			if(!c.getId().equals("-1")){
				commentHolder.tv_content.setTextColor(Color.BLACK);
				commentHolder.tv_name.setText(c.getUser_name());
				commentHolder.tv_content.setText(span);
				commentHolder.tv_name.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						// The comment is read from cList at click time, so after an expand the
						// position resolves against the list then showing.
						context.startActivity(new Intent(context,PersonalProductionActivity.class).putExtra("user_id", cList.get(position).getUser_id()));					
					}
					
				});
				// With the text not clickable, taps reach the list row. This also disables a
				// listener left over from when this recycled view showed the placeholder.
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
		
		class CommentHolder{
			TextView tv_name;
			TextView tv_content;
		}
		
	}

	/**
	 * Set on each CommentAdapter by getView to expand a collapsed comment list in place.
	 */
	public interface OpenPinglun{
		public void openPinglun();
	}
	
	public interface DelWorkInterface{
		public void deloneWork(int position);
	}

	/**
	 * Handles the comment dialog's buttons, each acting on the comment recorded by the last long
	 * press.
	 */
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete:
				actionListener.delete(operateCid);
				dialog.dismiss();
				// A negative index skips the local removal. The delete through actionListener
				// still runs with operateCid, and the row is redrawn either way.
				if (commentPosition >= 0) {
					list.get(operatePosition).getCommentList().remove(commentPosition);
				}
				notifyDataSetChanged();
				break;
			case R.id.cancle:
				dialog.dismiss();
				break;
			case R.id.jubao:
				actionListener.jubao(operateCid);
				dialog.dismiss();
				break;
			default:
				break;
			}
		
	}
	
	/**
	 * On message 1, opens the comment input popup like item 0 of the action popup, but does not
	 * register this adapter as its listener or toggle the keyboard.
	 */
	@SuppressLint("HandlerLeak")
	private Handler popmHandler=new Handler(){
		@Override
	    public void handleMessage(Message msg){
			 if(msg.what==1){
		    	  mItemselectListener.onItemSelect(currentItemPosition);
		    	  popwindowofdown=new PopShowwindowofDown(context);
					popwindowofdown.setPopmode(1);
					popwindowofdown.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
					popwindowofdown.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					popwindowofdown.show(selectView);
			 }
		  }
	};
	
}
