/*
 * Shows a full-screen popup with a text field for the user's height and confirm and cancel
 * buttons. The constructor inflates the layout, and init wires both buttons to this class's
 * onClick. Confirming with non-empty trimmed text passes SURE_TV and that text to the
 * PopWinDoPostCallBack2, then closes the window. Cancel closes it without calling back.
 */
package com.telvinor.intelligentbracelet.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.callback.PopWinDoPostCallBack2;

public class PopupWindows_modification_height extends PopupWindow implements View.OnClickListener {
    /**
     * Action tag sent as the first callback argument when the user confirms.
     */
    public static final String SURE_TV = "SURE";
    private Context mContext;
    private PopWinDoPostCallBack2 mPopWinDoPostCallBack;
    private EditText mHeightEt;

    public PopupWindows_modification_height(Context mContext, PopWinDoPostCallBack2 popWinDoPostCallBack) {
        this.mContext = mContext;
        this.mPopWinDoPostCallBack = popWinDoPostCallBack;
        View view = View.inflate(mContext, R.layout.item_modification_height,null);
        init(view);
    }

    private void init(View view) {
        mHeightEt = (EditText) view.findViewById(R.id.height_et);
        TextView sureTv = (TextView) view.findViewById(R.id.sure_tv);
        sureTv.setOnClickListener(this);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(this);
        setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the EditText can take keyboard input while the popup is showing.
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
            case R.id.sure_tv:
                // The trimmed text is passed on as typed; nothing here checks that it is a number,
                // so "abc" reaches the callback unchanged.
                String heightStr = mHeightEt.getText().toString().trim();
                if(TextUtils.isEmpty(heightStr)){
                    Toast.makeText(mContext,"请输入身高！",Toast.LENGTH_SHORT).show();
                    // Returning before dismiss keeps the window open for another try. For example,
                    // input "   " trims to "", so only the toast appears.
                    return;
                }
                mPopWinDoPostCallBack.callback(SURE_TV,heightStr);
                break;
        }
        // Reached both by cancel, which matches no case, and by a successful confirm, so either
        // one closes the popup.
        this.dismiss();
    }
}
