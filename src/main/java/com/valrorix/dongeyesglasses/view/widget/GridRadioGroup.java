/*
 * Makes RadioButtons laid out in a grid act as one exclusive group. A hierarchy listener installed
 * at construction gives each added RadioButton an id if it has none and attaches one shared
 * checked-change tracker. The tracker unchecks the button recorded in mCheckedId and records the
 * newly checked one. mProtectFromCheckedChange is raised around the group's own setChecked calls
 * so the tracker ignores those changes. An outside hierarchy listener is stored and forwarded
 * instead of replacing the internal one.
 */
package com.valrorix.dongeyesglasses.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.RadioButton;

public class GridRadioGroup extends GridLayout {
    /**
     * One tracker instance is shared by every child RadioButton; it is created in init and
     * attached when a child is added.
     */
    private CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener;
    // 是否保护该监听器免受检查更改
    private boolean mProtectFromCheckedChange = false;
    // 记录已经点击的RadioButton的ID
    private int mCheckedId = -1;
    private PassThroughHierarchyChangeListener mPassThroughListener;

    public GridRadioGroup(Context context) {
        super(context);
        init();
    }

    public GridRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A button that is already checked when added takes over the selection. The old button is
        // unchecked under protection, then the new id is recorded. This runs before super.addView,
        // so the new button has no tracker attached yet.
        if(child instanceof RadioButton) {
            RadioButton button = (RadioButton) child;
            if(button.isChecked()) {
                mProtectFromCheckedChange = true;

                // 取消之前选中的RadioButton
                if (mCheckedId != -1) {
                    setCheckedStateForView(mCheckedId, false);
                }

                mProtectFromCheckedChange = false;
                setCheckedId(button.getId());
            }
        }

        super.addView(child, index, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 检查RadioButton是否被选中
        if (mCheckedId != -1) {
            // Protection keeps the tracker from treating this re-check as a selection made by the
            // user.
            mProtectFromCheckedChange = true;
            setCheckedStateForView(mCheckedId, true);
            mProtectFromCheckedChange = false;

            // 重新设置CheckedId
            setCheckedId(mCheckedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches this group and its descendants; an id that no longer matches a
        // RadioButton is ignored.
        View checkedView = findViewById(viewId);
        if (checkedView != null && checkedView instanceof RadioButton) {
            ((RadioButton) checkedView).setChecked(checked);
        }
    }

    // 设置CheckedId变量
    private void setCheckedId(int id) {
        mCheckedId = id;
    }

    // 初始化子控件选中状态监听和层级变化监听
    private void init() {
        mChildOnCheckedChangeListener = new CheckedStateTracker();
        mPassThroughListener =  new PassThroughHierarchyChangeListener();
        // Calls super directly because the override below only stores the listener inside the
        // pass-through; this makes the pass-through the listener that ViewGroup actually notifies.
        super.setOnHierarchyChangeListener(mPassThroughListener);
    }

    // 外部设置的监听器交给内部监听器转发
    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        // Passing null only stops forwarding; the internal id and tracker handling continues.
        mPassThroughListener.mOnHierarchyChangeListener = listener;
    }

    // 对checked状态的改变
    private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // 如果要保护监听器，进行处理
            if(mProtectFromCheckedChange) {
                return;
            }

            // Example: button A is checked (mCheckedId = A) and the user taps B. B's change
            // arrives here, A is unchecked under protection so A's own callback returns at once,
            // and mCheckedId becomes B.
            mProtectFromCheckedChange = true;
            if(mCheckedId != -1) {
                setCheckedStateForView(mCheckedId, false);
            }

            mProtectFromCheckedChange = false;

            int id = compoundButton.getId();
            setCheckedId(id);
        }
    }

    private class PassThroughHierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener;

        @Override
        public void onChildViewAdded(View view, View child) {
            if(view == GridRadioGroup.this && child instanceof RadioButton) {
                // A generated id is needed because the group records and finds buttons only by id.
                if (child.getId() == View.NO_ID) {
                    child.setId(generateViewId());
                }

                ((RadioButton) child).setOnCheckedChangeListener(mChildOnCheckedChangeListener);
            }

            // Forwarding happens after the internal setup and for every child type, not just
            // RadioButtons.
            if(mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewAdded(view, child);
            }
        }

        @Override
        public void onChildViewRemoved(View view, View child) {
            // Detaching the tracker stops a removed button from changing this group's state.
            if(view == GridRadioGroup.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(null);
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewRemoved(view, child);
            }
        }
    }
}
