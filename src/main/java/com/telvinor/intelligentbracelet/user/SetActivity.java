/*
 * Lets a signed-in user view and edit their profile: the screen fills its fields from the locally
 * stored user record, and each row opens an editor or starts picking a head picture. The nickname,
 * sex, height and weight popups all pass their value to uploadUserInfo with a code from 1 to 4. A
 * picked picture goes through a storage-permission request, the system gallery, downsampling, a
 * temporary JPEG on external storage and a multipart upload. Each successful server answer
 * replaces the stored record, and setUserInfo redraws from it, so that record is the state the
 * whole screen shares. The logout row only returns RESULT_OK to the caller and closes.
 */
package com.telvinor.intelligentbracelet.user;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.base.BaseParameter;
import com.telvinor.intelligentbracelet.callback.PopWinDoPostCallBack2;
import com.telvinor.intelligentbracelet.model.UserBean;
import com.telvinor.intelligentbracelet.util.BitmapUtil;
import com.telvinor.intelligentbracelet.util.FileUtil;
import com.telvinor.intelligentbracelet.util.GetPicPathUtil;
import com.telvinor.intelligentbracelet.util.ImageSizeUtil;
import com.telvinor.intelligentbracelet.util.UserInfoUtil;
import com.telvinor.intelligentbracelet.widget.CustomProgressDialog;
import com.telvinor.intelligentbracelet.widget.PopupWindows_modification_height;
import com.telvinor.intelligentbracelet.widget.PopupWindows_modification_nickname;
import com.telvinor.intelligentbracelet.widget.PopupWindows_modification_sex;
import com.telvinor.intelligentbracelet.widget.PopupWindows_modification_weight;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.NetWorkUtil;
import net.melsatia.GenericsCallback;
import net.melsatia.JsonGenericsSerializator;

import okhttp3.Call;

/**
 * 设置界面：更改账户信息界面
 */

public class SetActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * These views are bound once in initView and are null before it runs; every later refresh by
     * setUserInfo writes into the same instances.
     */
    private TextView mAccountTv;    //账号
    private CircleImageView mHeadIv;    //头像
    private TextView mNicknameTv;   //昵称
    private TextView mMSexTv;   //用户性别
    private TextView mHeightTv; //用户身高
    private TextView mWeightTv; //用户体重

    //从图库选择图片的请求码
    private static final int SELECT_PIC = 1;
    //sdcard操作权限的requestCode
    private static final int REQUEST_CODE_SDCARD = 2;
    /**
     * Created on the first showCustomDialog call and reused afterwards, so one dialog instance
     * serves every upload.
     */
    private CustomProgressDialog mCustomProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        // Order matters: setUserInfo writes into the views, so they must be looked up first or its
        // setText calls would reach null fields.
        initView();
        setUserInfo();
    }

    //从本地获取用户信息
    private void setUserInfo() {
        // Reads the record saved by UserInfoUtil; this method runs again after each successful
        // upload, so the screen shows whatever record was saved last.
        UserBean.DataBean dataBean = UserInfoUtil.getUserInfoBean(SetActivity.this).getData();
        String headImg = dataBean.getHeadImg();
        Log.i("521", "setUserInfo: " + headImg);

        //如果联网，就获取服务器的头像，否则提示用户无网络
        if(judgeIsConnectNetwork()){
            // The URL is BASE_IMG with the stored head image path appended; the placeholder shows
            // until the load finishes, and dontAnimate turns off Glide's transition so the
            // circular view is not faded.
            Glide.with(this).load(BaseParameter.BASE_IMG + dataBean.getHeadImg()).dontAnimate().placeholder(R.drawable.default_icon).into(mHeadIv);
        } else {
            Toast.makeText(SetActivity.this, "当前无网络，请检查网络设置！", Toast.LENGTH_SHORT).show();
        }

        // The text fields are filled whether or not the device is online, because they come only
        // from the local record; only the picture load above needs the network.
        mAccountTv.setText(dataBean.getMobile());
        mNicknameTv.setText(dataBean.getUserName());
        mMSexTv.setText(dataBean.getSex());
        mHeightTv.setText(dataBean.getHeight());
        mWeightTv.setText(dataBean.getWeight());
    }

    //初始化界面
    private void initView() {
        mAccountTv = (TextView) findViewById(R.id.username_tv);

        mHeadIv = (CircleImageView) findViewById(R.id.user_head_iv);
        // Click listeners go on the row containers rather than the text views inside them, and
        // onClick dispatches on these container ids.
        LinearLayout headLl = (LinearLayout) findViewById(R.id.head_ll);
        headLl.setOnClickListener(this);

        mNicknameTv = (TextView) findViewById(R.id.nickname_tv);
        RelativeLayout nickNameRl = (RelativeLayout) findViewById(R.id.nickname_rl);
        nickNameRl.setOnClickListener(this);

        mMSexTv = (TextView) findViewById(R.id.sex_tv);
        RelativeLayout sexRl = (RelativeLayout) findViewById(R.id.sex_rl);
        sexRl.setOnClickListener(this);

        mHeightTv = (TextView) findViewById(R.id.height_tv);
        RelativeLayout heightRl = (RelativeLayout) findViewById(R.id.height_rl);
        heightRl.setOnClickListener(this);

        mWeightTv = (TextView) findViewById(R.id.weight_tv);
        RelativeLayout weightRl = (RelativeLayout) findViewById(R.id.weight_rl);
        weightRl.setOnClickListener(this);

        TextView loginOutTv = (TextView) findViewById(R.id.login_out_btn);
        loginOutTv.setOnClickListener(this);
    }

    /**
     * Has the single View parameter that a layout onClick attribute requires, and finishes without
     * setting a result, so the caller gets the default cancelled result.
     */
    public void back(View view){
        finish();
    }

    //显示progressDialog
    private void showCustomDialog(){
        // Creating the dialog lazily means a screen that never uploads never builds it.
        if(mCustomProgressDialog == null){
            mCustomProgressDialog = new CustomProgressDialog(this, R.style.CustomProgressDialog, "");
        }
        mCustomProgressDialog.show();
    }

    //隐藏progressDialog
    private void hideCustomDialog(){
        // Checking both null and isShowing lets this be called from either upload callback and
        // from onDestroy, even when no dialog was ever created.
        if(mCustomProgressDialog != null && mCustomProgressDialog.isShowing()){
            mCustomProgressDialog.dismiss();
        }
    }

    //判断网络是否开启
    private boolean judgeIsConnectNetwork(){
        return NetWorkUtil.isNetWorkConnect(this);
    }

    @Override
    public void onClick(View v) {
        if(v == null){
            return;
        }
        switch (v.getId()){
            case R.id.head_ll:   //更改用户头像
                selectPic();
                break;
            case R.id.nickname_rl:
                showPopWindowNickname();
                break;
            case R.id.sex_rl:
                showPopWindowSex();
                break;
            case R.id.height_rl:
                showPopWindowHeight();
                break;
            case R.id.weight_rl:
                showPopWindowWeight();
                break;
            case R.id.login_out_btn:
                // Logout itself is left to whatever started this screen: RESULT_OK is the only
                // signal sent back, and it distinguishes this exit from back(), which leaves the
                // default cancelled result.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * 更改用户体重
     */
    private void showPopWindowWeight() {
        // Each profile editor follows this pattern: the popup reports a mark and a value, and only
        // the mark SURE leads to an upload, so any other mark ends without a request; code 4
        // selects the weight branch in uploadUserInfo.
        PopupWindows_modification_weight modification_weight = new PopupWindows_modification_weight(this, new PopWinDoPostCallBack2() {
            @Override
            public void callback(String mark, String value) {
                if(mark.equals("SURE")){
                    uploadUserInfo(value, 4);
                }
            }
        });
        // The popup is anchored on the screen's root view and centred with no offset.
        modification_weight.showAtLocation((View) this.findViewById(R.id.user_info_activity), Gravity.CENTER, 0, 0);
    }

    /**
     * 更改用户身高
     */
    private void showPopWindowHeight() {
        // Same flow as the weight editor; code 3 selects the height branch.
        PopupWindows_modification_height modification_height = new PopupWindows_modification_height(this, new PopWinDoPostCallBack2() {
            @Override
            public void callback(String mark, String value) {
                if(mark.equals("SURE")){
                    uploadUserInfo(value, 3);
                }
            }
        });
        modification_height.showAtLocation((View) this.findViewById(R.id.user_info_activity), Gravity.CENTER, 0, 0);
    }

    /**
     * 更改用户性别
     */
    private void showPopWindowSex() {
        // Same flow as the weight editor; code 2 selects the sex branch.
        PopupWindows_modification_sex modification_sex = new PopupWindows_modification_sex(this, new PopWinDoPostCallBack2() {
            @Override
            public void callback(String mark, String value) {
                if(mark.equals("SURE")){
                    uploadUserInfo(value, 2);
                }
            }
        });
        modification_sex.showAtLocation((View) this.findViewById(R.id.user_info_activity), Gravity.CENTER, 0, 0);
    }

    /**
     * 更改用户昵称
     */
    private void showPopWindowNickname() {
        // Same flow as the weight editor; code 1 selects the nickname branch.
        PopupWindows_modification_nickname modification_nickname = new PopupWindows_modification_nickname(this, new PopWinDoPostCallBack2() {
            @Override
            public void callback(String mark, String value) {
                if(mark.equals("SURE")){
                    uploadUserInfo(value, 1);
                }
            }
        });
        modification_nickname.showAtLocation((View) this.findViewById(R.id.user_info_activity), Gravity.CENTER, 0, 0);
    }

    /**
     * 上传用户信息到服务器（1、更改用户名；2、更改性别；3、更改身高；4、更改体重）
     * @param mark 修改个人信息标识
     */
    private void uploadUserInfo(String value, int mark) {
        // Offline, nothing is sent and the value from the popup is dropped; the user only sees a
        // toast and the screen keeps its old value.
        if(judgeIsConnectNetwork()){
            // The account is identified by the mobile number from the cached record, so the record
            // must already hold one.
            String mobile = UserInfoUtil.getUserInfoBean(SetActivity.this).getData().getMobile();
            Map<String, String> requestParamsMap = new HashMap<>();
            requestParamsMap.put("mobile", mobile);
            // Each of the codes 1 to 4 sets both the parameter name and the endpoint, and the four
            // callers in this class pass only those codes.
            String url = "";
            if(mark == 1){  //修改用户昵称
                requestParamsMap.put("userName", value);
                url = BaseParameter.update_user_name;
            } else if(mark == 2){   //修改用户性别
                requestParamsMap.put("sex", value);
                url = BaseParameter.update_user_sex;
            } else if(mark == 3){   //修改用户身高
                // Units are appended before sending: a height of 175 from the popup is posted as
                // 175cm, and a weight of 60 as 60kg.
                requestParamsMap.put("height", value + "cm");
                url = BaseParameter.update_user_height;
            } else if(mark == 4){   //修改用户体重
                requestParamsMap.put("weight", value + "kg");
                url = BaseParameter.update_user_weight;
            }

            // The dialog is shown before the request starts, and each of the two callbacks below
            // hides it.
            showCustomDialog();

            // The request is tagged with this activity so onDestroy can cancel it by the same tag;
            // the response JSON is parsed into a UserBean.
            OkHttpUtils.post().url(url).params(requestParamsMap).tag(this).build().execute(new GenericsCallback<UserBean>(new JsonGenericsSerializator()) {
                @Override
                public void onResponse(UserBean response, int id) {
                    super.onResponse(response, id);
                    hideCustomDialog();

                    // The whole returned record replaces the saved one before redrawing, so any
                    // field the server returns is shown, not only the edited one.
                    UserInfoUtil.saveUserInfo(response, SetActivity.this);
                    setUserInfo();
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                    hideCustomDialog();
                    // On failure the saved record is left untouched, so the screen keeps showing
                    // the values it had before the edit.
                    Toast.makeText(SetActivity.this, "服务器异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "当前网络不可用，请检查网络设置！", Toast.LENGTH_SHORT).show();
        }
    }

    //获取图片
    private void selectPic() {
        // 申请sdcard操作的权限
        AndPermission.with(this).requestCode(REQUEST_CODE_SDCARD).
                permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).
                rationale(mRationaleListener).callback(this).start();
    }

    //权限通过后使用
    @PermissionYes(REQUEST_CODE_SDCARD)
    private void getPermissionYes(List<String> grantedPermissions) {
        // AndPermission calls this through callback(this) when the REQUEST_CODE_SDCARD request is
        // granted; it only hands over to the gallery picker.
        selectHeadPicEvent();
    }

    //选择头像图片
    private void selectHeadPicEvent() {
        //有系统的sdcard的操作权限才执行操作
        if(AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            //有sdcard的操作权限后进行图片的获取
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            // Any image type may be chosen, and the result comes back to onActivityResult under
            // SELECT_PIC.
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, SELECT_PIC);
        }
    }

    //权限未通过时后使用
    @PermissionNo(REQUEST_CODE_SDCARD)
    private void getPermissionNo(List<String> deniedPermissions) {
        if(AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){

        }
        // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            // Only a permanent denial opens this dialog leading to the app's settings; it is given
            // REQUEST_CODE_SDCARD, the code onActivityResult treats as a return from settings.
            AndPermission.defaultSettingDialog(this, REQUEST_CODE_SDCARD)
                    .setTitle("权限申请失败")
                    .setMessage("您拒绝了我们必要的一些权限，如有需要，请在设置中授权！")
                    .setPositiveButton("去设置")
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker branch needs RESULT_OK so that a cancelled pick does nothing; the settings
        // branch ignores the result code because selectHeadPicEvent checks the permission itself
        // and opens nothing while it is still missing.
        if(resultCode == RESULT_OK && requestCode == SELECT_PIC){
            //获取数据，并显示图片
            resolverPicData(data);
        } else if(requestCode == REQUEST_CODE_SDCARD){
            // 再次执行调用系统相册的方法
            selectHeadPicEvent();
        }
    }

    /**
     * Turns the picked Uri into a file path, decodes a bitmap sized for the head view, saves it to
     * the fixed temporary file and then uploads it; each failing step shows a toast and stops, and
     * a null Intent does nothing at all.
     */
    private void resolverPicData(Intent data) {
        if(data != null){
            //获取数据，并显示图片
            Uri uri = data.getData();
            //获取图片路径
            String path = "";
            try {
                // If resolving the Uri throws, the Uri's own path is used instead, and the empty
                // and null checks below decide whether that result can be used.
                path = GetPicPathUtil.getRealPath(SetActivity.this, uri);
            } catch (Exception e) {
                path = uri.getPath();
            }

            if(TextUtils.isEmpty(path)){
                Toast.makeText(SetActivity.this, "图片路径错误，请重新选择！", Toast.LENGTH_SHORT).show();
            } else {
                // The target width and height passed to the decoder come from the head view, so
                // the bitmap is requested at the size it is displayed at rather than the photo's
                // own size.
                ImageSizeUtil.ImageSize headIvSize = ImageSizeUtil.getImageViewSize(mHeadIv);
                //得到图片
                File file = new File(path);
                Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromPath(file.getAbsolutePath(), headIvSize.width, headIvSize.height);

                if(bitmap == null){
                    Toast.makeText(SetActivity.this, "获取不到该图片，请重新选择！", Toast.LENGTH_SHORT).show();
                } else {
                    //压缩后的图片保存的路径
                    try {
                        // The bitmap is written to one fixed file in the external storage root,
                        // the same location getFile returns, and each new pick overwrites it;
                        // writing here is why the storage permission is requested first.
                        FileUtil.saveFile(bitmap, Environment.getExternalStorageDirectory().getPath(), "/user_head_shouhuan.jpg");
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(SetActivity.this, "头像保存失败，请重新选择！", Toast.LENGTH_SHORT).show();
                        // Returning here keeps uploadHeadIv from sending a file that was not
                        // written.
                        return;
                    }

                    // The upload finds the file through getFile rather than being handed it, so it
                    // must run after the save above.
                    uploadHeadIv();
                }
            }
        }
    }

    //上传头像图片到服务器
    private void uploadHeadIv() {
        if(judgeIsConnectNetwork()){
            String mobile = UserInfoUtil.getUserInfoBean(SetActivity.this).getData().getMobile();
            // Depends on resolverPicData having just saved the file at this fixed path.
            File file = getFile();
            showCustomDialog();
            // Sends a multipart request with the image in a part named file, under the file's own
            // name, plus the mobile number as a form field.
            OkHttpUtils.post().addFile("file", file.getName(), file).
                    url(BaseParameter.update_user_head).addParams("mobile", mobile).tag(this).
                    build().execute(new GenericsCallback<UserBean>(new JsonGenericsSerializator()) {
                @Override
                public void onResponse(UserBean response, int id) {
                    super.onResponse(response, id);
                    hideCustomDialog();

                    // The temporary file is deleted on both success and error, so it exists only
                    // between the save and the server's answer.
                    FileUtil.deleteFile(getFile());
                    UserInfoUtil.saveUserInfo(response, SetActivity.this);
                    setUserInfo();
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                    hideCustomDialog();
                    Toast.makeText(SetActivity.this, "服务器异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                    FileUtil.deleteFile(getFile());
                }
            });
        } else {
            Toast.makeText(SetActivity.this, "当前网络不可用，请检查网络设置！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Single place that builds the temporary head picture's location for upload and cleanup;
     * resolverPicData saves to the same directory and name.
     */
    private File getFile() {
        return new File(Environment.getExternalStorageDirectory().getPath(), "/user_head_shouhuan.jpg");
    }

    //再次申请已被拒绝的权限时的提示
    private RationaleListener mRationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            // Shown when the user has refused the storage permission before; resume lets
            // AndPermission ask the system again, and cancel ends the request without asking.
            AlertDialog.newBuilder(SetActivity.this)
                .setTitle("友好提醒")
                .setMessage("你已拒绝过该权限，没有此权限无法修改你的头像！")
                .setPositiveButton("接受", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rationale.resume();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rationale.cancel();
                    }
                }).show();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests still running are cancelled, so no answer reaches this closed screen.
        OkHttpUtils.getInstance().cancelTag(this);
        hideCustomDialog();
        // Deleting here covers the case where the cancel above stops an upload before either of
        // its callbacks can remove the file.
        FileUtil.deleteFile(getFile());
    }
}
