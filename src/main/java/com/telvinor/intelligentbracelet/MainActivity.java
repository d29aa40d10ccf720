/*
 * Hosts a bottom bar of three tabs that switch among the message, circle and user fragments in one
 * container, and sends a flagged broadcast on creation. On creation it looks up any fragments the
 * system restored by tag, wires the tab views and selects tab 0. Each selection hides every known
 * fragment and resets all three icons to their plain images. It then adds the chosen fragment on
 * first use or shows it, and gives that tab's icon its enabled image.
 */
package com.telvinor.intelligentbracelet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvinor.intelligentbracelet.circle.CircleFragment;
import com.telvinor.intelligentbracelet.message.MessageFragment;
import com.telvinor.intelligentbracelet.user.UserFragment;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private LinearLayout radio_tabbar_jilu, radio_tabbar_pengyouquan, radio_tabbar_wode;
    private ImageView jilu_image, pengyouquan_image, wode_image;
    private Fragment fragment_message, fragment_circle, fragment_user;
    private FragmentManager fragmentManager;
    /**
     * Holds the index of the last tab passed to setFragmentSelected: 0, 1 or 2.
     */
    private int flagSelected;
    private boolean mIsSearchSuccess;
    private android.app.Fragment main_framlayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sendBroadcastSystem();

        //获取实例
        fragmentManager = getSupportFragmentManager();
        // After a recreation the restored fragments are taken back by tag, so none is added twice.
        fragment_message = fragmentManager.findFragmentByTag("message");
        fragment_circle = fragmentManager.findFragmentByTag("circle");
        fragment_user = fragmentManager.findFragmentByTag("user");
        initview();
        // Tab 0 is shown first. initview must already have run, because setFragmentSelected sets
        // the icon views.
        setFragmentSelected(0);
    }

    /**
     * 发送一个带 FLAG_INCLUDE_STOPPED_PACKAGES 标志的广播
     */
    private void sendBroadcastSystem() {
        Intent intent = new Intent();
        // With this flag, the broadcast also reaches receivers of packages that are in the stopped
        // state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(intent);
    }


    private void initview() {
        radio_tabbar_jilu = (LinearLayout) findViewById(R.id.radio_tabbar_jilu);
        radio_tabbar_pengyouquan = (LinearLayout) findViewById(R.id.radio_tabbar_pengyouquan);
        radio_tabbar_wode = (LinearLayout) findViewById(R.id.radio_tabbar_wode);
        wode_image = (ImageView) findViewById(R.id.wode_image);
        pengyouquan_image = (ImageView) findViewById(R.id.pengyouquan_image);
        jilu_image = (ImageView) findViewById(R.id.jilu_image);
        radio_tabbar_jilu.setOnClickListener(this);
        radio_tabbar_pengyouquan.setOnClickListener(this);
        radio_tabbar_wode.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each tab view maps to a fixed index (jilu 0, pengyouquan 1, wode 2), and
        // setFragmentSelected uses the same numbering.
        switch (v.getId()) {
            case R.id.radio_tabbar_jilu:
                setFragmentSelected(0);
                break;
            case R.id.radio_tabbar_pengyouquan:
                setFragmentSelected(1);
                break;
            case R.id.radio_tabbar_wode:
                setFragmentSelected(2);
                break;
        }
    }

    /**
     * 选择展示Fragment
     */
    private void setFragmentSelected(int index) {
        flagSelected = index;
        //每次选中之前先清楚掉上次的选中状态
        FragmentTransaction transaction = fragmentManager.beginTransaction(); //开启一个Fragment事务
        //隐藏所有Fragment
        hideFragments(transaction);
        // All icons are reset before the switch, so only the chosen tab's icon ends with its
        // enabled image.
        setImageBG();
        // An index outside 0 to 2 leaves every fragment hidden and every icon plain.
        switch (index) {
            case 0:
                if (fragment_message == null) {
                    //首次实例化
                    fragment_message = new MessageFragment();
                    // The tag "message" must match the lookup in onCreate, or a recreated activity
                    // would add a second copy.
                    transaction.add(R.id.main_framlayout, fragment_message, "message");
                } else
                    transaction.show(fragment_message); //显示Fragment
                jilu_image.setBackgroundResource(R.mipmap.zhuangtai_enable);
                break;
            case 1:
                if (fragment_circle == null) {
                    fragment_circle = new CircleFragment();
                    transaction.add(R.id.main_framlayout, fragment_circle, "circle");
                } else
                    transaction.show(fragment_circle); //显示Fragment
                pengyouquan_image.setBackgroundResource(R.mipmap.pengyouquan_enable);
                break;
            case 2:
                if (fragment_user == null) {
                    fragment_user = new UserFragment();
                    transaction.add(R.id.main_framlayout, fragment_user, "user");
                } else
                    transaction.show(fragment_user); //显示Fragment
                wode_image.setBackgroundResource(R.mipmap.wode_enable);
                break;
        }
        // commitAllowingStateLoss lets the switch run even after the activity's state has been
        // saved, at the cost of losing this change if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 设置nav_bar图片背景
     */
    private void setImageBG() {
        jilu_image.setBackgroundResource(R.mipmap.zhuangtai);
        pengyouquan_image.setBackgroundResource(R.mipmap.pengyouquan);
        wode_image.setBackgroundResource(R.mipmap.wode);
    }

    /**
     * 选中前将其他碎片都隐藏
     */
    private void hideFragments(FragmentTransaction transaction) {
        // The null checks cover tabs that have not been opened yet, whose fragments are still
        // unset.
        if (fragment_message != null) {
            transaction.hide(fragment_message);
        }
        if (fragment_circle != null) {
            transaction.hide(fragment_circle);
        }
        if (fragment_user != null) {
            transaction.hide(fragment_user);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The result is only passed to the superclass. FragmentActivity forwards it to any fragment
     * that started the request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
