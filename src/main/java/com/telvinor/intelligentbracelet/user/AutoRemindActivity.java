/*
 * Shows and sets an alarm reminder on the bracelet: the time and repeat mode come from the
 * "zhou_qi.sp" preferences, the on/off state from "nao_zhong_switch_btn.sp", and connectHandCircle
 * sends both together through VeclinkSDK.setAlarmRemind. Tapping the row opens SetNaoZhongActivity
 * with request code 1; on an OK return, onActivityResult compares the stored values with the
 * screen and, if they differ, setNaoZhongTime(2) redraws them and resends when the switch is on.
 * Flipping the switch saves and sends only while a device is bound and connected. Leaving through
 * back or the back key returns RESULT_OK with the stored switch state in "isStart".
 */
package com.telvinor.intelligentbracelet.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.SetNaoZhongActivity;
import com.telvinor.intelligentbracelet.util.SPreferenceUtils;
import com.telvinor.intelligentbracelet.util.Utils;
import com.suke.widget.SwitchButton;
import com.veclink.bracelet.bean.BleAlarmRemindParam;
import com.veclink.bracelet.bletask.BleCallBack;
import com.veclink.sdk.VeclinkSDK;

public class AutoRemindActivity extends Activity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    private LinearLayout mSetNaoZhongLl;
    private TextView mTimeTv;
    private TextView mZhouQiTv;
    private TextView mHowLongTv;
    private SwitchButton mSwitchButton;
    /**
     * Taken from VeclinkSDK.getInstance() in onCreate and used for the bind, connect and alarm
     * calls.
     */
    private VeclinkSDK mVecLinkSDK;
    boolean mIsCheck;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_remind);
        //手环连接
        mVecLinkSDK = VeclinkSDK.getInstance();
        // initView must run before initData, because setNaoZhongTime writes to mTimeTv and
        // mSwitchButton, which are null until found.
        initView();
        initData();
        // Listeners are set last, so the setChecked call in initView does not reach
        // onCheckedChanged and send an alarm on start.
        addListener();
    }

    private void initData() {
        // Flag 1 only redraws the stored values; it never calls connectHandCircle.
        setNaoZhongTime(1);
    }

    private void addListener() {
        mSetNaoZhongLl.setOnClickListener(this);
        mSwitchButton.setOnCheckedChangeListener(this);

    }

    private void initView() {
        mSwitchButton = findViewById(R.id.switch_button);
        // With no stored time, null or empty, the switch is disabled; setNaoZhongTime enables it
        // again once a time exists.
        if (TextUtils.isEmpty(getSPreferenceUtils().getNaoZhongTime())) {
            mSwitchButton.setEnabled(false);
        }
        mSwitchButton.setChecked(getSPreferenceUtils2().getNaoZhongTiXingStatus());
        mTimeTv = findViewById(R.id.time_tv);
        mZhouQiTv = findViewById(R.id.zhou_qi_tv);
        mHowLongTv = findViewById(R.id.howlong_tv);
        mSetNaoZhongLl = (LinearLayout) findViewById(R.id.set_naozhong_ll);
    }

    @Override
    public void onClick(View v) {
        if (v != null) switch (v.getId()) {
            default:
                break;
            case R.id.set_naozhong_ll:
                skipSetActivity();
                break;
        }

    }

    public void back(View view) {
        // Sets the result before finish so the caller gets the stored switch state.
        backNaoZhongResult();
        finish();
    }

    private void skipSetActivity() {
        Intent intent = new Intent(AutoRemindActivity.this, SetNaoZhongActivity.class);
        // Request code 1 is the only code onActivityResult acts on.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancel, leaves the screen untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    SPreferenceUtils sPreferenceUtils = getSPreferenceUtils();
                    // Rebuilds the repeat status from the displayed text: "每天" is 1, "每周一至周五" is
                    // 2, and anything else, such as text never set, is 0.
                    int flag = 0;
                    //判断一下表面值和新更新的值是否一致
                    String text = mZhouQiTv.getText().toString().trim();
                    if ("每天".equals(text)) {
                        flag = 1;
                    } else if ("每周一至周五".equals(text)) {
                        flag = 2;
                    }
                    // A changed time or status redraws and may resend, e.g. screen "07:30" with
                    // stored "08:00" calls setNaoZhongTime(2); equal values send nothing.
                    if (!sPreferenceUtils.getNaoZhongTime().equals(mTimeTv.getText().toString().trim()) || sPreferenceUtils.getNaoZhongStatus() != flag) {
                        setNaoZhongTime(2);
                    }
                // case 1 falls through into default, which only breaks.
                default:
                    break;
            }
        }
    }

    /**
     * Flag 1 only redraws; flag 2 also resends to the bracelet when the stored switch state is on.
     * A status other than 1 or 2 leaves the repeat text as it was, and an empty time shows "00:00"
     * without disabling the switch again.
     */
    private void setNaoZhongTime(int flag) {
        SPreferenceUtils sPreferenceUtils = getSPreferenceUtils();
        String naoZhongTime = sPreferenceUtils.getNaoZhongTime();
        mTimeTv.setText(naoZhongTime);
        if (!TextUtils.isEmpty(naoZhongTime)) {
            mSwitchButton.setEnabled(true);
            //有时间，有周期,
            int naoZhongStatus = sPreferenceUtils.getNaoZhongStatus();
            if (naoZhongStatus == 1) {
                mZhouQiTv.setText("每天");
            } else if (naoZhongStatus == 2) {
                mZhouQiTv.setText("每周一至周五");
            }
            if (flag == 2) {
                if (getSPreferenceUtils2().getNaoZhongTiXingStatus()) {
                    connectHandCircle();
                }
            }
        } else {
            mTimeTv.setText("00:00");
        }
    }

    /**
     * Opens a new helper on each call; this file holds the alarm time and repeat status, while
     * getSPreferenceUtils2 holds the on/off state.
     */
    private SPreferenceUtils getSPreferenceUtils() {
        return new SPreferenceUtils(this, "zhou_qi.sp");
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        if (view != null) switch (view.getId()) {
            default:
                break;
            case R.id.switch_button:
                // The new state is stored and sent only when a device is bound and connected.
                // Otherwise a toast appears and the switch goes back, once this callback returns.
                if (mVecLinkSDK.isHasBindDevice() && mVecLinkSDK.isConnected()) {
                    getSPreferenceUtils2().setNaoZhongTiXingStatus(isChecked);
                    mIsCheck = isChecked;
                    // connectHandCircle rereads the state just saved, so the save must come first.
                    connectHandCircle();
                } else {
                    Toast.makeText(this, "设备未连接，设置无效", Toast.LENGTH_SHORT).show();
                    Utils.setSwitchBack(view, !isChecked);
                }
                break;
        }
    }

    /**
     * Builds and sends the alarm from stored values only, not from the screen. finalCheck is 0
     * when the saved switch is on and 1 when off, the reverse of the device's openflag; e.g.
     * switch on gives finalCheck 0, openflag 1 and the "闹铃设置成功" toast.
     */
    private void connectHandCircle() {
        int finalCheck = 1;
        if (getSPreferenceUtils2().getNaoZhongTiXingStatus()) {
            finalCheck = 0;
        }
        Log.i("521", "connectHandCircle: " + finalCheck);
        if (mVecLinkSDK.isConnected()) {
            SPreferenceUtils sPreferenceUtils = getSPreferenceUtils();
            String naoZhongTime = sPreferenceUtils.getNaoZhongTime();
            int flag = sPreferenceUtils.getNaoZhongStatus();
            if (!TextUtils.isEmpty(naoZhongTime)) {

                // Expects "HH:mm" with two-digit fields, e.g. "07:30" gives hour 7 and minute 30;
                // a string shorter than five characters throws StringIndexOutOfBoundsException,
                // and non-digits make parseInt throw.
                String hour = naoZhongTime.substring(0, 2);
                String minute = naoZhongTime.substring(3, 5);
                Log.i("521", "connectHandCircle: 时间===>" + hour + ":" + minute + "===" + finalCheck);
                // Stays null when the stored status is neither 1 nor 2, and is passed to
                // BleAlarmRemindParam as it is.
                int[] week = null;
                if (flag == 1) {
                    //每天
                    Log.i("521", "connectHandCircle: 每天");
                    week = new int[]{1, 1, 1, 1, 1, 1, 1};
                } else if (flag == 2) {
                    //周一至周五
                    Log.i("521", "connectHandCircle: 周一至周五");
                    // Seven day flags with the last two cleared for the 周一至周五 mode.
                    week = new int[]{1, 1, 1, 1, 1, 0, 0};
                }
                BleAlarmRemindParam bleAlarmRemindParam = new BleAlarmRemindParam(
                        Integer.parseInt(hour),
                        Integer.parseInt(minute),
                        week);
                if (finalCheck == 0) {
                    // 0闹钟关闭 1闹钟开启；和我们的标准相反
                    bleAlarmRemindParam.openflag = 1;
                } else {
                    bleAlarmRemindParam.openflag = 0;
                }
                // finalCheck is assigned twice, so it is not effectively final; this copy is what
                // the anonymous callback may capture.
                int finalFinalCheck = finalCheck;
                mVecLinkSDK.setAlarmRemind(new BleCallBack() {

                    @Override
                    public void onStart(Object paramObject) {
                    }

                    @Override
                    public void onFinish(Object paramObject) {
                        // Picks the message from the value captured when the request was sent, not
                        // from the current preferences.
                        if (finalFinalCheck == 0) {
                            Toast.makeText(AutoRemindActivity.this, "闹铃设置成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AutoRemindActivity.this, "闹铃取消成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailed(Object paramObject) {
                        Toast.makeText(AutoRemindActivity.this, "闹铃设置失败", Toast.LENGTH_SHORT).show();
                    }

                }, bleAlarmRemindParam);

            }
        } else {
            // Nothing is sent while disconnected; when connected but no time is stored, the method
            // returns without any message.
            Toast.makeText(this, "设备未连接，设置无效", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Public, unlike getSPreferenceUtils; each call opens a new helper on the switch-state file.
     */
    public SPreferenceUtils getSPreferenceUtils2() {
        return new SPreferenceUtils(this, "nao_zhong_switch_btn.sp");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sets the result, then lets the default key handling run so the back press still goes
            // through.
            backNaoZhongResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backNaoZhongResult() {
        Intent intent = new Intent();
        // Reports the saved switch state rather than mIsCheck, so a toggle that was refused and
        // switched back is not reported.
        intent.putExtra("isStart", getSPreferenceUtils2().getNaoZhongTiXingStatus());
        setResult(RESULT_OK, intent);
    }

}
