/*
 * Shows a wearer's step totals and a bar chart of steps per hour, weekday or month day, fetched
 * from the sports endpoint. onCreate builds the views and loads the day view. The day, week and
 * month tabs in onClick clear the chart and call initData with 0, 1 or 2, which posts the user id
 * and period to the server. A successful reply goes to handleEntityDataSuccess, which fills the
 * four summary fields and adds one scaled bar per entry to e_ll_record. A failed reply goes to
 * handleDataFailed, which draws only the axis labels. The request is tagged with the activity so
 * onDestroy can cancel it, and one lazily created progress dialog shows while it runs.
 */
package com.telvinor.intelligentbracelet.user;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.base.BaseParameter;
import com.telvinor.intelligentbracelet.model.SportDataBean;
import com.telvinor.intelligentbracelet.util.UserInfoUtil;
import com.telvinor.intelligentbracelet.util.Utils;
import com.telvinor.intelligentbracelet.widget.CustomProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.NetWorkUtil;
import net.melsatia.GenericsCallback;
import net.melsatia.JsonGenericsSerializator;

import okhttp3.Call;

public class ExerciseActivity extends Activity implements View.OnClickListener {

    /**
     * e_ll_record is the chart container that every load appends bars or axis labels to; the other
     * three are the period tabs.
     */
    private LinearLayout e_ll_record, e_ll_day, e_ll_week, e_ll_month;
    /**
     * Summary fields for steps, mileage, computed hours and calories; only a successful reply
     * fills them.
     */
    private TextView mTv_stepCount, mTv_gongLi, mTv_minute, mTv_qianKa;

    private TextView e_tv_day, e_tv_week, e_tv_month;
    /**
     * Same object as this; used as the Context for toasts and inflation, including inside the
     * network callbacks.
     */
    private Activity oThis;
    private CustomProgressDialog mCustomProgressDialog;
    /**
     * Seven MM/dd strings, Monday first, rebuilt by curWeekDate and read only when drawing the
     * empty week axis.
     */
    private List<String> mWeekDateList;

    private TextView mTv_hour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);
        oThis = this;
        initUI();
    }

    /**
     * 获取当前时间，根据当前日期，拿到本周的所有日期
     */
    private void curWeekDate() {
        // A fresh list on each call, so repeated failures never grow it past seven entries.
        mWeekDateList = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd", Locale.CHINA);
        // The first day of the week is set before any DAY_OF_WEEK change. With Monday first,
        // setting SUNDAY resolves to the Sunday after this week's Monday, so the list runs Monday
        // to Sunday of the current week.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);

        // 每周从星期一开始
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // 星期一
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String monday = simpleDateFormat.format(calendar.getTime());
        mWeekDateList.add(monday);

        // 星期二
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
        String tuesday = simpleDateFormat.format(calendar.getTime());
        mWeekDateList.add(tuesday);

        // 星期三
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        String wednesday = simpleDateFormat.format(calendar.getTime());
        mWeekDateList.add(wednesday);

        // 星期四
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        String thursday = simpleDateFormat.format(calendar.getTime());
        mWeekDateList.add(thursday);

        // 星期五
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        String friday = simpleDateFormat.format(calendar.getTime());
        mWeekDateList.add(friday);

        // 星期六
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        String saturday = simpleDateFormat.format(calendar.getTime());
        mWeekDateList.add(saturday);

        // 星期日
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        String sunday = simpleDateFormat.format(calendar.getTime());
        mWeekDateList.add(sunday);
    }

    private void initUI() {
        //运动详情部分：
        e_ll_record = (LinearLayout) findViewById(R.id.e_ll_record);

        mTv_stepCount = (TextView) findViewById(R.id.step_count_tv);
        mTv_gongLi = (TextView) findViewById(R.id.gongli_tv);
        mTv_minute = (TextView) findViewById(R.id.sport_minute_tv);
        mTv_qianKa = (TextView) findViewById(R.id.qian_ka_tv);

        e_ll_day = findViewById(R.id.e_ll_day);
        e_ll_week = findViewById(R.id.e_ll_week);
        e_ll_month = findViewById(R.id.e_ll_month);

        e_ll_day.setOnClickListener(this);
        e_ll_week.setOnClickListener(this);
        e_ll_month.setOnClickListener(this);

        e_tv_day = findViewById(R.id.e_tv_day);
        e_tv_week = findViewById(R.id.e_tv_week);
        e_tv_month = findViewById(R.id.e_tv_month);

        // Type 0 is the day view, matching the e_ll_day branch of onClick.
        initData(0);
    }

    /**
     * Posts uid and a period code to BaseParameter.findSports and routes the reply by type. type
     * is final because the callbacks pass it on to choose the axis labels. Without a connection it
     * only shows a toast; onClick has already emptied the chart, so the chart stays blank.
     */
    private void initData(final int type) {
        if (judgeIsConnectNetwork()) {
            Map<String, String> requestParams = new HashMap<>();

            // Assumes a stored user bean with non-null data; the uid is the only identity sent.
            String uid = UserInfoUtil.getUserInfoBean(this).getData().getUid();

            Log.i("521", "initData: 用户的id===>"+uid);

            requestParams.put("uid", uid);

            // Tab index 0, 1, 2 maps to server code "1", "2", "3"; any other type adds no type
            // parameter.
            switch (type) {
                case 0:
                    // type:1代表日，2:周，3:月
                    requestParams.put("type", "1");
                    break;
                case 1:
                    requestParams.put("type", "2");
                    break;
                case 2:
                    requestParams.put("type", "3");
                    break;
            }

            // Shown before the call and hidden in both onResponse and onError, so every completed
            // request closes it.
            showCustomDialog();

            PostFormBuilder builder = OkHttpUtils.post();
            // tag(this) is what lets onDestroy find and cancel this request through cancelTag.
            builder.url(BaseParameter.findSports)
                    .params(requestParams)
                    .tag(this)
                    .build()
                    .execute(new GenericsCallback<SportDataBean>(new JsonGenericsSerializator()) {

                        @Override
                        public void onResponse(SportDataBean response, int id) {
                            super.onResponse(response, id);
                            hideCustomDialog();
                            handleEntityDataSuccess(type, response);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            hideCustomDialog();
                            handleDataFailed(type);
                        }
                    });
        } else {
            Toast.makeText(oThis, "网络连接失败，请检查网络设置！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Draws the chart's x-axis without bars after a failed request. Each item keeps its bar
     * container but set INVISIBLE, so the labels keep the spacing of a real chart.
     */
    private void handleDataFailed(int type) {
        Toast.makeText(oThis, "服务器异常，请稍后再试！", Toast.LENGTH_SHORT).show();

        // Refreshes mWeekDateList for every type, though only type 1 reads it.
        curWeekDate();

        // line is one past the item count because the loop starts at 1: 25 gives 24 hourly labels,
        // 8 gives 7 weekday labels.
        int line = 0;
        switch (type) {
            case 0:
                line = 25;
                break;
            case 1:
                line = 8;
                break;
            case 2:
                // 获取当前条目
                line = Utils.getCurrentMonthDay() + 1;
                break;
        }

        // 清空列表
        e_ll_record.removeAllViews();

        for (int i = 1; i < line; i++) {
            View view = LayoutInflater.from(oThis).inflate(R.layout.exercise_list_item, null);
            view.findViewById(R.id.e_ll_value).setVisibility(View.INVISIBLE);
            TextView e_tv_value = view.findViewById(R.id.e_tv_value);
            // The tag holds the 1-based index; the click listener reads it back and only logs it.
            e_tv_value.setTag(i);
            e_tv_value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    Log.i("521", "onClick: " + position);
                }
            });

            switch (type) {
                case 0:
                    // i - 1 turns the 1-based index into hours 0 to 23; i = 1 gives "0:00" and i =
                    // 24 gives "23:00".
                    e_tv_value.setText((i - 1) + ":00");
                    break;
                case 1:
                    // i - 1 indexes the seven-entry list, so i = 1..7 maps to Monday..Sunday.
                    e_tv_value.setText(mWeekDateList.get(i - 1));
                    break;
                case 2:
                    // 只需要当前月份
                    e_tv_value.setText(Utils.getCurrentMonth() + "/" + i);
                    break;
            }

            // 添加布局
            e_ll_record.addView(view);
        }
    }

    /**
     * Ignores a null reply and shows the server msg unless responseStatus is "200". Otherwise it
     * fills the summary and draws one bar per sport entry. It appends without clearing
     * e_ll_record, so it depends on onClick having emptied the chart before the request.
     */
    private void handleEntityDataSuccess(int type, SportDataBean response) {
        if (response != null) {
            //response:
            String msg = response.getMsg();

            // getResponseStatus() and getData() must be non-null for this branch and both reads
            // below.
            if (response.getResponseStatus().equals("200")) {
                //step:
                SportDataBean.DataBean.SportSumBean sportSum = response.getData().getSportSum();

                if (sportSum != null) {
                    // All four values arrive as strings. Steps must parse as an int, and mileage
                    // and consume as doubles, or the parse below throws.
                    String steps = sportSum.getTotalSteps(); //步数
                    String mileage = sportSum.getMileage();  //公里数
                    String totalTime = sportSum.getTotalTime(); //时长
                    String consume = sportSum.getConsume();   //千卡

                    //分割赋值：
                    Log.i("521", "handleEntityDataSuccess: " + steps + "===" + mileage + "===" + totalTime + "===" + consume);

                    mTv_stepCount.setText(steps);
                    //保留2位小数 ↓
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    // Two decimals; for example "3.456" shows as "3.46".
                    String format = decimalFormat.format(Double.valueOf(mileage));
                    mTv_gongLi.setText(format);

                    //每步2秒钟，换算成小时 ↓
                    double minute = Integer.valueOf(steps) * 2 / 60.0 / 60;

                    mTv_minute.setText(decimalFormat.format(minute));

                    String format1 = decimalFormat.format(Double.valueOf(consume));
                    mTv_qianKa.setText(format1);
                    //分割赋值完！
                }

                List<SportDataBean.DataBean.SportBean> sportBeanList = response.getData().getSport();

                if (sportBeanList != null && sportBeanList.size() > 0) {
                    //开始划条目
                    //找出最大值
                    int maxStep = 0;
                    for (int i = 0; i < sportBeanList.size(); i++) {
                        Log.i("521", "handleEntityDataSuccess: " + i + "===" + sportBeanList.get(i).getSteps());
                        int tempStep = Integer.parseInt(sportBeanList.get(i).getSteps());
                        if (maxStep < tempStep) // 更新最大值
                            maxStep = tempStep;
                    }

                    //整个布局高度
                    int recordHeight = 0;
                    for (int i = 0; i < sportBeanList.size(); i++) {
                        final SportDataBean.DataBean.SportBean sportBean = sportBeanList.get(i);
                        // 创建视图
                        View view = LayoutInflater.from(oThis).inflate(R.layout.exercise_list_item, null);

                        LinearLayout e_ll_height = view.findViewById(R.id.e_ll_height);
                        LinearLayout e_ll_value = view.findViewById(R.id.e_ll_value);
                        TextView e_tv_value = view.findViewById(R.id.e_tv_value);

                        //获取整个布局高度
                        if (recordHeight == 0) {
                            e_ll_height.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                            recordHeight = e_ll_height.getMeasuredHeight();
                        }

                        //计算每一个1步对应的布局高度 = 整个布局高度/最大值
                        double oneHeight = Math.ceil((double) recordHeight) / Math.ceil((double) maxStep);

                        //计算每条布局高度 x = 每1步对应的布局高度 * 步数
                        double sumHeight = oneHeight * Integer.parseInt(sportBean.getSteps()); //步数

                        // The cast assumes e_ll_value sits in a LinearLayout parent; the params
                        // object is changed in place and then reapplied.
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) e_ll_value.getLayoutParams(); //取控件当前的布局参数
                        // Height = recordHeight / maxStep × steps, rounded up. With recordHeight
                        // 300 and maxStep 6000, an entry of 1500 steps gets 0.05 × 1500 = 75 px.
                        // If maxStep is 0, the ratio times 0 steps is NaN and the int cast turns
                        // it into 0, so every bar is empty.
                        linearParams.height = (int) Math.ceil(sumHeight);


                        // Reapplying the params triggers a new layout with the new height;
                        // changing the field alone does not.
                        e_ll_value.setLayoutParams(linearParams); //使设置好的布局参数应用到控件

                        //添加x轴
                        switch (type) {
                            // The x-axis label comes from the server entry: the hour, weekday or
                            // month field, picked by type.
                            case 0:
                                e_tv_value.setText(sportBean.getHour());
                                break;
                            case 1:
                                e_tv_value.setText(sportBean.getWeekDay());
                                break;
                            case 2:
                                e_tv_value.setText(sportBean.getMonth());
                                break;
                        }
                        // 添加布局
                        e_ll_record.addView(view);
                    }
                }
            } else {
                // For a non-200 status the server's msg is shown and the chart is left as it was.
                Toast.makeText(oThis, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.e_ll_day:
                e_tv_day.setBackground(getResources().getDrawable(R.drawable.answer_circle_selected));
                e_tv_week.setBackground(getResources().getDrawable(R.drawable.answer_circle_noselected));
                e_tv_month.setBackground(getResources().getDrawable(R.drawable.answer_circle_noselected));
                e_ll_record.removeAllViews(); //清除数据，刷新
                initData(0);
                break;
            case R.id.e_ll_week:
                e_tv_day.setBackground(getResources().getDrawable(R.drawable.answer_circle_noselected));
                e_tv_week.setBackground(getResources().getDrawable(R.drawable.answer_circle_selected));
                e_tv_month.setBackground(getResources().getDrawable(R.drawable.answer_circle_noselected));

                e_ll_record.removeAllViews(); //清除数据，刷新
                initData(1);

                break;
            case R.id.e_ll_month:
                e_tv_day.setBackground(getResources().getDrawable(R.drawable.answer_circle_noselected));
                e_tv_week.setBackground(getResources().getDrawable(R.drawable.answer_circle_noselected));
                e_tv_month.setBackground(getResources().getDrawable(R.drawable.answer_circle_selected));

                e_ll_record.removeAllViews(); //清除数据，刷新
                initData(2);

                break;
        }
    }

    public void back(View view) {
        finish();
    }

    private void showCustomDialog() {
        // One dialog is created lazily and reused for every request.
        if (mCustomProgressDialog == null) {
            mCustomProgressDialog = new CustomProgressDialog(this, R.style.CustomProgressDialog, "");
        }
        mCustomProgressDialog.show();
    }

    private void hideCustomDialog() {
        // The null and isShowing checks make hiding with no dialog, or hiding twice, do nothing.
        if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
            mCustomProgressDialog.dismiss();
        }
    }

    private boolean judgeIsConnectNetwork() {
        return NetWorkUtil.isNetWorkConnect(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sports request still running is cancelled, so no answer reaches this closed screen.
        OkHttpUtils.getInstance().cancelTag(this);
        // Closes the dialog if a request was still pending when the screen went away.
        hideCustomDialog();
    }
}
