/*
 * Shows the user tab: rows for call, alarm, medication and long-sitting reminders plus a settings
 * entry, with labels reading "已开启" or "未开启" from each feature's own preferences file. A row click
 * starts its settings screen for a result under a fixed request code (1, 2 or 4, and 10 for
 * settings). On RESULT_OK the matching label is read again from its file, so the label follows
 * what the other screen stored rather than any extra it returned. An OK result from settings
 * clears the login flag in "login_status.sp", opens the login screen and finishes the hosting
 * activity.
 */
package com.telvinor.intelligentbracelet.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.util.SPreferenceUtils;

public class UserFragment extends Fragment implements View.OnClickListener{

    private Context context;
    private LinearLayout laidian_linear, naozhong_linear;
    private LinearLayout yongyao_linear, jiuzhou_linear;
    private TextView laidianTv, naozhongTv, yongyaoTv, jiuzuoTv;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        // Stored before initView because onClick uses it as the context of each Intent.
        context = getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        laidian_linear = (LinearLayout) view.findViewById(R.id.laidian_linear);
        naozhong_linear = (LinearLayout) view.findViewById(R.id.naozhong_linear);
        yongyao_linear = (LinearLayout) view.findViewById(R.id.yongyao_linear);
        jiuzhou_linear = (LinearLayout) view.findViewById(R.id.jiuzhou_linear);
        laidianTv = (TextView) view.findViewById(R.id.laidian_isstart_tv);
        setLaiDianRemindTxt();
        naozhongTv = (TextView) view.findViewById(R.id.naozhong_isstart_tv);
        setNaoZhongTiXingText();
        yongyaoTv = (TextView) view.findViewById(R.id.yongyao_isstart_tv);
        jiuzuoTv = (TextView) view.findViewById(R.id.jiuzuo_isstart_tv);
        setJiuZuoTingXingText();
        laidian_linear.setOnClickListener(this);
        naozhong_linear.setOnClickListener(this);
        yongyao_linear.setOnClickListener(this);
        jiuzhou_linear.setOnClickListener(this);

        RelativeLayout shezhiRl = (RelativeLayout) view.findViewById(R.id.shezhi_rl);
        shezhiRl.setOnClickListener(this);
    }

    private void setJiuZuoTingXingText() {
        // Reads the same file and flag that SittingRemindActivity writes, so both screens agree
        // after a return.
        if (getSPreferenceUtils("jiu_zuo_ti_xing.sp").getIsStartJiuZuoTixingStatus()) {
            jiuzuoTv.setText("已开启");
        } else {
            jiuzuoTv.setText("未开启");
        }
    }

    private void setNaoZhongTiXingText() {
        if (getSPreferenceUtils("nao_zhong_switch_btn.sp").getNaoZhongTiXingStatus()) {
            naozhongTv.setText("已开启");
        } else {
            naozhongTv.setText("未开启");
        }
    }

    private void setLaiDianRemindTxt() {
        if (getSPreferenceUtils("lai_dian_remind.sp").getIsStartLaiDianRemind()) {
            laidianTv.setText("已开启");
        } else {
            laidianTv.setText("未开启");
        }
    }

    /**
     * Builds a new wrapper on each call over the named file.
     */
    private SPreferenceUtils getSPreferenceUtils(String spName) {
        return new SPreferenceUtils(getActivity(), spName);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.shezhi_rl:
                intent.setClass(context, SetActivity.class);
                startActivityForResult(intent, 10);
                break;
            case R.id.laidian_linear:
                intent.setClass(context, PhoneRemindActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.naozhong_linear:
                intent.setClass(context, AutoRemindActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.yongyao_linear:
                // This row only shows a toast; no screen starts and no result arrives for it.
                Toast.makeText(context, "该功能暂未开放，敬请期待！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.jiuzhou_linear:
                intent.setClass(context, SittingRemindActivity.class);
                startActivityForResult(intent, 4);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves every label as it was, for example when a child screen
        // closes without setting RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    setLaiDianRemindTxt();
                    break;
                case 2:
                    setNaoZhongTiXingText();
                    break;
                case 4:
                    setJiuZuoTingXingText();
                    break;
                // The login flag is cleared first, then the login screen starts and the host
                // activity finishes so that Back does not return to this tab.
                case 10:
                    getSPreferenceUtils().setIsLine(false);
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                    break;
            }
        }
    }

    private SPreferenceUtils getSPreferenceUtils() {
        return new SPreferenceUtils(getActivity(), "login_status.sp");
    }
}
