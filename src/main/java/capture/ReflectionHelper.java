package capture;

import java.lang.reflect.Method;

// A method to call on the camera's hidden object, where one is set.
public final class ReflectionHelper {
    public static Object target;
    public static Method releaseMethod;

    // Returns the method's result, or null when it cannot be called.
    public static Object invoke(Method method, Object receiver, Object[] args) {
        try {
            return method.invoke(receiver, args);
        } catch (Exception e) {
            return null;
        }
    }
}
