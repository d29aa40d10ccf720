/*
 * Runs a 60-second countdown on a TextView. onStart starts the timer, and each one-second tick
 * disables clicks and shows the seconds left. When it finishes, the view can be clicked again and
 * shows the send-code label.
 */
package com.alvara.library.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 
 * <ul>
 * <strong>修改说明</strong>
 * <li>倒计时</li>
 * </ul>
 */
public class PhoneGetCode {

	private Context context;
	private TextView textView;
	private TimeCount time;

	public PhoneGetCode(TextView textView, Context context) {
		this.textView = textView;
		this.context = context;
		// onTick gets milliseconds left and the integer division truncates, so 59400 shows 59.
		time = new TimeCount(60000, 1000);
	}

	public void onStart() {
		time.start();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			textView.setClickable(true);
			textView.setText("发送验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			textView.setClickable(false);
			textView.setText(millisUntilFinished / 1000 + "秒后重新发送");

		}
	}
}
