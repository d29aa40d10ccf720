/*
 * Shows the bracelet's latest steps, distance, calories and sleep figures, pulling them from the
 * device through the VeclinkSDK singleton and posting them to the server. The fragment registers
 * as the SDK's device-state observer in onCreate and unregisters in onDestroy. Once the host
 * activity exists it checks Bluetooth and the bound device, then either asks the SDK to reconnect
 * or starts the step and sleep syncs. Each sync's finish callback totals the returned records,
 * fills the text views and, when the network is up, sends a form POST with OkHttpUtils. Tapping
 * the connect panel leads through a Bluetooth-enable popup and the device search screen, and their
 * results return through onActivityResult to re-run the connection check.
 */
package com.telvinor.intelligentbracelet.message;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.SearchDeviceActivity;
import com.telvinor.intelligentbracelet.base.BaseParameter;
import com.telvinor.intelligentbracelet.callback.PopWinDoPostCallBack;
import com.telvinor.intelligentbracelet.user.ExerciseActivity;
import com.telvinor.intelligentbracelet.user.HistoryRecordActivity;
import com.telvinor.intelligentbracelet.util.DateUtil;
import com.telvinor.intelligentbracelet.util.UserInfoUtil;
import com.telvinor.intelligentbracelet.widget.PopupWindows_open_bluetooth;
import com.google.gson.Gson;
import com.veclink.bracelet.bean.BleDeviceData;
import com.veclink.bracelet.bean.DeviceSleepData;
import com.veclink.bracelet.bean.DeviceSportData;
import com.veclink.bracelet.bean.HeartRateBean;
import com.veclink.bracelet.bletask.BleProgressCallback;
import com.veclink.sdk.DeviceStateObserver;
import com.veclink.sdk.VeclinkSDK;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.NetWorkUtil;
import net.melsatia.GenericsCallback;
import net.melsatia.JsonGenericsSerializator;

import okhttp3.Call;

/**
 * Handles clicks on six tap targets and implements DeviceStateObserver. Its four observer
 * callbacks are empty, so connection changes reported by the SDK neither update this screen nor
 * start a sync.
 */
public class MessageFragment extends Fragment implements View.OnClickListener, DeviceStateObserver {

    /**
     * Filled by the sync finish handlers. xingzoujuli also serves as the status line: each sync
     * writes start and percentage text there, and the sleep and heart-rate handlers then put
     * mXingzou back.
     */
    private TextView xingzoujuli,sport_time,sport_bushu,sport_gongli,sleep_time,sleep_duration,sleep_shendu_time,
            sleep_qiandu_time;
    private TextView heartRateTv, xueYangTv;

    /**
     * Set from getActivity in onCreateView and used for Toasts and starting activities, so the
     * code paths that use it must run after the view exists.
     */
    private Context context;

    //请求码
    private static final int REQUEST_ENABLE_BT = 1;

    /**
     * Obtained in onCreate, before any view exists; every device call in this fragment goes
     * through this instance.
     */
    private VeclinkSDK mVecLinkSDK;
    /**
     * Set to 1 only when the enable-Bluetooth popup is shown, and never reset. onActivityResult
     * opens the device search after the user enables Bluetooth only when the flag is 1.
     */
    private int openBluetoothFlag;
    private TextView mKaLuLiTv;

    /**
     * Step-and-distance summary that xingzoujuli shows once a sync has finished. The step finish
     * handler rebuilds it; for example, 2500 steps gives "2500步 | 1.2公里".
     */
    private String mXingzou = "0步" + " | " + "0.0公里";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVecLinkSDK = VeclinkSDK.getInstance();
        // The SDK holds this fragment as an observer until the matching unregister call in
        // onDestroy.
        mVecLinkSDK.registerDeviceStateObserver(this); //注册设备状态改变监听
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_message,container,false);

        context = getActivity();

        RelativeLayout bluetoothConnect = (RelativeLayout) view.findViewById(R.id.bluetooth_connect_rl);
        // This tap leads to judgeBluetoothIsOpen, which either opens the device search or asks the
        // user to enable Bluetooth.
        bluetoothConnect.setOnClickListener(this);

        mKaLuLiTv = (TextView) view.findViewById(R.id.ka_lu_li_tv);
        //步
        xingzoujuli = (TextView) view.findViewById(R.id.xingzoujuli);
        //运动界面同步时间
        sport_time = (TextView) view.findViewById(R.id.sport_time);
        sport_bushu = (TextView) view.findViewById(R.id.sport_bushu);
        sport_gongli = (TextView) view.findViewById(R.id.sport_gongli);
        //睡眠界面同步时间
        sleep_time= (TextView) view.findViewById(R.id.sleep_time);
        sleep_duration = (TextView) view.findViewById(R.id.sleep_duration);
        sleep_shendu_time = (TextView) view.findViewById(R.id.sleep_shendu_time);
        sleep_qiandu_time = (TextView) view.findViewById(R.id.sleep_qiandu_time);
        //心率同步界面同步时间
        heartRateTv = (TextView) view.findViewById(R.id.xinlv_time_tv);
        //血氧同步界面同步时间
        xueYangTv = (TextView) view.findViewById(R.id.xueyang_time_tv);



        // This tap runs a manual sync, but only when a device has been bound.
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear_layout);
        linearLayout.setOnClickListener(this);

        LinearLayout sportLl = (LinearLayout) view.findViewById(R.id.sport_ll);
        sportLl.setOnClickListener(this);

        LinearLayout sleepLl = (LinearLayout) view.findViewById(R.id.sleep_ll);
        sleepLl.setOnClickListener(this);

        LinearLayout heartRate = (LinearLayout) view.findViewById(R.id.heart_rate_ll);
        heartRate.setOnClickListener(this);

        LinearLayout bloodO2Ll = (LinearLayout) view.findViewById(R.id.blood_O2_ll);
        bloodO2Ll.setOnClickListener(this);

        return view;
    }

    /**
     * The connection check runs here so that an already bound and connected bracelet syncs
     * whenever the fragment's activity is created. context has been set by this point, which the
     * Toast in that check needs.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //判断设备是否已经连接
        judgeDeviceIsConnected();

    }

    /**
     * Starts binding a device. If Bluetooth is on, it goes straight to the search screen. If not,
     * it sets openBluetoothFlag and shows the popup, and the search opens later from
     * onActivityResult.
     */
    private void judgeBluetoothIsOpen(){
        //蓝牙是否打开
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // BluetoothAdapter.getDefaultAdapter returns null on a device without Bluetooth, which
        // counts as not open.
        boolean isOpenBluetooth = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
        if (isOpenBluetooth){
            //蓝牙已经打开，跳转到搜索页面
            skipSearchDeviceActivity();
        }
        else{
            //如果蓝牙没有打开,弹出窗口，用户同意Android打开蓝牙！
            openBluetoothFlag = 1;
            showPopWindow();
        }
    }


    /**
     * 弹出窗口
     */
    private void showPopWindow(){
        // The callback receives the label of the popup button the user chose. Only "开启" launches
        // the system enable-Bluetooth request; any other mark closes the flow without action.
        PopupWindows_open_bluetooth popupWindows_open_bluetooth = new PopupWindows_open_bluetooth(getActivity(),new PopWinDoPostCallBack(){
            @Override
            public void callback(String mark) {
                if (mark.equals("开启")){
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // The request is started from the fragment, so the result comes back to this
                    // fragment's onActivityResult under REQUEST_ENABLE_BT.
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            }
        });
        // The popup is centred over the view with id main_activity, so the host activity's layout
        // must contain that id.
        popupWindows_open_bluetooth.showAtLocation((View) getActivity().findViewById(R.id.main_activity), Gravity.CENTER,0,0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Two request codes arrive here: REQUEST_ENABLE_BT from the enable prompt and 2 from
        // skipSearchDeviceActivity. A cancelled result from either does nothing. A successful
        // search re-runs the connection check, so a newly bound device is reconnected or synced.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK){
            //用户同意打开蓝牙
            if (openBluetoothFlag == 1){
                //跳转到搜索页面
                skipSearchDeviceActivity();
            }
        }
        else if (requestCode == 2 && resultCode == Activity.RESULT_OK){
            //判断设备是否已经连接
            judgeDeviceIsConnected();
        }
    }

    /**
     * Decision order: if Bluetooth is off, show a Toast. If it is on and a device is bound and
     * connected, sync everything. If it is bound but not connected, only ask the SDK to reconnect;
     * no sync follows in this call, and the empty connected() callback does not start one. If no
     * device is bound, nothing happens.
     */
    private void judgeDeviceIsConnected(){
        //蓝牙是否开启
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // No adapter counts as not open, as in judgeBluetoothIsOpen.
        boolean bluetoothIsOpen = adapter != null && adapter.isEnabled();
        if(bluetoothIsOpen){
            //蓝牙已经打开
            if (mVecLinkSDK.isHasBindDevice()) { // 如果以前有绑定设备
                if (mVecLinkSDK.isConnected()) {
                    //同步数据
                    syncAllData();
                } else {
                    // A sync needs another call to this method after the reconnect, such as a tap
                    // on linear_layout or a successful search result.
                    mVecLinkSDK.reConnectDevice(); // 重新连接设备
                }
            }
        }else{
            // Uses context, so this branch must run after onCreateView.
            Toast.makeText(context, "蓝牙未开启，无法同步数据，请先开启蓝牙", Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * 同步所有数据
     */

    private void syncAllData() {
        // Both syncs are started back to back without waiting for each other, and both write
        // progress text to xingzoujuli. The step handler ends on "同步完成" while the sleep handler
        // ends on mXingzou, so the text left on screen depends on which sync finishes last.
        syncSportDataEvent(); // 同步运动数据
        syncSleepDataEvent(); // 同步睡眠数据
    }

    /*
     * 同步心率数据
     */
    private void syncHeartRateDataEvent() {
        // The window runs from today 00:00:00 to tomorrow 00:00:00. It relies on getNowString
        // giving "yyyy-MM-dd HH:mm:ss": the first 11 characters keep the date and its trailing
        // space, so no space is added before the time.
        String nowTime = DateUtil.getNowString();
        String todayDate = nowTime.substring(0, 11);
        String todayStart = todayDate + "00:00:00";
        long longTodayStart = DateUtil.string2Millis(todayStart);

        // getTomorrowTime returns a bare date here, which is why a space is added before the time.
        String dateString = DateUtil.getTomorrowTime();
        String tomorrowStart = dateString + " 00:00:00";
        long longTomorrowStart = DateUtil.string2Millis(tomorrowStart);

        // The SDK reports through four callbacks: start, integer percentage, finish with a
        // BleDeviceData result, and failure. The finish callback hands the records over for
        // upload.
        mVecLinkSDK.syncHeartRateData(longTodayStart, longTomorrowStart, new BleProgressCallback() {

            @Override
            public void onStart(Object valueP) {
                xingzoujuli.setText("开始同步心率数据");
            }

            @Override
            public void onProgress(Object valueP) {
                int value = (Integer) valueP;
                xingzoujuli.setText("正在同步心率数据" + String.valueOf(value) + "%");
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onFinish(Object valueP) {
                xingzoujuli.setText("同步完成");
                xingzoujuli.setText(mXingzou);
                // The finish value is cast to BleDeviceData and logged as JSON under tag "521"
                // before its heart-rate list is read.
                BleDeviceData bleDeviceData = (BleDeviceData) valueP;
                Gson gson = new Gson();
                Log.i("521", "onFinish: " + gson.toJson(bleDeviceData));
                List<HeartRateBean> syncHeartRateDataResult = bleDeviceData.syncHeartRateDataResult;
                StringBuilder sbHeartRate = new StringBuilder();
                StringBuilder sbSportTime = new StringBuilder();
                //处理心率信息
                if (syncHeartRateDataResult != null && syncHeartRateDataResult.size() > 0 ){

                    //处理日期心率数据
                    for (int i = 0;i < syncHeartRateDataResult.size(); i++) {
                        // getDate holds the date as yyyyMMdd digits. They are split at fixed
                        // positions, and the day takes everything after the sixth character.
                        HeartRateBean heartRateBean = syncHeartRateDataResult.get(i);
                        //年月日
                        int date = heartRateBean.getDate();
                        //分钟数
                        int time = heartRateBean.getMinute();
                        //格式化日期
                        String dateStr = String.valueOf(date);
                        String year = dateStr.substring(0, 4);
                        String month = dateStr.substring(4, 6);
                        String day = dateStr.substring(6, dateStr.length());

                        dateStr = year + "-" + month + "-" + day;

                        //小时数
                        int hour = time / 60;
                        // getMinute is minutes since midnight. For example, 545 gives hour 9 and
                        // minute 5, which becomes "9:5:00". Hours and non-zero minutes are not
                        // zero-padded.
                        int minute = time % 60;
                        String timeStr = "";
                        // Only a zero minute gets a padded "00". For example, 540 becomes
                        // "9:00:00".
                        if (minute == 0){
                            timeStr = hour + ":" + "00:00";
                        }else{
                            timeStr = hour + ":" + minute + ":00";
                        }

                        dateStr = dateStr + " " + timeStr;

                        //心跳
                        int heartRate = heartRateBean.getHeartRate();
                        // Rates and timestamps are built as two comma-separated lists aligned by
                        // index. The separator is skipped after the last element, so neither list
                        // ends with a comma.
                        sbHeartRate.append(heartRate);
                        //运动时间
                        sbSportTime.append(dateStr);
                        if (i != syncHeartRateDataResult.size() - 1){
                            sbHeartRate.append(",");
                            sbSportTime.append(",");
                        }
                    }

                    //转化完成以后，调取后台接口，上传数据
                    upLoadHeartRateData(sbHeartRate.toString(),sbSportTime.toString());
                }
            }

            @Override
            public void onFailed(Object valueP) {
                xingzoujuli.setText("同步失败");
            }
        });
    }

    /**
     * 上传心率数据
     */
    private void upLoadHeartRateData(String heartRate,String startTime){
        // Receives the comma-joined rates and matching timestamps; here they are only written to
        // the log.
        Log.i("521", "upLoadHeartRateData: " + heartRate + "===" + startTime);
    }
    /*
     * 同步睡眠数据
     */
    private void syncSleepDataEvent() {

        // The sleep window runs from yesterday 21:00:00 to today 09:00:00. getYesterdayTime gives
        // a bare date, so a space is added, while the end time reuses the 11-character "date plus
        // space" prefix from getNowString.
        String yesterdayDate = DateUtil.getYesterdayTime();
        String startTime = yesterdayDate + " 21:00:00";
        Log.i("521", "syncSleepDataEvent: " + startTime);
        long startTimeInMills = DateUtil.string2Millis(startTime);

        String nowTime = DateUtil.getNowString();
        String todayDate = nowTime.substring(0, 11);
        String endTime = todayDate + "09:00:00";
        Log.i("521", "syncSleepDataEvent: " + endTime);
        long endTimeInMills = DateUtil.string2Millis(endTime);

        // 设备
        mVecLinkSDK.syncSleepData(startTimeInMills, endTimeInMills, new BleProgressCallback() {
            @Override
            public void onStart(Object valueP) {
                xingzoujuli.setText("开始同步睡眠数据");
            }

            @Override
            public void onProgress(Object valueP) {
                int value = (Integer) valueP;
                xingzoujuli.setText("正在同步睡眠数据" + String.valueOf(value) + "%");
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onFinish(Object valueP) {
                xingzoujuli.setText("同步完成");
                xingzoujuli.setText(mXingzou);
                BleDeviceData bleDeviceData = (BleDeviceData) valueP;
                Gson gson = new Gson();
                Log.i("521", "onFinish: " + gson.toJson(bleDeviceData));
                // The device may return records outside the requested window; the steps below keep
                // only yesterday's and today's records and then filter them by start minute.
                List<DeviceSleepData> syncSleepDataResult = bleDeviceData.syncSleepDataResult;

                //处理睡眠信息
                if (syncSleepDataResult != null && syncSleepDataResult.size() > 0){
                    //按日期分为昨天和今天的睡眠信息
                    List<DeviceSleepData> tempYesterdayDataAll = new ArrayList<>();//昨天21:00以后的睡眠时间
                    List<DeviceSleepData> tempTodayDataAll = new ArrayList<>();//今天09:00以前的睡眠时间

                    for (int i = 0;i < syncSleepDataResult.size();i++){
                        DeviceSleepData deviceSleepData = syncSleepDataResult.get(i);
                        //睡眠开始时间
                        String dateTime = deviceSleepData.dateTime;
                        // dateTime is expected as yyyyMMdd and is reformatted to yyyy-MM-dd to
                        // match getTodayTime and getYesterdayTime. Records from any other day fall
                        // into neither list and are dropped.
                        String year = dateTime.substring(0, 4);
                        String month = dateTime.substring(4, 6);
                        String day = dateTime.substring(6, dateTime.length());
                        String sleepStartTime = year + "-" + month + "-" + day;
                        if (sleepStartTime.equals(getTodayTime())){
                            tempTodayDataAll.add(deviceSleepData);
                        }else if (sleepStartTime.equals(getYesterdayTime())){
                            tempYesterdayDataAll.add(deviceSleepData);
                        }
                    }

                    List<DeviceSleepData> sleepDataList = new ArrayList<>(); //最后所用到的集合
                    if (tempYesterdayDataAll.size() > 0){
                        for(int j = 0;j < tempYesterdayDataAll.size();j++){
                            DeviceSleepData deviceSleepData = tempYesterdayDataAll.get(j);
                            //获取睡眠开始时间
                            int startTime = deviceSleepData.startTime;
                            // startTime is minutes since midnight, and 21 * 60 = 1260. The test is
                            // strict, so a record starting exactly at 21:00 is dropped while one
                            // at 1261 is kept.
                            if (21 * 60 < startTime){
                                sleepDataList.add(deviceSleepData);
                            }
                        }
                    }

                    if (tempTodayDataAll.size() > 0){
                        for(int j = 0;j < tempTodayDataAll.size();j++){
                            DeviceSleepData deviceSleepData = tempTodayDataAll.get(j);
                            //获取睡眠开始时间
                            int startTime = deviceSleepData.startTime;
                            // 9 * 60 = 540. Today's records are kept only if they start strictly
                            // before 09:00.
                            if (startTime < 9 * 60){
                                sleepDataList.add(deviceSleepData);
                            }
                        }
                    }

                    // Durations are summed in minutes. State 0 adds to deep sleep and state 1 to
                    // light sleep; any other state counts only toward the total. For example, 120
                    // minutes in state 0, 90 in state 1 and 30 in state 2 give a total of 240,
                    // deep 120 and light 90.
                    if(sleepDataList.size() > 0){
                        int totalSleepTime = 0;
                        int deepSleepTime = 0;
                        int lightSleepTime = 0;
                        for (int i = 0 ;i < sleepDataList.size(); i++){
                            DeviceSleepData deviceSleepData = sleepDataList.get(i);
                            //总睡眠时间累加
                            int sleepDuration = deviceSleepData.sleepDuration;
                            totalSleepTime += sleepDuration;

                            int sleepState = deviceSleepData.sleepState;
                            if (sleepState == 0){
                                deepSleepTime += sleepDuration;
                            }
                            else if (sleepState == 1){
                                lightSleepTime += sleepDuration;
                            }
                        }

                        //标示设备已有数据
                        sleep_time.setText(getSystemCurTime());
                        // div converts minutes to hours rounded half up to one decimal: 240 gives
                        // 4.0, and 100 gives 1.666…, which rounds to 1.7.
                        double hours = div(totalSleepTime, 60f, 1);
                        sleep_duration.setText("" + hours + "小时");
                        double shendu = div(deepSleepTime, 60f, 1);
                        sleep_shendu_time.setText("" + shendu + "");
                        double qiandu = div(lightSleepTime, 60f, 1);
                        sleep_qiandu_time.setText("" + qiandu + "");

                        Log.i("521", "handleMessage: " + hours + "===" + shendu + "===" + qiandu );
                        // The three hour values are passed on for upload, which runs only when the
                        // network is connected.
                        uploadSleepData(hours,shendu,qiandu);

                    }else{
                        // No record fell inside the window, so only the sync timestamps are
                        // refreshed on the sleep, heart-rate and blood-oxygen panels; the duration
                        // texts keep their earlier values.
                        sleep_time.setText(getSystemCurTime());
                        heartRateTv.setText(getSystemCurTime());
                        xueYangTv.setText(getSystemCurTime());
                    }
                }
                else{
                    //没有睡眠数据
                    sleep_time.setText(getSystemCurTime());
                    // The device returned no sleep list at all; this branch refreshes the same
                    // timestamps as the filtered-empty case.
                    heartRateTv.setText(getSystemCurTime());
                    xueYangTv.setText(getSystemCurTime());
                }
            }

            @Override
            public void onFailed(Object valueP) {
                // On failure only the status text changes; the summary figures keep their previous
                // values.
                xingzoujuli.setText("同步失败");
            }
        });
    }


    /**
     * 上传睡眠数据
     * @param wakeTime 睡眠总时间
     * @param deepSleep 深度睡眠
     * @param lightSleep 浅度睡眠
     */
    private void uploadSleepData(double wakeTime,double deepSleep,double lightSleep){
        //判断是否连接网络
        boolean network = judgeIsConnectNetwork();
        // When offline, nothing is sent and nothing is queued; the figures are only shown on
        // screen.
        if (network){

            Map<String, String> requestParams = new HashMap<>();
            // Assumes the stored user info and its data object are both present.
            String uid = UserInfoUtil.getUserInfoBean(getActivity()).getData().getUid();
            Log.i("521", "uploadSleepData: " + uid);
            requestParams.put("uid",uid);
            // sleep_testTime is the moment of upload, not the start of the sleep window.
            requestParams.put("sleep_testTime", DateUtil.getNowString());
            requestParams.put("deepSleep", String.valueOf(deepSleep) );
            requestParams.put("lightSleep",String.valueOf(lightSleep));

            // The request runs asynchronously. Both callbacks only log, so a failed upload is
            // neither retried nor shown to the user.
            PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseParameter.insertSleepData);
            postFormBuilder.params(requestParams).build().execute(
                    new GenericsCallback<String>(new JsonGenericsSerializator()) {
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            Log.i("521", "onResponse:  睡眠数据上传成功!" );
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            Log.i("521", "onError: 睡眠数据上传失败!" );
                        }
                    }
            );
        }
    }

    /**
     * Keeps the first 10 characters, yyyy-MM-dd, so the result compares equal to the reformatted
     * device dates.
     */
    private String getTodayTime(){

        String todayTime = DateUtil.getTodayTime();

        todayTime = todayTime.substring(0, 10);
        return todayTime;
    }

    private String getYesterdayTime(){
        String yesterdayTime = DateUtil.getYesterdayTime();

        yesterdayTime = yesterdayTime.substring(0, 10);

        return yesterdayTime;
    }

    /**
     * 同步运动数据
     */
    private void syncSportDataEvent() {
        // Uses the same today-to-tomorrow window as the heart-rate sync and builds it the same
        // way.
        String nowTime = DateUtil.getNowString();
        String todayDate = nowTime.substring(0, 11);
        String todayStart = todayDate + "00:00:00";
        long longTodayStart = DateUtil.string2Millis(todayStart);

        String dateString = DateUtil.getTomorrowTime();
        String tomorrowStart = dateString + " 00:00:00";
        long longTomorrowStart = DateUtil.string2Millis(tomorrowStart);
        mVecLinkSDK.syncStepData(longTodayStart, longTomorrowStart, new BleProgressCallback() {

            @Override
            public void onStart(Object valueP) {
                xingzoujuli.setText("开始同步运动数据");
            }

            @Override
            public void onProgress(Object valueP) {
                int value = (Integer) valueP;
                xingzoujuli.setText("正在同步运动数据" + String.valueOf(value) + "%");
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onFinish(Object valueP) {

                // Unlike the other finish handlers, this one leaves "同步完成" on the status line; the
                // rebuilt mXingzou appears there only when the sleep handler finishes.
                xingzoujuli.setText("同步完成");

                BleDeviceData bleDeviceData = (BleDeviceData) valueP;
                Gson gson = new Gson();
                Log.i("521", "onFinish: " + gson.toJson(bleDeviceData));
                List<DeviceSportData> syncSportDataResult = bleDeviceData.syncSportDataResult;
                //处理步数信息

                int sportStepAll = 0;
                // A null or empty list leaves sportStepAll at 0, which selects the no-exercise
                // branch below.
                if (syncSportDataResult != null && syncSportDataResult.size() > 0 ){

                    //计算总的步数
                    for(int i = 0;i<syncSportDataResult.size();i++){
                        DeviceSportData deviceSportData = syncSportDataResult.get(i);
                        //步数
                        int sportStep = deviceSportData.sportStep;
                        sportStepAll += sportStep;
                    }

                }

                // These defaults are what gets stored and uploaded when there are no steps:
                // mileage "0.0" and an empty calorie string.
                String lichengStr = "0.0";
                String kaluli = "";
                // Distance is steps × 48 / 100000 at two decimals, and calories are steps / 20 at
                // two decimals. For example, 2500 steps gives 120000 → 1.2 and 125.0. The int
                // product stays exact up to about 44.7 million steps.
                if (sportStepAll > 0){
                    //计算里程
                    int limi = sportStepAll * 48;

                    double licheng = div(limi,100000f,2);
                    lichengStr = String.valueOf(licheng);

                    //计算卡路里
                    double kaluliDou = div(sportStepAll,20f,2);
                    kaluli = String.valueOf(kaluliDou);

                    // With zero steps, the calorie, step and distance views keep their earlier
                    // text; only the sync timestamp changes.
                    mKaLuLiTv.setText(kaluli + "卡路里");
                    //更新UI 步数，里程等
                    sport_time.setText(getSystemCurTime());
                    sport_bushu.setText(sportStepAll + "步");
                    sport_gongli.setText(lichengStr);
                }else{
                    //没有运动
                    //设置同步时间
                    sport_time.setText(getSystemCurTime());
                }

                // Rebuilt after every successful step sync, including zero steps, so the sleep
                // handler shows the latest figures.
                mXingzou = sportStepAll + "步" + " | " + lichengStr + "公里";

                //数据不为空才会上传
                upLoadSportData(syncSportDataResult,sportStepAll,lichengStr,kaluli);
            }

            @Override
            public void onFailed(Object valueP) {
                xingzoujuli.setText("同步失败");
            }


        });
    }


    /**
     * 上传运动数据
     */
    private void upLoadSportData(List<DeviceSportData> syncSportDataResult,int stepAll,String lichengStr,String kaluli){

        // Receives the raw records for the per-record lists, together with the totals already
        // computed by the finish handler.
        Log.i("521", "upLoadSportData: " + stepAll + "===" + lichengStr + "===" + kaluli);
        //获取这些参数
        if (syncSportDataResult != null && syncSportDataResult.size() > 0){
            //判断是否连接网络
            boolean network = judgeIsConnectNetwork();
            if (network){
                //需要上传数据
                //totalSteps  String 总的步数
                //consume     String 总的卡路里
                //mileage     String 总里程
                //uid
                //curTime  当前系统时间
                //startTime  String 运动开始时间，以逗号隔开
                //steps  String  步伐数，以逗号隔开 一一对应
                //sportTime String  运动时间，以逗号隔开，一一对应

                Map<String, String> requestParams = new HashMap<>();
                // Assumes the stored user info and its data object are both present, as in
                // uploadSleepData.
                String uid = UserInfoUtil.getUserInfoBean(getActivity()).getData().getUid();
                Log.i("521", "upLoadSportData: " + uid + "===>" + uid.length());
                requestParams.put("uid",uid);
                requestParams.put("consume",kaluli);
                requestParams.put("mileage",lichengStr);
                requestParams.put("totalSteps",stepAll + "");
                //获取当前系统时间
                String curTime = DateUtil.getNowString();
                requestParams.put("curTime",curTime);


                // Three comma-separated lists aligned by index: start times converted by
                // getTimeStr, step counts, and a "0" per record for sportTime. For example, two
                // records give steps "120,300" and sportTime "0,0".
                StringBuilder sbSportStartTime = new StringBuilder();
                StringBuilder sbSportStep = new StringBuilder();
                StringBuilder sbSportAllTime = new StringBuilder();
                for(int i = 0;i<syncSportDataResult.size();i++){
                    DeviceSportData deviceSportData = syncSportDataResult.get(i);
                    //运动开始时间
                    String sportTime =deviceSportData.sportTime;
                    // Requires sportTime in yyyyMMddHHmmss form with at least 14 characters.
                    sportTime = getTimeStr(sportTime);
                    //步数
                    int sportStep = deviceSportData.sportStep;

                    sbSportStartTime.append(sportTime);
                    sbSportStep.append(sportStep);
                    sbSportAllTime.append("0");
                    if(i != syncSportDataResult.size() - 1){
                        sbSportStartTime.append(",");
                        sbSportStep.append(",");
                        sbSportAllTime.append(",");
                    }
                }
                Log.i("521", "upLoadSportData: " + sbSportStartTime.toString());
                Log.i("521", "upLoadSportData: " + sbSportStep.toString());
                requestParams.put("startTime",sbSportStartTime.toString());
                requestParams.put("steps",sbSportStep.toString());
                requestParams.put("sportTime",sbSportAllTime.toString());

                // Asynchronous request whose callbacks only log; nothing on screen reflects
                // whether the upload succeeded.
                PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseParameter.insertSportData);
                postFormBuilder.params(requestParams).build().execute(
                        new GenericsCallback<String>(new JsonGenericsSerializator()) {
                            @Override
                            public void onResponse(String response, int id) {
                                super.onResponse(response, id);
                                //成功了
                                Log.i("521", "onResponse 上传运动数据: 成功了！" );
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                super.onError(call, e, id);
                                Log.i("521", "onResponse 上传运动数据: 失败了！" );
                            }
                        }
                );

            }
        }
    }

    /**
     * 判断是否连接网络
     */
    private boolean judgeIsConnectNetwork(){
        //判断Android 是否连接网络
        return NetWorkUtil.isNetWorkConnect(getActivity());
    }

    /**
     * Going through Double.toString gives BigDecimal the short decimal form rather than the exact
     * binary value. The quotient is rounded half up to scale places; for example, div(100, 60f, 1)
     * gives 1.7. A negative scale throws IllegalArgumentException, and a zero divisor makes
     * BigDecimal.divide throw ArithmeticException.
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Relies on the "yyyy-MM-dd HH:mm:ss" character positions of getNowString and returns month,
     * "月", day, "日", four spaces, then the time of day.
     */
    private String getSystemCurTime() {
        // 显示系统当前时间
        String now = DateUtil.getNowString();
        String month = now.substring(5, 7);
        String day = now.substring(8, 10);
        String time = now.substring(11, now.length());
        return month + "月" + day + "日" + "    " + time;
    }

    private void skipSearchDeviceActivity(){
        //跳转到搜索页面，搜索设备！
        Intent intent = new Intent(getActivity(),SearchDeviceActivity.class);
        // Request code 2 is the value onActivityResult checks to re-run the connection check after
        // a search.
        startActivityForResult(intent,2);
    }


    /**
     * Needs at least 14 characters, or substring throws StringIndexOutOfBoundsException; any
     * characters after the 14th are ignored.
     */
    public String getTimeStr(String timeStr){
        //yyyyMMddHHmmss -> yyyy-MM-dd HH:mm:ss

        String year = timeStr.substring(0, 4);
        String month = timeStr.substring(4, 6);
        String day = timeStr.substring(6, 8);


        String hour = timeStr.substring(8, 10);
        String minute = timeStr.substring(10, 12);
        String second = timeStr.substring(12, 14);


        return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
    }



    /**
     * Dispatches on the view id. Ids not listed here fall to default and do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v != null){
            switch (v.getId()){
                // Taps with no bound device are ignored without any message.
                case R.id.linear_layout:/**同步当前选中设备数据*/
                    boolean hasBindDevice = mVecLinkSDK.isHasBindDevice();
                    if (hasBindDevice){
                        //绑定过 进行数据同步
                        //判断设备是否已经连接
                        judgeDeviceIsConnected();
                    }

                    break;
                case R.id.bluetooth_connect_rl:
                    //绑定设备，搜索设备
                    judgeBluetoothIsOpen();
                    break;

                // Started with startActivity rather than startActivityForResult, so returning from
                // this screen does not trigger a sync.
                case R.id.sport_ll:
                    //跳转到运动界面
                    Intent iExercise = new Intent();
                    iExercise.setClass(context,ExerciseActivity.class);
                    context.startActivity(iExercise);
                    break;
                case R.id.sleep_ll:
                    //跳转到睡眠界面
                    Intent iHistoryRecord = new Intent();
                    iHistoryRecord.setClass(context,HistoryRecordActivity.class);
                    context.startActivity(iHistoryRecord);
                    break;
                // The heart-rate and blood-oxygen panels only show a Toast; their timestamp views
                // are set by the sleep handler.
                case R.id.heart_rate_ll:
                    //心率功能暂未开放
                    Toast.makeText(context,"该功能暂未开放，敬请期待！",Toast.LENGTH_SHORT).show();
                    break;
                case R.id.blood_O2_ll:
                    //血氧功能暂未开放
                    Toast.makeText(context,"该功能暂未开放，敬请期待！",Toast.LENGTH_SHORT).show();

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The observer callbacks are empty; a reconnect started by judgeDeviceIsConnected changes
     * nothing on screen when it completes.
     */
    @Override
    public void connecting() {

    }

    @Override
    public void connected() {
    }

    @Override
    public void disConnected() {
    }

    @Override
    public void blueToothClose() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment from the SDK's observers, matching the register call in onCreate.
        if (mVecLinkSDK != null) {
            mVecLinkSDK.unregisterDeviceStateObserver(this); // 注销设备状态改变监听
        }
    }
}
