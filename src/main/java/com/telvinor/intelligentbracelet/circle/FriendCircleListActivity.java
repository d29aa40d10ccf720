/*
 * Shows a step ranking list that the user can pull down to reload. On create it binds an adapter
 * to a list, then posts the locally stored user's uid to the ranking endpoint. A normal load shows
 * a loading dialog, while a pull-to-refresh relies on the swipe spinner instead. The response
 * callbacks hide both indicators. On a "200" state with non-empty data they replace the list
 * contents and notify the adapter, and on any other state they toast the server's message.
 */
package com.telvinor.intelligentbracelet.circle;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.adapter.RankingListAdapter;
import com.telvinor.intelligentbracelet.base.BaseParameter;
import com.telvinor.intelligentbracelet.model.RankingListDataBean;
import com.telvinor.intelligentbracelet.util.UserInfoUtil;
import com.telvinor.intelligentbracelet.widget.CustomProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import net.NetWorkUtil;
import net.melsatia.GenericsCallback;
import net.melsatia.JsonGenericsSerializator;

import okhttp3.Call;

public class FriendCircleListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Marks a first load that shows the blocking dialog; REQUEST_REFRESH comes from the swipe
     * gesture and skips it.
     */
    private static final String REQUEST_NORMAL = "NORMAL";
    private static final String REQUEST_REFRESH = "REFRESH";
    private ListView mListView;
    /**
     * Passed to the adapter at construction and afterwards only changed in place, never
     * reassigned.
     */
    private List<RankingListDataBean.DataBean> mDataBeanList = new ArrayList<>();
    private RankingListAdapter mRankingListAdapter;
    /**
     * Created lazily on the first normal request and reused after that.
     */
    private CustomProgressDialog mCustomProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_circle_list);

        initView();

        // setData must run before getData so the adapter exists when the response handler calls
        // notifyDataSetChanged on it.
        setData();

        getData(REQUEST_NORMAL);

        addListener();
    }

    private void addListener() {
        //设置进度条颜色
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#04adc7"));
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void setData() {
        //实例化排行榜适配器
        mRankingListAdapter = new RankingListAdapter(this, mDataBeanList);
        //设置适配器
        mListView.setAdapter(mRankingListAdapter);
    }

    /**
     * Checks connectivity first; without a connection it only shows a toast and sends no request.
     */
    private void getData(final String requestMark) {
        if (judgeIsConnectNetwork()) {
            // Only a normal load shows the dialog; onRefresh passes REQUEST_REFRESH, so the swipe
            // spinner is then the only indicator.
            if (requestMark.equals(REQUEST_NORMAL)) {
                showCustomDialog();
            }

            //获得本地的用户信息
            String uid = UserInfoUtil.getUserInfoBean(this).getData().getUid();

            Log.i("521", "getData: " + uid);
            //使用OkHttp将uid上传给服务器，请求排行榜数据
            OkHttpUtils
                    .post()
                    .url(BaseParameter.ranking_list)
                    .addParams("uid", uid)
                    .build()
                    .execute(new GenericsCallback<RankingListDataBean>(new JsonGenericsSerializator()) {
                        @Override
                        public void onResponse(RankingListDataBean response, int id) {
                            super.onResponse(response, id);
                            //请求成功后，调用处理实体数据的方法
                            hideCustomDialog();
                            // Both indicators are cleared before the data is applied, and the
                            // error path below clears them too.
                            handleEntityData(response);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            // On error the current rows stay on screen and a generic server error
                            // toast is shown.
                            hideCustomDialog();
                            Toast.makeText(FriendCircleListActivity.this, "服务器异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                        }
                    });

        } else {
            Toast.makeText(this, "当前无网络，请检查网络设置！", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleEntityData(RankingListDataBean response) {
        if (response != null) {
            String msg = response.getMsg();
            String responseState = response.getResponseState();
            // Any state other than "200" shows the server's msg, and a null response is ignored
            // without feedback.
            if (responseState.equals("200")) {
                //表示成功取得排行榜数据
                List<RankingListDataBean.DataBean> data = response.getData();
                // A missing or empty data list leaves the previous rows on screen; a 200 reply
                // with zero entries changes nothing.
                if (data != null && data.size() > 0) {
                    //可以刷新排行榜列表
                    if (mDataBeanList.size() > 0) {
                        //数据刷新前先清空原来的数据
                        mDataBeanList.clear();
                    }
                    // Clearing first makes each successful load replace the rows instead of
                    // appending, so with 5 old rows and 3 new ones, 3 remain.
                    mDataBeanList.addAll(data);

                    //通知适配器更新数据
                    mRankingListAdapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        mListView = (ListView) findViewById(R.id.list_view);
    }

    //自定义加载对话框的显示方法
    private void showCustomDialog() {
        // 自定义加载对话框
        if (mCustomProgressDialog == null) {
            mCustomProgressDialog = new CustomProgressDialog(this, R.style.CustomProgressDialog, "");
        }
        mCustomProgressDialog.show();
    }

    // 自定义加载对话框的隐藏方法
    private void hideCustomDialog() {
        // The null check lets this run when no dialog was ever created, as happens when only
        // refresh requests have been made.
        if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
            mCustomProgressDialog.dismiss();
        }

        //同时，下拉刷新动画也要停止转动
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            // Stops the pull-to-refresh animation that the swipe gesture started.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private boolean judgeIsConnectNetwork() {
        return NetWorkUtil.isNetWorkConnect(this);
    }

    /**
     * Takes a View to match a click handler signature and only closes the screen.
     */
    public void back(View view) {
        finish();
    }

    @Override
    public void onRefresh() {
        // The swipe layout already shows its own spinner, so the refresh mark keeps the dialog
        // hidden.
        getData(REQUEST_REFRESH);
    }
}
