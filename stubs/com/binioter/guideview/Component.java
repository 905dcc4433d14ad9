// Replacement of library guideview (not served): a view shown beside the highlighted target of a Guide.
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    /** Graph styles of the highlight (GuideBuilder.setHighTargetGraphStyle). */
    int ROUNDRECT = 0;
    int CIRCLE = 1;

    /** Side of the target the view is put on (getAnchor). */
    int ANCHOR_LEFT = 1;
    int ANCHOR_RIGHT = 2;
    int ANCHOR_BOTTOM = 3;
    int ANCHOR_TOP = 4;
    int ANCHOR_OVER = 5;

    /** Alignment along that side (getFitPosition). */
    int FIT_START = 16;
    int FIT_END = 32;
    int FIT_CENTER = 48;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    /** Offsets in dp. */
    int getXOffset();

    int getYOffset();
}
