package util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    // Shows the message as a short toast.
    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
