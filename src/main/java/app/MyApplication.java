/*
 * Sets up process-wide services once, when the application starts. It keeps the application
 * context in a static field for later lookups, installs one shared HTTP client, configures the
 * layout-scaling library from the device size, and then initialises the bracelet SDK.
 */
package app;

import android.app.Application;
import android.content.Context;

import com.veclink.sdk.VeclinkSDK;
import com.zhy.autolayout.config.AutoLayoutConifg;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends Application{
    /**
     * Null until onCreate runs, so getC returns null if it is called before the application is
     * created.
     */
    private static Context context=null;
    @Override
    public void onCreate() {
        super.onCreate();
        context=getApplicationContext();
        initOkhttpConfig();
        AutoLayoutConifg.getInstance().useDeviceSize().init(this);



        initBleSDK();
    }

    private void initBleSDK() {
        VeclinkSDK mVeclinkSDK = VeclinkSDK.getInstance();
        mVeclinkSDK.init(this);
    }

    public static Context getC() {
        return context;
    }

    private void initOkhttpConfig(){
        // All three timeouts are 300000 ms, which is five minutes each.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(300000, TimeUnit.MILLISECONDS)// 连接超时
                .readTimeout(300000, TimeUnit.MILLISECONDS)// 读取超时
                .writeTimeout(300000, TimeUnit.MILLISECONDS)// 写入超时
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }
}
