/*
 * Switches between three heart-rate fragments (day, week and month) that share one container. Each
 * fragment is created on first use under a fixed tag, so after a recreation initData recovers the
 * restored ones by that tag. Every switch runs in one transaction: it hides every known fragment,
 * then adds or shows the chosen one. The background of each tab's label marks which tab is
 * selected.
 */
package com.telvinor.intelligentbracelet;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvinor.intelligentbracelet.fragment.HeartRateDayFragment;
import com.telvinor.intelligentbracelet.fragment.HeartRateMonthFragment;
import com.telvinor.intelligentbracelet.fragment.HeartRateWeekFragment;
import com.telvinor.intelligentbracelet.util.Utils;

public class HeartRateActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout mCloseRl;
    private LinearLayout dayLl, weekLl, monthLl;
    private TextView dayTv, weekTv, monthTv;
    private FragmentManager mFragmentManager;
    private HeartRateDayFragment mHeartRateDayFragment;
    private HeartRateWeekFragment mHeartRateWeekFragment;
    private HeartRateMonthFragment mHeartRateMonthFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate);
        // 设置顶部系统栏的颜色
        Utils.systemBarTint(this);

        // initData must run before initDayFragment, so that restored fragments are known and get
        // hidden rather than added a second time. initView must run before addListener, which uses
        // the views it finds.
        initData();
        initView();
        initDayFragment();
        addListener();

    }

    private void initData() {
        mFragmentManager = getSupportFragmentManager();
        // After a recreation the restored fragments are taken back by tag, so none is added twice.
        mHeartRateDayFragment = (HeartRateDayFragment) mFragmentManager.findFragmentByTag("day");
        mHeartRateWeekFragment = (HeartRateWeekFragment) mFragmentManager.findFragmentByTag("week");
        mHeartRateMonthFragment = (HeartRateMonthFragment) mFragmentManager.findFragmentByTag("month");
    }

    /**
     * The day tab is shown at start; fragments restored after a recreation are hidden first.
     */
    private void initDayFragment() {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        hideAllFragment(fragmentTransaction);
        createDayFragmentInstance(fragmentTransaction);
        fragmentTransaction.commit();
    }

    /**
     * 初始化  天 fragment  单例模式
     */
    private void createDayFragmentInstance(FragmentTransaction fragmentTransaction) {
        // A null field means no fragment tagged "day" exists yet, so one is created and added
        // under the tag that initData searches for. Otherwise the existing instance is only made
        // visible again.
        if (mHeartRateDayFragment == null) {
            mHeartRateDayFragment = HeartRateDayFragment.newInstance("", "");
            fragmentTransaction.add(R.id.fragment_container, mHeartRateDayFragment, "day");
        } else {
            fragmentTransaction.show(mHeartRateDayFragment);
        }
    }

    /**
     * 初始化 周 fragment  单例模式
     */
    private void createWeekFragmentInstance(FragmentTransaction fragmentTransaction) {
        // Same lazy pattern as the day tab; the tag "week" must match the one looked up in
        // initData.
        if (mHeartRateWeekFragment == null) {
            mHeartRateWeekFragment = HeartRateWeekFragment.newInstance("", "");
            fragmentTransaction.add(R.id.fragment_container, mHeartRateWeekFragment, "week");
        } else {
            fragmentTransaction.show(mHeartRateWeekFragment);
        }
    }

    /**
     * 初始化 月 fragment  单例模式
     */
    private void createMonthFragmentInstance(FragmentTransaction fragmentTransaction) {
        // Same lazy pattern; the tag "month" must match the one looked up in initData.
        if (mHeartRateMonthFragment == null) {
            mHeartRateMonthFragment = HeartRateMonthFragment.newInstance("", "");
            fragmentTransaction.add(R.id.fragment_container, mHeartRateMonthFragment, "month");
        } else {
            fragmentTransaction.show(mHeartRateMonthFragment);
        }
    }

    /**
     * 添加监听
     */
    private void addListener() {
        // The activity handles all four clicks itself, and onClick tells them apart by view id.
        mCloseRl.setOnClickListener(this);
        dayLl.setOnClickListener(this);
        weekLl.setOnClickListener(this);
        monthLl.setOnClickListener(this);
    }

    /**
     * 初始化View
     */
    private void initView() {
        mCloseRl = (RelativeLayout) findViewById(R.id.close_rl);
        dayLl = (LinearLayout) findViewById(R.id.day_ll);
        weekLl = (LinearLayout) findViewById(R.id.week_ll);
        monthLl = (LinearLayout) findViewById(R.id.month_ll);
        dayTv = (TextView) findViewById(R.id.day_tv);
        weekTv = (TextView) findViewById(R.id.week_tv);
        monthTv = (TextView) findViewById(R.id.month_tv);
    }

    @Override
    public void onClick(View v) {
        // Returns before any transaction is begun, so a null view leaves nothing behind.
        if (null == v) {
            return;
        }

        // One transaction is opened per click and committed at the end; the close case leaves it
        // empty.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.close_rl:
                this.finish();
                break;
            case R.id.day_ll:
                // The clicked tab's label gets the selected circle and the other two get the
                // unselected one. The same pattern repeats for week and month.
                dayTv.setBackground(getResources().getDrawable(R.drawable.answer_circle_selected));
                weekTv.setBackground(getResources().getDrawable(R.drawable.answer_circle_noselected));
                monthTv.setBackground(getResources().getDrawable(R.drawable.answer_circle_noselected));
                // Hiding comes first so that the show or add queued next decides which fragment
                // ends up visible. In the other order, the chosen fragment would be hidden again
                // by the same transaction.
                hideAllFragment(fragmentTransaction);
                createDayFragmentInstance(fragmentTransaction);
                break;
            case R.id.week_ll:
                dayTv.setBackground(getResources().getDrawable(R.drawable.answer_circle_noselected));
                weekTv.setBackground(getResources().getDrawable(R.drawable.answer_circle_selected));
                monthTv.setBackground(getResources().getDrawable(R.drawable.answer_circle_noselected));
                hideAllFragment(fragmentTransaction);
                createWeekFragmentInstance(fragmentTransaction);
                break;
            case R.id.month_ll:
                dayTv.setBackground(getResources().getDrawable(R.drawable.answer_circle_noselected));
                weekTv.setBackground(getResources().getDrawable(R.drawable.answer_circle_noselected));
                monthTv.setBackground(getResources().getDrawable(R.drawable.answer_circle_selected));
                hideAllFragment(fragmentTransaction);
                createMonthFragmentInstance(fragmentTransaction);
                break;
        }
        // commit schedules the transaction to run on the main thread instead of applying it at
        // once.
        fragmentTransaction.commit();
    }

    /**
     * 隐藏所有fragment
     */
    private void hideAllFragment(FragmentTransaction fragmentTransaction) {
        // Each check is needed because a fragment stays null until its tab is first opened or it
        // is restored by tag.
        if (mHeartRateDayFragment != null) {
            fragmentTransaction.hide(mHeartRateDayFragment);
        }

        if (mHeartRateWeekFragment != null) {
            fragmentTransaction.hide(mHeartRateWeekFragment);
        }


        if (mHeartRateMonthFragment != null) {
            fragmentTransaction.hide(mHeartRateMonthFragment);
        }

    }
}
