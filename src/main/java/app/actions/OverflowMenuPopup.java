/*
 * A popup sized to wrap its content view. show() drops it below anchorView by the given offsets,
 * so anchorView must be set before show() is called.
 */
package app.actions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

// The overflow menu, shown below its anchor.
public final class OverflowMenuPopup extends PopupWindow {
    public View anchorView;

    public OverflowMenuPopup(View content) {
        super(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show(int xOffset, int yOffset, boolean useOffsets, boolean showTitle) {
        showAsDropDown(anchorView, xOffset, yOffset);
    }
}
