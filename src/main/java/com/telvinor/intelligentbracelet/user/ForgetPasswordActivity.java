/*
 * Resets a password by phone number. The user enters the phone, a new password and its
 * confirmation, and the confirm button posts mobile and password to the update endpoint. Input is
 * checked in a fixed order (network, empty fields, phone format, matching passwords), and the
 * first failure shows a toast and stops. A "200" reply opens the login screen and finishes this
 * one; any other state shows the server's message. A second request path sends a verification code
 * to the phone and saves the returned code and mobile in two separate preference files. Helpers
 * read these back and start a countdown on a code button.
 */
package com.telvinor.intelligentbracelet.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.base.BaseParameter;
import com.telvinor.intelligentbracelet.model.RegisterSendVerifiCodeBean;
import com.telvinor.intelligentbracelet.model.UserBean;
import com.alvara.library.utils.PhoneGetCode;
import com.telvinor.intelligentbracelet.util.RegexUtil;
import com.telvinor.intelligentbracelet.util.SPreferenceUtils;
import com.telvinor.intelligentbracelet.util.Utils;
import com.telvinor.intelligentbracelet.widget.CustomProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.Map;

import net.NetWorkUtil;
import net.melsatia.GenericsCallback;
import net.melsatia.JsonGenericsSerializator;

import okhttp3.Call;

/**
 * @description 找回密码
 */
public class ForgetPasswordActivity extends Activity implements View.OnClickListener {

    /**
     * login_btn is the only view wired to onClick.
     */
    private EditText edit_login_phone, edit_login_password, edit_confirm_password;
    private TextView  login_btn;

    /**
     * Same object as this; used as the toast Context, including inside the callbacks.
     */
    private Activity oThis;
    private CustomProgressDialog mCustomProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        Utils.systemBarTint(this);
        oThis = this;
        initUI();
        initData();
    }

    private void initUI() {
        // 初始化绑定
        edit_login_phone = (EditText) findViewById(R.id.edit_login_phone);
        edit_login_password = (EditText) findViewById(R.id.edit_login_password);
        edit_confirm_password = (EditText) findViewById(R.id.edit_confirm_password);

        login_btn = (TextView) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        // The phone is read on every click, before the id is checked.
        String phone = edit_login_phone.getText().toString();
        switch (v.getId()) {
            case R.id.login_btn:
                sureUpdatePwdEvent(phone);

                break;
            default:
                break;
        }
    }

    /**
     * The network check runs first, so a user who is offline sees only the network toast even with
     * empty fields. Each failing check shows one toast and ends the method; the request goes out
     * only when all checks pass.
     */
    private void sureUpdatePwdEvent(String phone) {
        if (judgeIsConnectNetwork()) {
            String password = edit_login_password.getText().toString();
            String confirmPassword = edit_confirm_password.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(oThis, "请输入您的手机号码！", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(password) || password.equals("") || password.equals(null)) {
                Toast.makeText(oThis, "请输入密码！", Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(confirmPassword) || confirmPassword.equals("") || confirmPassword.equals(null)) {
                Toast.makeText(oThis, "请再次输入密码！", Toast.LENGTH_LONG).show();
            } else {
                // 手机号码长度验证等
                if (!RegexUtil.isMobile(phone)) {
                    Toast.makeText(oThis, "手机号码输入错误！", Toast.LENGTH_SHORT).show();
                } else if (!password.equals(confirmPassword)) {
                    Toast.makeText(oThis, "两次输入密码不一致，请重新输入！", Toast.LENGTH_LONG).show();
                } else {
                    // Sends just mobile and the new password, tagged with this activity.
                    Map<String, String> requestParams = new HashMap<>();
                    requestParams.put("mobile", phone);
                    requestParams.put("password", password);
                    // The dialog is hidden in both callbacks, so it closes however the request
                    // ends.
                    showCustomDialog();
                    PostFormBuilder builder = OkHttpUtils.post();
                    builder.url(BaseParameter.updatePassword)
                            .params(requestParams)
                            .tag(this)
                            .build()
                            .execute(new GenericsCallback<UserBean>(new JsonGenericsSerializator()) {
                                @Override
                                public void onResponse(UserBean response, int id) {
                                    super.onResponse(response, id);
                                    hideCustomDialog();
                                    handleUserEntityData(response);
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    super.onError(call, e, id);
                                    hideCustomDialog();
                                    // On a transport or parse failure a generic toast is shown and
                                    // the fields are kept for a retry.
                                    Toast.makeText(oThis, "修改失败，请稍后再试！", Toast.LENGTH_LONG).show();
                                }
                            });
                }
            }
        } else {
            Toast.makeText(oThis, "当前网络不可用，请检查网络设置！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null reply is ignored silently; responseState is compared as a string and must be
     * non-null.
     */
    private void handleUserEntityData(UserBean response) {
        if (response != null) {
            String responseState = response.getResponseState();
            String msg = response.getMsg();
            if (responseState.equals("200"))    {
                Toast.makeText(oThis, "修改成功！", Toast.LENGTH_SHORT).show();
                // Intent -> 登录页面
                Intent intent = new Intent(this,LoginActivity.class);
                startActivity(intent);
                // finish removes this screen, so Back from the login page does not return to the
                // reset form.
                finish();
            } else {
                Toast.makeText(oThis, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    //找回密码验证
    private void sendUpdatePwdVerificationCodeEvent(String phone) {
        // Same check order as the reset (network, empty phone, phone format), then posts mobile
        // and type "2" to sendVerifiCode.
        if (judgeIsConnectNetwork()) {
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(oThis, "请输入手机号", Toast.LENGTH_LONG).show();
            } else if (!RegexUtil.isMobile(phone)) {
                Toast.makeText(oThis, "手机号输入错误，请重新输入！", Toast.LENGTH_LONG).show();
            } else {
                Map<String, String> requestParams = new HashMap<>();
                requestParams.put("mobile", phone);
                requestParams.put("type", String.valueOf(2));

                showCustomDialog();

                PostFormBuilder builder = OkHttpUtils.post();

                builder.url(BaseParameter.sendVerifiCode)
                        .params(requestParams)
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
            }
        } else {
            Toast.makeText(oThis, "当前网络不可用，请检查网络设置！", Toast.LENGTH_SHORT).show();
        }
    }


    private void handleSendVerificationCodeEntityData(RegisterSendVerifiCodeBean response) {
        if (response != null) {
            String msg = response.getMsg();
            // Saves the code and mobile only for a "200" reply with a non-null data object; any
            // other state shows msg.
            if (response.getResponseState().equals("200")) {
                RegisterSendVerifiCodeBean.DataBean dataBean = response.getData();
                if (dataBean != null) {
                    // 保存验证码
                    String code = dataBean.getCode();
                    saveVerificationCode(code);

                    // 保存手机号
                    String mobile = dataBean.getMobile();
                    saveMobileNumber(mobile);
                }
            } else {
                Toast.makeText(oThis, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Stored in forget_pwd_code.sp; getVerificationCode reads it back from the same file.
     */
    private void saveVerificationCode(String code) {
        // 保存验证码
        getSPreferenceUtils().saveRegisterVerificationCode(code);
    }

    private String getVerificationCode() {
        return getSPreferenceUtils().getRegisterVerificationCode();
    }

    /**
     * Stored in forget_pwd_number.sp, a file separate from the code's.
     */
    public void saveMobileNumber(String number) {
        // 保存手机号
        getSPreferenceUtils2().saveRegisterMobileNumber(number);
    }

    public String getMobileNumber() {
        return getSPreferenceUtils2().getRegisterMobileNumber();
    }

    @NonNull
    private SPreferenceUtils getSPreferenceUtils2() {
        // A new helper is built on each call and bound to its file name; nothing is cached in
        // fields.
        return new SPreferenceUtils(this, "forget_pwd_number.sp");
    }

    @NonNull
    private SPreferenceUtils getSPreferenceUtils() {
        return new SPreferenceUtils(this, "forget_pwd_code.sp");
    }

    private void showCustomDialog() {
        // Created once and reused for later requests.
        if (mCustomProgressDialog == null) {
            mCustomProgressDialog = new CustomProgressDialog(this, R.style.CustomProgressDialog, "");
        }
        mCustomProgressDialog.show();
    }

    private void hideCustomDialog() {
        // The null and isShowing checks make an extra hide do nothing.
        if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
            mCustomProgressDialog.dismiss();
        }
    }

    private boolean judgeIsConnectNetwork() {
        return NetWorkUtil.isNetWorkConnect(this);
    }

    /**
     * Wraps the given code button in PhoneGetCode and starts it at once; each call creates a new
     * instance.
     */
    private void startCountDown(TextView tv_code_btn) {
        PhoneGetCode phoneGetCodeUtil = new PhoneGetCode(tv_code_btn, this);
        phoneGetCodeUtil.onStart();
    }


    public void back(View v) {
        oThis.finish();
    }
}
