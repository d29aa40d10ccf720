/*
 * Full-screen popup with a radio group for choosing sex, plus confirm and cancel buttons. The
 * radio group's listener records the checked option in sexStr as "男" or "女", and confirm reads
 * that field, so selection and confirm share state only through it. Confirming with no selection
 * shows a toast and leaves the popup open. Otherwise the callback gets SURE_TV and the stored
 * string, and the popup closes. Cancel closes it without a callback.
 */
package com.telvinor.intelligentbracelet.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.callback.PopWinDoPostCallBack2;

public class PopupWindows_modification_sex extends PopupWindow implements View.OnClickListener {

    public static final String SURE_TV = "SURE";
    private Context mContext;
    private PopWinDoPostCallBack2 mPopWinDoPostCallBack;
    /**
     * Starts empty, which means nothing has been chosen yet. Only the radio listener changes it; a
     * checked id other than men or women keeps the previous value.
     */
    private String sexStr = "";

    public PopupWindows_modification_sex(Context context, PopWinDoPostCallBack2 popWinDoPostCallBack) {
        this.mContext = context;
        this.mPopWinDoPostCallBack = popWinDoPostCallBack;
        View view = View.inflate(mContext, R.layout.item_modification_sex, null);
        init(view);
    }

    private void init(View view) {
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        // Fires only when the checked button changes, so sexStr always holds the latest pick.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.men:
                    sexStr = "男";
                    break;
                case R.id.women:
                    sexStr = "女";
                    break;
            }
        });
        TextView sureTv = (TextView) view.findViewById(R.id.sure_tv);
        sureTv.setOnClickListener(this);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(this);
        setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#50000000"));
        this.setBackgroundDrawable(dw);
    }


    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.sure_tv:
                // Example: opening the popup and pressing confirm right away finds "" here, so the
                // toast asks for a sex and the return keeps the popup up.
                if(TextUtils.isEmpty(sexStr)){
                    Toast.makeText(mContext,"请选择性别！",Toast.LENGTH_SHORT).show();
                    return;
                }
                mPopWinDoPostCallBack.callback(SURE_TV,sexStr);
                break;
        }
        // Cancel has no case in the switch and lands here directly, closing the popup without
        // notifying the callback.
        this.dismiss();
    }
}
