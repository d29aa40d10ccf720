/*
 * Offers two choices in a full-screen popup, one hour or half an hour, and reports the chosen one
 * to a PopWinDoPostCallBack as ONE_TV or HALF_TV. init registers this class as the click listener
 * for both text views. onClick sends the matching tag and then dismisses, so there is no separate
 * confirm step: a single tap both chooses and closes.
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

public class PopupWindows_modification_settingtime extends PopupWindow implements View.OnClickListener {
    /**
     * Tags that the receiver compares against; only these string values cross the callback.
     */
    public static final String ONE_TV = "ONE";
    public static final String HALF_TV = "HALF";


    private Context mContext;
    private PopWinDoPostCallBack mPopWinDoPostCallBack;
    public PopupWindows_modification_settingtime(Context context, PopWinDoPostCallBack  popWinDoPostCallBack) {
        this.mContext = context;
        this.mPopWinDoPostCallBack = popWinDoPostCallBack;
        View view = View.inflate(context, R.layout.item_modification_settingtime,null);
        init(view);
    }

    private void init(View view) {
        TextView oneTv = (TextView) view.findViewById(R.id.one_hour_tv);
        oneTv.setOnClickListener(this);
        TextView halfTv = (TextView) view.findViewById(R.id.half_hour_tv);
        halfTv.setOnClickListener(this);
        setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes input focus while it is shown.
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#50000000"));
        this.setBackgroundDrawable(dw);
    }

    @Override
    public void onClick(View v) {
        if(v == null){
            return;
        }
        switch (v.getId()){
            case R.id.one_hour_tv:
                mPopWinDoPostCallBack.callback(ONE_TV);
                break;
            case R.id.half_hour_tv:
                mPopWinDoPostCallBack.callback(HALF_TV);
                break;
        }
        // Runs after either choice, so every tap closes the window once the callback returns.
        this.dismiss();
    }
}
