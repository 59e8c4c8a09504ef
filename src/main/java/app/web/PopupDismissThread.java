package app.web;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

// Dismisses the popup on the UI thread after a short wait.
public final class PopupDismissThread extends Thread {
    public final PopupWindow popup;

    public PopupDismissThread(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(popup::dismiss);
    }
}
