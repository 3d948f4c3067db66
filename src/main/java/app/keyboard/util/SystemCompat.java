/*
 * Installs process-wide compatibility hooks at startup: a default uncaught-exception handler, a
 * proxy around the window session, and one more hook below Android O. All of them act on static
 * state, so once applyCompatFixes has run they affect every thread and window in the process.
 */
package app.keyboard.util;

import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeoutException;

public class SystemCompat {

    public static void applyCompatFixes() {

        int sdkVersion = Build.VERSION.SDK_INT;
        // The session proxy goes in on every API level except exactly O_MR1, while the crash guard
        // below is installed on all levels.
        if(sdkVersion!= Build.VERSION_CODES.O_MR1){
            SystemCompat.patchWindowSession();
        }
        SystemCompat.installCrashGuard();
        if (sdkVersion < Build.VERSION_CODES.O) {
            ActivityThreadHook.installHandlerCallback();
        }
    }

    /**
     * Swallows a {@link TimeoutException} thrown on the "FinalizerWatchdogDaemon" thread and hands
     * every other uncaught exception to the previous default handler.
     */
    private static void installCrashGuard() {
        // The handler in place before this call is captured so that every exception other than the
        // ignored one keeps its earlier handling.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (t.getName().equals("FinalizerWatchdogDaemon") && (e instanceof TimeoutException)) {
                    // Ignored.
                } else {
                    previousHandler.uncaughtException(t, e);
                }
            }
        });
    }

    /**
     * Replaces the window session with a proxy that reports the results -1 and -2 of
     * addToDisplay / addToDisplayAsUser as -6.
     */
    private static void patchWindowSession() {

        // The field is replaced only as the last step, so a reflection failure anywhere before it
        // leaves the window session as it was.
        try {
            Class<?> windowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            Field sessionField = windowManagerGlobal.getDeclaredField("sWindowSession");
            sessionField.setAccessible(true);

            Object session = sessionField.get(null);
            // When the cached session has not been created yet, getWindowSession creates it so
            // that there is something to wrap.
            if (null == session) {
                Method getWindowSession = windowManagerGlobal.getDeclaredMethod("getWindowSession");
                getWindowSession.setAccessible(true);
                session = getWindowSession.invoke(null);
            }

            final Object finalSession = session;
            // The proxy implements every interface of the real session's class, so callers typed
            // to those interfaces accept it in place of the session.
            Object proxyWindowSession = Proxy.newProxyInstance(session.getClass().getClassLoader(), session.getClass().getInterfaces(), new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

                    try {
                        if ("addToDisplay".equals(method.getName()) || "addToDisplayAsUser".equals(method.getName())) {
                            // Methods without parameters arrive with a null args array, which is
                            // why the call is split.
                            Object ret = args == null ? method.invoke(finalSession) : method.invoke(finalSession, args);
                            if (ret instanceof Integer) {
                                // For example, a result of -1 or -2 returns -6, while 0, any other
                                // integer and any non-integer result pass through unchanged.
                                return ((((Integer) ret).intValue() == -1) || (((Integer) ret).intValue() == -2)) ? -6 : ret;
                            } else {
                                return ret;
                            }
                        }
                        return args == null ? method.invoke(finalSession) : method.invoke(finalSession, args);
                    } catch (Exception e) {
                        
                        // An exception from the call is not retried. The original cause propagates.
                        throw (e instanceof InvocationTargetException && e.getCause() != null) ? e.getCause() : e;
                    }
                }
            });

            // Later reads of this static field get the proxy instead of the real session.
            sessionField.set(null, proxyWindowSession);

        } catch (Exception e) {
            
        }
    }
}
