/*
 * Supplies the guide view library with a white 16 sp tip text and its placement beside the
 * highlighted view: above it for type 1, below it for any other type, centred and with no offset.
 */
package com.valrorix.dongeyesglasses.view.widget.component;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.binioter.guideview.Component;
import com.valrorix.dongeyesglasses.R;

/**
 * Guide tip next to a highlighted view: type 1 sits above the bottom "online service" button,
 * type 0 below the "my device" cell.
 */
public class SimpleComponent implements Component {

    private final int type;

    public SimpleComponent(int type) {
        this.type = type;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        TextView tipTv = new TextView(inflater.getContext());
        tipTv.setText(type == 1 ? R.string.widgets_guide_service : R.string.widgets_guide_device);
        tipTv.setTextColor(Color.WHITE);
        tipTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return tipTv;
    }

    @Override
    public int getAnchor() {
        // Must agree with the text chosen in getView: type 1 is the service tip anchored above,
        // every other type the device tip anchored below.
        return type == 1 ? Component.ANCHOR_TOP : Component.ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return Component.FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
