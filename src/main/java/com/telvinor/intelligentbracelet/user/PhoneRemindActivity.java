/*
 * Settings screen for the incoming-call reminder, built around one switch. initView sets the
 * switch from the flag stored in "lai_dian_remind.sp", and only then is the activity registered as
 * its listener. A change is saved only when the SDK reports a bound and connected device. When
 * leaving through the back key or the back button, the stored flag is returned to the caller under
 * "isStart" with RESULT_OK.
 */
package com.telvinor.intelligentbracelet.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.util.SPreferenceUtils;
import com.telvinor.intelligentbracelet.util.Utils;
import com.suke.widget.SwitchButton;
import com.veclink.bracelet.bletask.BleCallBack;
import com.veclink.sdk.VeclinkSDK;

/**
 * 来电提醒
 */

public class PhoneRemindActivity extends Activity implements SwitchButton.OnCheckedChangeListener {
    /**
     * The SDK singleton is fetched once in onCreate and is only queried here for bind and
     * connection state.
     */
    private VeclinkSDK mVecLinkSDK;
    private SwitchButton mSwitchButton1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laidian_tixing);
        mVecLinkSDK = VeclinkSDK.getInstance();
        // The listener is attached after the switch gets its stored state, so setting that initial
        // state does not run onCheckedChanged.
        initView();
        addListener();
    }


    private void addListener() {
        mSwitchButton1.setOnCheckedChangeListener(this);
    }

    private void initView() {
        mSwitchButton1 = (SwitchButton) findViewById(R.id.switch_button_1);
        boolean isStartLaiDianRemind = getIsStartLaiDianRemind();
        if (isStartLaiDianRemind) {
            mSwitchButton1.setChecked(true);
        } else {
            mSwitchButton1.setChecked(false);
        }
    }

    /**
     * The new state is stored only when a device is bound and connected. Otherwise a toast
     * appears, the stored flag stays unchanged and the switch goes back once this callback returns.
     */
    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.switch_button_1:
                    // The bind state is checked before the connection state, and each failure
                    // shows its own toast.
                    boolean hasBindDevice = mVecLinkSDK.isHasBindDevice();
                    if (hasBindDevice) {
                        boolean connected = mVecLinkSDK.isConnected();
                        if (connected) {
                            setIsStartLaiDianRemind(isChecked);
                        } else {
                            Toast.makeText(this, "设备未连接，设置失败", Toast.LENGTH_SHORT).show();
                            // The opposite of the new state is passed, which puts the switch back
                            // where it was.
                            Utils.setSwitchBack(view, !isChecked);
                        }
                    } else {
                        Toast.makeText(this, "暂无绑定设备，设置失败", Toast.LENGTH_SHORT).show();
                        Utils.setSwitchBack(view, !isChecked);
                    }

                    break;
            }
        }
    }

    private void gotoConfig() {
        // Sends an incoming-call reminder through the SDK and shows a toast when the send starts,
        // fails and finishes.
        VeclinkSDK.getInstance().sendCallMsgRemind(new BleCallBack() {
            @Override
            public void onStart(Object data) {
                Toast.makeText(PhoneRemindActivity.this, "开始发送来电提醒", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(Object data) {
                Toast.makeText(PhoneRemindActivity.this, "发送来电提醒失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object data) {
                Toast.makeText(PhoneRemindActivity.this, "发送来电提醒完成", Toast.LENGTH_SHORT).show();
            }
        }, "来电", "13000000000");
    }

    /**
     * 保存是否开启提醒
     */
    private SPreferenceUtils getSPreferenceUtils() {
        // A new helper is built over the same file each time, so values written through one
        // instance are read back by the others.
        return new SPreferenceUtils(this, "lai_dian_remind.sp");
    }

    /**
     * 设置开启提醒
     */
    private void setIsStartLaiDianRemind(boolean isStart) {
        SPreferenceUtils sPreferenceUtils = getSPreferenceUtils();
        sPreferenceUtils.setIsStartLaiDianRemind(isStart);
    }

    /**
     * 获取开启提醒
     */
    private boolean getIsStartLaiDianRemind() {
        SPreferenceUtils sPreferenceUtils = getSPreferenceUtils();
        return sPreferenceUtils.getIsStartLaiDianRemind();
    }

    /**
     * 是否显示个人信息
     */
    private void setIsShowLinePersonInfo(boolean isShow) {
        SPreferenceUtils sPreferenceUtils = getSPreferenceUtils();
        sPreferenceUtils.setIsShowLinePersonInfo(isShow);
    }

    /**
     * 获取显示个人信息
     */
    private boolean getIsShowLinePersonInfo() {
        SPreferenceUtils sPreferenceUtils = getSPreferenceUtils();
        return sPreferenceUtils.getIsShowLinePersonInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set on key down, before the default back handling closes the screen, so
        // the caller receives it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backLaiDianResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回来电开启结果
     */
    private void backLaiDianResult() {
        Intent intent = new Intent();
        // The returned value is the stored flag rather than the switch position, so a change that
        // was refused reports the unchanged setting.
        intent.putExtra("isStart", getSPreferenceUtils().getIsStartLaiDianRemind());
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Sets the same result as the back key and then closes the screen.
     */
    public void back(View view) {
        backLaiDianResult();
        finish();
    }
}
