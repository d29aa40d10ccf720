/*
 * Registration screen that collects a phone number, a password typed twice, a nickname, a unit
 * name and a head picture, then posts them to the server. Picking the picture first needs
 * write-storage permission through AndPermission. The chosen image is scaled to the head view,
 * shown, and written to one fixed file on external storage. That file is the shared state linking
 * picking, the register request, the success handler and onDestroy, each of which uses getFile or
 * the same path. A second path requests a verification code and stores the code and target mobile
 * in two preference files. Before each request a progress dialog is shown, and the callbacks and
 * onDestroy hide it.
 */
package com.telvinor.intelligentbracelet.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.base.BaseParameter;
import com.telvinor.intelligentbracelet.model.RegisterSendVerifiCodeBean;
import com.telvinor.intelligentbracelet.util.BitmapUtil;
import com.telvinor.intelligentbracelet.util.FileUtil;
import com.telvinor.intelligentbracelet.util.GetPicPathUtil;
import com.telvinor.intelligentbracelet.util.ImageSizeUtil;
import com.alvara.library.utils.PhoneGetCode;
import com.telvinor.intelligentbracelet.util.RegexUtil;
import com.telvinor.intelligentbracelet.util.SPreferenceUtils;
import com.telvinor.intelligentbracelet.util.Utils;
import com.telvinor.intelligentbracelet.widget.CustomProgressDialog;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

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

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {
    private static final int REQUEST_CODE_SDCARD = 2;
    /**
     * Request code for the gallery pick; onActivityResult decodes the image only when the result
     * is RESULT_OK with this code.
     */
    private static final int SELECT_PIC = 1;
    /**
     * This activity, used as the Context for toasts, including those shown from network callbacks.
     */
    private Activity oThis;
    private CircleImageView mHeadIv;

    private EditText ar_et_phone;  // 输入手机号
    private EditText ar_et_password;    // 输入密码
    private EditText ar_et_confirm_password;  // 再次确认密码
    private EditText ar_et_nickname;  // 昵称
    private EditText ar_et_company;   // 单位名称
    private LinearLayout ar_ll_register;   // 注册按钮
    private EditText ar_et_code;
    /**
     * Handed to startCountDown once a verification code has been sent.
     */
    private TextView ar_tv_code;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Utils.systemBarTint(this);
        // Assigned before initUI and initData so that anything wired there already finds it set.
        oThis = this;
        initUI();
        initData();

    }

    // 初始化UI
    private void initUI() {
        mHeadIv = (CircleImageView) findViewById(R.id.head_iv);   // 头像

        ar_et_phone = (EditText) findViewById(R.id.ar_et_phone);     // 手机号
        ar_et_password = (EditText) findViewById(R.id.ar_et_password);   // 密码
        ar_et_confirm_password = (EditText) findViewById(R.id.ar_et_confirm_password);   // 确认密码
        ar_et_nickname = (EditText) findViewById(R.id.ar_et_nickname);   // 昵称
        ar_et_company = (EditText) findViewById(R.id.ar_et_company);  // 单位
        ar_ll_register = (LinearLayout) findViewById(R.id.ar_ll_register);   // 注册

        // Both views report to onClick, which dispatches on the view id.
        mHeadIv.setOnClickListener(this);
        ar_ll_register.setOnClickListener(this);
    }

    // 初始化数据
    private void initData() {


    }

    @Override
    public void onClick(View v) {
        // Only the head picture and the register button are handled here; any other id falls
        // through with no action.
        switch (v.getId())  {
            case R.id.head_iv:  // 头像
                selectPic();
                break;
            case R.id.ar_ll_register:  // 注册
                registerEvent();
                break;
        }
    }

    /**
     * 选择上传头像的图片
     */
    private void selectPic() {
                // On grant AndPermission calls getPermissionYes, and on denial getPermissionNo,
                // found through callback(this) and REQUEST_CODE_SDCARD; if the user refused
                // before, mRationaleListener is asked first.
                AndPermission.with(this)
                        .requestCode(REQUEST_CODE_SDCARD)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .rationale(mRationaleListener)
                        .callback(this)
                        .start();

    }

    @PermissionYes(REQUEST_CODE_SDCARD)
    private void getPermissionYes(List<String> grantedPermissions) {
        // 申请权限成功，去选择头像逻辑
        selectHeadPicEvent();

    }

    private void selectHeadPicEvent() {

        // Checks the permission again because this is also reached from onActivityResult after a
        // return from settings, where the user may still not have granted it.
        boolean hasPermission = AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission) {
            // Lets the user pick any image; the result comes back to onActivityResult under
            // SELECT_PIC.
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, SELECT_PIC);
        }
    }

    @PermissionNo(REQUEST_CODE_SDCARD)
    private void getPermissionNo(List<String> deniedPermissions) {
        boolean hasPermission = AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission) {
        }
        // The settings dialog appears only when the denial is permanent; a plain denial ends with
        // nothing shown.
        boolean hasAlwaysDeniedPermission = AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions);
        if (hasAlwaysDeniedPermission) {
            // Opens system settings under REQUEST_CODE_SDCARD, so the return lands in
            // onActivityResult, which retries selectHeadPicEvent.
            AndPermission.defaultSettingDialog(this, REQUEST_CODE_SDCARD)
                    .setTitle("权限申请失败")
                    .setMessage("您拒绝了我们必要的一些权限，如有需要，请在设置中授权！")
                    .setPositiveButton("去设置")
                    .show();
        }
    }

    /**
     * 在这里处理权限请求的提醒
     */
    private RationaleListener mRationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            // Accepting resumes the pending permission request, and refusing cancels it.
            AlertDialog.newBuilder(RegisterActivity.this)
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


    /**
     * 处理图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 处理选择图片事件 */
        if (resultCode == RESULT_OK && requestCode == SELECT_PIC) {
            resolverPicData(data);
        } else if (requestCode == REQUEST_CODE_SDCARD) {

            selectHeadPicEvent();
        }
    }

    /**
     * 处理选择图片数据
     */
    private void resolverPicData(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            String picPath;
            try {
                // Turns the content Uri into a file path; if that throws, the Uri's own path is
                // used, and a path that can't be decoded is caught by the null bitmap check below.
                picPath = GetPicPathUtil.getRealPath(this, uri);
            } catch (Exception e) {
                picPath = uri.getPath();
            }
            if (TextUtils.isEmpty(picPath)) {
                Toast.makeText(oThis, "图片路径错误，请重新选择！", Toast.LENGTH_SHORT).show();
                return;
            }
            // The target width and height for decoding are measured from mHeadIv, so the bitmap is
            // sized for the head view rather than taken straight from the file.
            ImageSizeUtil.ImageSize imageViewSize = ImageSizeUtil.getImageViewSize(mHeadIv);
            File file = new File(picPath);
            Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromPath(file.getAbsolutePath(), imageViewSize.width,
                    imageViewSize.height);
            if (bitmap == null) {
                Toast.makeText(oThis, "获取不到该图片，请重新选择！", Toast.LENGTH_SHORT).show();
                return;
            }
            // The picture is shown before it is saved; if saving fails the view still shows it,
            // but registerEvent finds no file and asks for a head picture again.
            mHeadIv.setImageBitmap(bitmap);
            try {
                // Writes the bitmap to the same path that getFile builds; this file is the only
                // handoff between picking and registering.
                FileUtil.saveFile(bitmap, Environment.getExternalStorageDirectory().getPath(), "/user_head_shouhuan.jpg");
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(oThis, "头像保存失败，请重新选择！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 点击注册
     */
    private void registerEvent() {

        // Without a connection none of the field checks run; only the no-network toast appears.
        boolean connectNetwork = judgeIsConnectNetwork();
        if (connectNetwork) {
            File file = getFile();
            // An existing head file stands for a chosen picture, so registration stops until one
            // has been picked and saved.
            if (!file.exists()) {
                Toast.makeText(oThis, "请上传头像！", Toast.LENGTH_SHORT).show();
                return;
            }
            String phoneNumber = ar_et_phone.getText().toString();
            String pwd = ar_et_password.getText().toString();
            String confirmPwd = ar_et_confirm_password.getText().toString();
            // Only the nickname is trimmed; the other fields are checked and sent as typed, so
            // whitespace-only values count as non-empty.
            String nickName = ar_et_nickname.getText().toString().trim();
            String companyName = ar_et_company.getText().toString();
            // Checks run in order and only the first failing one shows a toast: each field's
            // emptiness, then phone format, then matching passwords. For example, an empty
            // password with a bad phone number shows only the password prompt.
            if (TextUtils.isEmpty(phoneNumber)) {
                Toast.makeText(oThis, "请输入您的手机号码！", Toast.LENGTH_SHORT).show();
            } else if (pwd.equals("") || pwd.equals(null)) {
                Toast.makeText(oThis, "请输入密码！", Toast.LENGTH_LONG).show();
            } else if (confirmPwd.equals("") || confirmPwd.equals(null)) {
                Toast.makeText(oThis, "请再次输入密码！", Toast.LENGTH_LONG).show();
            } else if (nickName.equals("") || nickName.equals(null)) {
                Toast.makeText(oThis, "请输入昵称！", Toast.LENGTH_SHORT).show();
            } else if (companyName.equals("") || companyName.equals(null)) {
                Toast.makeText(oThis, "请输入单位名称！" ,Toast.LENGTH_LONG).show();
            } else if (!RegexUtil.isMobile(phoneNumber)) {  // 判断手机号码是否正确
                Toast.makeText(oThis, "手机号码输入错误！", Toast.LENGTH_SHORT).show();
            } else if ( !pwd.equals(confirmPwd) ) {  // 两次密码不一致
                Toast.makeText(oThis, "两次输入的密码不一致，请重新输入！", Toast.LENGTH_LONG).show();
            }  else {
                Log.i("521", "registerEvent: "+phoneNumber+"==="+nickName+"==="+companyName);
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", phoneNumber);
                params.put("password", pwd);
                params.put("userName", nickName);
                params.put("unitName", companyName);

                // Shown before the request is sent; both callbacks hide it, and so does onDestroy
                // if the screen closes first.
                showCustomDialog();
                PostFormBuilder post = OkHttpUtils.post();
                // Multipart form: the picture goes in the part "file" under its own file name,
                // with the four text fields as form params.
                post.addFile("file", file.getName(),file);
                // tag(this) ties the request to this activity so onDestroy can cancel it through
                // cancelTag.
                post.url(BaseParameter.regist)
                        .params(params)
                        .tag(this)
                        .build()
                        .execute(new GenericsCallback<String>(new JsonGenericsSerializator()) {
                            @Override
                            public void onResponse(String response, int id) {
                                super.onResponse(response, id);
                                // The dialog is hidden before parsing so it closes even if the
                                // response leads to a toast or to LoginActivity.
                                hideCustomDialog();
                                handleRegisterEntityData(response);

                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                super.onError(call, e, id);
                                hideCustomDialog();
                                // Any transport failure ends in this one generic toast; the fields
                                // and the head file are kept, so the user can press register
                                // again.
                                Toast.makeText(oThis,"注册失败，请稍后再试！",Toast.LENGTH_LONG).show();
                            }
                        });
            }
        } else {
            Toast.makeText(oThis, "当前无网络，请检查网络设置！", Toast.LENGTH_SHORT).show();
        }

    }

    @NonNull
    private File getFile() {
        // Only builds the File object; callers decide whether its existence matters.
        return new File(Environment.getExternalStorageDirectory().getPath(), "/user_head_shouhuan.jpg");
    }

    /**
     * 处理注册返回的数据。
     */
    private void handleRegisterEntityData(String response) {
        // An empty response does nothing more: the dialog is already hidden and no toast is shown.
        if ( !TextUtils.isEmpty(response) ) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optString gives an empty string for a missing key, so a response without
                // responseState counts as a failure and toasts msg, which may also be empty.
                String responseState = jsonObject.optString("responseState");
                String msg = jsonObject.optString("msg");
                if  ( responseState.equals("200") )  {  // 注册成功
                    Toast.makeText(oThis, msg, Toast.LENGTH_SHORT).show();
                    // The picture is deleted once registration succeeds, so it can't carry over
                    // into a later registration.
                    FileUtil.deleteFile(getFile());

                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    // Finishing removes the screen from the back stack; onDestroy then cancels
                    // tagged requests and tries to delete the head file again.
                    finish();
                } else { // 注册失败
                    Toast.makeText(oThis, msg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(oThis, "注册失败，请稍后再试！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCodeEvent() {
        // The phone check shows its own toast when it fails, and nothing else in this method runs.
        boolean isCorrect = judgePhoneNumberIsCorrect();
        if ( isCorrect ) {

            hideInputSoft(); // 隐藏键盘

            boolean connectNetwork = judgeIsConnectNetwork();
            if (connectNetwork) {
                Map<String, String> params = new HashMap<String, String>();
                String phoneNumber = ar_et_phone.getText().toString().trim();
                params.put("mobile", phoneNumber);
                params.put("type", String.valueOf(1));
                // 联网请求
                showCustomDialog();

                // Sent with the same tag as the register request, so onDestroy cancels it as well.
                OkHttpUtils.post()
                        .url(BaseParameter.sendVerifiCode)
                        .params(params)
                        .tag(this)
                        .build()
                        .execute(new GenericsCallback<RegisterSendVerifiCodeBean>(new JsonGenericsSerializator()) {
                            @Override
                            public void onResponse(RegisterSendVerifiCodeBean response, int id) {
                                super.onResponse(response, id);
                                hideCustomDialog();
                                handleSendVerificationCodeEntityData(response);
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                super.onError(call, e, id);
                                hideCustomDialog();
                                Toast.makeText(oThis, "发送失败，请稍后再试！", Toast.LENGTH_LONG).show();
                            }
                        });
            } else {
                Toast.makeText(oThis, "当前无网络，请检查网络设置！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 发送验证码的处理
     */
    private void handleSendVerificationCodeEntityData(RegisterSendVerifiCodeBean response) {
        if ( response != null ) {
            String msg = response.getMsg();
            // The countdown starts only on success; the code and mobile are saved only when the
            // response also carries data.
            if ( response.getResponseState().equals("200") ) {  // 发送成功
                startCountDown(ar_tv_code);   // 开启倒计时

                RegisterSendVerifiCodeBean.DataBean data = response.getData();
                if ( data != null ) {
                   String code = data.getCode();
                   Log.i("521", "handleSendVerificationCodeEntityData: code received");
                   // The received code and the mobile it went to are stored apart, in the files
                   // opened by getSPreferenceUtils and getSPreferenceUtils2.
                   saveVerificationCode(code);
                   String mobile = data.getMobile();
                   saveRegisterMobileNumber(mobile);  // 保存请求验证码时发送到哪个手机号上去了。
                }

            } else {  // 发送失败
                Toast.makeText(oThis, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 保存验证码
    private void saveVerificationCode(String str) {
        SPreferenceUtils spForPerson = getSPreferenceUtils();
        spForPerson.saveRegisterVerificationCode(str);
    }

    // 获取验证码
    private String getVerificationCode() {
        SPreferenceUtils spForPerson = getSPreferenceUtils();
        return spForPerson.getRegisterVerificationCode();
    }

    // 保存mobile,
    public void saveRegisterMobileNumber(String str) {
        // Stores the mobile the code was sent to, so it can later be compared with the number
        // being registered.
        SPreferenceUtils spForPerson = getSPreferenceUtils2();
        spForPerson.saveRegisterMobileNumber(str);
    }

    // 获取mobile,
    public String getRegisterMobileNumber() {
        SPreferenceUtils spForPerson =  getSPreferenceUtils2();
        return spForPerson.getRegisterMobileNumber();
    }

    /**
     * Builds a new SPreferenceUtils on register_number.sp at each call; no instance is kept.
     */
    @NonNull
    private SPreferenceUtils getSPreferenceUtils2() {
        return new SPreferenceUtils(this, "register_number.sp");
    }

    /**
     * Builds a new SPreferenceUtils on register_code.sp at each call; no instance is kept.
     */
    @NonNull
    private SPreferenceUtils getSPreferenceUtils() {
        return new SPreferenceUtils(this, "register_code.sp");
    }


    /**
     * Created on the first showCustomDialog and reused for every later request.
     */
    private CustomProgressDialog mCustomProgressDialog;

    // 展示联网时的Dialog
    private void showCustomDialog() {
        if (mCustomProgressDialog == null) {
            mCustomProgressDialog = new CustomProgressDialog(this,R.style.CustomProgressDialog,"");
        }
        mCustomProgressDialog.show();
    }

    // 隐藏联网时的Dialog
    private void hideCustomDialog() {
        // Works when the dialog was never created or is already dismissed, as when onDestroy runs
        // after a callback has hidden it.
        if ( mCustomProgressDialog != null &&  mCustomProgressDialog.isShowing() ) {
            mCustomProgressDialog.dismiss();
        }
    }



    // 判断是否连接网络
    private boolean judgeIsConnectNetwork() {
        return NetWorkUtil.isNetWorkConnect(this);
    }


    /**
     * 判断输入的手机号码是否正确
     */
    private boolean judgePhoneNumberIsCorrect() {
        // True only when the trimmed number is non-empty and passes RegexUtil.isMobile; otherwise
        // exactly one of two toasts is shown.
        boolean isCorrect = false;
        String phoneNumber = ar_et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {  // 手机号不能为空
            Toast.makeText(oThis, "请输入您的手机号码", Toast.LENGTH_SHORT).show();
        } else if (RegexUtil.isMobile(phoneNumber) == false) {  // 判断手机号码是否正确
            Toast.makeText(oThis, "手机号码输入错误，请重新输入！", Toast.LENGTH_SHORT).show();
        } else {  // 正确了
            isCorrect = true; // 正确
        }
        return isCorrect;
    }



    // 开始倒计时
    private void startCountDown(TextView textView) {
        // A new PhoneGetCode is built for each send, from the code TextView and this activity, and
        // started with onStart.
        PhoneGetCode phoneGetCodeUtil = new PhoneGetCode(textView, this);
        phoneGetCodeUtil.onStart();
    }

    // 隐藏键盘的方法
    private void hideInputSoft() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token so the keyboard is hidden whichever field has focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
    }



    /**
     * Takes a View, the form used for handlers set as android:onClick in a layout.
     */
    public void back(View view) {  // 退出注册
        oThis.finish();
    }

    // 销毁该页面时删除头像
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消未完成的注册请求并关闭对话框
        OkHttpUtils.getInstance().cancelTag(this);
        hideCustomDialog();
        // Deletes the head file on every destroy, so an abandoned registration leaves no picture
        // behind and the next visit must pick one again.
        FileUtil.deleteFile(getFile());
    }
}
