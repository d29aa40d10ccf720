/*
 * Runs the alarm-setting screen, where the user picks a time of day and opens a popup to choose a
 * repeat period. onCreate looks up the views first and then attaches click listeners, and onClick
 * routes taps to the period popup, the time picker or closing the screen. A chosen time is
 * formatted as "HH:mm" and written through SPreferenceUtils under the "zhou_qi.sp" name. The popup
 * reports its choice back through callback(String), which updates that same popup instance.
 */
package com.telvinor.intelligentbracelet;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.telvinor.intelligentbracelet.callback.PopWinDoPostCallBack;
import com.telvinor.intelligentbracelet.util.SPreferenceUtils;
import com.telvinor.intelligentbracelet.widget.PopupWindows_select_zhouqi;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity is both the click listener for its rows and the PopWinDoPostCallBack, so the popup
 * can call back into it.
 */
public class SetNaoZhongActivity extends AppCompatActivity implements View.OnClickListener, PopWinDoPostCallBack {

    /**
     * showPop replaces this on every call, and callback assumes showPop has already created it.
     */
    private PopupWindows_select_zhouqi mPopupWindows_select_zhouqi;

    private LinearLayout mZhouQiLl;
    private LinearLayout mSelectTime;
    /**
     * Built once in initTimePicker and reused by every tap on the time row.
     */
    public TimePickerView pvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nao_zhong);
        // initView must run first because it assigns mZhouQiLl and mSelectTime, which addListener
        // dereferences.
        initView();
        addListener();
    }

    private void addListener() {
        mZhouQiLl.setOnClickListener(this);
        mSelectTime.setOnClickListener(this);
    }

    private void initView() {
        ImageView headBack = (ImageView) findViewById(R.id.top_view_btn_left);
        headBack.setOnClickListener(this);
        TextView headTv = (TextView) findViewById(R.id.top_view_title);
        headTv.setText("设置闹钟");
        headTv.setTextColor(Color.parseColor("#ffffff"));

        mZhouQiLl = (LinearLayout) findViewById(R.id.zhou_qi_ll);
        mSelectTime = (LinearLayout) findViewById(R.id.select_time_ll);

        initTimePicker();

    }

    @Override
    public void onClick(View v) {
        // Guards against a null view before reading its id.
        if (null != v) {
            switch (v.getId()) {
                case R.id.zhou_qi_ll:
                    showPop();
                    break;
                case R.id.select_time_ll:
                    pvTime.show();
                    break;
                case R.id.top_view_btn_left:
                    // RESULT_OK is set, so leaving through the header back button gives the caller
                    // the same result as the hardware back key.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * 时间选择器
     */
    public void initTimePicker() {

        // The picker opens on the current time because this is passed to setDate.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 here is January and 11 below is December.
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2025, 11, 28);
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Each selection builds a fresh SPreferenceUtils and stores only the formatted
                // hour and minute, for example 7:05 pm saved as "19:05".
                SPreferenceUtils sPreferenceUtils = getSPreferenceUtils();
                sPreferenceUtils.setNaoZhongTime(getTime(date));
            }
        })

                //年月日时分秒 的显示与否
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .isCyclic(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(18)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x55000000) //设置外部遮罩颜色
                .setDecorView(null)
                .setLineSpacingMultiplier(1.2f)
                .setCancelText(" ")
                .setSubmitColor(Color.parseColor("#04adc7"))
                .setTitleBgColor(Color.WHITE)
                .build();

    }

    private String getTime(Date date) {
        // HH is the 24-hour field, so a morning time keeps its leading zero, as in "07:05".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    private void showPop() {
        // The activity is passed twice, once as the context and once as the callback receiver.
        mPopupWindows_select_zhouqi = new PopupWindows_select_zhouqi(this, this);
        // Shown centred over the root layout with zero offsets.
        mPopupWindows_select_zhouqi.showAtLocation((View) findViewById(R.id.activity_set_naozhong), Gravity.CENTER, 0, 0);
    }

    @Override
    public void callback(String mark) {
        // The status and the text colour use the same number, 1 or 2; any other mark leaves the
        // popup unchanged.
        switch (mark) {
            case "every_day":
                mPopupWindows_select_zhouqi.setNaoZhongStatus(1);
                mPopupWindows_select_zhouqi.setTxtColor(1);
                break;
            case "monday_to_friday":
                mPopupWindows_select_zhouqi.setNaoZhongStatus(2);
                mPopupWindows_select_zhouqi.setTxtColor(2);
                break;
        }
    }

    private SPreferenceUtils getSPreferenceUtils() {
        // Reads and writes go to the "zhou_qi.sp" name.
        return new SPreferenceUtils(this, "zhou_qi.sp");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the result is set here; calling super keeps the default back handling, which closes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }
}
