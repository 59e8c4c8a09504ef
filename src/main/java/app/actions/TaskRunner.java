package app.actions;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import java.util.HashMap;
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
    public final Object target;
    public final int taskType;
    public final Object argument;

    public TaskRunner(Object target, int taskType, Object argument) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
        empty();
    }

    public TaskRunner(Object argument, Object target, int taskType) {
        this.taskType = taskType;
        this.argument = argument;
        this.target = target;
        empty();
    }

    public TaskRunner(EventBus callback) {
        this.taskType = 6;
        this.target = callback;
        this.argument = new ClientWrapper(
                10);
        empty();
    }

    public static String empty() {
        return "";
    }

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

    public static void ignore(String originalString,
                              String newChildString) {
    }


    @Override
    public final void run() {
        switch (this.taskType) {
            case 1: {
                // Store the target in the watcher
                LifecycleWatcher ctr = (LifecycleWatcher) this.argument;
                ctr.tracked = this.target;
                empty();
                return;
            }
            case 0: {
                // Notify the menu, then show the popup if the menu view is attached
                MenuBarPresenter superFragment = (MenuBarPresenter) this.target;
                MenuModel currentFullScreenView =
                        superFragment.menu;
                if (currentFullScreenView != null) {
                    MenuModelCallback onHideCustomView =
                            currentFullScreenView.callback;
                    if (onHideCustomView != null) {
                        onHideCustomView.onMenuChanged(currentFullScreenView);
                    }
                }

                View fullscreenView =
                        (View) superFragment.menuView;
                if (fullscreenView != null &&
                        fullscreenView.getWindowToken()
                                != null) {
                    OverflowMenuPopup target =
                            (OverflowMenuPopup) this.argument;
                    boolean targetVisible;
                    if (!target.isShowing()) {
                        // Popup is not showing, show it if it has an anchor
                        if (target.anchorView != null) {
                            target.show(
                                    0,
                                    0,
                                    false,
                                    false
                            );
                            targetVisible = true;
                        } else {
                            targetVisible = false;
                        }
                    } else {
                        // Popup is already showing
                        targetVisible = true;
                    }
                    if (targetVisible) {
                        superFragment.shownPopup =
                                target;
                    }
                }
                // This task is no longer pending
                superFragment.pendingOpen =
                        null;
                empty();
                return;
            }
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
            case 4: {
                // Remove a listener from its list
                ClientWrapper pCallback = (ClientWrapper) this.target;
                ClientListener removableCallback =
                        (ClientListener) this.argument;
                if (removableCallback == null) {
                    pCallback.getClass();
                    empty();
                    Resources.getSystem();
                    throw new IllegalArgumentException(
                            StringDecoder.decodeTextAlt(decodeString(""))
                    );
                }

                empty();
                ignore("", "");
                String eventType = StringDecoder.decodeTextAlt(decodeString(""));

                LinkedList<ClientListener> listenerList =
                        (LinkedList<ClientListener>) ((HashMap<String, Object>) pCallback.listeners).get(eventType);
                if (listenerList == null) {
                    // Look again while holding the lock for this key
                    synchronized (eventType.intern()) {
                        listenerList =
                                (LinkedList<ClientListener>) ((HashMap<String, Object>) pCallback.listeners).get(eventType);
                        if (listenerList == null) {
                            empty();
                            return;
                        }
                    }
                }

                // Remove the listener
                ClientWrapper.removeListener(listenerList, removableCallback);

                empty();
                return;
            }
            case 5: {
                TaskTracker sessionUserHolder = (TaskTracker) this.target;
                final TaskHandler localSession =
                        (TaskHandler) sessionUserHolder.host.handler;
                final TaskItem session = (TaskItem) this.argument;

                localSession.release(session);

                sessionUserHolder.active.remove(
                        Integer.valueOf(session.id));

                empty();
                return;
            }
            case 6: {
                ClientWrapper eventBusCallback = (ClientWrapper) this.argument;
                EventBus eventClient = (EventBus) this.target;
                EventSession session = eventBusCallback.newSession();
                if (session == null) {
                    empty();
                    ignore("",
                            "");
                    String message = StringDecoder.decodeTextAlt(decodeString(""));
                    throw new IllegalStateException(message);
                } else {
                    eventClient.attach(session);
                }
                empty();
                return;
            }
            case 7: {
                ((WebShellActivity) this.target).loadUrl((String) this.argument);
                empty();
                return;
            }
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
            case 10: {
                ShellChromeClient htmlUI =
                        (ShellChromeClient) this.target;
                PermissionRequest request = (PermissionRequest) this.argument;
                // Check which permission
                String[] reqResources =
                        request.getResources();
                int zero = ShellChromeClient.NONE;
                String grantResource = "";
                int permLength = reqResources.length;
                empty();
                for (int shr = 0;
                     shr < permLength;
                     shr++) {
                    String value =
                            reqResources[shr];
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
                if (!"".equals(
                        grantResource)) {
                    Context context =
                            htmlUI.host.context;
                    String[] nativePermissions =
                            new String[]{grantResource};
                    if (context != null) {
                        boolean permissionGranted;
                        // Verify Android version, handle old devices
                        if (Build.VERSION.SDK_INT >= 23) {
                            // Ask for any permission not granted yet
                            boolean permissionDenied = false;
                            for (String nativePermission : nativePermissions) {
                                int permissionStatus =
                                        CompatUtils.checkContextPermission(context,
                                                nativePermission);
                                if (permissionStatus != 0) {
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
                            Context t =
                                    htmlUI.host.context;
                            empty();
                            Resources.getSystem();
                            ToastUtil.showMessage(t,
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
                X5ChromeClient htmlUI =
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
                    Context context =
                            htmlUI.holder.context;
                    String[] nativePermissions =
                            new String[]{grantResource};
                    if (context != null) {
                        boolean permissionGranted;
                        // Verify Android version, handle old devices
                        if (Build.VERSION.SDK_INT >= 23) {
                            // Ask for any permission not granted yet
                            boolean permissionDenied = false;
                            for (String nativePermission : nativePermissions) {
                                int permissionStatus =
                                        CompatUtils.checkContextPermission(context,
                                                nativePermission);
                                if (permissionStatus != 0) {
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
                            Context t =
                                    htmlUI.holder.context;
                            empty();
                            Looper.getMainLooper();
                            ToastUtil.showMessage(t,
                                    StringDecoder.decodeTextAlt(decodeString("")));
                        }
                    }
                }
                // Allow web permission
                request.grant(request.getResources());
                empty();
                return;
            }
            case 12: {
                final Context context = (Context) this.argument;
                File file = (File) this.target;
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
                AlertParams params = (AlertParams) dialogBuilder.params;
                params.title = params.context.getText(R.string.b6);
                String content =
                        String.format(context.getString(R.string.ap), file);
                params.message = content;
                params.positiveText = params.context.getText(R.string.ai);
                DialogClickHandler proxyOkButtonHandler =
                        new DialogClickHandler(this, 1);
                params.positiveListener = proxyOkButtonHandler;
                DialogClickHandler proxyCancelButtonHandler =
                        new DialogClickHandler(this, 0);
                dialogBuilder.setNegativeListener(proxyCancelButtonHandler);
                Dialog uploadDialog =
                        dialogBuilder.create();
                uploadDialog.setCancelable(false);
                uploadDialog.show();

                empty();
                return;
            }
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
