/*
 * Handles View clicks by running one of several actions chosen by the integer mode fixed at
 * construction. Mode 0 runs an action runner. Mode 1 passes a menu item to a window callback. Mode
 * 2 starts a download request and toggles two buttons on the host activity. Any other mode copies
 * an edit field's text to the clipboard and shows a toast. The constructors store the objects that
 * each branch of onClick later casts back, so a mode paired with the wrong objects fails there
 * with ClassCastException. Embedded encoded strings pass through decodeSegment and then
 * StringDecoder.decodeTextAlt.
 */
package app.actions;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Collections;

import app.common.ActionRunner;
import app.dialog.DownloadProgressListener;
import app.download.ContextHolder;
import app.download.RegistryHolder;
import app.download.RequestBuilder;
import app.host.StringDecoder;
import app.host.WebShellActivity;
import app.menu.MenuItemImpl;

public final class ClickActionHandler implements View.OnClickListener {
    /**
     * Chooses the branch in onClick: 0, 1 and 2 have their own cases, and every other value,
     * including the 3 set by the Activity constructor, runs the clipboard branch.
     */
    public final int mode;
    /**
     * Holds the ActionRunner in mode 0, the MenuItemImpl in mode 1, the URL String in mode 2 and
     * the Activity in the clipboard mode.
     */
    public final Object target;
    public final Object payload;

    /**
     * Sets up the clipboard branch: the activity supplies the system service and the toast
     * context, and the edit field supplies the copied text.
     */
    public ClickActionHandler(Activity activity, EditText editText) {
        this.mode = 3;
        this.target = activity;
        this.payload = editText;
        token();
    }

    /**
     * The arguments are stored crosswise: the callback becomes payload and obj becomes target. In
     * mode 2 the callback must be a WebShellActivity and obj a String URL.
     */
    public ClickActionHandler(KeyEvent.Callback callback, Object obj, int mode) {
        this.mode = mode;
        this.payload = callback;
        this.target = obj;
        token();
    }

    public ClickActionHandler(MenuHost menuHost) {
        this.mode = 1;
        this.payload = menuHost;
        // The menu item is built once here, so every click passes the same MenuItemImpl, made from
        // the host view's context and title.
        this.target = new MenuItemImpl(menuHost.view.getContext(), menuHost.title);
        token();
    }

    /**
     * Always returns the same constant; every call in this class discards the result.
     */
    public static String token() {
        return "wi71o2tpsrzq98";
    }

    /**
     * Decodes Base64, keeps the part after the marker and unescapes quotes, newlines and
     * carriage returns. Returns the input unchanged if it cannot be decoded or split.
     */
    public static String decodeSegment(String s) {
        // Splitting on the marker yields the text between its first and second occurrences, not
        // everything after it: with a marker M, the decoded text "aMbMc" gives "b". Bad Base64
        // (IllegalArgumentException) or a missing marker (index 1 out of bounds) falls to the
        // catch block, which returns the input unchanged.
        String content;
        try {
            System.nanoTime();
            byte[] decoded = Base64.decode(s, Base64.DEFAULT);
            Parcel.obtain();
            // Uses the platform default charset for the bytes, which is UTF-8 on Android.
            String decodedStr = new String(decoded);
            token();
            logStep("c\u01da\u0101", "c\u01da\u0101");
            content = decodedStr.split("c\u01da\u0101")[1];
        } catch (Exception e) {
            token();
            return s;
        }
        ViewConfiguration.getLongPressTimeout();
        token();
        Collections.emptyList();
        token();
        logStep("'", "'");
        // Unescapes \' first, then \n. A literal backslash-r is deleted, not turned into a
        // carriage return, so "x\\ny\\r" ends as "x", newline, "y".
        content = content.replace("\\'", "'");
        Resources.getSystem();
        token();
        logStep("\\n", "\\n");
        token();
        logStep("\n", "\n");
        content = content.replace("\\n", "\n");
        Collections.emptySet();
        token();
        SystemClock.uptimeMillis();
        token();
        content = content.replace("\\r", "");
        token();
        return content;
    }

    /**
     * A no-op: both arguments are ignored and nothing is recorded.
     */
    public static void logStep(String unused1, String unused2) {
        // Intentionally does nothing.
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ((ActionRunner) this.target).run();
                token();
                return;
            case 1:
                MenuHost menuHost = (MenuHost) this.payload;
                Window.Callback callback = menuHost.windowCallback;
                // The item goes to the window callback only when one is set and the host reports
                // its menu ready; otherwise the click is dropped.
                if (callback != null && menuHost.menuReady) {
                    // Sends the item under FEATURE_OPTIONS_PANEL, the same way an options-menu
                    // selection reaches the callback.
                    callback.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, (MenuItemImpl) this.target);
                }
                token();
                return;
            case 2:
                Object context = ContextHolder.context;
                ContextHolder holder = RegistryHolder.instance;
                String url = (String) this.target;
                // Throws NullPointerException when RegistryHolder.instance is unset, before any
                // request is built.
                holder.getClass();
                // The request is built from the URL passed in as target.
                RequestBuilder requestBuilder = new RequestBuilder(url);
                token();
                logStep("x5zFq8SDY8eaxIFZV1hFamNlY1pNU0RMM05rWTJGeVpDOVFhV04wZFhKbGM4ZWNaTVNEdzduSG1zU1Bjx5rEgWJkxIM=",
                        "x5zFq8SDY8eaxIFZV1hFamNlY1pNU0RMM05rWTJGeVpDOVFhV04wZFhKbGM4ZWNaTVNEdzduSG1zU1Bjx5rEgWJkxIM=");
                // The request path comes from an embedded string, not from the clicked view.
                requestBuilder.path = StringDecoder.decodeTextAlt(decodeSegment("x5zFq8SDY8eaxIFZV1hFamNlY1pNU0RMM05rWTJGeVpDOVFhV04wZFhKbGM4ZWNaTVNEdzduSG1zU1Bjx5rEgWJkxIM="));
                requestBuilder.force = true;
                requestBuilder.tag = null;
                // Sets two intervals: 300 on the builder and 400 as the handler config's minimum.
                // The code shows no units for either.
                requestBuilder.interval = 300;
                requestBuilder.handler.config.minInterval = 400;
                // The listener gets this handler, so progress callbacks can reach the same object
                // that started the request.
                requestBuilder.listener = new DownloadProgressListener(this);
                // A builder that already reports running stops here with an IllegalStateException
                // carrying a decoded message. start is then skipped and the buttons are left
                // unchanged.
                if (requestBuilder.running) {
                    token();
                    logStep("ZceUxIVjx5rEgXhhdkR1c1NQeDV4a3hJTkpaaUI1YjNVZ2MzUmhjblFnZEdobElIUmhjMnNnYldGdWRXRnNiSGtzSUdsMElHMWxZVzV6SUhSb2FYTWdkR0Z6YXlCa2IyVnpibHduZENCaVpXeHZibWNnZEc4Z1lTQnhkV1YxWlN3Z2MyOGdlVzkxSUcxMWMzUWdibTkwSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psWVdSNUtDa2diM0lnU1c1UmRXVjFaVlJoYzJzalpXNXhkV1YxWlNncElHSmxabTl5WlNCNWIzVWdjM1JoY25Rb0tTQjBhR2x6SUcxbGRHaHZaQzRnUm05eUlHUmxkR0ZwYkRvZ1NXWWdkR2hwY3lCMFlYTnJJR1J2WlhOdVhDZDBJR0psYkc5dVp5QjBieUJoSUhGMVpYVmxMQ0IzYUdGMElHbHpJR3AxYzNRZ1lXNGdhWE52YkdGMFpXUWdkR0Z6YXl3Z2VXOTFJR3AxYzNRZ2JtVmxaQ0IwYnlCcGJuWnZhMlVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU56ZEdGeWRDZ3BJSFJ2SUhOMFlYSjBJSFJvYVhNZ2RHRnpheXdnZEdoaGRGd25jeUJoYkd3dUlFbHVJRzkwYUdWeUlIZHZjbVJ6TENCSlppQjBhR2x6SUhSaGMyc2daRzlsYzI1Y0ozUWdZbVZzYjI1bklIUnZJR0VnY1hWbGRXVXNJSGx2ZFNCdGRYTjBJRzV2ZENCcGJuWnZhMlVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU55WldGa2VTZ3BJRzFsZEdodlpDQnZjaUJKYmxGMVpYVmxWR0Z6YXlObGJuRjFaWFZsS0NrZ2JXVjBhRzlrSUdKbFptOXlaU0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncExDQkpaaUI1YjNVZ1pHOGdkR2hoZENCaGJtUWdhV1lnZEdobGNtVWdhWE1nZEdobElITmhiV1VnYkdsemRHVnVaWElnYjJKcVpXTjBJSFJ2SUhOMFlYSjBJR0VnY1hWbGRXVWdhVzRnWVc1dmRHaGxjaUIwYUhKbFlXUXNJSFJvYVhNZ2RHRnpheUJ0WVhrZ1ltVWdZWE56WlcxaWJHVmtJR0o1SUhSb1pTQnhkV1YxWlN3Z2FXNGdkR2hoZENCallYTmxMQ0IzYUdWdUlIbHZkU0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncElHMWhiblZoYkd4NUlIUnZJSE4wWVhKMElIUm9hWE1nZEdGemF5QnZjaUIwYUdseklIUmhjMnNnYVhNZ2MzUmhjblJsWkNCaWVTQjBhR1VnY1hWbGRXVXNJSFJvWlhKbElHbHpJR0Z1SUdWNFkyVndkR2x2YmlCaWRYSnBaV1FnYVc0Z2RHaGxjbVVzSUdKbFkyRjFjMlVnZEdocGN5QjBZWE5ySUc5aWFtVmpkQ0JwY3lCemRHRnlkR1ZrSUhSM2J5QjBhVzFsY3lCM2FYUm9iM1YwSUdSbFkyeGhjbVVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU55WlhWelpTZ3BJRG9nTVM0Z2VXOTFJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0NrZ2JXRnVkV0ZzYkhrN0lDQXlMaUIwYUdVZ2NYVmxkV1VnYzNSaGNuUWdkR2hwY3lCMFlYTnJJR0YxZEc5dFlYUnBZMkZzYkhrdXg1eGt4SVB1bjRoaXhKRT1jx5rEgceWx5bEhQ==",
                            "ZceUxIVjx5rEgXhhdkR1c1NQeDV4a3hJTkpaaUI1YjNVZ2MzUmhjblFnZEdobElIUmhjMnNnYldGdWRXRnNiSGtzSUdsMElHMWxZVzV6SUhSb2FYTWdkR0Z6YXlCa2IyVnpibHduZENCaVpXeHZibWNnZEc4Z1lTQnhkV1YxWlN3Z2MyOGdlVzkxSUcxMWMzUWdibTkwSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psWVdSNUtDa2diM0lnU1c1UmRXVjFaVlJoYzJzalpXNXhkV1YxWlNncElHSmxabTl5WlNCNWIzVWdjM1JoY25Rb0tTQjBhR2x6SUcxbGRHaHZaQzRnUm05eUlHUmxkR0ZwYkRvZ1NXWWdkR2hwY3lCMFlYTnJJR1J2WlhOdVhDZDBJR0psYkc5dVp5QjBieUJoSUhGMVpYVmxMQ0IzYUdGMElHbHpJR3AxYzNRZ1lXNGdhWE52YkdGMFpXUWdkR0Z6YXl3Z2VXOTFJR3AxYzNRZ2JtVmxaQ0IwYnlCcGJuWnZhMlVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU56ZEdGeWRDZ3BJSFJ2SUhOMFlYSjBJSFJvYVhNZ2RHRnpheXdnZEdoaGRGd25jeUJoYkd3dUlFbHVJRzkwYUdWeUlIZHZjbVJ6TENCSlppQjBhR2x6SUhSaGMyc2daRzlsYzI1Y0ozUWdZbVZzYjI1bklIUnZJR0VnY1hWbGRXVXNJSGx2ZFNCdGRYTjBJRzV2ZENCcGJuWnZhMlVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU55WldGa2VTZ3BJRzFsZEdodlpDQnZjaUJKYmxGMVpYVmxWR0Z6YXlObGJuRjFaWFZsS0NrZ2JXVjBhRzlrSUdKbFptOXlaU0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncExDQkpaaUI1YjNVZ1pHOGdkR2hoZENCaGJtUWdhV1lnZEdobGNtVWdhWE1nZEdobElITmhiV1VnYkdsemRHVnVaWElnYjJKcVpXTjBJSFJ2SUhOMFlYSjBJR0VnY1hWbGRXVWdhVzRnWVc1dmRHaGxjaUIwYUhKbFlXUXNJSFJvYVhNZ2RHRnpheUJ0WVhrZ1ltVWdZWE56WlcxaWJHVmtJR0o1SUhSb1pTQnhkV1YxWlN3Z2FXNGdkR2hoZENCallYTmxMQ0IzYUdWdUlIbHZkU0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncElHMWhiblZoYkd4NUlIUnZJSE4wWVhKMElIUm9hWE1nZEdGemF5QnZjaUIwYUdseklIUmhjMnNnYVhNZ2MzUmhjblJsWkNCaWVTQjBhR1VnY1hWbGRXVXNJSFJvWlhKbElHbHpJR0Z1SUdWNFkyVndkR2x2YmlCaWRYSnBaV1FnYVc0Z2RHaGxjbVVzSUdKbFkyRjFjMlVnZEdocGN5QjBZWE5ySUc5aWFtVmpkQ0JwY3lCemRHRnlkR1ZrSUhSM2J5QjBhVzFsY3lCM2FYUm9iM1YwSUdSbFkyeGhjbVVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU55WlhWelpTZ3BJRG9nTVM0Z2VXOTFJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0NrZ2JXRnVkV0ZzYkhrN0lDQXlMaUIwYUdVZ2NYVmxkV1VnYzNSaGNuUWdkR2hwY3lCMFlYTnJJR0YxZEc5dFlYUnBZMkZzYkhrdXg1eGt4SVB1bjRoaXhKRT1jx5rEgceWx5bEhQ==");
                    String summary = StringDecoder.decodeTextAlt(decodeSegment("ZceUxIVjx5rEgXhhdkR1c1NQeDV4a3hJTkpaaUI1YjNVZ2MzUmhjblFnZEdobElIUmhjMnNnYldGdWRXRnNiSGtzSUdsMElHMWxZVzV6SUhSb2FYTWdkR0Z6YXlCa2IyVnpibHduZENCaVpXeHZibWNnZEc4Z1lTQnhkV1YxWlN3Z2MyOGdlVzkxSUcxMWMzUWdibTkwSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psWVdSNUtDa2diM0lnU1c1UmRXVjFaVlJoYzJzalpXNXhkV1YxWlNncElHSmxabTl5WlNCNWIzVWdjM1JoY25Rb0tTQjBhR2x6SUcxbGRHaHZaQzRnUm05eUlHUmxkR0ZwYkRvZ1NXWWdkR2hwY3lCMFlYTnJJR1J2WlhOdVhDZDBJR0psYkc5dVp5QjBieUJoSUhGMVpYVmxMQ0IzYUdGMElHbHpJR3AxYzNRZ1lXNGdhWE52YkdGMFpXUWdkR0Z6YXl3Z2VXOTFJR3AxYzNRZ2JtVmxaQ0IwYnlCcGJuWnZhMlVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU56ZEdGeWRDZ3BJSFJ2SUhOMFlYSjBJSFJvYVhNZ2RHRnpheXdnZEdoaGRGd25jeUJoYkd3dUlFbHVJRzkwYUdWeUlIZHZjbVJ6TENCSlppQjBhR2x6SUhSaGMyc2daRzlsYzI1Y0ozUWdZbVZzYjI1bklIUnZJR0VnY1hWbGRXVXNJSGx2ZFNCdGRYTjBJRzV2ZENCcGJuWnZhMlVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU55WldGa2VTZ3BJRzFsZEdodlpDQnZjaUJKYmxGMVpYVmxWR0Z6YXlObGJuRjFaWFZsS0NrZ2JXVjBhRzlrSUdKbFptOXlaU0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncExDQkpaaUI1YjNVZ1pHOGdkR2hoZENCaGJtUWdhV1lnZEdobGNtVWdhWE1nZEdobElITmhiV1VnYkdsemRHVnVaWElnYjJKcVpXTjBJSFJ2SUhOMFlYSjBJR0VnY1hWbGRXVWdhVzRnWVc1dmRHaGxjaUIwYUhKbFlXUXNJSFJvYVhNZ2RHRnpheUJ0WVhrZ1ltVWdZWE56WlcxaWJHVmtJR0o1SUhSb1pTQnhkV1YxWlN3Z2FXNGdkR2hoZENCallYTmxMQ0IzYUdWdUlIbHZkU0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncElHMWhiblZoYkd4NUlIUnZJSE4wWVhKMElIUm9hWE1nZEdGemF5QnZjaUIwYUdseklIUmhjMnNnYVhNZ2MzUmhjblJsWkNCaWVTQjBhR1VnY1hWbGRXVXNJSFJvWlhKbElHbHpJR0Z1SUdWNFkyVndkR2x2YmlCaWRYSnBaV1FnYVc0Z2RHaGxjbVVzSUdKbFkyRjFjMlVnZEdocGN5QjBZWE5ySUc5aWFtVmpkQ0JwY3lCemRHRnlkR1ZrSUhSM2J5QjBhVzFsY3lCM2FYUm9iM1YwSUdSbFkyeGhjbVVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU55WlhWelpTZ3BJRG9nTVM0Z2VXOTFJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0NrZ2JXRnVkV0ZzYkhrN0lDQXlMaUIwYUdVZ2NYVmxkV1VnYzNSaGNuUWdkR2hwY3lCMFlYTnJJR0YxZEc5dFlYUnBZMkZzYkhrdXg1eGt4SVB1bjRoaXhKRT1jx5rEgceWx5bEhQ=="));
                    throw new IllegalStateException(summary);
                }
                requestBuilder.start();
                WebShellActivity webShellActivity = (WebShellActivity) this.payload;
                // The buttons are toggled only after start returns: the left one is disabled and
                // the right one enabled.
                webShellActivity.leftButton.setEnabled(false);
                webShellActivity.rightButton.setEnabled(true);
                token();
                return;
            default:
                Activity activity = (Activity) this.target;
                token();
                logStep("w7zDusSHY8eaxIFac082eEpISG5HVEVnMk5zYVhCaWIyRnlaTWVjWk1TRHc3ekhsc1NUY8eaxIFkx5rEhw==",
                        "w7zDusSHY8eaxIFac082eEpISG5HVEVnMk5zYVhCaWIyRnlaTWVjWk1TRHc3ekhsc1NUY8eaxIFkx5rEhw==");
                // The service name passed to getSystemService is decoded at runtime, and the
                // result is cast to ClipboardManager.
                String clipManagerService = StringDecoder.decodeTextAlt(decodeSegment("w7zDusSHY8eaxIFac082eEpISG5HVEVnMk5zYVhCaWIyRnlaTWVjWk1TRHc3ekhsc1NUY8eaxIFkx5rEhw=="));
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(clipManagerService);
                EditText editText = (EditText) this.payload;
                // The edit field's current text serves as both the clip label and its content.
                clipboardManager.setPrimaryClip(ClipData.newPlainText(editText.getText(), editText.getText()));
                token();
                logStep("7p+IYsSJY8eaxIFZY082eEpQSG5HVEVnK2FjdXVXWnFPZWdnZVczc3VlN2orYUx0K2kwbmVXSXNPV0pxdVdJaCthZHY4ZWNaTVNEWldiRWxRPT1jx5rEgWXHmsSJ",
                        "7p+IYsSJY8eaxIFZY082eEpQSG5HVEVnK2FjdXVXWnFPZWdnZVczc3VlN2orYUx0K2kwbmVXSXNPV0pxdVdJaCthZHY4ZWNaTVNEWldiRWxRPT1jx5rEgWXHmsSJ");
                String toastMsg = StringDecoder.decodeTextAlt(decodeSegment("7p+IYsSJY8eaxIFZY082eEpQSG5HVEVnK2FjdXVXWnFPZWdnZVczc3VlN2orYUx0K2kwbmVXSXNPV0pxdVdJaCthZHY4ZWNaTVNEWldiRWxRPT1jx5rEgWXHmsSJ"));
                // The toast message is also decoded at runtime and shown for the short duration.
                Toast.makeText(activity, toastMsg, Toast.LENGTH_SHORT).show();
                token();
                return;
        }
    }
}
