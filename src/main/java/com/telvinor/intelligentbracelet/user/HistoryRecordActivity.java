/*
 * Shows the current user's sleep history as two line charts, one for months and one for years. On
 * creation it binds the two chart views and, when a network is available, posts the stored user's
 * uid to the sleep-data endpoint while a progress dialog is shown. The callback hides the dialog
 * and hands the parsed response to handleEntityData. That method turns the month and year lists
 * into light-sleep and deep-sleep float arrays and draws two lines per chart. The lazily created
 * dialog field is shared by showCustomDialog and hideCustomDialog.
 */
package com.telvinor.intelligentbracelet.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.base.BaseParameter;
import com.telvinor.intelligentbracelet.model.SleepDataBean;
import com.telvinor.intelligentbracelet.model.UserBean;
import com.telvinor.intelligentbracelet.util.UserInfoUtil;
import com.telvinor.intelligentbracelet.widget.CustomProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.NetWorkUtil;
import net.melsatia.GenericsCallback;
import net.melsatia.JsonGenericsSerializator;

import okhttp3.Call;

import tech.ralvevan.suitlines.SuitLines;
import tech.ralvevan.suitlines.Unit;

/**
 * 历史记录
 */

public class HistoryRecordActivity extends Activity {
    /**
     * Dialog指示框
     */
    private CustomProgressDialog mCustomProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up the chart views, and initView must run
        // before initData, because the response handler draws into the chart fields that initView
        // assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_record);
        initView();
        initData();
    }

    /**
     * suitLines1 receives the month chart and suitLines2 the year chart; both are assigned in
     * initView and only filled once a successful response arrives.
     */
    SuitLines suitLines1;
    SuitLines suitLines2;

    private void initView() {
        suitLines1 = (SuitLines) findViewById(R.id.suitlines1);
        suitLines2 = (SuitLines) findViewById(R.id.suitlines2);
    }

    private void initData() {
        boolean isConnectNetwork = judgeIsConnectNetwork();
        if (isConnectNetwork) {
            Map<String, String> requestParamsMap = new HashMap<>();
            // The uid comes from the user record that UserInfoUtil hands back for this context,
            // and it is the only request parameter sent.
            UserBean userInfoBean = UserInfoUtil.getUserInfoBean(this);
            UserBean.DataBean dataBean = userInfoBean.getData();
            String uid = dataBean.getUid();
            requestParamsMap.put("uid", uid);
            // The dialog is shown before the request is sent, and each of the two callbacks below
            // dismisses it, so it closes on both success and failure.
            showCustomDialog();

            PostFormBuilder postFormBuilder = OkHttpUtils.post()
                    .url(BaseParameter.findSleepData);
            // tag(this) attaches the activity as the request's tag, and JsonGenericsSerializator
            // is handed to the callback to turn the response body into a SleepDataBean.
            postFormBuilder.params(requestParamsMap).tag(this).build().execute(new GenericsCallback<SleepDataBean>(new JsonGenericsSerializator()) {
                @Override
                public void onResponse(SleepDataBean response, int id) {
                    super.onResponse(response, id);
                    // The dialog is dismissed before handling, so it is already gone whether the
                    // response then draws charts or only shows a toast.
                    hideCustomDialog();
                    handleEntityData(response);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                    hideCustomDialog();
                    Toast.makeText(HistoryRecordActivity.this, "服务器异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // When no network is detected no request is made and the charts stay empty.
            Toast.makeText(this, "网络连接失败，请检查网络设置！", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleEntityData(SleepDataBean response) {
        if (response != null) {
            String msg = response.getMsg();
            String responseStatus = response.getResponseStatus();
            // Only the status string "200" counts as success; any other status shows the server's
            // msg text as a toast.
            if (responseStatus.equals("200")) {
                SleepDataBean.DataBean data = response.getData();
                if (data != null) {
                    List<SleepDataBean.DataBean.MonthBean> monthBeanList = data.getMonth();
                    List<SleepDataBean.DataBean.YearBean> yearBeanList = data.getYear();
                    // Both lists must be non-empty; if either the month or the year list is
                    // missing or empty, neither chart is drawn and the "no sleep record" toast
                    // appears instead.
                    if (monthBeanList != null && monthBeanList.size() > 0 && yearBeanList != null && yearBeanList.size() > 0) {
                        //月视图 浅睡 深睡
                        float[] intLM = new float[monthBeanList.size()];
                        float[] intDM = new float[monthBeanList.size()];
                        for (int i = 0; i < monthBeanList.size(); i++) {
                            SleepDataBean.DataBean.MonthBean monthBean = monthBeanList.get(i);
                            // Sleep values arrive as strings and are converted with
                            // Float.parseFloat, so each entry must hold a numeric text for the
                            // conversion to succeed.
                            intLM[i] = Float.parseFloat(monthBean.getLightSleep());
                            intDM[i] = Float.parseFloat(monthBean.getDeepSleep());
                        }
                        //年视图 浅睡 深睡
                        float[] intLY = new float[yearBeanList.size()];
                        float[] intDY = new float[yearBeanList.size()];
                        for (int i = 0; i < yearBeanList.size(); i++) {
                            SleepDataBean.DataBean.YearBean yearBean = yearBeanList.get(i);
                            intLY[i] = Float.parseFloat(yearBean.getLightSleep());
                            intDY[i] = Float.parseFloat(yearBean.getDeepSleep());
                        }


                        SuitLines.LineBuilder builder = new SuitLines.LineBuilder();
                        // The loop runs exactly twice, so case 1 adds the light-sleep line first
                        // and case 2 adds the deep-sleep line second.
                        for (int j = 1; j < 3; j++) {
                            switch (j) {
                                case 1: {
                                    List<Unit> linesL = new ArrayList<>();
                                    // X labels are 1-based positions. For example, month light
                                    // values [5.5, 6, 7] become the units (5.5, "1"), (6.0, "2")
                                    // and (7.0, "3").
                                    for (int i = 1; i < intLM.length + 1; i++) {
                                        linesL.add(new Unit(intLM[i - 1], i + ""));
                                    }
                                    // The light-sleep line passes colorgray for both colour
                                    // arguments; the deep-sleep line below uses colorblue for
                                    // both.
                                    builder.add(linesL, getResources().getColor(R.color.colorgray), getResources().getColor(R.color.colorgray));
                                    break;
                                }
                                case 2: {
                                    List<Unit> linesD = new ArrayList<>();
                                    for (int i = 1; i < intDM.length + 1; i++) {
                                        linesD.add(new Unit(intDM[i - 1], i + ""));
                                    }

                                    builder.add(linesD, getResources().getColor(R.color.colorblue), getResources().getColor(R.color.colorblue));
                                    break;
                                }
                            }
                        }
                        // The month builder draws only into the first chart view.
                        builder.build(suitLines1, true);


                        // The year chart repeats the month steps with intLY and intDY, using the
                        // same gray and blue colours and 1-based labels, and draws into
                        // suitLines2.
                        SuitLines.LineBuilder builder2 = new SuitLines.LineBuilder();
                        for (int j = 1; j < 3; j++) {
                            switch (j) {
                                case 1: {
                                    List<Unit> linesL = new ArrayList<>();
                                    for (int i = 1; i < intLY.length + 1; i++) {
                                        linesL.add(new Unit(intLY[i - 1], i + ""));
                                    }
                                    builder2.add(linesL, getResources().getColor(R.color.colorgray), getResources().getColor(R.color.colorgray));
                                    break;
                                }
                                case 2: {
                                    List<Unit> linesD = new ArrayList<>();
                                    for (int i = 1; i < intDY.length + 1; i++) {
                                        linesD.add(new Unit(intDY[i - 1], i + ""));
                                    }
                                    builder2.add(linesD, getResources().getColor(R.color.colorblue), getResources().getColor(R.color.colorblue));
                                    break;
                                }
                            }
                        }
                        builder2.build(suitLines2, true);
                    } else {
                        //暂无睡眠记录！
                        Toast.makeText(this, "暂无睡眠记录！", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 显示指示框
     */
    private void showCustomDialog() {
        // The dialog is built on first use and reused afterwards.
        if (mCustomProgressDialog == null) {
            mCustomProgressDialog = new CustomProgressDialog(this, R.style.CustomProgressDialog, "");
        }
        mCustomProgressDialog.show();
    }

    /**
     * 销毁指示框
     */
    private void hideCustomDialog() {
        // Hiding is a no-op when the dialog was never created or is already closed.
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
        return NetWorkUtil.isNetWorkConnect(this);
    }

    /**
     * Closes the screen without setting any result.
     */
    public void back(View view) {
        finish();
    }
}
