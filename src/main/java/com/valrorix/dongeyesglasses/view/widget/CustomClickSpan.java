/*
 * Styles a clickable span so its text is drawn in the training-tips color, read from the
 * application instance's resources on each draw, with the underline turned off.
 */
package com.valrorix.dongeyesglasses.view.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.valrorix.dongeyesglasses.GlassesApplication;
import com.valrorix.dongeyesglasses.R;

public class CustomClickSpan extends ClickableSpan {
    //给字体设置颜色
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(GlassesApplication.INSTANCE.getResources().getColor(R.color.colorTrainingTips));
        //去掉下划线
        ds.setUnderlineText(false);
    }

    /**
     * The body is empty, so tapping the span does nothing unless a subclass overrides this.
     */
    @Override
    public void onClick(View view) {

    }
}
