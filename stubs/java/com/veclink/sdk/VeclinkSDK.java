package com.veclink.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.veclink.bracelet.bean.BleAlarmRemindParam;
import com.veclink.bracelet.bean.BleDeviceData;
import com.veclink.bracelet.bean.BleLongSittingRemindParam;
import com.veclink.bracelet.bean.BleUserInfoBean;
import com.veclink.bracelet.bean.BluetoothDeviceBean;
import com.veclink.bracelet.bean.DeviceSleepData;
import com.veclink.bracelet.bean.DeviceSportData;
import com.veclink.bracelet.bean.HeartRateBean;
import com.veclink.bracelet.bletask.BleCallBack;
import com.veclink.bracelet.bletask.BleProgressCallback;
import com.veclink.hw.bleservice.util.Keeper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in of the bracelet's BLE SDK (a device, not on these machines). Scanning finds the
 * bracelets in nearbyDevices; the bind state lives in this stand-in's own preferences and a bound
 * bracelet counts as connected. The bracelet's records are the lists below, filled by a test or
 * run; each sync answers those inside the asked window. Commands keep the last value sent in the
 * last* fields and answer success. Every answer comes on the main thread.
 */
public class VeclinkSDK {
    public static final String PREFS_NAME = "veclink_standin";
    public static final String KEY_NAME = "bind_name";
    public static final String KEY_ADDRESS = "bind_address";

    /** The bracelets a scan finds. */
    public static final List<BluetoothDeviceBean> nearbyDevices = new ArrayList<>(Arrays.asList(
            new BluetoothDeviceBean("Bracelet-01", "02:00:00:00:00:01"),
            new BluetoothDeviceBean("Bracelet-02", "02:00:00:00:00:02")));

    /** The records the bracelet holds. */
    public static final List<DeviceSportData> sportRecords = new ArrayList<>();
    public static final List<DeviceSleepData> sleepRecords = new ArrayList<>();
    public static final List<HeartRateBean> heartRateRecords = new ArrayList<>();

    /** What last reached the bracelet. */
    public static BleUserInfoBean lastUserInfo;
    public static BleAlarmRemindParam lastAlarm;
    public static BleLongSittingRemindParam lastSitting;
    public static String lastCallName;
    public static String lastCallNumber;

    private static VeclinkSDK instance;

    private Context context;
    private ScanDeviceListener scanListener;
    private final List<DeviceStateObserver> observers = new ArrayList<>();

    public static synchronized VeclinkSDK getInstance() {
        if (instance == null) {
            instance = new VeclinkSDK();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isHasBindDevice() {
        return Keeper.getUserHasBindBand(context);
    }

    public boolean isConnected() {
        return isHasBindDevice();
    }

    public void reConnectDevice() {
        if (isConnected()) {
            notifyObservers(true);
        }
    }

    public void startScanDevice(final ScanDeviceListener listener) {
        scanListener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (scanListener != listener) {
                    return;
                }
                listener.startScan();
                for (BluetoothDeviceBean device : new ArrayList<>(nearbyDevices)) {
                    listener.scanFindOneDevice(device);
                }
                listener.scanFinish();
            }
        });
    }

    public void stopScanDevice() {
        scanListener = null;
    }

    public void bindDevice(String name, String address, final BindDeviceListener listener) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_NAME, name).putString(KEY_ADDRESS, address).commit();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete();
            }
        });
        notifyObservers(true);
    }

    public void unBindDevice(final UnBindDeviceListener listener) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete();
            }
        });
        notifyObservers(false);
    }

    public void registerDeviceStateObserver(DeviceStateObserver observer) {
        observers.add(observer);
    }

    public void unregisterDeviceStateObserver(DeviceStateObserver observer) {
        observers.remove(observer);
    }

    public void syncParams(BleUserInfoBean bean, BleCallBack callBack) {
        lastUserInfo = bean;
        answer(callBack);
    }

    public void setAlarmRemind(BleCallBack callBack, BleAlarmRemindParam param) {
        lastAlarm = param;
        answer(callBack);
    }

    public void setLongSittingRemind(BleCallBack callBack, BleLongSittingRemindParam param) {
        lastSitting = param;
        answer(callBack);
    }

    public void sendCallMsgRemind(BleCallBack callBack, String name, String number) {
        lastCallName = name;
        lastCallNumber = number;
        answer(callBack);
    }

    public void syncStepData(long start, long end, BleProgressCallback callback) {
        BleDeviceData data = new BleDeviceData();
        data.syncSportDataResult = new ArrayList<>();
        for (DeviceSportData d : sportRecords) {
            long t = millis("yyyyMMddHHmmss", d.sportTime);
            if (start <= t && t <= end) {
                data.syncSportDataResult.add(d);
            }
        }
        report(data, callback);
    }

    public void syncSleepData(long start, long end, BleProgressCallback callback) {
        BleDeviceData data = new BleDeviceData();
        data.syncSleepDataResult = new ArrayList<>();
        for (DeviceSleepData d : sleepRecords) {
            long t = millis("yyyyMMdd", d.dateTime) + d.startTime * 60000L;
            if (start <= t && t <= end) {
                data.syncSleepDataResult.add(d);
            }
        }
        report(data, callback);
    }

    public void syncHeartRateData(long start, long end, BleProgressCallback callback) {
        BleDeviceData data = new BleDeviceData();
        data.syncHeartRateDataResult = new ArrayList<>();
        for (HeartRateBean d : heartRateRecords) {
            long t = millis("yyyyMMdd", String.valueOf(d.getDate())) + d.getMinute() * 60000L;
            if (start <= t && t <= end) {
                data.syncHeartRateDataResult.add(d);
            }
        }
        report(data, callback);
    }

    private static long millis(String pattern, String time) {
        try {
            return new SimpleDateFormat(pattern).parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void notifyObservers(final boolean connected) {
        for (final DeviceStateObserver observer : new ArrayList<>(observers)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (connected) {
                        observer.connected();
                    } else {
                        observer.disConnected();
                    }
                }
            });
        }
    }

    private static void answer(final BleCallBack callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart(null);
                callBack.onFinish(null);
            }
        });
    }

    private static void report(final BleDeviceData data, final BleProgressCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(null);
                callback.onProgress(100);
                callback.onFinish(data);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
