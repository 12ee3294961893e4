/*
 * Looks up, once at class initialization, the public Throwable method named addSuppressed whose
 * single parameter is exactly Throwable, and stores it in a static field that stays null when no
 * such method is found.
 */
package reflection;

import java.lang.reflect.Method;

/** Reflective handle on Throwable#addSuppressed(Throwable), or null when it is absent. */
public abstract class ThrowableReflection {

    public static final Method addSuppressed;

    static {
        Method[] methods = Throwable.class.getMethods();
        Method method = null;
        for (Method candidate : methods) {
            if (candidate.getName().equals("addSuppressed")) {
                Class[] parameterTypes = candidate.getParameterTypes();
                // A parameter list that is not exactly one long maps to null, so the equals check
                // below fails instead of indexing out of range.
                Object parameterType = parameterTypes.length == 1 ? parameterTypes[0] : null;
                if (Throwable.class.equals(parameterType)) {
                    method = candidate;
                    break;
                }
            }
        }
        addSuppressed = method;
        for (Method candidate : methods) {
            if (candidate.getName().equals("getSuppressed")) {
                break;
            }
        }
    }
}
