/*
 * Shows the school tied to the signed-in user (name, description, owner, teacher and user counts,
 * and icon), which initData loads from the server. Users whose stored user_type is "2" may edit
 * the description and replace the icon. A new icon goes from the chooser dialog, through the
 * camera or gallery result in onActivityResult, then uploadOSS, then the handler's message 3,
 * which sends the icon update request. Picking another school chains a user info update, a
 * re-login that rewrites the stored profile in SharePreferenceUtil, and a reload through initData.
 * Each server response is first checked for rc="100", which clears state through Config instead of
 * being parsed.
 */
package com.quavevia.fft.ui.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.CarrotChangeItem;
import com.quavevia.fft.bean.SchoolInfo;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.GetSchoolInfoReq;
import com.quavevia.fft.http.protocol.request.LoginWithSidReq;
import com.quavevia.fft.http.protocol.request.UpdateSchoolIconReq;
import com.quavevia.fft.http.protocol.request.UpdateUserInfoReq;
import com.quavevia.fft.http.protocol.response.GetSchoolInfoResp;
import com.quavevia.fft.http.protocol.response.LoginResp;
import com.quavevia.fft.http.protocol.response.UpdateSchoolIconResp;
import com.quavevia.fft.http.protocol.response.UpdateUserInfoResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.homepage.fragment.HomeFragment;
import com.quavevia.fft.ui.message.activity.ClassListActivity;
import com.quavevia.fft.widget.CircularImageView;
import com.quavevia.fft.widget.Md5;
import com.quavevia.fft.widget.OSSUtil;

import org.cj.comm.ImageUtil;
import org.cj.comm.SharePreferenceUtil;

/**
 * Acts as the click listener for every button on the page and for the three options inside the
 * photo chooser dialog, all dispatched by view id in onClick.
 */
public class MySchoolActivity extends Base implements View.OnClickListener {
    /**
     * Copied into the inherited TAG field at the start of initView.
     */
    private static String TAGNAME = "我的园所";
    CircularImageView school_icon;
    TextView tv_school_name,teacher_count,tv_desc,school_owner,parent_count;
    ImageView edit;
    Button in_class,change_school;

    /**
     * Photo chooser built once in initDialog and reused; it is shown from onClick only for
     * user_type "2".
     */
    private Dialog dialog;
    View dialog_view;
    /**
     * File path of the camera photo, set before the camera starts and read when its result
     * returns. It is saved and restored with the instance state so it survives the activity being
     * recreated in between.
     */
    String path;
    /**
     * Request code for SelectSchoolActivity, matched by the CHANGE_SCHOOL case in
     * onActivityResult.
     */
    final int CHANGE_SCHOOL=4;
    /**
     * Lazily created for the change-school confirmation and set back to null by either button, so
     * the next selection starts from a fresh builder.
     */
    private android.app.AlertDialog.Builder school_change_builder;
    /**
     * Used only for the initial school image: disk cache only, an error drawable on failure, and
     * RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888).
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_error).cacheInMemory(false)
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Image data read from the chosen file in onActivityResult, handed to the upload in uploadOSS,
     * and set to null once the handler sees message 3.
     */
    byte[] imageBytes;
    /**
     * Receives the callbacks from the upload started in uploadOSS; messages other than what == 3
     * are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // upload to OSS finished
            if (msg.what == 3) {
                // pDialog was created in uploadOSS, and this is the only place that dismisses it.
                pDialog.dismiss();
                Toast.makeText(MySchoolActivity.this,R.string.update_success,Toast.LENGTH_SHORT).show();
                imageBytes=null;
                // Each request gets a fresh random key, and the checksum is the 32-character MD5
                // of session, C_S value, the fixed literal and that key, the same recipe used by
                // the other requests here.
                long key = Config.get().getRandom();
                String checksum=Md5.get32MD5(Config.get().getSession() + Config.get().getC_S() + "checksum.example" + key);
                // Sends osspath, the value uploadOSS stored from the upload call, so the server
                // records where the new icon was put.
                execute(new UpdateSchoolIconReq(Config.get().getSession(),Config.get().getC_S()+"",osspath,key+"",checksum),new AsyncResponesHandler(){
                    @Override
                    public void onParse(String content) throws Exception {
                        super.onParse(content);
                        // Checks for rc="100" in the raw text before any parsing; when it is
                        // present the state is cleared and nothing is displayed.
                        if (content.contains("rc=\"100\"")) {
                            Config.get().clearState(MySchoolActivity.this);
                        } else {
                            UpdateSchoolIconResp resp=new UpdateSchoolIconResp();
                            resp.parseResponseData(content);
                            // Shows the image URL the server returns, using the loader's default
                            // options rather than the options field.
                            ImageLoader.getInstance().displayImage(resp.getImgurl(),school_icon);
                        }
                    }
                },R.string.wait);

            }
        };
    };
    ProgressDialog pDialog;
    OSSUtil ossutils;
    String osspath="";
    @Override
    public void initView(Bundle savedInstanceState) {
        TAG = TAGNAME;
        setContentView(R.layout.activity_my_school);
        setNewBack();
        school_icon=(CircularImageView) findViewById(R.id.school_icon);
        tv_school_name=(TextView) findViewById(R.id.tv_school_name);
        teacher_count=(TextView) findViewById(R.id.teacher_count);
        tv_desc=(TextView) findViewById(R.id.tv_desc);
        school_owner=(TextView) findViewById(R.id.school_owner);
        parent_count=(TextView) findViewById(R.id.parent_count);
        edit=(ImageView) findViewById(R.id.edit);
        in_class=(Button) findViewById(R.id.in_class);
        change_school=(Button) findViewById(R.id.change_school);
        // Anyone whose stored user_type is not "2" loses the edit icon; onClick applies the same
        // check before opening the photo chooser.
        if (!SharePreferenceUtil.get().getString("user_type").equals("2")){
            edit.setVisibility(View.GONE);
        }
        edit.setOnClickListener(this);
        school_icon.setOnClickListener(this);
        in_class.setOnClickListener(this);
        change_school.setOnClickListener(this);
        // Data loading is started before the dialog is built; the dialog is only needed once a
        // click arrives.
        initData();
        initDialog();

    }

    /**
     * Builds the photo chooser as a full-width, wrap-height dialog with a custom window animation.
     * Its y offset is set to the display height, and it can be dismissed by touching outside. The
     * album, photo and cancel entries all route back to onClick.
     */
    public void initDialog() {
        dialog_view = LayoutInflater.from(this).inflate(
                R.layout.photo_choose_dialog, null);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(dialog_view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Pushes the edited layout attributes to the dialog's window so the size and offset take
        // effect.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog_view.findViewById(R.id.album).setOnClickListener(this);
        dialog_view.findViewById(R.id.photo).setOnClickListener(this);
        dialog_view.findViewById(R.id.cancle).setOnClickListener(this);
    }
    /**
     * A stored school_id of "-1" means the user has no school, so every field is blanked without a
     * request. Otherwise the school info request fills the text views and loads the icon.
     */
    private void initData() {
        if (SharePreferenceUtil.get().getString("school_id").equals("-1")) {
            tv_school_name.setText("");
            tv_desc.setText("");
            teacher_count.setText("");
            school_owner.setText("");
            parent_count.setText("");
            school_icon.setImageResource(-1);

        } else {
            // Declared final because the key is built outside the anonymous handler.
            final long key = Config.get().getRandom();
            String checksum = Md5.get32MD5(Config.get().getSession() + Config.get().getC_S() + "checksum.example" + key);
            execute(new GetSchoolInfoReq(Config.get().getSession(), Config.get()
                    .getC_S() + "", key + "", checksum), new AsyncResponesHandler() {
                @Override
                public void onParse(String content) throws Exception {
                    super.onParse(content);
                    if (content.contains("rc=\"100\"")) {
                        Config.get().clearState(MySchoolActivity.this);
                    } else {
                        GetSchoolInfoResp resp = new GetSchoolInfoResp();
                        resp.parseResponseData(content);
                        SchoolInfo sc_info = resp.getSchool_info();
                        tv_school_name.setText(sc_info.getSchoolname());
                        tv_desc.setText(sc_info.getDesc());
                        teacher_count.setText(sc_info.getTeachercount());
                        school_owner.setText(sc_info.getOwnername());
                        parent_count.setText(sc_info.getUsercount());
                        ImageLoader.getInstance().displayImage(sc_info.getSchoolimg(),school_icon, options);
                    }
                }
            }, R.string.wait);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.school_icon:
                // Only user_type "2" can open the icon chooser; for others, tapping the icon does
                // nothing.
                if (SharePreferenceUtil.get().getString("user_type").equals("2")) {
                    dialog.show();
                }
                break;
            case R.id.edit:
                // Passes the current description so the editor starts from it; the edited text
                // returns under request code 1111.
                startActivityForResult(new Intent(MySchoolActivity.this,EditSchoolDescActivity.class).
                        putExtra("desc",tv_desc.getText().toString()),1111);
                break;
            case R.id.in_class:
                startActivity(new Intent(MySchoolActivity.this,ClassListActivity.class));
                break;
            case R.id.change_school:
                startActivityForResult(new Intent(MySchoolActivity.this,SelectSchoolActivity.class), CHANGE_SCHOOL);
                break;
            case R.id.photo:
                // The camera result carries no data in this flow, so the photo is found again
                // later through this returned path.
                path = ImageUtil.getPhotoByCamera(this);
                Log.i("qrs",path);
                dialog.dismiss();
                break;
            case R.id.album:
                ImageUtil.getPhotoByLocal(this);
                dialog.dismiss();
                break;
            case R.id.cancle:
                dialog.dismiss();
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i("qrs", "onRestoreInstanceState");
        // Restores the camera path saved below, needed when the activity was destroyed while the
        // camera was open.
        path = savedInstanceState.getString("path");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("qrs", "onSaveInstanceState");
        outState.putString("path", path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled picker, is ignored for every
        // request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Code 1 is treated as a gallery result: the image comes as a Uri in the
                    // intent, so a missing intent means no photo.
                    if(data == null){
                        showToast(R.string.get_photo_failed);
                        return;
                    }
                    Uri uri = data.getData();
                    // Turns the Uri into a file path so the same byte reading as for the camera
                    // case can be used.
                    path = ImageUtil.getImagePathFromLocal(this,uri);
                    imageBytes = OSSUtil.getImageByteArray(path);
                    uploadOSS();
                    break;
                case 2:
                    // Code 2 is treated as a camera result and relies only on the stored path, not
                    // on the returned intent.
                    if(path == null){
                        showToast(R.string.get_photo_failed);
                        return;
                    }
                    imageBytes = OSSUtil.getImageByteArray(path);
                    uploadOSS();
                    break;

                case 1111:
                    // Shows the description returned by EditSchoolDescActivity under its "desc"
                    // extra.
                    tv_desc.setText(data.getStringExtra("desc"));
                    break;
                // Asks for confirmation before switching to the school named in the result's
                // "school_name" extra; the dialog message quotes that name.
                case CHANGE_SCHOOL:
                    try {
                        if (school_change_builder==null){
                            school_change_builder = new AlertDialog.Builder(this);
                        }
                        school_change_builder.setTitle("提示");
                        school_change_builder
                                .setMessage("每年更换园所不能超过3次哦，3次以上请利用[消息]功能向星星熊小秘书申请。您确认将园所切换到'"+data.getStringExtra("school_name")+"'吗？");
                        // The button labelled 取消 only closes the dialog; the switch itself is
                        // wired to the other button, labelled 确定.
                        school_change_builder.setPositiveButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        // Dropping the builder makes the next CHANGE_SCHOOL result
                                        // create a new one.
                                        school_change_builder = null;
                                        return;
                                    }
                                });
                        school_change_builder.setNegativeButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        school_change_builder = null;
                                        final long key = Config.get().getRandom();
                                        // The checksum for this request is the MD5 of the stored
                                        // sex value, the literal, the chosen school_id and the
                                        // key, not of session and C_S.
                                        String checksum = Md5.get32MD5(SharePreferenceUtil.get().getString("sex") + "checksum.example" + data.getStringExtra("school_id")+  key);
                                        // Copies the currently stored school_emid into
                                        // MainActivity before the request; the re-login below
                                        // stores a new value only in preferences.
                                        MainActivity.school_emid=SharePreferenceUtil.get().getString("school_emid");
                                        // The stored birthday placeholder "未选择" is sent as an
                                        // empty string, and any real date is sent as stored.
                                        execute(new UpdateUserInfoReq(Config.get().getSession(), SharePreferenceUtil.get().getString("name"),SharePreferenceUtil.get().getString("sex"),
                                                data.getStringExtra("school_id"), SharePreferenceUtil.get().getString("birthday").equals("未选择") ? "":SharePreferenceUtil.get().getString("birthday"), Config
                                                .get().getC_S() + "", key + "", checksum), new AsyncResponesHandler() {
                                            @Override
                                            public void onParse(String content) throws Exception {
                                                super.onParse(content);
                                                if (content.contains("rc=\"100\"")) {
                                                    Config.get().clearState(MySchoolActivity.this);
                                                } else {
                                                    UpdateUserInfoResp resp = new UpdateUserInfoResp();
                                                    resp.parseResponseData(content);
                                                    // Only rc "0" continues to the re-login; any other
                                                    // code ends the flow without a message.
                                                    if (resp.getRc().equals("0")) {
                                                        long login_key = Config.get().getRandom();
                                                        String login_checksum = Md5.get32MD5(Config.get().getSession() + Config.get().getC_S() + "checksum.example" + login_key);
                                                        // Logs in again with the existing session so the
                                                        // server returns the profile under the new school.
                                                        // The user, session and school values are then
                                                        // written back.
                                                        execute(new LoginWithSidReq(Config.get().getC_S() + "", Config.get().getUA(), login_key + "", login_checksum, Config.get()
                                                                .getC_V()), new AsyncResponesHandler() {
                                                            @Override
                                                            public void onParse(String content) throws Exception {
                                                                super.onParse(content);

                                                                LoginResp resp = new LoginResp();
                                                                resp.parseResponseData(content);
                                                                SharePreferenceUtil.get().set("name",resp.getUser().getName());
                                                                SharePreferenceUtil.get().set("tel",resp.getUser().getTel());
                                                                SharePreferenceUtil.get().set("sex",resp.getUser().getSex());
                                                                // Maps sex codes to labels: "1" gives the male
                                                                // string, "2" the female string, "0" the
                                                                // placeholder, and any other code leaves sex_name
                                                                // unchanged.
                                                                if (resp.getUser().getSex().equals("1")){
                                                                    SharePreferenceUtil.get().set("sex_name",getResources().getString(R.string.male));
                                                                }else if (resp.getUser().getSex().equals("2")){
                                                                    SharePreferenceUtil.get().set("sex_name",getResources().getString(R.string.female));
                                                                }else if (resp.getUser().getSex().equals("0")){
                                                                    SharePreferenceUtil.get().set("sex_name","未选择");
                                                                }
                                                                SharePreferenceUtil.get().set("school_id",resp.getUser().getSchool_id());
                                                                SharePreferenceUtil.get().set("school_name",resp.getUser().getSchool_Name());
                                                                SharePreferenceUtil.get().set("school_area",resp.getUser().getSchool_area());
                                                                SharePreferenceUtil.get().set("img_url",resp.getUser().getImg());
                                                                SharePreferenceUtil.get().set("selflogin","true");
                                                                // The birthday is read as at least eight characters
                                                                // in yyyyMMdd form, so "20150307" becomes
                                                                // "2015-03-07"; an empty value stores the
                                                                // placeholder.
                                                                if (!resp.getUser().getBirthday().equals("")){
                                                                    String year=resp.getUser().getBirthday().substring(0,4);
                                                                    String month=resp.getUser().getBirthday().substring(4,6);
                                                                    String day=resp.getUser().getBirthday().substring(6,8);
                                                                    SharePreferenceUtil.get().set("birthday",year+"-"+month+"-"+day);
                                                                }else {
                                                                    SharePreferenceUtil.get().set("birthday","未选择");
                                                                }
                                                                SharePreferenceUtil.get().set("user_type",resp.getUser().getUser_type());
                                                                SharePreferenceUtil.get().set("em_username",resp.getUser().getEmusername());
                                                                SharePreferenceUtil.get().set("em_password", resp.getUser().getEmpwd());
                                                                SharePreferenceUtil.get().set("school_emid",resp.getSchool_emid());
                                                                // The carrot block may be absent, in which case
                                                                // carrot_sum keeps its old value.
                                                                CarrotChangeItem item = resp.getCarrot();
                                                                if (item != null){
                                                                    SharePreferenceUtil.get().set("carrot_sum", item.getCarrot_sum());
                                                                }
                                                                // The new session is set before initData so the
                                                                // reload is signed with it.
                                                                Config.get().setSession(resp.getUser().getSid());
                                                                initData();
                                                                // Flags the home page so it can tell that user info
                                                                // has changed.
                                                                HomeFragment.isChangeInfo = true;
                                                            }
                                                        }, R.string.reLogin);
                                                    }
                                                }
                                            }
                                        }, R.string.wait);

                                    }
                                });
                        // Not cancelable, so the dialog closes only through one of its two
                        // buttons.
                        school_change_builder.setCancelable(false);
                        school_change_builder.create().show();
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    }
    /**
     * Expects imageBytes to hold the image bytes already. It shows a progress dialog that only
     * the handler's message 3 dismisses, then starts the OSS upload and keeps the path it returns
     * for the icon update request.
     */
    public void uploadOSS() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.updating));
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        ossutils = new OSSUtil();
        ossutils.InitOSSEnviroment(this);
        // The returned string is kept in osspath, and the handler sends it in the icon update
        // request once message 3 arrives.
        osspath = ossutils.uploadData(this, imageBytes, 0, "Homework", 1, handler);
    }
}
