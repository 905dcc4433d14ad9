// Replacement of library guideview (not served): a dimmed overlay over the activity with a hole around the
// target view and the components' views beside it; a touch dismisses it.
package com.binioter.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class Guide {
    private final GuideBuilder builder;
    private boolean shouldCheckLocInWindow = true;
    private MaskView mask;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    /** When true, nothing is shown if the target does not lie inside the activity's window. */
    public void setShouldCheckLocInWindow(boolean check) {
        this.shouldCheckLocInWindow = check;
    }

    public void show(Activity activity) {
        View target = builder.targetView;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (target == null || mask != null) {
            return;
        }
        Rect hole = new Rect();
        int[] location = new int[2];
        target.getLocationInWindow(location);
        hole.set(location[0], location[1], location[0] + target.getWidth(), location[1] + target.getHeight());
        if (shouldCheckLocInWindow && !Rect.intersects(hole, new Rect(0, 0, decor.getWidth(), decor.getHeight()))) {
            return;
        }
        hole.inset(-builder.padding, -builder.padding);
        mask = new MaskView(activity, new RectF(hole));
        for (Component component : builder.components) {
            View view = component.getView(LayoutInflater.from(activity));
            view.setTag(component);
            mask.addView(view);
        }
        decor.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    public void dismiss() {
        if (mask == null) {
            return;
        }
        ((ViewGroup) mask.getParent()).removeView(mask);
        mask = null;
        if (builder.listener != null) {
            builder.listener.onDismiss();
        }
    }

    private class MaskView extends ViewGroup {
        private final RectF hole;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        MaskView(Context context, RectF hole) {
            super(context);
            this.hole = hole;
            setWillNotDraw(false);
            paint.setColor(Color.argb(builder.alpha, 0, 0, 0));
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            float density = getResources().getDisplayMetrics().density;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component c = (Component) child.getTag();
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                boolean horizontal = c.getAnchor() == Component.ANCHOR_LEFT || c.getAnchor() == Component.ANCHOR_RIGHT;
                float start = horizontal ? hole.top : hole.left;
                float end = horizontal ? hole.bottom : hole.right;
                float size = horizontal ? h : w;
                float along = c.getFitPosition() == Component.FIT_START ? start
                        : c.getFitPosition() == Component.FIT_END ? end - size : (start + end - size) / 2;
                float x;
                float y;
                switch (c.getAnchor()) {
                    case Component.ANCHOR_LEFT: x = hole.left - w; y = along; break;
                    case Component.ANCHOR_RIGHT: x = hole.right; y = along; break;
                    case Component.ANCHOR_TOP: x = along; y = hole.top - h; break;
                    case Component.ANCHOR_BOTTOM: x = along; y = hole.bottom; break;
                    default: x = hole.centerX() - w / 2f; y = hole.centerY() - h / 2f; break;
                }
                int left = Math.round(x + c.getXOffset() * density);
                int top = Math.round(y + c.getYOffset() * density);
                child.layout(left, top, left + w, top + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (builder.graphStyle == Component.CIRCLE) {
                path.addCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2, Path.Direction.CW);
            } else {
                path.addRoundRect(hole, builder.corner, builder.corner, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every finger lift dismisses the guide in this stub; the library dismisses on it only
            // when auto-dismiss is configured, and it first reports a long enough upward or
            // downward slide to its slide listener.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
    }
}
