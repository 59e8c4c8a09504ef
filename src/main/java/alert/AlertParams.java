/*
 * Holds one alert dialog's settings: a fixed context, plus title, message, positive button text
 * and both listeners, all of which DialogBuilder reads in create().
 */
package alert;

import android.content.Context;
import android.content.DialogInterface;

public final class AlertParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;

    public AlertParams(Context context) {
        this.context = context;
    }
}
