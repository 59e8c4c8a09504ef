/*
 * A system WebView that only passes its context and layout attributes up.
 */
package app.host.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ContentWebView extends WebView {
    public ContentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
