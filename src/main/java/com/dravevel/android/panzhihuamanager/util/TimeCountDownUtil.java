/*
 * Counts down on a resend-code button. Each tick makes the button unclickable, shows the remaining
 * whole seconds with a resend hint, and switches it to the disabled background. When the timer
 * finishes it restores the prompt text, clickability and the normal background. The caller
 * supplies the total and tick lengths in milliseconds and has to call start() on it.
 */
package com.dravevel.android.panzhihuamanager.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dravevel.android.panzhihuamanager.R;

/**
 * @Description 验证码重新发送倒计时
 */
public class TimeCountDownUtil extends CountDownTimer {
    private Activity mActivity;
    private TextView btn;

    public TimeCountDownUtil(Activity act, long millisInFuture, long countDownInterval, TextView b) {
        super(millisInFuture, countDownInterval);
        mActivity = act;
        btn = b;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setClickable(false);
        // Integer division truncates, so 59,999 ms left shows as 59 and the last partial second
        // shows 0.
        btn.setText(millisUntilFinished / 1000 + "s后可重新发送");
        btn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.f_main_round_rect_disabled));
        Spannable span = new SpannableString(btn.getText().toString());  //获取按钮的文字
        // Colours only the first two characters red. At 59 seconds that is "59"; at 9 seconds it
        // is "9s", because the number has only one digit.
        span.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        btn.setText(span);
    }

    @Override
    public void onFinish() {
        btn.setText("重新获取验证码");
        btn.setClickable(true);
        btn.setBackgroundResource(R.drawable.f_main_round_rect);
    }
}
