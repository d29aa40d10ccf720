/*
 * Shows the yongyao_tixing layout with its header titled "吃药提醒" in dark gray and a left header
 * button that closes the screen.
 */
package com.telvinor.intelligentbracelet.user;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinor.intelligentbracelet.R;

public class EatMedicineRemindActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yongyao_tixing);
        initview();
    }


    private void initview() {

        ImageView headback = (ImageView) findViewById(R.id.top_view_btn_left);
        headback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishes; no result is set for the caller.
                EatMedicineRemindActivity.this.finish();
            }
        });

        TextView headtv = (TextView) findViewById(R.id.top_view_title);
        headtv.setText("吃药提醒");
        // parseColor accepts the "#RRGGBB" form used here; a malformed string would throw
        // IllegalArgumentException.
        headtv.setTextColor(Color.parseColor("#4d4d4d"));
    }
}
