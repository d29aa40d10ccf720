/*
 * Full-screen popup for choosing a repeat cycle, either every day or Monday to Friday. On
 * creation, init reads a stored status from the "zhou_qi.sp" preferences and highlights the
 * matching option through setTxtColor. A tap on an option sends EVERY_DAY or MONDAY_TO_FRIDAY to
 * the PopWinDoPostCallBack and dismisses. The popup does not store the choice itself;
 * setNaoZhongStatus is public so callers can write the status that later instances read. Releasing
 * a touch above the selection panel also closes it.
 */
package com.telvinor.intelligentbracelet.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.callback.PopWinDoPostCallBack;
import com.telvinor.intelligentbracelet.util.SPreferenceUtils;

public class PopupWindows_select_zhouqi extends PopupWindow implements View.OnClickListener {

    /**
     * Values sent through the callback; they are separate from the numeric status kept in
     * preferences.
     */
    public static final String EVERY_DAY = "every_day";
    public static final String MONDAY_TO_FRIDAY = "monday_to_friday";
    private PopWinDoPostCallBack mPopWinDoPostCallBack;
    private Context mContext;
    private TextView mEveryDayTv;
    private TextView mMondayToFridayTv;

    public PopupWindows_select_zhouqi(Context context, PopWinDoPostCallBack popWinDoPostCallBack) {
        this.mContext = context;
        this.mPopWinDoPostCallBack = popWinDoPostCallBack;
        View view = View.inflate(mContext,R.layout.item_select_zhouqi,null);
        init(view);
    }

    private void init(View view) {
        mEveryDayTv = (TextView) view.findViewById(R.id.every_day_tv);
        mMondayToFridayTv = (TextView) view.findViewById(R.id.monday_to_friday_tv);
        // This call must come after the two findViewById lookups, because setTxtColor writes to
        // both fields.
        setTxtColor(getNaoZhongStatus());
        mEveryDayTv.setOnClickListener(this);
        mMondayToFridayTv.setOnClickListener(this);
        setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#50000000"));
        this.setBackgroundDrawable(dw);
        // Dismiss when the touch is released above the selection panel
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Read at touch time, after layout has run. Example: with the panel's top at 800
                // px, a release at y 300 dismisses, while a release at y 900 does not.
                int height = view.findViewById(R.id.select_container_ll).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the root view, including
                // touches that do not dismiss.
                return true;
            }
        });
    }
    @NonNull
    private SPreferenceUtils getSPreferenceUtils() {
        // A new helper is built on each call, bound to the "zhou_qi.sp" name. Because reads and
        // writes use the same name, they share the stored status.
        return new SPreferenceUtils(mContext,"zhou_qi.sp");
    }

    private int getNaoZhongStatus() {
        SPreferenceUtils sPreferenceUtils =getSPreferenceUtils();
        return sPreferenceUtils.getNaoZhongStatus();
    }
    /**
     * Stores the status that the next popup's init will read; 1 and 2 are the values setTxtColor
     * reacts to.
     */
    public void setNaoZhongStatus(int status) {
        SPreferenceUtils sPreferenceUtils =getSPreferenceUtils();
        sPreferenceUtils.setNaoZhongStatus(status);
    }

    @Override
    public void onClick(View v) {
        if(v == null){
            return;
        }
        switch (v.getId()){
            case R.id.every_day_tv:
                mPopWinDoPostCallBack.callback(EVERY_DAY);
                break;
            case R.id.monday_to_friday_tv:
                mPopWinDoPostCallBack.callback(MONDAY_TO_FRIDAY);
                break;
        }
        // Runs after either option is tapped, so each choice closes the popup once the callback
        // returns.
        dismiss();
    }
    /**
     * With status 1, the every-day text gets #fe8f6a and Monday-to-Friday gets #a0a0a0; status 2
     * swaps them. Any other value, e.g. 0 before anything is stored, leaves the layout's own
     * colors.
     */
    public void setTxtColor(int status){
        switch (status){
            case 1:
                mEveryDayTv.setTextColor(Color.parseColor("#fe8f6a"));
                mMondayToFridayTv.setTextColor(Color.parseColor("#a0a0a0"));
                break;
            case 2:
                mMondayToFridayTv.setTextColor(Color.parseColor("#fe8f6a"));
                mEveryDayTv.setTextColor(Color.parseColor("#a0a0a0"));
                break;
            default:
                break;
        }
    }
}
