package service;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.EnumMap;
import java.util.Map;

/**
 * App-wide services by type, registered at start, and one worker thread per service type.
 */
public class ServiceLocator {

    private static final ServiceLocator instance = new ServiceLocator();

    private final Map<ServiceType, Object> services = new EnumMap<>(ServiceType.class);
    private final Map<ServiceType, Handler> handlers = new EnumMap<>(ServiceType.class);

    public static ServiceLocator getInstance() {
        return instance;
    }

    public static synchronized void register(ServiceType type, Object service) {
        instance.services.put(type, service);
    }

    /**
     * The registered service, or null before it is registered.
     */
    public static synchronized Object getService(ServiceType type) {
        return instance.services.get(type);
    }

    public static Object get(ServiceType type) {
        return getService(type);
    }

    /**
     * A handler on the service's own thread, so its work runs one task at a time.
     */
    public synchronized Handler getHandler(ServiceType type) {
        Handler handler = handlers.get(type);
        if (handler == null) {
            HandlerThread thread = new HandlerThread(type.name());
            thread.start();
            handler = new Handler(thread.getLooper());
            handlers.put(type, handler);
        }
        return handler;
    }
}
