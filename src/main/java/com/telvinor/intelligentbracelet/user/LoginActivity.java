/*
 * Login screen that either skips straight to the main screen or signs the user in by phone number
 * and password. On creation it reads a logged-in flag from the "login_status.sp" preferences and,
 * if the flag is set, opens MainActivity and finishes. Otherwise the login button runs loginEvent,
 * which checks the network and validates the input before posting mobile and password. The raw
 * JSON reply is parsed by hand into a UserBean, which is saved through UserInfoUtil together with
 * the logged-in flag before moving to the main screen. The register and forgot-password buttons
 * only open their own screens.
 */
package com.telvinor.intelligentbracelet.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telvinor.intelligentbracelet.MainActivity;
import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.base.BaseParameter;
import com.telvinor.intelligentbracelet.model.UserBean;
import com.telvinor.intelligentbracelet.util.RegexUtil;
import com.telvinor.intelligentbracelet.util.SPreferenceUtils;
import com.telvinor.intelligentbracelet.util.UserInfoUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */

public class LoginActivity extends Activity {
    /**
     * Holds this activity so the anonymous listeners and callbacks can start activities and show
     * toasts; it is assigned in onCreate before any listener is attached.
     */
    private Context context;
    /**
     * 手机号码
     */
    private EditText edit_login_phone;
    /**
     * 密码
     */
    private EditText edit_login_password;
    /**
     * Dialog指示框
     */
    private CustomProgressDialog mCustomProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        this.context = this;
        Utils.systemBarTint(this);
        // The logged-in check runs before initView. If it calls finish(), onCreate still continues
        // and wires the views of the closing activity.
        judgeCurIsLine();
        initView();
    }

    private void judgeCurIsLine() {
        SPreferenceUtils sPreferenceUtils = getSPreferenceUtils();
        boolean isLine = sPreferenceUtils.getIsLine();
        if (isLine) {
            skipMainActivity();
        }
    }

    @NonNull
    private SPreferenceUtils getSPreferenceUtils() {
        // Each call builds a new helper over the same file name, so the flag written after a
        // successful login is the one read here on the next launch.
        return new SPreferenceUtils(this, "login_status.sp");
    }

    private void initView() {
        edit_login_phone = (EditText) findViewById(R.id.edit_login_phone);
        edit_login_password = (EditText) findViewById(R.id.edit_login_password);
        // Register and forgot password start their screens without finishing this one, so going
        // back returns to login.
        findViewById(R.id.register_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, RegisterActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.forget_password_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginEvent();
            }
        });
    }

    /**
     * 登录event
     */
    private void loginEvent() {
        //判读当前网络是否可以连接
        boolean isConnectNetwork = judgeIsConnectNetwork();
        if (isConnectNetwork) {
            String phone = edit_login_phone.getText().toString();
            String password = edit_login_password.getText().toString();
            // The checks run in order: empty phone, then empty password, then phone format. Only
            // the first failing check shows its toast, and no request is sent.
            if (phone.equals(null) || phone.equals("")) {
                Toast.makeText(context, "手机号不能为空", Toast.LENGTH_LONG).show();
            } else if (password.equals(null) || password.equals("")) {
                Toast.makeText(context, "密码不能为空", Toast.LENGTH_LONG).show();
            } else {
                if (!RegexUtil.isMobile(phone)) {
                    Toast.makeText(context, "手机号码输入错误，请重新输入！", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> requestParams = new HashMap<>();
                    requestParams.put("mobile", phone);
                    requestParams.put("password", password);
                    //显示dialog提示
                    showCustomDialog();
                    PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseParameter.login);
                    // The callback is typed to String, so the body reaches handleLoginEntityData
                    // unparsed and is read there with org.json.
                    postFormBuilder.params(requestParams).tag(this).build().execute(new GenericsCallback<String>(new JsonGenericsSerializator()) {
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            hideCustomDialog();
                            handleLoginEntityData(response);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            hideCustomDialog();
                            // Every request error shows the same wrong-account message, whatever
                            // the exception.
                            Toast.makeText(context, "账号或密码错误！", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        } else {
            Toast.makeText(context, "网络连接异常，请检查网络设置！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理登录返回结果
     */
    private void handleLoginEntityData(String response) {
        // An empty or null body is ignored silently, with no toast.
        if (!TextUtils.isEmpty(response)) {
            try {
                UserBean userBean = new UserBean();

                JSONObject jsonObject = new JSONObject(response);
                // optString yields an empty string for a missing key, so a reply without
                // responseState fails the "200" test and shows msg.
                String responseState = jsonObject.optString("responseState");
                String msg = jsonObject.optString("msg");
                userBean.setResponseState(responseState);
                userBean.setMsg(msg);
                if (responseState.equals("200")) {
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    UserBean.DataBean dataBean = new UserBean.DataBean();
                    dataBean.setUid(dataJson.optString("uid"));
                    dataBean.setMobile(dataJson.optString("mobile"));
                    dataBean.setUserName(dataJson.optString("userName"));
                    dataBean.setPassword(dataJson.optString("password"));
                    dataBean.setHeadImg(dataJson.optString("headImg"));
                    dataBean.setSex(dataJson.optString("sex"));
                    dataBean.setAge(dataJson.optString("age"));
                    dataBean.setHeight(dataJson.optString("height"));
                    dataBean.setWeight(dataJson.optString("weight"));
                    dataBean.setUserState(dataJson.optString("userState"));
                    dataBean.setUserType(dataJson.optString("userType"));
                    dataBean.setInsdate(dataJson.optString("insdate"));
                    // Every field is copied as a string except updateTime, which is read with
                    // optLong and becomes 0 when absent or not a number.
                    dataBean.setUpdateTime(dataJson.optLong("updateTime"));
                    dataBean.setCode(dataJson.optString("code"));
                    dataBean.setCodeTime(dataJson.optString("codeTime"));
                    dataBean.setSteps(dataJson.optString("steps"));
                    dataBean.setUnitid(dataJson.optString("unitid"));
                    dataBean.setUnitName(dataJson.optString("unitName"));

                    // The user data and the logged-in flag are stored before the jump, so the main
                    // screen and any later launch of this screen see the signed-in state.
                    userBean.setData(dataBean);

                    //保存当前用户信息
                    UserInfoUtil.saveUserInfo(userBean, this);
                    //将当前用户状态保存成已经登录状态
                    getSPreferenceUtils().setIsLine(true);
                    skipMainActivity();
                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "服务器异常，请稍后再试！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 跳转到主页面
     */
    private void skipMainActivity() {
        // Finishing after the start removes login from the back stack, so back from MainActivity
        // does not return here.
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 显示Dialog提示
     */
    private void showCustomDialog() {
        // The dialog is built once and reused for later login attempts.
        if (mCustomProgressDialog == null) {
            mCustomProgressDialog = new CustomProgressDialog(this, R.style.CustomProgressDialog, "");
        }
        mCustomProgressDialog.show();
    }

    /**
     * 隐藏Dialog提示
     */
    private void hideCustomDialog() {
        // Safe to call before any dialog exists, and a second call does nothing once the dialog is
        // closed.
        if (mCustomProgressDialog != null) {
            if (mCustomProgressDialog.isShowing()) {
                mCustomProgressDialog.dismiss();
            }
        }
    }

    /**
     * 判断当前是否有网络连接
     */
    private boolean judgeIsConnectNetwork() {
        // The network check is delegated to NetWorkUtil, which receives this activity.
        return NetWorkUtil.isNetWorkConnect(this);
    }

}
