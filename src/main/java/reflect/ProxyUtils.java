package reflect;

import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

/**
 * Utilities for proxy objects.
 */
public class ProxyUtils {


    /**
     * Returns a new proxy for a given interface class.
     *
     * @param clazz   The interface class.
     * @param handler The invocation handler.
     * @param <T>     The interface type.
     * @return A new proxy, or null if the handler is null.
     */
    public static <T> T newProxy(Class<T> clazz, InvocationHandler handler) {
        // A null handler gives a null proxy rather than an exception.
        if (handler == null) {
            return null;
        }
        // The proxy class is defined in ProxyUtils' loader, so clazz must be an interface visible
        // from that loader. The cast checks the result type.
        return clazz.cast(Proxy.newProxyInstance(
                ProxyUtils.class.getClassLoader(), new Class<?>[]{ clazz }, handler));
    }


    /**
     * Checks if the current build has the given flag. On debuggable builds the
     * flag with the suffix ':dev' as in 'flag:dev' counts too.
     *
     * @param flags The list of flags.
     * @param flag  The flag to check.
     * @return If the current build has the flag.
     */
    public static boolean hasFlag(Collection<String> flags, String flag) {
        // For example, "x:dev" enables flag "x" only when the build is debuggable.
        return flags.contains(flag) || (isDebuggable() && flags.contains(flag + ":dev"));
    }


    /**
     * Returns an invocation handler which delegates to the given instance,
     * resolving the methods on the class of that instance at runtime.
     *
     * @param instance The instance.
     * @return An invocation handler, or null if the instance is null.
     */
    public static InvocationHandler delegatingHandler(Object instance) {
        if (instance == null) {
            return null;
        }
        return new DelegatingHandler(instance);
    }


    /**
     * Invocation handler which delegates to the given instance, resolving the
     * methods at runtime from the new class.
     */
    private static class DelegatingHandler implements InvocationHandler {

        /** The target instance. */
        private final Object target;


        /**
         * Creates the handler.
         *
         * @param target The target instance.
         */
        public DelegatingHandler(Object target) {
            this.target = target;
        }


        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Methods are resolved against the target's own class loader on every call. This lets
            // a proxy interface from one loader drive an object built from another.
            ClassLoader classLoader = target.getClass().getClassLoader();
            try {
                Method targetMethod = resolveMethod(method, classLoader);
                return targetMethod.invoke(target, args);
            } catch (InvocationTargetException e) {
                // The target's own exception is rethrown unwrapped, so callers see what the method
                // itself threw.
                throw e.getTargetException();
            } catch (ReflectiveOperationException e) {
                // Any other reflective failure becomes unchecked, because the proxied interface
                // method may not declare it.
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }

    }


    /**
     * Resolves a method from a given class loader. This is used when you have
     * a method object from one class loader and want to invoke the same method
     * on the version of the class loaded by another.
     *
     * @param method            The method.
     * @param runtimeClassLoader The runtime class loader.
     * @return The method.
     * @throws ClassNotFoundException If the class could not be found on the runtime
     *                                class loader.
     * @throws NoSuchMethodException  If the method could not be found on the runtime class.
     */
    public static Method resolveMethod(Method method, ClassLoader runtimeClassLoader)
            throws ClassNotFoundException, NoSuchMethodException {
        // Passing true runs the class's static initializers if the class is not yet initialized.
        Class<?> clazz = Class.forName(method.getDeclaringClass().getName(), true, runtimeClassLoader);
        // getDeclaredMethod finds only methods declared on that exact class, not inherited ones.
        // The parameter types must be the same Class objects on both loaders, or this throws
        // NoSuchMethodException.
        return clazz.getDeclaredMethod(method.getName(), (Class<?>[]) method.getParameterTypes());
    }


    /** Returns if the current build type is debuggable. */
    private static boolean isDebuggable() {
        String type = Build.TYPE;
        // Only the "eng" and "userdebug" build types count as debuggable.
        return "eng".equals(type) || "userdebug".equals(type);
    }


}
