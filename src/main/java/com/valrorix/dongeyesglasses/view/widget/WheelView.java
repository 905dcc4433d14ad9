package com.valrorix.dongeyesglasses.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll wheel: a column of items of which offset rows show above and below the selected one.
 * Scrolling snaps to the nearest item. The listener hears the item selected when it is set, after
 * every setSeletion and whenever scrolling stops on another item.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final LinearLayout container;
    private final List<String> items = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private final int itemHeight;
    private int offset = 1;
    private int selectedIndex = 0;
    private int lastScrollY;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() != lastScrollY) {
                // Still moving (fling), look again later.
                startScrollerTask();
                return;
            }
            int index = Math.max(0, Math.min(items.size() - 1, Math.round(getScrollY() / (float) itemHeight)));
            if (getScrollY() != index * itemHeight) {
                smoothScrollTo(0, index * itemHeight);
            }
            if (index != selectedIndex) {
                selectedIndex = index;
                onSelectedCallBack();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOffset(int offset) {
        this.offset = offset;
        rebuild();
    }

    /**
     * Replaces the items and selects the first one, without calling the listener.
     */
    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        selectedIndex = 0;
        rebuild();
        scrollTo(0, 0);
    }

    /**
     * Positions outside the items are ignored.
     */
    public void setSeletion(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        selectedIndex = position;
        // Before the first layout the scroll range is still 0, so scroll once laid out.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, selectedIndex * itemHeight);
            }
        });
        refreshColors(selectedIndex);
        onSelectedCallBack();
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
        onSelectedCallBack();
    }

    private void onSelectedCallBack() {
        if (onWheelViewListener != null && selectedIndex < items.size()) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    /**
     * One row per item plus offset empty rows at each end, so the first and last items can reach
     * the middle.
     */
    private void rebuild() {
        container.removeAllViews();
        for (int i = -offset; i < items.size() + offset; i++) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setText(i >= 0 && i < items.size() ? items.get(i) : "");
            container.addView(textView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        }
        refreshColors(selectedIndex);
        requestLayout();
    }

    private void refreshColors(int middleIndex) {
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i - offset == middleIndex ? Color.BLACK : Color.GRAY);
        }
    }

    private void startScrollerTask() {
        lastScrollY = getScrollY();
        removeCallbacks(scrollerTask);
        postDelayed(scrollerTask, 50);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            startScrollerTask();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshColors(Math.round(t / (float) itemHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Lines above and below the middle row.
        float top = getScrollY() + offset * itemHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
