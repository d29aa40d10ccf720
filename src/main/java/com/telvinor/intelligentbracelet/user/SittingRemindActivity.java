/*
 * Lets a bound user turn the bracelet's long-sitting reminder on or off and choose its start time,
 * end time and interval, keeping each choice in the "jiu_zuo_ti_xing.sp" preferences and showing
 * it in three text views. Clicks on the start or end row set mark and open one shared hour-minute
 * picker, whose callback stores the picked time according to mark; the interval row opens a popup
 * that stores one of two labels. Switch changes, and time picks made while the reminder is stored
 * as on, read the three text views back, split them into numbers and send them to the bracelet
 * through VeclinkSDK. Leaving the screen returns the stored on/off flag to the caller.
 */
package com.telvinor.intelligentbracelet.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.callback.PopWinDoPostCallBack;
import com.telvinor.intelligentbracelet.util.SPreferenceUtils;
import com.telvinor.intelligentbracelet.util.Utils;
import com.telvinor.intelligentbracelet.widget.PopupWindows_modification_settingtime;
import com.suke.widget.SwitchButton;
import com.veclink.bracelet.bean.BleLongSittingRemindParam;
import com.veclink.bracelet.bletask.BleCallBack;
import com.veclink.hw.bleservice.util.Keeper;
import com.veclink.sdk.VeclinkSDK;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SittingRemindActivity extends Activity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener{

    private SwitchButton mSwitchButton;
    private LinearLayout sitting_start_linear, sitting_end_linear, mSpace_liner;
    private TextView startTimeTv, endTimeTv, spaceTimeTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jiuzuo_tixing);
        // Runs before initView so that, for a user with no bound bracelet, the stored flag is
        // already false when the switch is set from it.
        judgeUserIsBindBand();
        initView();
        addListener();
    }

    /**
     * 判断用户是否绑定手环
     */
    private void judgeUserIsBindBand() {
        if (! Keeper.getUserHasBindBand(this)) {
            setIsStartJiuZuoTixingStatus(false);
        }
    }

    private void addListener() {
        mSwitchButton.setOnCheckedChangeListener(this);
        sitting_start_linear.setOnClickListener(this);
        sitting_end_linear.setOnClickListener(this);
        mSpace_liner.setOnClickListener(this);
    }

    private void initView() {
        mSwitchButton = (SwitchButton) findViewById(R.id.switch_button);
        mSwitchButton.setChecked(getIsStartJiuZuoTixingStatus());
        sitting_start_linear = (LinearLayout) findViewById(R.id.sitting_start_linear);
        sitting_end_linear = (LinearLayout) findViewById(R.id.sitting_end_linear);
        mSpace_liner = (LinearLayout) findViewById(R.id.sitting_space_linear);
        startTimeTv = (TextView) findViewById(R.id.start_time_tv);
        // Each label starts from the stored text; handleSwitchBtnEvent later reads these views,
        // not the preferences, so they must hold "HH:mm" times and one of the two interval labels.
        startTimeTv.setText(getSPreferenceUtils().getJiuZuoTixingStartTime());
        endTimeTv = (TextView) findViewById(R.id.end_time_tv);
        endTimeTv.setText(getSPreferenceUtils().getJiuZuoTixingEndTime());
        spaceTimeTv = (TextView) findViewById(R.id.space_time_tv);
        spaceTimeTv.setText(getSPreferenceUtils().getJiuZuoTixingSpaceTime());
        initTimePicker();
    }

    /**
     * Which row opened the shared time picker: 1 for start, 2 for end. onTimeSelect reads it, so
     * it must be set before pvTime.show().
     */
    private int mark;
    @Override
    public void onClick(View v) {
        if (v != null){
            switch (v.getId()){
                case R.id.sitting_start_linear:
                    mark = 1;
                    pvTime.show();
                    break ;
                case R.id.sitting_end_linear:
                    mark = 2;
                    pvTime.show();
                    break;
                case R.id.sitting_space_linear:
                    showPopWindow();
                    break;
            }
        }
    }

    private void showPopWindow() {
        // Only the codes "ONE" and "HALF" change anything; each writes the same label to the view
        // and to the preferences, and that label is the exact text connectHandCircleCommunication
        // later matches.
        PopupWindows_modification_settingtime popupWindows_modification_settingtime = new PopupWindows_modification_settingtime(SittingRemindActivity.this, new PopWinDoPostCallBack() {
            @Override
            public void callback(String mark) {
                if (mark.equals("ONE")) {
                    spaceTimeTv.setText("一小时");
                    getSPreferenceUtils().setJiuZuoTixingSpaceTime("一小时");
                } else if (mark.equals("HALF")) {
                    spaceTimeTv.setText("半小时");
                    getSPreferenceUtils().setJiuZuoTixingSpaceTime("半小时");
                }
            }
        });

        //showAtLoction 第一个参数为当前页面的任意一个控件即可
        popupWindows_modification_settingtime.showAtLocation((View) findViewById(R.id.setting_site_activity), Gravity.CENTER, 0, 0);
    }

    public void back(View view) {
        // The result must be set before finish() for the caller to receive it.
        backJiuZuoResult();
        this.finish();
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.switch_button:
                    // Only a bound user's toggle is stored and sent. Otherwise the stored flag is
                    // forced to false, and the switch shows off once this callback returns.
                    if (Keeper.getUserHasBindBand(this)) {
                        setIsStartJiuZuoTixingStatus(isChecked);
                        handleSwitchBtnEvent(isChecked);
                    } else {
                        Toast.makeText(this, "设置无效，请先绑定设备！", Toast.LENGTH_SHORT).show();
                        setIsStartJiuZuoTixingStatus(false);
                        Utils.setSwitchBack(view, false);
                    }
                    break;
            }
        }
    }

    /**
     * Sends nothing if any of the three labels is empty, for example a time never chosen;
     * otherwise passes the trimmed texts on unchanged.
     */
    private void handleSwitchBtnEvent(boolean flag) {
        String startTime = startTimeTv.getText().toString().trim();
        String endTime = endTimeTv.getText().toString().trim();
        String spaceTime = spaceTimeTv.getText().toString().trim();
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime) || TextUtils.isEmpty(spaceTime)) {
            return;
        }
        connectHandCircleCommunication(startTime, endTime, spaceTime, flag);

    }

    /**
     * Turns the label texts into the integers of a BleLongSittingRemindParam and sends it. The SDK
     * callback only shows a toast: flag picks the set or cancel wording, and onFinish or onFailed
     * picks success or failure.
     */
    private void connectHandCircleCommunication(String startTime, String endTime, String spaceTime, final boolean flag) {
        Log.i("521", "connectHandCircleCommunication: startTime:" + startTime + "===endTime:" + endTime + "===flag:" + flag);
        int openFlag ;
        if (flag) {
            openFlag = 1;
        } else {
            openFlag = 0;
        }
        String intervalHour = "";
        String intervalMinute = "";
        // The interval text must be one of the two labels: "一小时" gives 1 h 0 min and "半小时" gives 0
        // h 30 min; any other text leaves both strings empty, and Integer.parseInt then throws
        // NumberFormatException.
        if (spaceTime.equals("一小时")) {
            intervalHour = "1";
            intervalMinute = "0";
        } else if (spaceTime.equals("半小时")) {
            intervalHour = "0";
            intervalMinute = "30";
        }
        // Fixed positions assume the "HH:mm" form written by getTime: "08:30" gives hour "08" and
        // minute "30", parsed as 8 and 30; a text shorter than five characters makes substring
        // throw.
        String startHour  = startTime.substring(0,2);
        String startMinute  = startTime.substring(3,5);
        String endHour = endTime.substring(0,2);
        String endMinute  = endTime.substring(3,5);
        Log.i("521", "connectHandCircleCommunication: startHour:" + startHour + "===startMinute:" + startMinute + "===endHour:" + endHour + "===endMinute:" + endMinute);
        BleLongSittingRemindParam bleLongSittingRemindParam = new BleLongSittingRemindParam(Integer.parseInt(intervalHour), Integer.parseInt(intervalMinute),
                Integer.parseInt(startHour), Integer.parseInt(startMinute), Integer.parseInt(endHour), Integer.parseInt(endMinute), openFlag);
        VeclinkSDK.getInstance().setLongSittingRemind(new BleCallBack() {
            @Override
            public void onStart(Object o) {

            }

            @Override
            public void onFailed(Object o) {
                if (flag) {
                    Toast.makeText(SittingRemindActivity.this, "设置久坐提醒失败！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SittingRemindActivity.this, "取消久坐提醒失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object o) {
                if (flag) {
                    Toast.makeText(SittingRemindActivity.this, "设置久坐提醒成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SittingRemindActivity.this, "取消久坐提醒成功！", Toast.LENGTH_SHORT).show();
                }
            }
        }, bleLongSittingRemindParam);
    }

    /**
     * Builds a new wrapper on each call over the same file name; UserFragment reads the on/off
     * flag from that file too.
     */
    private SPreferenceUtils getSPreferenceUtils() {
        return new SPreferenceUtils(this, "jiu_zuo_ti_xing.sp");
    }

    private boolean getIsStartJiuZuoTixingStatus() {
        return getSPreferenceUtils().getIsStartJiuZuoTixingStatus();
    }

    private void setIsStartJiuZuoTixingStatus(boolean flag) {
        getSPreferenceUtils().setIsStartJiuZuoTixingStatus(flag);
    }

    public TimePickerView pvTime;
    public void initTimePicker() {
        //系统时间
        Calendar selectedDate = Calendar.getInstance();
        //起始时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 and 11 here are the first and last month of the
        // year.
        startDate.set(2013,0,23);
        //终止时间
        Calendar endDate = Calendar.getInstance();
        endDate.set(2025,11,28);

        //时间选择器
        pvTime = new TimePickerView.Builder(SittingRemindActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String time = getTime(date);
                if (mark == 1) {
                    startTimeTv.setText(time);
                    getSPreferenceUtils().setJiuZuoTixingStartTime(time);
                    Log.i("521", "onTimeSelect: " + time);
                } else if (mark == 2) {
                    endTimeTv.setText(time);
                    getSPreferenceUtils().setJiuZuoTixingEndTime(time);
                    Log.i("521", "onTimeSelect: " + time);
                }
                // A new time is resent at once only while the stored flag is on; it goes out
                // together with the other two labels as read from the views.
                if (getIsStartJiuZuoTixingStatus()) {
                    handleSwitchBtnEvent(true);
                }
            }
        })
                .setType(new boolean[]{false, false, false, true, true,false})// 只显示时、分
                .setLabel("","","","","","")
                .isCenterLabel(false)
                .isCyclic(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(18)
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)
                .setBackgroundId(0x55000000) //设置外部遮罩颜色
                .setDecorView(null)
                .setLineSpacingMultiplier(1.2f)
                .setCancelText(" ")
                .setSubmitColor(Color.parseColor("#04adc7"))
                .setTitleBgColor(Color.WHITE)
                .build();
    }

    private String getTime(Date date) {
        // HH is the 24-hour field, so 2:05 pm becomes "14:05"; this two-digit, colon-at-index-2
        // form is what connectHandCircleCommunication slices.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before super handles the key and the activity finishes, so the caller
        // still receives it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backJiuZuoResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passes the stored flag, not the switch's current state, as "isStart" with RESULT_OK.
     */
    private void backJiuZuoResult() {
        Intent intent = new Intent();
        intent.putExtra("isStart", getSPreferenceUtils().getIsStartJiuZuoTixingStatus());
        setResult(RESULT_OK, intent);
    }
}
