/*
 * Runs one of thirteen numbered kinds of deferred work, or a default, chosen by an integer type
 * code. Each kind reads its inputs from the two untyped fields target and argument. run() switches
 * on taskType, casts both objects to the classes the chosen case expects and performs the work:
 * menu popup updates, lifecycle watcher bookkeeping, reflective calls, listener removal, task
 * release, event session attachment, URL loading and link handling, web permission requests, a
 * file broadcast with a dialog, or by default a long toast. Callers must pair each type code with
 * objects of the matching classes, because a mismatch only shows up as a ClassCastException when
 * run() executes. Text that is shown or compared comes from decodeString followed by
 * StringDecoder.decodeTextAlt.
 */
package app.actions;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.shell.R;

import app.common.ActionRunner;
import app.host.StringDecoder;
import app.host.WebShellActivity;
import app.event.ClientWrapper;
import browser.ShellChromeClient;
import app.web.X5ChromeClient;
import app.dialog.DownloadStartListener;
import alert.Dispatcher;
import alert.AlertParams;
import alert.DialogBuilder;
import androidx.fragment.app.ClientListener;
import compat.ActivityReflection;
import compat.LifecycleWatcher;
import compat.CompatUtils;
import util.ToastUtil;
import bus.EventBus;
import bus.EventSession;
import menu.MenuModel;
import menu.MenuModelCallback;
import task.TaskTracker;
import task.TaskHandler;
import task.TaskItem;
import handlers.DialogClickHandler;

/**
 * Runnable that performs one of several tasks, selected by its task type.
 */
public final class TaskRunner implements Runnable, ActionRunner {
    /**
     * The object the task acts on; its class depends on taskType, for example a MenuBarPresenter
     * for type 0, a File for type 12, or the toast text for the default case.
     */
    public final Object target;
    /**
     * Selects the branch in run(); values 0 to 12 have their own cases and any other value shows a
     * toast.
     */
    public final int taskType;
    /**
     * Second input of the task, cast in run() to whatever the chosen case needs, such as an
     * Application for type 2 or a Context for type 12 and the default.
     */
    public final Object argument;

    /**
     * Stores the three inputs as given; the call to empty() leaves the fields untouched.
     */
    public TaskRunner(Object target, int taskType, Object argument) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
        empty();
    }

    /**
     * Sets the same fields as the other three-argument constructor but takes the argument first,
     * so callers must watch the parameter order.
     */
    public TaskRunner(Object argument, Object target, int taskType) {
        this.taskType = taskType;
        this.argument = argument;
        this.target = target;
        empty();
    }

    /**
     * Builds a type 6 task, so run() will open a session on a freshly created ClientWrapper and
     * attach it to the given event bus.
     */
    public TaskRunner(EventBus eventBus) {
        this.taskType = 6;
        this.target = eventBus;
        this.argument = new ClientWrapper(
                10);
        empty();
    }

    /**
     * Always returns an empty string and changes no state.
     */
    public static String empty() {
        return "";
    }

    /**
     * Base64-decodes the input with the default flags and builds a string from the bytes with the
     * platform charset. It keeps element one of a split of that string, unescapes backslash-quoted
     * single quotes and then applies further replace calls. Any exception in the first stage, such
     * as invalid Base64 or a split with fewer than two parts, makes the method return its input
     * unchanged. Callers pass the result on to StringDecoder.decodeTextAlt.
     */
    public static String decodeString(String encodedString) {
        String bigString;
        try {
            // Parse the string to bytes
            System.currentTimeMillis();
            byte[] decodedBytes = Base64.decode(encodedString, Base64.DEFAULT);
            // Get the decoded string
            Looper.getMainLooper();
            String parsedString = new String(decodedBytes);
            // Keep the second part
            empty();
            VelocityTracker.obtain();
            // Index 1 throws ArrayIndexOutOfBoundsException when the split yields a single part;
            // the catch below turns that into a return of the original text.
            bigString = parsedString.split("")[1];
        } catch (Exception ignored) {
            // Return original text on error
            empty();
            return encodedString;
        }

        empty();
        ViewConfiguration.getPressedStateDuration();
        empty();
        Calendar.getInstance();
        // Only a backslash followed by a quote is rewritten; a lone quote stays as it is.
        String smallString = bigString.replace("\\'",
                "'"); // Unescape single quotes
        SystemClock.uptimeMillis();
        empty();
        empty();
        ignore("\n", "\n");
        String finalDecoratedString = smallString.replace(
                "",
                "\n"
        );
        Executors.defaultThreadFactory();
        empty();
        ignore("",
                "");
        empty();
        ignore("", "");
        finalDecoratedString = finalDecoratedString.replace(
                "",
                ""
        );
        VelocityTracker.obtain();
        // Return string
        empty();
        return finalDecoratedString;
    }

    /**
     * Does nothing with either argument and returns nothing.
     */
    public static void ignore(String originalString,
                              String newChildString) {
    }


    @Override
    public final void run() {
        // Every case ends with return, so no case falls through into the next one.
        switch (this.taskType) {
            // Hands the target to the lifecycle watcher by storing it in the watcher's tracked
            // field; argument must be the LifecycleWatcher.
            case 1: {
                // Store the target in the watcher
                LifecycleWatcher watcher = (LifecycleWatcher) this.argument;
                watcher.tracked = this.target;
                empty();
                return;
            }
            // The target is the MenuBarPresenter and the argument is the OverflowMenuPopup to
            // open.
            case 0: {
                // Notify the menu, then show the popup if the menu view is attached
                MenuBarPresenter presenter = (MenuBarPresenter) this.target;
                // The menu's callback hears about the change before any popup is shown; a null
                // menu or a null callback is simply skipped.
                MenuModel menu =
                        presenter.menu;
                if (menu != null) {
                    MenuModelCallback menuCallback =
                            menu.callback;
                    if (menuCallback != null) {
                        menuCallback.onMenuChanged(menu);
                    }
                }

                View menuView =
                        (View) presenter.menuView;
                // A view with no window token is not attached to a window, so no popup is shown,
                // but the pending open is still cleared below.
                if (menuView != null &&
                        menuView.getWindowToken()
                                != null) {
                    OverflowMenuPopup popup =
                            (OverflowMenuPopup) this.argument;
                    boolean popupShown;
                    // popupShown ends true when the popup was already open or was opened here;
                    // with no anchor view it stays false and shownPopup keeps its old value.
                    if (!popup.isShowing()) {
                        // Popup is not showing, show it if it has an anchor
                        if (popup.anchorView != null) {
                            // Shown at offset zero on both axes, with both flags false.
                            popup.show(
                                    0,
                                    0,
                                    false,
                                    false
                            );
                            popupShown = true;
                        } else {
                            popupShown = false;
                        }
                    } else {
                        // Popup is already showing
                        popupShown = true;
                    }
                    // Only a popup that is actually showing is recorded as the presenter's shown
                    // popup, while pendingOpen below is cleared on every path through this case.
                    if (popupShown) {
                        presenter.shownPopup =
                                popup;
                    }
                }
                // This task is no longer pending
                presenter.pendingOpen =
                        null;
                empty();
                return;
            }
            // Undoes a registration: the argument is the Application and the target is the
            // LifecycleWatcher registered as its activity lifecycle callback.
            case 2: {
                // Stop receiving activity lifecycle callbacks
                Application app =
                        (Application) this.argument;
                LifecycleWatcher watcher =
                        (LifecycleWatcher) this.target;
                Collections.emptySet();
                app.unregisterActivityLifecycleCallbacks(watcher);
                empty();
                return;
            }
            // Uses the three-argument method from ActivityReflection when it is set, passing the
            // token, false and a decoded string. Otherwise it falls back to the two-argument
            // method with the token and false. Both methods are invoked on argument as the
            // receiver.
            case 3: {
                // Invoke a reflected method on the receiver
                try {
                    Method method =
                            ActivityReflection.threeArgMethod;
                    Object token =
                            this.target;
                    Object receiver =
                            this.argument;
                    if (method != null) {
                        Object[] methodArguments = new Object[3];
                        methodArguments[0] = token;
                        methodArguments[1] =
                                false;
                        empty();
                        System.nanoTime();
                        methodArguments[2] =
                                StringDecoder.decodeTextAlt(decodeString(""));
                        Thread.currentThread();
                        method.invoke(receiver, methodArguments);
                    } else {
                        // If the two-argument method is also null, invoke throws a
                        // NullPointerException, which the first catch below swallows because its
                        // class is not exactly RuntimeException.
                        Method fallbackMethod =
                                ActivityReflection.twoArgMethod;
                        Object[] fallbackMethodArguments = new Object[2];
                        fallbackMethodArguments[0] = token;
                        fallbackMethodArguments[1] =
                                false;
                        TimeUnit.values();
                        fallbackMethod.invoke(receiver,
                                fallbackMethodArguments);
                    }
                } catch (RuntimeException rte) {
                    // Rethrow a plain RuntimeException whose message has the matching prefix
                    if (rte.getClass() == RuntimeException.class &&
                            rte.getMessage() != null)
                    {
                        // Only an exception whose class is exactly RuntimeException and whose
                        // message starts with the decoded prefix is rethrown; every other
                        // RuntimeException, subclasses included, is dropped without a log entry.
                        String message = rte.getMessage();
                        empty();
                        ignore("", "");
                        if (message.startsWith(
                                (StringDecoder.decodeTextAlt(decodeString("")))
                        )) {
                            throw rte;
                        }
                    }
                } catch (Throwable innerThrowable) {
                    // Any other error is only logged
                    empty();
                    Calendar.getInstance();
                    // Errors that are not RuntimeExceptions, such as an InvocationTargetException
                    // or IllegalAccessException from invoke, are logged with a decoded tag and
                    // message and then dropped.
                    String logTag = StringDecoder.decodeTextAlt(decodeString(""));
                    empty();
                    ignore("", "");
                    Log.e(logTag,
                            StringDecoder.decodeTextAlt(decodeString("")),
                            innerThrowable);
                }
                empty();
                return;
            }
            // The target is the ClientWrapper and the argument is the listener to remove; a null
            // listener is rejected with an IllegalArgumentException before any lookup.
            case 4: {
                // Remove a listener from its list
                ClientWrapper clientWrapper = (ClientWrapper) this.target;
                ClientListener listener =
                        (ClientListener) this.argument;
                if (listener == null) {
                    clientWrapper.getClass();
                    empty();
                    Resources.getSystem();
                    throw new IllegalArgumentException(
                            StringDecoder.decodeTextAlt(decodeString(""))
                    );
                }

                empty();
                ignore("", "");
                // All removals in this case go through the list stored under this single decoded
                // key.
                String eventType = StringDecoder.decodeTextAlt(decodeString(""));

                LinkedList<ClientListener> listenerList =
                        (LinkedList<ClientListener>) clientWrapper.listeners.get(eventType);
                // The first lookup runs without a lock and is repeated only when it misses, this
                // time while holding the lock on the interned key; interning makes equal key
                // strings share one lock object. If the list is still missing there is nothing to
                // remove and the task ends.
                if (listenerList == null) {
                    // Look again while holding the lock for this key
                    synchronized (eventType.intern()) {
                        listenerList =
                                (LinkedList<ClientListener>) clientWrapper.listeners.get(eventType);
                        if (listenerList == null) {
                            empty();
                            return;
                        }
                    }
                }

                // Remove the listener
                ClientWrapper.removeListener(listenerList, listener);

                empty();
                return;
            }
            // Releases the item through the host's handler, then drops its id from the tracker's
            // active collection. If active is a List, the boxed Integer selects remove(Object), so
            // the id is removed by value rather than as an index.
            case 5: {
                TaskTracker tracker = (TaskTracker) this.target;
                final TaskHandler handler =
                        (TaskHandler) tracker.host.handler;
                final TaskItem item = (TaskItem) this.argument;

                // Release comes first, so the tracker still lists the item as active while the
                // handler releases it.
                handler.release(item);

                tracker.active.remove(
                        Integer.valueOf(item.id));

                empty();
                return;
            }
            // Created by the EventBus constructor; a null session from the ClientWrapper is
            // treated as a failure and raised as an IllegalStateException instead of being
            // attached.
            case 6: {
                ClientWrapper clientWrapper = (ClientWrapper) this.argument;
                EventBus eventBus = (EventBus) this.target;
                EventSession session = clientWrapper.newSession();
                if (session == null) {
                    empty();
                    ignore("",
                            "");
                    String message = StringDecoder.decodeTextAlt(decodeString(""));
                    throw new IllegalStateException(message);
                } else {
                    eventBus.attach(session);
                }
                empty();
                return;
            }
            // The target is the WebShellActivity and the argument is the URL string passed to
            // loadUrl.
            case 7: {
                ((WebShellActivity) this.target).loadUrl((String) this.argument);
                empty();
                return;
            }
            // The target is a Dispatcher whose owner is the WebShellActivity, and the argument is
            // the link. When handleLink returns false, a FollowUpTask with code 10 wrapping this
            // task is posted to the activity's main handler, so it runs later on that handler's
            // thread rather than inside this call.
            case 8: {
                Dispatcher dispatcher =
                        (Dispatcher) this.target;
                // Post a follow-up task if the link was not handled
                if (!((WebShellActivity) dispatcher.owner)
                        .handleLink(((WebShellActivity) dispatcher.owner).activity,
                                (String) this.argument)) {
                    ((WebShellActivity) dispatcher.owner).mainHandler.post(
                            new androidx.activity.FollowUpTask(10, this));
                }
                empty();
                return;
            }
            // Follows the same flow as type 8, but reaches the activity through the
            // DownloadStartListener's host and posts a FollowUpTask with code 11.
            case 9: {
                DownloadStartListener listener =
                        (DownloadStartListener) this.target;
                // Post a follow-up task if the link was not handled
                if (!listener.host.handleLink(listener.host.activity,
                        (String) this.argument)) {
                    listener.host.mainHandler.post(
                            new androidx.activity.FollowUpTask(11, this));
                }
                empty();
                return;
            }
            // Handles a WebView permission request for the ShellChromeClient target. Each
            // requested resource is matched against decoded substrings to choose one Android
            // permission. That permission is checked, and requested from the user when missing,
            // and the web request is then granted with all of its resources.
            case 10: {
                ShellChromeClient chromeClient =
                        (ShellChromeClient) this.target;
                PermissionRequest request = (PermissionRequest) this.argument;
                // Check which permission
                String[] reqResources =
                        request.getResources();
                // Stays empty when no resource matches, which skips the Android permission step
                // entirely.
                String grantResource = "";
                int permLength = reqResources.length;
                empty();
                // The loop does not stop at a match, so a later matching resource overwrites the
                // choice made for an earlier one and the last match wins.
                for (int i = 0;
                     i < permLength;
                     i++) {
                    String value =
                            reqResources[i];
                    empty();
                    if (value.contains(
                            (StringDecoder.decodeTextAlt(decodeString(""))))
                    ) {
                        empty();
                        ignore("",
                                "");
                        grantResource = StringDecoder.decodeTextAlt(decodeString(""));
                    } else {
                        empty();
                        if (value.contains(
                                (StringDecoder.decodeTextAlt(decodeString(""))))
                        ) {
                            empty();
                            ignore("",
                                    "");
                            grantResource = StringDecoder.decodeTextAlt(decodeString(""));
                        }
                    }
                    empty();
                    Runtime.getRuntime();
                    // A resource containing neither of these two substrings skips the assignment
                    // below through continue; a resource containing either one sets grantResource
                    // again.
                    if (!value.contains(
                            (StringDecoder.decodeTextAlt(decodeString(""))))
                    ) {
                        empty();
                        ignore("",
                                "");
                        if (!value.contains(
                                (StringDecoder.decodeTextAlt(decodeString(""))))
                        ) {
                            continue;
                        }
                    }
                    empty();
                    Executors.defaultThreadFactory();
                    grantResource = StringDecoder.decodeTextAlt(decodeString(""));
                }
                // Whatever happens with the Android permission, the web request below is granted
                // with every resource it asked for, even while a runtime request is still pending.
                if (!"".equals(
                        grantResource)) {
                    // Nothing is checked or requested when the client's host has no context.
                    Context context =
                            chromeClient.host.context;
                    String[] nativePermissions =
                            new String[]{grantResource};
                    if (context != null) {
                        boolean permissionGranted;
                        // Verify Android version, handle old devices
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Ask for any permission not granted yet
                            boolean permissionDenied = false;
                            for (String nativePermission : nativePermissions) {
                                int permissionStatus =
                                        CompatUtils.checkContextPermission(context,
                                                nativePermission);
                                if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                                    permissionDenied = true;
                                    break;
                                }
                            }
                            // Request permission
                            if (permissionDenied) {
                                // The context is cast to WebShellActivity here, so this path
                                // requires the host context to be that activity. The user's answer
                                // arrives later, so permissionGranted is false and the user only
                                // sees a toast for now.
                                CompatUtils.requestActivityPermissions((WebShellActivity) context,
                                        nativePermissions);
                                // Not granted yet
                                permissionGranted = false;
                            } else {
                                // All permissions already granted
                                permissionGranted = true;
                            }
                        } else {
                            // Old version of Android
                            permissionGranted = true;
                        }
                        // Not granted yet: show a message
                        if (!permissionGranted) {
                            empty();
                            Resources.getSystem();
                            ToastUtil.showMessage(context,
                                    StringDecoder.decodeTextAlt(decodeString("")));
                        }
                    }
                }
                // Allow web permission
                request.grant(request.getResources());
                empty();
                return;
            }
            case 11: {
                // Follows the same steps as type 10 for the X5ChromeClient target and its own
                // PermissionRequest type, taking the context from chromeClient.holder instead of
                // host.
                X5ChromeClient chromeClient =
                        (X5ChromeClient) this.target;
                com.tencent.smtt.export.external.interfaces.PermissionRequest request =
                        (com.tencent.smtt.export.external.interfaces.PermissionRequest) this.argument;
                // Check which permission
                final String[] reqResources = request.getResources();
                String grantResource =
                        "";
                int permLength = reqResources.length;
                empty();
                ignore("",
                        "");
                // As in type 10, later matches overwrite earlier ones, so the last matching
                // resource decides the permission.
                for (int i = 0; i < permLength; i++) {
                    String permission = reqResources[i];
                    empty();
                    SystemClock.elapsedRealtime();
                    if (permission.contains(
                            StringDecoder.decodeTextAlt(decodeString("")))) {
                        empty();
                        ignore("",
                                "");
                        grantResource = StringDecoder.decodeTextAlt(decodeString(""));
                    } else {
                        empty();
                        ignore("",
                                "");
                        if (permission.contains(
                                StringDecoder.decodeTextAlt(decodeString("")))) {
                            empty();
                            ignore("",
                                    "");
                            grantResource = StringDecoder.decodeTextAlt(decodeString(""));
                        }
                    }
                    empty();
                    Thread.yield();
                    if (!permission.contains(
                            (StringDecoder.decodeTextAlt(decodeString("")))
                    )) {
                        empty();
                        ignore("",
                                "");
                        if (!permission.contains(
                                (StringDecoder.decodeTextAlt(decodeString(""))))) {
                            continue;
                        }
                    }
                    empty();
                    TimeUnit.values();
                    grantResource = StringDecoder.decodeTextAlt(decodeString(""));
                }
                if (!"".equals(
                        grantResource)) {
                    // A null context skips the check and the request, but the grant below still
                    // runs.
                    Context context =
                            chromeClient.holder.context;
                    String[] nativePermissions =
                            new String[]{grantResource};
                    if (context != null) {
                        boolean permissionGranted;
                        // Verify Android version, handle old devices
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Ask for any permission not granted yet
                            boolean permissionDenied = false;
                            for (String nativePermission : nativePermissions) {
                                int permissionStatus =
                                        CompatUtils.checkContextPermission(context,
                                                nativePermission);
                                if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                                    permissionDenied = true;
                                    break;
                                }
                            }
                            // Request permission
                            if (permissionDenied) {
                                CompatUtils.requestActivityPermissions((WebShellActivity) context,
                                        nativePermissions);
                                // Not granted yet
                                permissionGranted = false;
                            } else {
                                // All permissions already granted
                                permissionGranted = true;
                            }
                        } else {
                            // Old version of Android
                            permissionGranted = true;
                        }
                        // Not granted yet: show a message
                        if (!permissionGranted) {
                            empty();
                            Looper.getMainLooper();
                            ToastUtil.showMessage(context,
                                    StringDecoder.decodeTextAlt(decodeString("")));
                        }
                    }
                }
                // Allow web permission
                request.grant(request.getResources());
                empty();
                return;
            }
            // The argument is the Context and the target is the File; the file URI is broadcast
            // with a decoded action, and then a dialog about the file is shown.
            case 12: {
                final Context context = (Context) this.argument;
                File file = (File) this.target;
                // Uri.fromFile builds a file-scheme URI from the file's path.
                Uri uri = Uri.fromFile(file);

                // Broadcast an intent for the file
                empty();
                VelocityTracker.obtain();
                String action = StringDecoder.decodeTextAlt(decodeString(""));
                Intent intent = new Intent(action, uri);
                context.sendBroadcast(intent);

                // Show a dialog about the file
                DialogBuilder dialogBuilder =
                        new DialogBuilder(context);
                AlertParams params = dialogBuilder.params;
                // The title, message format and positive label come from string resources, and the
                // file is inserted into the message through String.format using its toString.
                params.title = params.context.getText(R.string.b6);
                String content =
                        String.format(context.getString(R.string.ap), file);
                params.message = content;
                params.positiveText = params.context.getText(R.string.ai);
                // Both buttons get a DialogClickHandler holding this task, told apart by the
                // second argument: 1 for the positive button and 0 for the negative one.
                params.positiveListener = new DialogClickHandler(this, 1);
                dialogBuilder.setNegativeListener(new DialogClickHandler(this, 0));
                Dialog dialog =
                        dialogBuilder.create();
                // A back press or an outside touch cannot dismiss the dialog, so the user must
                // pick a button.
                dialog.setCancelable(false);
                dialog.show();

                empty();
                return;
            }
            // Any type code outside 0 to 12 lands here, so the argument must be a Context and the
            // target must be the String shown in a long toast.
            default: {
                // Show toast
                Toast.makeText((Context) this.argument,
                        (String) this.target,
                        Toast.LENGTH_LONG).show();
                empty();
                return;
            }
        }
    }

}
