/*
 * Shows a list of Production items loaded page by page from the server, or a single item when
 * activityid is "-3", and lets the user comment on, collect, give flowers to, report, and delete
 * comments on those items. initView reads the intent extras, wires the adapter and the
 * unread-message header, and starts either initData or initOnlyOneData. Each server call signs its
 * request with an MD5 checksum over the session, C_S, a fixed string, that call's own parameters
 * and a fresh random key. Its handler then either calls Config.clearState when the reply contains
 * rc="100", or parses the reply and updates the shared list l before pushing l back into the
 * adapter. Paging state lives in start_id and SUM, and the static isChange flag makes onResume
 * reload.
 */
package com.quavevia.fft.ui.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.CarrotChangeItem;
import com.quavevia.fft.bean.Comment;
import com.quavevia.fft.bean.GiveFlower;
import com.quavevia.fft.bean.Production;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.DeletePinglunReq;
import com.quavevia.fft.http.protocol.request.GetProductionDetailsReq;
import com.quavevia.fft.http.protocol.request.GetProductionReq;
import com.quavevia.fft.http.protocol.request.GiveFlowerReq;
import com.quavevia.fft.http.protocol.request.PinglunReq;
import com.quavevia.fft.http.protocol.request.ShoucangReq;
import com.quavevia.fft.http.protocol.response.DefaultResp;
import com.quavevia.fft.http.protocol.response.GetProductionDetailsResp;
import com.quavevia.fft.http.protocol.response.GetProductionResp;
import com.quavevia.fft.http.protocol.response.GiveFlowerResp;
import com.quavevia.fft.http.protocol.response.PinglunResp;
import com.quavevia.fft.http.protocol.response.ShoucangResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.course.activity.UploadActivity;
import com.quavevia.fft.ui.homepage.adapter.ProductionAdapter;
import com.quavevia.fft.ui.homepage.impl.ProductionImpl;
import com.quavevia.fft.ui.main.LoginActivity;
import com.quavevia.fft.widget.Md5;
import com.quavevia.fft.widget.listview.OnRefreshListener;
import com.quavevia.fft.widget.listview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.cj.BaseFragmentActivity;
import org.cj.comm.SharePreferenceUtil;

public class ProductionActivity extends Base implements View.OnClickListener, OnRefreshListener,
        ProductionAdapter.AapterItemSelectOnListener, ProductionImpl {
    /**
     * Static, so the value assigned at the end of initView is shared by every instance of this
     * activity, and initView copies it into TAG.
     */
    private static String TAGNAME = "作品展厅";
    /**
     * Public and static so other screens can set it. onResume reloads once when it is true and
     * then resets it to false. It is also kept across instance-state save and restore.
     */
    public static boolean isChange = false;
    RefreshListView xlistview;
    String activityname;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Page size sent with every list request and added to start_id on each load-more. For example,
     * start_id goes 1, then 11, then 21.
     */
    public final int SUM = 10;
    /**
     * Offset of the first item requested. It is reset to 1 by refresh, by pull-down and by tab
     * switches.
     */
    int start_id = 1;
    /**
     * "-1" and "-2" select the two default views, "-3" selects the single item named by pid, and
     * any other value is a specific activity. The default here is overwritten by the intent extra
     * in initView.
     */
    String activityid = "-1";
    /**
     * Backing list shared by every response handler. The position and msgid arguments the adapter
     * passes back are indexes into it, so they are only valid for the list as last set on the
     * adapter.
     */
    List<Production> l = new ArrayList<Production>();
    EditText et;
    ProductionAdapter ada;
    boolean isEdit = false;
    View unreadHeader;
    ImageView unreadimg;
    TextView newmessage;
    InputMethodManager imm;
    /**
     * Either "0" or "1", sent with each GetProductionReq. The two tab buttons flip it, and they
     * only reload when the value actually changes.
     */
    String randomize = "0";
    Button production_btn;
    Button showshow_btn;
    LinearLayout btn_layout;
    LinearLayout rl_bottom;
    /**
     * Item id used only by initOnlyOneData.
     */
    String pid;
    TextView tv_title;
    ImageButton upload;
    /**
     * "0" shows the upload button and hides the empty-state description and commit button. "1"
     * does the opposite.
     */
    String disabled = "";
    TextView tv_des;
    LinearLayout nodata_layout;
    Button btn_commit;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Restores the saved flag and activityid, but activityid is then replaced by the intent
        // extra a few lines below.
        if (savedInstanceState != null) {
            isChange = savedInstanceState.getBoolean("isChange");
            activityid = savedInstanceState.getString("activityid");
        }
        this.TAG = TAGNAME;
        setContentView(R.layout.activity_production_show);
        this.setNewBack();
        // The screen height stored here feeds the scroll offset computed in onItemSelect.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        activityid = getIntent().getStringExtra("activityid");
        activityname = getIntent().getStringExtra("activityname");
        disabled = getIntent().getStringExtra("disabled");
        pid = getIntent().getStringExtra("pid");
        mScreenWidth = d.getWidth();
        mScreenHeight = d.getHeight();
        production_btn = (Button) findViewById(R.id.production_btn);
        showshow_btn = (Button) findViewById(R.id.showshow_btn);
        upload = (ImageButton) findViewById(R.id.upload);
        xlistview = (RefreshListView) findViewById(R.id.lv);
        rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
        btn_layout = (LinearLayout) findViewById(R.id.btn_layout);
        tv_title = (TextView) findViewById(R.id.tv_title);
        imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        tv_des = (TextView) findViewById(R.id.tv_des);
        // This activity is registered as both the item-select listener and the action listener, so
        // the adapter's callbacks arrive in the overridden methods below.
        ada = new ProductionAdapter(this);
        ada.setAapterItemSelectOnListener(this);
        ada.setActionListener(this);
        // Starts empty. The first response replaces the data with l.
        ada.setData(new ArrayList<Production>());
        xlistview.setAdapter(ada);
        // Inflated once and reused. initData adds or removes it depending on the unread count, and
        // tapping it removes it and opens UnreadActivity.
        unreadHeader = LayoutInflater.from(this).inflate(R.layout.item_production_unread, null);
        unreadHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xlistview.removeHeaderView(v);
                startActivity(new Intent(ProductionActivity.this, UnreadActivity.class));
            }
        });
        unreadimg = (ImageView) unreadHeader.findViewById(R.id.unread_img);
        newmessage = (TextView) unreadHeader.findViewById(R.id.new_message);
        // For the default views, an empty session or a school_id of "-1" forces randomize to "1"
        // and styles the tabs exactly as tapping showshow_btn does.
        if (activityid.equals("-1") || activityid.equals("-2")) {// 默认的宝贝园地和默认的秀场
            if (Config.get().getSession().equals("")
                    || SharePreferenceUtil.get().getString("school_id").equals("-1")) {
                randomize = "1"; // 未登录或未设置学校
                production_btn.setTextColor(Color.rgb(255, 255, 255));
                production_btn.setBackgroundResource(R.drawable.production_press);
                showshow_btn.setTextColor(Color.rgb(255, 197, 0));
                showshow_btn.setBackgroundResource(R.drawable.showshow_normal);
            }
        }
        // The single-item view drops the list's header and footer and gets no refresh listener, so
        // it has neither pull-down nor load-more.
        if (!activityid.equals("-3")) {
            initData(false);
            xlistview.setOnRefreshListener(this);
        } else {
            xlistview.removeFooterAndHeader();
            initOnlyOneData();
        }
        production_btn.setOnClickListener(this);
        showshow_btn.setOnClickListener(this);
        upload.setOnClickListener(this);
        // "-2" only relabels production_btn. Any non-default id hides the tab bar, shows
        // activityname as the title, and sets upload visibility from disabled; the "-3" view
        // always hides upload.
        if (activityid.equals("-2")) {
            production_btn.setText("宝宝秀场");
        } else if (!activityid.equals("-1") && !activityid.equals("-2")) {
            btn_layout.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(activityname);
            if (disabled.equals("0")) {
                upload.setVisibility(View.VISIBLE);
            } else if (disabled.equals("1")) {
                upload.setVisibility(View.GONE);
            }
            if (activityid.equals("-3")) {
                upload.setVisibility(View.GONE);
            }
        }
        // For "-3" none of these branches matches, so TAGNAME keeps whatever value it already had.
        if (activityid.equals("-2")) {
            TAGNAME = "宝宝秀场";
        } else if (activityid.equals("-1")) {
            TAGNAME = "作品展厅";
        } else if (!activityid.equals("-3")) {
            TAGNAME = activityname;
        }
    }

    /**
     * Fetches the one item named by pid and makes l contain just that item, so every adapter
     * callback in this view gets position 0.
     */
    public void initOnlyOneData() {
        long key = Config.get().getRandom();
        // 请求签名：会话、C_S、盐值、参数与随机数拼接后取 MD5
        String checksum = Md5.get32MD5(Config.get().getSession() + Config.get().getC_S() + "salt-host.example" + pid + key);
        execute(new GetProductionDetailsReq(Config.get().getSession(), pid, Config.get().getC_S() + "", key + "", checksum),
                new BaseFragmentActivity.AsyncResponesHandler() {

                    @Override
                    public void onParse(String content) throws Exception {
                        super.onParse(content);
                        // A reply containing rc="100" is never parsed. Config.clearState runs
                        // instead, and every handler in this class follows the same rule.
                        if (content.contains("rc=\"100\"")) {
                            Config.get().clearState(ProductionActivity.this);
                        } else {
                            GetProductionDetailsResp resp = new GetProductionDetailsResp();
                            resp.parseResponseData(content);
                            l.clear();
                            l.add(resp.getProduction());
                            ada.setData(l);
                            ada.notifyDataSetChanged();
                        }
                    }
                }, R.string.wait);
    }

    /**
     * isLoadMore false replaces the list with the first page and refreshes the unread header.
     * true appends the page at start_id and manages the footer.
     */
    private void initData(final boolean isLoadMore) {
        // On load-more, start_id is left as onLoadingMore already advanced it.
        if (!isLoadMore) {
            start_id = 1;
        }
        long key = Config.get().getRandom();
        // The checksum parts here are session, C_S, SUM, the fixed string, start_id, activityid
        // and key, in that order. Each request type uses its own order, and any change in order or
        // content changes the digest.
        String checksum = Md5.get32MD5(Config.get().getSession() + Config.get().getC_S() + SUM + "salt-host.example" + start_id
                + activityid + key);
        execute(new GetProductionReq(Config.get().getSession(), activityid, start_id + "", SUM + "", Config.get().getC_S() + "",
                key + "", randomize + "", checksum), new BaseFragmentActivity.AsyncResponesHandler() {
            public void onParse(String content) throws Exception {
                super.onParse(content);
                Log.i("test", content);
                if (content.contains("rc=\"100\"")) {
                    Config.get().clearState(ProductionActivity.this);
                } else {
                    GetProductionResp resp = new GetProductionResp();
                    resp.parseResponseData(content);
                    // Only a refresh decides between the list and the empty-state layout. The
                    // commit button and description appear on an empty page only when disabled is
                    // "1".
                    if (!isLoadMore) {
                        l.clear();//如果是刷新则需要清空之前的数据
                        if (resp.getpList() == null || resp.getpList().size() == 0) {
                            xlistview.setVisibility(View.GONE);
                            nodata_layout.setVisibility(View.VISIBLE);
                            if (disabled.equals("1")) {
                                tv_des.setVisibility(View.VISIBLE);
                                btn_commit.setVisibility(View.VISIBLE);
                            } else if (disabled.equals("0")) {
                                tv_des.setVisibility(View.GONE);
                                btn_commit.setVisibility(View.GONE);
                            }
                        } else {
                            xlistview.setVisibility(View.VISIBLE);
                            nodata_layout.setVisibility(View.GONE);
                        }
                    }
                    // After a refresh cleared l, this amounts to a replacement. On load-more it
                    // appends the new page after the items already shown.
                    l.addAll(resp.getpList());
                    Log.i("gxh", l.size() + "");
                    ada.setData(l);
                    ada.notifyDataSetChanged();
                    // The unread header is first removed and then added again, so repeated
                    // refreshes never attach it twice. Any count other than "0" shows it, along
                    // with the last user's image.
                    if (!isLoadMore) {//如果不是加载更多，则设置新消息
                        String unreadCount = resp.getUnreadcount();
                        String last_user_img = resp.getLast_user_img();
                        if (!unreadCount.equals("0")) {
                            xlistview.removeHeaderView(unreadHeader);
                            xlistview.addHeaderView(unreadHeader);
                            newmessage.setText(unreadCount + "条新消息");
                            ImageLoader.getInstance().displayImage(last_user_img, unreadimg);
                        } else {
                            xlistview.removeHeaderView(unreadHeader);
                        }
                        // A refresh ends with hideHeaderView, while a load-more ends with
                        // hideFooterView.
                        xlistview.hideHeaderView();

                    } else {//加载更多
                        xlistview.hideFooterView();
                        // An empty load-more page shows a toast and sets havaData to false.
                        // Pull-down and the tab buttons set it back to true.
                        if (resp.getpList().size() == 0) {
                            Toast.makeText(ProductionActivity.this, "没有更多的作品了", Toast.LENGTH_SHORT).show();
                            xlistview.havaData = false;
                        }
                    }
                }

            }
        }, R.string.wait);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when another screen has set isChange. For the list view, it shows the list
        // and hides the empty layout before the response arrives.
        if (isChange) {
            if (activityid.equals("-3")) {
                initOnlyOneData();
            } else {
                initData(false);
                xlistview.setVisibility(View.VISIBLE);
                nodata_layout.setVisibility(View.GONE);
            }
        }

        isChange = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the flag and activityid survive recreation. The loaded list l is not saved.
        outState.putBoolean("isChange", isChange);
        outState.putString("activityid", activityid);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            isChange = savedInstanceState.getBoolean("isChange");
            activityid = savedInstanceState.getString("activityid");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The production tab requires a non-empty session (otherwise it opens login) and a
            // school_id other than "-1" (otherwise it shows a toast). Only then does it restyle
            // the tabs. It reloads only when randomize is not already "0": for example, from "1"
            // it sets "0", resets paging and havaData, loads page one and scrolls to the top.
            case R.id.production_btn://点击宝贝园地
                if (Config.get().getSession().equals("")) {//未登录
                    startActivity(new Intent(ProductionActivity.this, LoginActivity.class));
                } else if (SharePreferenceUtil.get().getString("school_id").equals("-1")) {
                    Toast.makeText(ProductionActivity.this, R.string.no_school, Toast.LENGTH_SHORT).show();
                } else {
                    showshow_btn.setTextColor(Color.rgb(255, 255, 255));
                    showshow_btn.setBackgroundResource(R.drawable.showshow_press);
                    production_btn.setTextColor(Color.rgb(255, 197, 0));
                    production_btn.setBackgroundResource(R.drawable.production_normal);
                    if (!randomize.equals("0")) {
                        xlistview.havaData = true;
                        start_id = 1;
                        randomize = "0"; // 宝贝园地
                        initData(false);
                        xlistview.setSelection(0);
                    }
                }
                break;
            // Unlike the production tab, this tab has no session or school check. It reloads only
            // when randomize is not already "1".
            case R.id.showshow_btn://点击宝贝秀场
                production_btn.setTextColor(Color.rgb(255, 255, 255));
                production_btn.setBackgroundResource(R.drawable.production_press);
                showshow_btn.setTextColor(Color.rgb(255, 197, 0));
                showshow_btn.setBackgroundResource(R.drawable.showshow_normal);
                if (!randomize.equals("1")) {
                    xlistview.havaData = true;
                    start_id = 1;
                    randomize = "1"; // 宝贝秀场
                    initData(false);
                    xlistview.setSelection(0);
                }
                break;
            // The upload button and the empty-state commit button share this path. It opens login
            // when the session is empty, otherwise UploadActivity with the current activityid.
            case R.id.upload:
            case R.id.btn_commit://上传
                if (Config.get().getSession().equals("")) {
                    startActivity(new Intent(ProductionActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(ProductionActivity.this, UploadActivity.class).putExtras(new Bundle()).putExtra(
                            "activityid", activityid));
                }
                break;
            default:
                break;
        }
    }

    public RefreshListView getlistview() {
        return xlistview;
    }

    /**
     * Pull-down starts again from the first page and re-enables load-more.
     */
    @Override
    public void onDownPullRefresh() {
        start_id = 1;
        xlistview.havaData = true;
        initData(false);
    }

    @Override
    public void onLoadingMore() {
        // Advances the offset before requesting. With SUM 10, the first load-more sends start_id
        // 11 and the next sends 21.
        start_id += SUM;
        initData(true);
    }

    /**
     * msgid is an index into l, and the server id sent in the request is read from that entry.
     */
    @Override
    public void onCommentSend(String text, final int msgid) {
        long key = Config.get().getRandom();

        String checksum = Md5.get32MD5(Config.get().getSession() + Config.get().getC_S() + "salt-host.example" + l.get(msgid).getId()
                + key);
        execute(new PinglunReq(Config.get().getSession(), l.get(msgid).getId(), Config.get().getC_S() + "", key + "", checksum,
                text), new BaseFragmentActivity.AsyncResponesHandler() {

            @Override
            public void onParse(String content) throws Exception {
                super.onParse(content);
                if (content.contains("rc=\"100\"")) {
                    Config.get().clearState(ProductionActivity.this);
                } else {
                    PinglunResp resp = new PinglunResp();
                    resp.parseResponseData(content);
                    // A carrot value starting with '-' is shown with the sign stripped after "减少",
                    // so "-5" becomes "减少5胡萝卜". Any other value is shown after "赠送" as it is.
                    // shoucang and giveflower use the same rule.
                    if (resp.getItem() != null) {
                        CarrotChangeItem item = resp.getItem();
                        if (item.getValue().charAt(0) == '-') {
                            Toast.makeText(
                                    ProductionActivity.this,
                                    resp.getItem().getCause() + " 减少"
                                            + resp.getItem().getValue()
                                            .substring(1, resp.getItem().getValue().length())
                                            + "胡萝卜", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(
                                    ProductionActivity.this,
                                    resp.getItem().getCause() + " 赠送" + resp.getItem().getValue()
                                            + "胡萝卜", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The new comment is appended locally, using the server's comment id plus the
                    // stored userid and name, instead of refetching. commentsum is kept as a
                    // string and incremented through parseInt, so "3" becomes "4".
                    l.get(msgid)
                            .getCommentList()
                            .add(new Comment(resp.getComment_id(), SharePreferenceUtil.get().getString("userid"),
                                    SharePreferenceUtil.get().getString("name"), "", "", text));
                    l.get(msgid).setCommentsum((Integer.parseInt(l.get(msgid).getCommentsum()) + 1) + "");
                    ada.setData(l);
                    ada.notifyDataSetChanged();
                }
            }
        }, -1);
    }

    @Override
    public void onItemSelect(int item) {
        Log.e("tag", "ddddddd==item=" + item);
        int firstview = xlistview.getFirstVisiblePosition();
        int lastview = xlistview.getLastVisiblePosition();
        Log.e("tag", "ddddddd==item=" + item + "firstview=" + firstview + "lastview=" + lastview);
        // Takes the child just below the selected item, or the one after it when that child is
        // null. Its measured height y feeds the offset; y stays 0 when neither child exists.
        View v = xlistview.getChildAt(item - firstview + 1);
        if (v == null) {
            Log.e("tag", "get next");
            v = xlistview.getChildAt(item - firstview + 2);
        }
        int y = 0;
        if (v != null) {
            y = v.getMeasuredHeight();
        }
        // With a screen height of 1920 and y of 400, top is 1920 - (960 + 400 + 200) = 360, so the
        // row is placed 360 pixels from the list's top.
        int top = mScreenHeight - (mScreenHeight / 2 + y + 200);

        xlistview.setSelectionFromTop(item + 1, top);
        Log.e("tag", "ddddddd==top=" + top + "lastview==" + lastview + "firstview=" + firstview + "y=" + y);
    }

    @Override
    public void shoucang(String hw_id, final int position, boolean isCollect) {
        long key = Config.get().getRandom();
        String checksum = Md5.get32MD5(Config.get().getSession() + Config.get().getC_S() + "salt-host.example" + hw_id + key);
        execute(new ShoucangReq(Config.get().getSession(), hw_id, Config.get().getC_S() + "", key + "", checksum, isCollect),
                new BaseFragmentActivity.AsyncResponesHandler() {

                    @Override
                    public void onParse(String content) throws Exception {
                        super.onParse(content);
                        if (content.contains("rc=\"100\"")) {
                            Config.get().clearState(ProductionActivity.this);
                        } else {
                            ShoucangResp resp = new ShoucangResp();
                            resp.parseResponseData(content);
                            if (resp.getRc().equals("0") && resp.getItem() != null) {
                                CarrotChangeItem item = resp.getItem();
                                if (item.getValue().charAt(0) == '-') {
                                    Toast.makeText(
                                            ProductionActivity.this,
                                            resp.getItem().getCause()
                                                    + " 减少"
                                                    + resp.getItem().getValue()
                                                    .substring(1, resp.getItem().getValue().length())
                                                    + "胡萝卜", Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    Toast.makeText(
                                            ProductionActivity.this,
                                            resp.getItem().getCause()
                                                    + " 赠送"
                                                    + resp.getItem().getValue()
                                                    + "胡萝卜", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }

                        }
                    }
                }, -1);
    }

    @Override
    public void giveflower(String hw_id, boolean giveOrCancel, int position) {
        // Cancelling decrements the string count (for example "4" becomes "3"), removes the first
        // flower entry whose user_id matches the stored userid, and sets is_flower to "0".
        if (!giveOrCancel) {//如果赠送为取消则为false
            l.get(position).setFlowersum((Integer.parseInt(l.get(position).getFlowersum()) - 1) + "");
            for (int i = 0; i < l.get(position).getFlowerList().size(); i++) {
                GiveFlower flower = l.get(position).getFlowerList().get(i);
                if (SharePreferenceUtil.get().getString("userid").equals(flower.getUser_id())) {
                    l.get(position).getFlowerList().remove(i);
                    break;
                }
            }
            l.get(position).setIs_flower("0");//没有赠送
        } else {
            // Giving increments the count (for example "4" becomes "5"), appends an entry with the
            // stored userid and name, and sets is_flower to "1".
            l.get(position).setFlowersum((Integer.parseInt(l.get(position).getFlowersum()) + 1) + "");
            l.get(position).getFlowerList()
                    .add(new GiveFlower(SharePreferenceUtil.get().getString("userid"),
                            SharePreferenceUtil.get().getString("name"), ""));
            l.get(position).setIs_flower("1");//赠送过
        }

        ada.setData(l);
        ada.notifyDataSetChanged();

        long key = Config.get().getRandom();
        String checksum = Md5.get32MD5(Config.get().getSession() + Config.get().getC_S() + "salt-host.example" + hw_id + key);
        execute(new GiveFlowerReq(Config.get().getSession(), hw_id, Config.get().getC_S() + "", key + "", checksum, giveOrCancel),
                new BaseFragmentActivity.AsyncResponesHandler() {

                    @Override
                    public void onParse(String content) throws Exception {
                        super.onParse(content);
                        if (content.contains("rc=\"100\"")) {
                            Config.get().clearState(ProductionActivity.this);
                        } else {
                            GiveFlowerResp resp = new GiveFlowerResp();
                            resp.parseResponseData(content);
                            if (resp.getRc().equals("0") && resp.getItem() != null) {
                                CarrotChangeItem item = resp.getItem();
                                if (item.getValue().charAt(0) == '-') {
                                    Toast.makeText(
                                            ProductionActivity.this,
                                            resp.getItem().getCause()
                                                    + " 减少"
                                                    + resp.getItem().getValue()
                                                    .substring(1, resp.getItem().getValue().length())
                                                    + "胡萝卜", Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    Toast.makeText(
                                            ProductionActivity.this,
                                            resp.getItem().getCause()
                                                    + " 赠送"
                                                    + resp.getItem().getValue()
                                                    + "胡萝卜", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }

                        }
                    }
                }, -1);
    }

    @Override
    public void jubao(String id) {
        // Reporting is handed to JubaoActivity with the item id and an r_type of "1".
        startActivity(new Intent(this, JubaoActivity.class).putExtra("hw_id", id).putExtra("r_type", "1"));

    }

    @Override
    public void delete(String id) {
        long key = Config.get().getRandom();

        String checksum = Md5.get32MD5(Config.get().getSession() + Config.get().getC_S() + "salt-host.example" + id + key);
        execute(new DeletePinglunReq(Config.get().getSession(), id, Config.get().getC_S() + "", key + "", checksum),
                new BaseFragmentActivity.AsyncResponesHandler() {

                    @Override
                    public void onParse(String content) throws Exception {
                        super.onParse(content);
                        if (content.contains("rc=\"100\"")) {
                            Config.get().clearState(ProductionActivity.this);
                        } else {
                            // The parsed DefaultResp is not checked, so any reply without rc="100"
                            // triggers the reload below.
                            DefaultResp resp = new DefaultResp();
                            resp.parseResponseData(content);
                            // After a delete, the single work or the first page is reloaded.
                            if (activityid.equals("-3")) {
                                initOnlyOneData();
                            } else {
                                initData(false);
                            }
                            // These calls run right after the reload request is issued, before its
                            // response arrives. They give the list focus and scroll it by 3
                            // pixels.
                            xlistview.requestFocus();
                            xlistview.setFocusable(true);
                            xlistview.scrollBy(0, 3);
                        }
                    }
                }, -1);
    }

}
