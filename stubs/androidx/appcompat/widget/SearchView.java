// Stand-in for androidx.appcompat's SearchView: the served appcompat keeps this listener field
// package-private, so it is public here for FocusActionHandler.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public View.OnFocusChangeListener mOnQueryTextFocusChangeListener;

    public SearchView(Context context) {
        super(context);
    }
}
