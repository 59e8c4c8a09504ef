/*
 * Looks up ActivityThread's hidden performStopActivity once, when the class loads, for a
 * three-argument and a two-argument signature.
 */
package compat;

import android.os.IBinder;

import java.lang.reflect.Method;

// ActivityThread's performStopActivity, found by reflection where this Android has it.
public final class ActivityReflection {
    public static Method threeArgMethod = find(IBinder.class, boolean.class, String.class);
    public static Method twoArgMethod = find(IBinder.class, boolean.class);

    private static Method find(Class<?>... parameterTypes) {
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("performStopActivity", parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable t) {
            // Any failure, such as a missing class or method, leaves the field null, so callers
            // must check each field before use.
            return null;
        }
    }
}
