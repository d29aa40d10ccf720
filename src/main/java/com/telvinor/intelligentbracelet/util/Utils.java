package com.telvinor.intelligentbracelet.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.suke.widget.SwitchButton;

import java.util.Calendar;

public class Utils {

    /**
     * 状态栏着色，用应用的主色。Before Android 5.0 the status bar keeps its system colour.
     */
    public static void systemBarTint(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#04adc7"));
        }
    }

    /**
     * 当前月份，1 到 12
     */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 当前月份的天数，如二月闰年为 29
     */
    public static int getCurrentMonthDay() {
        return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Sets a refused switch back once its onCheckedChanged has returned, without the effect, whose
     * end would call onCheckedChanged again.
     */
    public static void setSwitchBack(final SwitchButton view, final boolean checked) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setEnableEffect(false);
                view.setChecked(checked);
                view.setEnableEffect(true);
            }
        });
    }
}
