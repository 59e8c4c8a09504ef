/*
 * Checks TaskRunner's numbered cases, ClickActionHandler, FocusActionHandler and CompatUtils under
 * Robolectric. Each check works through the effects on objects the test builds by hand. Most tests
 * build a TaskRunner from a target, a case number and an argument, call run() once, and then
 * inspect what it touched. Case 6 instead reuses one runner over an EventBus until it throws. The
 * activity field supplies a set-up WebShellActivity whose urlEdit is a view attached to a window.
 */
package app.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.ClientListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.LinkedList;
import java.util.List;

import app.event.ClientWrapper;
import app.host.WebShellActivity;
import bus.EventBus;
import compat.ActivityReflection;
import compat.CompatUtils;
import compat.LifecycleWatcher;
import menu.MenuModel;
import task.TaskHandler;
import task.TaskItem;
import task.TaskTracker;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
    /**
     * JUnit creates a new test-class instance for every test method, so each test gets its own
     * freshly set-up activity.
     */
    private final WebShellActivity activity = Robolectric.buildActivity(WebShellActivity.class).setup().get();

    /**
     * Gives case 3 a receiver whose two methods match the three-argument signature that the test
     * stores in ActivityReflection.threeArgMethod. stop records the token it receives, and fail
     * always throws.
     */
    public static final class Receiver {
        Object token;

        public void stop(Object token, boolean finishing, String reason) {
            this.token = token;
        }

        public void fail(Object token, boolean finishing, String reason) {
            throw new IllegalStateException("stop failed");
        }
    }

    @Test
    public void case0ShowsOverflowPopupWhenMenuViewIsAttached() {
        // Case 0 needs a menu with a change callback, an attached menu view and a pending open
        // action. The first run shows how these are consumed when the popup has no anchor.
        MenuBarPresenter presenter = new MenuBarPresenter();
        presenter.menu = new MenuModel();
        MenuModel[] changed = new MenuModel[1];
        presenter.menu.callback = menu -> changed[0] = menu;
        presenter.menuView = activity.urlEdit;
        presenter.pendingOpen = () -> { };
        OverflowMenuPopup popup = new OverflowMenuPopup(new TextView(activity));
        // The popup's anchorView is still unset here, so the run notifies the menu callback and
        // clears pendingOpen but shows nothing. shownPopup therefore stays null.
        new TaskRunner(presenter, 0, popup).run();
        assertSame(presenter.menu, changed[0]);
        assertNull(presenter.shownPopup);
        assertNull(presenter.pendingOpen);

        // Once the popup has the attached urlEdit as its anchor, the same case shows it and
        // records it as the presenter's shownPopup.
        popup.anchorView = activity.urlEdit;
        new TaskRunner(presenter, 0, popup).run();
        assertTrue(popup.isShowing());
        assertSame(popup, presenter.shownPopup);
    }

    @Test
    public void cases1And2TrackAndUnregisterLifecycleWatcher() throws Exception {
        LifecycleWatcher watcher = new LifecycleWatcher();
        // Case 1 hands the activity to the watcher, which keeps it in tracked.
        new TaskRunner(activity, 1, watcher).run();
        assertSame(activity, watcher.tracked);

        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(watcher);
        // Application has no public getter for its lifecycle callback list, so the test reads the
        // private field to prove that case 2 unregistered the watcher.
        Field field = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        field.setAccessible(true);
        new TaskRunner(watcher, 2, app).run();
        assertFalse(((List<?>) field.get(app)).contains(watcher));
    }

    @Test
    public void case3InvokesReflectedMethodAndLogsItsErrors() throws Exception {
        Receiver receiver = new Receiver();
        // Case 3 invokes whatever Method sits in this static slot on the argument, passing the
        // runner's first value as the token.
        ActivityReflection.threeArgMethod = Receiver.class.getMethod("stop", Object.class, boolean.class, String.class);
        new TaskRunner("token", 3, receiver).run();
        assertEquals("token", receiver.token);
        ActivityReflection.threeArgMethod = Receiver.class.getMethod("fail", Object.class, boolean.class, String.class);
        // The receiver's fail method throws, and the test has no assertion after it, so it passes
        // only if run() handles the exception and returns normally.
        new TaskRunner("token", 3, receiver).run();
    }

    @Test
    public void case4RemovesListenerAndRefusesNull() {
        ClientWrapper wrapper = new ClientWrapper(1);
        ClientListener listener = new ClientListener() { };
        LinkedList<ClientListener> list = new LinkedList<>();
        list.add(listener);
        // Places the one-element list in the wrapper's listener map, so case 4 has a registered
        // listener to remove.
        wrapper.listeners.put("", list);
        new TaskRunner(wrapper, 4, listener).run();
        assertTrue(list.isEmpty());
        // A null listener must make case 4 throw IllegalArgumentException instead of doing
        // nothing.
        assertThrows(IllegalArgumentException.class, () -> new TaskRunner(wrapper, 4, null).run());
    }

    @Test
    public void case5ReleasesItemAndDropsItsId() {
        TaskTracker tracker = new TaskTracker();
        // The tracker's host needs a handler for case 5 to release the item. Id 7 is marked active
        // first so the test can see it dropped.
        tracker.host.handler = new TaskHandler();
        tracker.active.add(7);
        TaskItem item = new TaskItem(7);
        new TaskRunner(tracker, 5, item).run();
        assertTrue(item.released);
        assertFalse(tracker.active.contains(7));
    }

    @Test
    public void case6AttachesSessionsUntilNoneIsLeft() {
        EventBus bus = new EventBus();
        TaskRunner runner = new TaskRunner(bus);
        // Every run attaches one more session to the bus. Ten runs leave exactly 10, and an
        // eleventh run throws IllegalStateException because none is left.
        for (int i = 0; i < 10; i++) {
            runner.run();
        }
        assertEquals(10, bus.sessions.size());
        assertThrows(IllegalStateException.class, runner::run);
    }

    @Test
    public void defaultCaseShowsToast() {
        // Any case number without its own branch, such as 99, treats the first value as text and
        // shows it as a toast on the given activity.
        new TaskRunner("Hello", 99, activity).run();
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clickMode0RunsActionAndMode1HandsItemOnlyWhenMenuReady() {
        boolean[] ran = {false};
        // The cast selects the constructor that takes an ActionRunner. Mode 0 runs that action on
        // click.
        new ClickActionHandler(activity, (app.common.ActionRunner) () -> ran[0] = true, 0).onClick(null);
        assertTrue(ran[0]);

        MenuItem[] selected = new MenuItem[1];
        MenuHost host = new MenuHost(activity.urlEdit, "Item");
        // A dynamic proxy stands in for Window.Callback and records the MenuItem passed to
        // onMenuItemSelected. Boolean methods must return a non-null Boolean, because a proxy that
        // returns null for a primitive return type throws NullPointerException.
        host.windowCallback = (Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Window.Callback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onMenuItemSelected")) {
                        selected[0] = (MenuItem) args[1];
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        ClickActionHandler handler = new ClickActionHandler(host);
        // While menuReady is false, the click hands no item to the window callback.
        handler.onClick(null);
        assertNull(selected[0]);
        host.menuReady = true;
        // With the menu ready, the click passes a MenuItem titled "Item", taken from the MenuHost,
        // to onMenuItemSelected.
        handler.onClick(null);
        assertEquals("Item", selected[0].getTitle());
    }

    @Test
    public void focusMode0ForwardsToSearchViewListener() {
        SearchView searchView = new SearchView(activity);
        View[] source = new View[1];
        // The listener is set directly on the SearchView field so the test can see which view the
        // handler reports as the source.
        searchView.mOnQueryTextFocusChangeListener = (view, hasFocus) -> source[0] = view;
        // The focus event comes from an unrelated view, but mode 0 forwards it with the SearchView
        // itself as the source.
        new FocusActionHandler(searchView, 0).onFocusChange(new View(activity), true);
        assertSame(searchView, source[0]);
    }

    @Test
    public void compatCallsRunOnThisSdk() {
        String camera = Manifest.permission.CAMERA;
        // Robolectric denies permissions until they are granted, so the first check reads DENIED.
        // After grantPermissions the activity check reads GRANTED.
        assertEquals(PackageManager.PERMISSION_DENIED, CompatUtils.checkContextPermission(activity, camera));
        shadowOf(activity.getApplication()).grantPermissions(camera);
        assertEquals(PackageManager.PERMISSION_GRANTED, CompatUtils.checkActivityPermission(activity, camera));
        CompatUtils.requestActivityPermissions(activity, new String[]{camera});
        // requestActivityPermissions issues its request with request code 100.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNotNull(CompatUtils.getScrollLeftAction());
        assertNotNull(CompatUtils.getShowOnScreenAction());
        assertNotNull(CompatUtils.getSecurityPatch());
        // A preview SDK value of 0 means the emulated platform is a release build, not a preview.
        assertEquals(0, CompatUtils.getPreviewSdkInt());
    }
}
