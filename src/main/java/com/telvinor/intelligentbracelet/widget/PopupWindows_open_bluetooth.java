/*
 * Full-screen popup asking whether to turn on Bluetooth, with an open button and a do-not-open
 * button. Only the open button reaches the PopWinDoPostCallBack, passing OPEN; both buttons then
 * dismiss the window.
 */
package com.telvinor.intelligentbracelet.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.callback.PopWinDoPostCallBack;

public class PopupWindows_open_bluetooth extends PopupWindow implements View.OnClickListener {

    /**
     * Value the callback receives when the user taps the open button.
     */
    public static final String OPEN = "开启";
    public static final String DIS_OPEN = "不开启";
    private PopWinDoPostCallBack mPopWinDoPostCallBack;

    /**
     * The context is used only to inflate the layout and is not kept in a field.
     */
    public PopupWindows_open_bluetooth(Context context, PopWinDoPostCallBack popWinDoPostCallBack) {
        this.mPopWinDoPostCallBack = popWinDoPostCallBack;
        View view = View.inflate(context,R.layout.item_pen_bluetooth,null);
        init(view);
    }

    private void init(View view) {
        TextView openTv = (TextView) view.findViewById(R.id.open_tv);
        TextView disOpenTv = (TextView) view.findViewById(R.id.dis_open_tv);
        openTv.setOnClickListener(this);
        disOpenTv.setOnClickListener(this);
        setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup holds input focus while shown.
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#50000000"));
        this.setBackgroundDrawable(dw);
    }

    @Override
    public void onClick(View v) {
        if(v == null) {
            return;
        }
        // A dis_open_tv click matches no case, so it skips the callback and only dismisses.
        switch (v.getId()){
            case R.id.open_tv:
                mPopWinDoPostCallBack.callback(OPEN);
                break;

        }
        dismiss();

    }
}
