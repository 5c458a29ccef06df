/*
 * Lists the user's collected productions in a pull-to-refresh list and pages through them with
 * signed GetCollectReq calls. When the first page is empty, it swaps the list for an empty layout.
 * A long press records the chosen item's index and id in pos and hw_id and opens a bottom dialog
 * whose share and delete buttons act on those fields, so a long press must come before either
 * button. Share fetches share content and opens a OnekeyShare panel; delete sends a ShoucangReq
 * and removes the item locally on success. Tapping an item opens ProductionActivity for it.
 */
package com.quavevia.fft.ui.main.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.CarrotChangeItem;
import com.quavevia.fft.bean.Production;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.GetCollectReq;
import com.quavevia.fft.http.protocol.request.OneWorkShareReq;
import com.quavevia.fft.http.protocol.request.ShoucangReq;
import com.quavevia.fft.http.protocol.response.GetCollectResp;
import com.quavevia.fft.http.protocol.response.OneShareWorkResp;
import com.quavevia.fft.http.protocol.response.ShoucangResp;
import com.quavevia.fft.ui.BaseFragment;
import com.quavevia.fft.ui.MyApplication;
import com.quavevia.fft.ui.homepage.activity.ProductionActivity;
import com.quavevia.fft.ui.main.adapter.CollectAdapter;
import com.quavevia.fft.widget.Md5;
import com.quavevia.fft.widget.listview.OnRefreshListener;
import com.quavevia.fft.widget.listview.RefreshListView;

import java.util.LinkedList;
import java.util.List;

import org.cj.http.core.AsyncHttpResponseHandler;
import org.cj.http.protocol._IProtocol;

public class CollectProductionFragment extends BaseFragment implements OnRefreshListener, AdapterView.OnItemClickListener {

	/**
	 * Page size: each request asks for SUM items, and start_id advances by SUM on each load-more.
	 */
	public static final int SUM = 20;

	CollectAdapter ada;
	RefreshListView lv_collect;
	/**
	 * Offset of the first item requested, starting at 1; reset on resume and pull-down, so pages
	 * start at 1, 21, 41.
	 */
	int start_id = 1;
	Context context;
	private Dialog dialog;
	View dialog_view;
	/**
	 * Backing list shared with the adapter; the long-press, item-click and delete handlers all
	 * index into it.
	 */
	List<Production> productions = new LinkedList<Production>();
	String hw_id = "";
	int pos;
	View no_collect_layout;
	
	@Override
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		if(savedInstanceState!=null){
			String sid = savedInstanceState.getString("sid");
			Config.get().setSession(sid);
		}
		View v = inflater.inflate(R.layout.fragment_collect_production, null);
		context = getActivity();
		lv_collect = (RefreshListView) v.findViewById(R.id.lv_production);
		no_collect_layout = v.findViewById(R.id.no_collect_layout);
		
		ada = new CollectAdapter(productions,getActivity());
		lv_collect.setAdapter(ada);
		lv_collect.setOnRefreshListener(this);
		lv_collect.setOnItemClickListener(this);
		lv_collect.setIsCollect(true);
		initDialog();
		lv_collect.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracting one turns the list position, which counts the refresh header row,
				// into an index into productions; onItemClick uses the same offset.
				pos=position-1;
				hw_id=productions.get(pos).getId();
				dialog.show();
				return true;
			}
		});
		return v;
	}

	/**
	 * 初始化作品数据
	 * 
	 * @param isLoadMore
	 */
	public void initData(final boolean isLoadMore) {

		long key = Config.get().getRandom();
		// The signature input is session + C_S + SUM + literal + start_id + key, so the second
		// page is signed with "20", then the literal, then "21"; the request carries the same
		// values as strings.
		String stingnature = Md5.get32MD5(Config.get().getSession() + Config.get().getC_S() + SUM + "service.example" + start_id + key);
		GetCollectReq req = new GetCollectReq(Config.get().getSession(), start_id + "", SUM + "", Config.get().getC_S() + "", key + "", stingnature);
		execute(req, new AsyncResponesHandler() {

			@Override
			public void onParse(String content) throws Exception {
				super.onParse(content);
				if(content.contains("rc=\"100\"")){
					Config.get().clearState(getActivity());
					return;
				}
				GetCollectResp resp = new GetCollectResp();
				resp.parseResponseData(content);
				// Only a fresh load clears the list and chooses between the list and the empty
				// layout; a load-more just appends.
				if (!isLoadMore) {
					productions.clear();
					if(resp.getList()==null || resp.getList().size()==0){
						lv_collect.setVisibility(View.GONE);
						no_collect_layout.setVisibility(View.VISIBLE);
					}else{
						lv_collect.setVisibility(View.VISIBLE);
						no_collect_layout.setVisibility(View.GONE);
					}
				}
				productions.addAll(resp.getList());
				ada.setData(productions);
				ada.notifyDataSetChanged();
				
				// A page shorter than SUM means there are no further items, for example 13 of 20,
				// so the load-more footer is removed.
				if (SUM > resp.getList().size()) {
					lv_collect.removeFooter();
				}
				
				// Hides whichever indicator started this request: the header for a refresh, the
				// footer for a load-more.
				if (!isLoadMore) {
					lv_collect.hideHeaderView();
				} else {
					lv_collect.hideFooterView();
				}
			}
		}, -1);
	}

	@Override
	public void execute(_IProtocol req, int id) {

		execute(req, null, id);
	}

	@Override
	public void execute(_IProtocol req, AsyncHttpResponseHandler responseHandler, int id) {

		// The id comes from the caller: initData passes -1, while the dialog actions pass
		// R.string.wait.
		buildProgressDialog(id);
		try {
			// If no handler is supplied, the base fragment's getResponseHandler() handles the
			// reply; an exception while building the request is logged and the progress dialog is
			// dismissed.
			super.execute(req.getRequestUrl(), getRequestHeaders(req.getHeaders()), getRequestEntity(req.getRequestXMLData()), responseHandler == null ? getResponseHandler() : responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
			MyApplication.get().getLogUtil().w(e);
			dismissProgressDialog();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading from the first page every time the fragment resumes refreshes the list,
		// including after returning from ProductionActivity.
		start_id = 1;
		initData(false);
	}

	@Override
	public void onDownPullRefresh() {
		start_id = 1;
		initData(false);
	}

	@Override
	public void onLoadingMore() {
		// Load-more moves the offset forward one page, from 1 to 21 to 41, and the results are
		// appended.
		start_id = start_id + SUM;
		initData(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position - 1 skips the header row to index productions, as the long-press handler does.
		startActivity(new Intent(getActivity(), ProductionActivity.class).putExtra("activityid", "-3")
				.putExtra("activityname", "详情").putExtra("pid", productions.get(position -1).getId())
				.putExtra("disabled", "1"));
	}
	
	public void initDialog(){
		dialog_view = LayoutInflater.from(getActivity()).inflate(R.layout.collection_operate_dialog, null);
		dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
		dialog.setContentView(dialog_view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the display height, with full width and wrapped height, places the dialog
		// along the bottom edge of the screen.
		wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		
		dialog_view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Share and delete both sign sid + c_s + literal + hw_id + r_key, where hw_id is
				// the id captured by the last long press.
				String sid = Config.get().getSession();
				String c_s = Config.get().getC_S()+"";
				String r_key = Config.get().getRandom()+"";
				String nature = Md5.get32MD5(sid + c_s + "service.example" + hw_id + r_key);
				OneWorkShareReq shareReq=new OneWorkShareReq(sid, c_s, r_key, hw_id, nature);
				execute(shareReq, new AsyncResponesHandler() {
					@Override
					public void onParse(String content) throws Exception {
						super.onParse(content);
						OneShareWorkResp shareResp=new OneShareWorkResp();
						shareResp.parseResponseData(content);
						// Only rc "0" opens the share panel, filled from the response's title,
						// url, content and image; any other rc shows a failure toast.
						if(shareResp.getRc().equals("0")){
							ShareSDK.initSDK(getActivity());
							OnekeyShare oks = new OnekeyShare();
							//关闭sso授权
							oks.disableSSOWhenAuthorize(); 

							// title标题
							 oks.setTitle(shareResp.getShare_tilte());
							// titleUrl是标题的网络链接
							 oks.setTitleUrl(shareResp.getShare_url());
							// text是分享文本
							 oks.setText(shareResp.getShare_content());
							// 分享网络图片
							 oks.setImageUrl(shareResp.getShare_img());
							// 分享链接
							 oks.setUrl(shareResp.getShare_url());
							// comment是对这条分享的评论
							 oks.setComment(shareResp.getShare_content());
							// site是分享此内容的网站名称
							 oks.setSite("示例网站");
							// siteUrl是分享此内容的网站地址
							 oks.setSiteUrl(shareResp.getShare_url());
							// 启动分享GUI
							 oks.show(getActivity());
						}else{
							showToast("分享失败");
						}
					};
				},R.string.wait);
			}
		});
		dialog_view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String sid = Config.get().getSession();
				String c_s = Config.get().getC_S()+"";
				String r_key = Config.get().getRandom()+"";
				
				String nature = Md5.get32MD5(sid + c_s + "service.example" + hw_id + r_key);
				ShoucangReq delReq=new ShoucangReq(sid, hw_id, c_s, r_key, nature, false);
				execute(delReq, new AsyncResponesHandler(){
					@Override
					public void onParse(String content) throws Exception {
						super.onParse(content);
						if(content.contains("rc=\"100\"")){
							Config.get().clearState(getActivity());
							return;
						}
						ShoucangResp resp = new ShoucangResp();
						resp.parseResponseData(content);
						if(resp.getRc().equals("0")){
							// pos is the index recorded by the long press, so the row removed is
							// the one the dialog was opened for.
							productions.remove(pos);
							ada.notifyDataSetChanged();
							if(resp.getItem()!=null){
								CarrotChangeItem item = resp.getItem();
								// The carrot change value carries its sign as text: "-5" has the
								// minus dropped and is shown as a decrease of 5, while "5" is
								// shown as a gift of 5.
								if(item.getValue().charAt(0)=='-'){
									Toast.makeText(getActivity(), resp.getItem().getCause()+" 减少"+resp.getItem().getValue().substring(1, resp.getItem().getValue().length())+"胡萝卜", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(getActivity(), resp.getItem().getCause()+" 赠送"+resp.getItem().getValue()+"胡萝卜", Toast.LENGTH_SHORT).show();
								}
							}
						}
					};
				},R.string.wait);
				
			}
		});
		dialog_view.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

}
