/*
 * Lists the system messages stored in the local database, opens a target screen for each message
 * by its type, and lets a long press delete a message after confirmation. The activity and its
 * adapter share the same listMsg object, so marking a message read or removing one changes the
 * list the adapter draws. Both taps and deletions update the database first and then the in-memory
 * list before redrawing, which keeps the two in step.
 */
package com.quavevia.fft.ui.message.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.SystemMsg;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.homepage.activity.PersonalProductionActivity;
import com.quavevia.fft.ui.homepage.activity.ProductionActivity;
import com.quavevia.fft.ui.homepage.activity.UrlActivity;
import com.quavevia.fft.ui.main.LoginActivity;
import com.quavevia.fft.ui.message.db.DBManager;
import com.quavevia.fft.ui.scan.cloudrecognition.CloudReco;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends Base {
	
	private static final String TAGNAME = "系统消息";
	SystemMsgAdapter adapter;
	ListView lv;
    private AlertDialog.Builder conflictBuilder;
    DBManager db;
    public List<SystemMsg> listMsg = new ArrayList<SystemMsg>();
    /**
     * Set in initView so other code can call refresh on the open screen.
     */
    public static SystemMessageActivity instance;
	

	@Override
	public void initView(Bundle savedInstanceState) {
		
		TAG = TAGNAME;
		setContentView(R.layout.activity_system_notify); 
		setNewBack(); 
		instance = this;
		lv = (ListView) findViewById(R.id.lv);
		db = DBManager.getInstance(this);
		listMsg = db.selectSystemMsg();
		adapter = new SystemMsgAdapter(this);
		adapter.setListmsg(listMsg);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SystemMsg msg = listMsg.get(position);
				if(msg.getType().equals("url")){
					startActivity(new Intent(SystemMessageActivity.this,UrlActivity.class).putExtra("url",msg.getParam()).putExtra("title", msg.getTitle()));
				}else if(msg.getType().equals(" ")){
					Intent intent = new Intent(SystemMessageActivity.this,ProductionActivity.class);
					intent.putExtra("activityid", msg.getParam().split(",")[0]);
					intent.putExtra("activityname", msg.getTitle());
					if(msg.getParam().split(",").length == 2){
						intent.putExtra("disabled", msg.getParam().split(",")[1]);
					}else{
						intent.putExtra("disabled", "0");
					}
					startActivity(intent);
				}else if(msg.getType().equals("useractivity")){
					Intent intent = new Intent(SystemMessageActivity.this,PersonalProductionActivity.class);
					intent.putExtra("user_id", msg.getParam());
					startActivity(intent);
				}else if(msg.getType().equals("arscan")){
					// not logged in: go to login first
					if(Config.get().getSession() == null || Config.get().getSession().equals("")){
						startActivity(new Intent(SystemMessageActivity.this,LoginActivity.class));
					}else{
						Intent intent = new Intent(SystemMessageActivity.this,CloudReco.class);
						startActivity(intent);
					}
				}
				
				// Every tap marks the message read, including types that open nothing.
				db.setRead(msg.getId()+"");
				// Setting unread to 1 hides the red dot, which the adapter shows only when unread
				// is 0.
				listMsg.get(position).setUnread(1);
				adapter.notifyDataSetChanged();
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				conflictBuilder = new AlertDialog.Builder(SystemMessageActivity.this);
				conflictBuilder.setTitle("提示");
				conflictBuilder.setMessage("是否删除?");
				conflictBuilder.setPositiveButton("删除",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
                                dialog.dismiss();
								conflictBuilder = null;
								// The database row is deleted by the message id before the list
								// entry is removed, because the id is read from the entry.
								db.deleteSystemMsg(listMsg.get(position).getId()+"");
								listMsg.remove(position);
								// setListmsg gets the same list object the adapter already holds,
								// so the redraw reflects the removal.
								adapter.setListmsg(listMsg);
								adapter.notifyDataSetChanged();
							}

						});
				conflictBuilder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								conflictBuilder = null;
							}
						});
				conflictBuilder.create().show();
				return true;
			}
		});
		
	}
	
	/**
	 * Redraws from the current listMsg without reading the database again.
	 */
	public void refresh(){
		adapter.notifyDataSetChanged();
	}
}
