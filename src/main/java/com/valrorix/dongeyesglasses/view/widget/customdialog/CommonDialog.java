/*
 * Builds its view tree in code when the dialog is created: an optional image, a message, and a row
 * of cancel and confirm buttons on a white rounded card 280 dp wide. The setters only store values
 * and return the dialog for chaining, and refreshView copies them into the views on each show.
 * Clicks are forwarded to the listener; nothing in this class dismisses the dialog.
 */
package com.valrorix.dongeyesglasses.view.widget.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrorix.dongeyesglasses.R;

/**
 * Message dialog with an optional image above the text and a confirm button, plus a cancel button
 * unless single. The buttons only call the listener; closing is left to it.
 */
public class CommonDialog extends Dialog {

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    private String message;
    /**
     * -1 means no image; any other value is loaded as a drawable resource when the dialog is
     * shown.
     */
    private int imageResId = -1;
    private boolean isSingle = false;
    private OnClickBottomListener onClickBottomListener;

    private ImageView imageIv;
    private TextView messageTv, negtiveBn;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = getContext().getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // No bottom padding, so the button row sits on the card's lower edge.
        root.setPadding(padding, padding, padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        root.setBackground(background);
        imageIv = new ImageView(getContext());
        root.addView(imageIv);
        messageTv = new TextView(getContext());
        messageTv.setGravity(Gravity.CENTER);
        messageTv.setTextColor(Color.BLACK);
        messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageTv.setPadding(0, padding, 0, padding);
        root.addView(messageTv);
        LinearLayout buttons = new LinearLayout(getContext());
        // With no listener set, neither button does anything and the dialog stays open.
        negtiveBn = button(R.string.widgets_cancel, v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onNegtiveClick();
            }
        });
        // Both buttons take weight 1 of the row; when cancel is gone, confirm alone fills the
        // whole width.
        buttons.addView(negtiveBn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(R.string.widgets_confirm, v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root, new ViewGroup.LayoutParams((int) (280 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        // The window's own background is made transparent so only the rounded white card shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void show() {
        super.show();
        // Dialog runs onCreate during the first show, so the views exist only after super.show();
        // calling refreshView before it would hit null fields. Setters used while the dialog is
        // showing take effect only at the next show.
        refreshView();
    }

    private void refreshView() {
        messageTv.setText(message);
        // A null or empty message hides the text view, leaving just the image and the buttons.
        messageTv.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        if (imageResId != -1) {
            imageIv.setImageResource(imageResId);
        }
        imageIv.setVisibility(imageResId == -1 ? View.GONE : View.VISIBLE);
        // In single mode only the confirm button remains visible.
        negtiveBn.setVisibility(isSingle ? View.GONE : View.VISIBLE);
    }

    private TextView button(int textRes, View.OnClickListener listener) {
        TextView textView = new TextView(getContext());
        int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.rgb(0x21, 0x96, 0xF3));
        textView.setText(textRes);
        textView.setOnClickListener(listener);
        return textView;
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialog setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    public CommonDialog setSingle(boolean isSingle) {
        this.isSingle = isSingle;
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }
}
