/*
 * Scans for bracelet devices through the SDK, lists each one found, binds the one the user taps,
 * and then writes the user's profile to it. Scan events arrive on scanDeviceListener. Start shows
 * an animated search icon, each found device is added to the adapter, and finish stops the scan,
 * hides the icon and either refreshes the list or reports that none was found. A tap shows a
 * progress dialog and binds the device; on success, syncUserDataEvent builds device parameters
 * from the stored profile (falling back to fixed defaults) and hides the dialog when syncing
 * finishes. A separate button unbinds a bound device.
 */
package com.telvinor.intelligentbracelet;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvinor.intelligentbracelet.adapter.BleDeviceListAdapter;
import com.telvinor.intelligentbracelet.model.UserBean;
import com.telvinor.intelligentbracelet.util.UserInfoUtil;
import com.telvinor.intelligentbracelet.widget.CustomProgressDialog;
import com.veclink.bracelet.bean.BleUserInfoBean;
import com.veclink.bracelet.bean.BluetoothDeviceBean;
import com.veclink.bracelet.bletask.BleCallBack;
import com.veclink.sdk.BindDeviceListener;
import com.veclink.sdk.ScanDeviceListener;
import com.veclink.sdk.UnBindDeviceListener;
import com.veclink.sdk.VeclinkSDK;

public class SearchDeviceActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mListView;
    private RelativeLayout mJieBangRl;
    /**
     * This is the same SDK singleton that MyApplication initialises at start-up. It serves
     * scanning, binding, unbinding and syncing.
     */
    private VeclinkSDK mVecLinkSDK;
    private BleDeviceListAdapter adapter;
    private ImageView mBleSearchIv;
    private CustomProgressDialog mCustomProgressDialog;
    private CustomProgressDialog mCustomProgressDialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_device);

        mVecLinkSDK = VeclinkSDK.getInstance();
        initView();
        setAdapter();
        addListener();
        // The scan starts last, after the adapter and views exist, because its callbacks add
        // devices to the adapter and change the search icon.
        startSearchDevice();
    }

    //    listView设置适配器
    private void setAdapter() {
        adapter = new BleDeviceListAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 开始查找设备
     */
    private void startSearchDevice() {
        // Results come back through scanDeviceListener, not as a return value.
        mVecLinkSDK.startScanDevice(scanDeviceListener);
    }

    /**
     * 添加监听
     */
    private void addListener() {
        mJieBangRl.setOnClickListener(this);
    }

    /**
     * 初始化View
     */
    private void initView() {
        mListView = (ListView) findViewById(R.id.device_list_view);
        mJieBangRl = (RelativeLayout) findViewById(R.id.jiebang_rl);
        mBleSearchIv = (ImageView) findViewById(R.id.ble_search_iv);
        // The first dialog covers binding; the second, with its own message, is the one
        // hideDialog2 dismisses.
        mCustomProgressDialog = new CustomProgressDialog(this, R.style.CustomProgressDialog, "正在绑定...");
        mCustomProgressDialog2 = new CustomProgressDialog(this, R.style.CustomProgressDialog, "正在同步用户信息...");

    }

    @Override
    public void onClick(View v) {
        if (null == v) {
            return;
        }
        switch (v.getId()) {
            case R.id.jiebang_rl:
                //手动 解绑设备
                unBindDeviceEvent();
                break;
        }
    }

    /**
     * 解绑  设备
     */
    private void unBindDeviceEvent() {
        // Unbinding is only requested when the SDK reports a bound device; otherwise only a toast
        // is shown.
        boolean hasBindDevice = mVecLinkSDK.isHasBindDevice();
        if (hasBindDevice) {
            mVecLinkSDK.unBindDevice(new UnBindDeviceListener() {
                @Override
                public void onComplete() {
                    Toast.makeText(SearchDeviceActivity.this, "解绑设备完成", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFail(String s) {
                    Toast.makeText(SearchDeviceActivity.this, "解绑失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "暂无绑定设备", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ListView 的item点击事件  手环绑定事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item at the tapped position is cast to BluetoothDeviceBean. A null item does
        // nothing, so no dialog is opened that would never close.
        BluetoothDeviceBean item = (BluetoothDeviceBean) adapter.getItem(position);
        if (item != null) {
            showDialog();
            bindDeviceEvent(item);
        }
    }

    /**
     * 绑定设备
     */
    private void bindDeviceEvent(BluetoothDeviceBean bluetoothDeviceBean) {
        // Binding passes the device's name and address. The dialog opened in onItemClick is closed
        // on both success and failure, and success leads straight into syncing the user data.
        mVecLinkSDK.bindDevice(bluetoothDeviceBean.getName(), bluetoothDeviceBean.getAddress(), new BindDeviceListener() {
            @Override
            public void onClickToBind() {

            }

            @Override
            public void onComplete() {
                hideDialog();
                syncUserDataEvent();

            }

            @Override
            public void onFail(String s) {
                hideDialog();
                Toast.makeText(SearchDeviceActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 同步 用户数据
     */
    private void syncUserDataEvent() {
        // These defaults are kept for any field that the stored profile lacks or leaves empty, and
        // for all fields when the profile has no data.
        int targetStep = 100;
        int wearLocation = 0;
        int sport_mode = 1;
        int sex = 1;
        int age = 23;
        float height = 170;
        float weight = 60;
        UserBean.DataBean dataBean = UserInfoUtil.getUserInfoBean(SearchDeviceActivity.this).getData();
        if (dataBean != null) {
            String sexText = dataBean.getSex();
            if (!TextUtils.isEmpty(sexText)) {
                // Text equal to 男 gives 0, any other non-empty text gives 1, and empty text keeps
                // the default of 1.
                if ("男".equals(sexText)) {
                    sex = 0;
                } else {
                    sex = 1;
                }
            }
            String ageText = dataBean.getAge();
            if (!TextUtils.isEmpty(ageText)) {
                age = Integer.parseInt(ageText);
            }
            String heightText = dataBean.getHeight();
            if (!TextUtils.isEmpty(heightText)) {
                // Drops the last two characters before parsing, so "170cm" becomes "170" and then
                // 170.0.
                String heightNumber = heightText.substring(0, heightText.length() - 2);
                Log.i("521  ", "syncUserDataEvent: " + heightNumber);
                height = Float.parseFloat(heightNumber);
            }
            String weightText = dataBean.getWeight();
            if (!TextUtils.isEmpty(weightText)) {
                // Same trimming as the height, so "60kg" becomes "60" and then 60.0.
                String weightNumber = weightText.substring(0, weightText.length() - 2);
                weight = Float.parseFloat(weightNumber);
            }

        }
        int distanceUnit = 0;
        int keptOnOff = 0;
        // In this constructor call, weight comes before height.
        BleUserInfoBean bean = new BleUserInfoBean(targetStep, wearLocation, sport_mode, sex, age, weight, height, distanceUnit, keptOnOff);
        // Only onFinish reacts. It hides the progress dialog, which does nothing if binding
        // already closed it, and then reports completion.
        mVecLinkSDK.syncParams(bean, new BleCallBack() {
            @Override
            public void onStart(Object o) {

            }

            @Override
            public void onFailed(Object o) {

            }

            @Override
            public void onFinish(Object o) {
                hideDialog();
                Toast.makeText(SearchDeviceActivity.this, "绑定完成", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void showDialog() {
        // Both checks make repeated calls harmless: the dialog is never shown twice, and a missing
        // dialog is skipped.
        if (null != mCustomProgressDialog) {
            if (!mCustomProgressDialog.isShowing()) {
                mCustomProgressDialog.show();
            }
        }

    }

    private void hideDialog() {
        // Dismisses only a dialog that is showing, so both the bind and sync callbacks can call
        // this safely in turn.
        if (null != mCustomProgressDialog) {
            if (mCustomProgressDialog.isShowing()) {
                mCustomProgressDialog.dismiss();

            }
        }
    }

    private void hideDialog2() {
        if (null != mCustomProgressDialog2) {
            if (mCustomProgressDialog2.isShowing()) {
                mCustomProgressDialog2.dismiss();
            }
        }
    }

    /**
     * 开始搜索 动画
     */
    private void startSearchAnim() {
        mBleSearchIv.setImageResource(R.drawable.ble_animlist);
        // The image view's drawable becomes the animation list from the line above, so the cast
        // holds as long as that resource stays an animation list.
        AnimationDrawable animationDrawable = (AnimationDrawable) mBleSearchIv.getDrawable();
        animationDrawable.start();
    }

    /**
     * 停止搜索  动画
     */
    private void stopSearchAnim() {
        mBleSearchIv.setImageResource(R.drawable.ble_animlist);
        AnimationDrawable animationDrawable = (AnimationDrawable) mBleSearchIv.getDrawable();
        animationDrawable.stop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A scan still running is stopped, so its listener no longer reaches this closed screen.
        mVecLinkSDK.stopScanDevice();
    }

    private ScanDeviceListener scanDeviceListener = new ScanDeviceListener() {
        @Override
        public void scanFinish() {
            // The scan is stopped explicitly before the UI is updated.
            mVecLinkSDK.stopScanDevice();
            mBleSearchIv.setVisibility(View.GONE);
            stopSearchAnim();
            // The list is refreshed only when devices were found; an empty result gets a toast
            // instead.
            if (adapter.getCount() > 0) {
                adapter.notifyDataSetChanged();

            } else {
                Toast.makeText(SearchDeviceActivity.this, "未扫描到设备", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void startScan() {
            mBleSearchIv.setVisibility(View.VISIBLE);
            startSearchAnim();

        }

        @Override
        public void scanFindOneDevice(BluetoothDeviceBean bandDeviceBean) {
            adapter.addDeviceItem(bandDeviceBean);
        }
    };

    public void back(View view) {
        // Records RESULT_OK before finishing, so the caller sees the same result as from the
        // system back key.
        setResult(RESULT_OK);
        this.finish();
    }


    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, because a result set
        // afterwards would not reach the caller.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

}
