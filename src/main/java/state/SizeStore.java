package state;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values shared by the panels that resize the keyboard, such as a pending size reset.
 */
public class SizeStore {

    private final String name;
    private final Map<String, Object> values;
    private final Runnable onRelease;

    SizeStore(String name, Map<String, Object> values, Runnable onRelease) {
        this.name = name;
        this.values = values;
        this.onRelease = onRelease;
    }

    public String getName() {
        return name;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    /** The owner no longer uses the store. */
    public void release() {
        onRelease.run();
    }

    /** The stores by name, each kept while some owner holds it. */
    public static class Registry {
        private final Map<String, Map<String, Object>> stores = new HashMap<>();
        private final Map<String, Integer> owners = new HashMap<>();

        public synchronized SizeStore acquire(String name) {
            Map<String, Object> values = stores.get(name);
            if (values == null) {
                values = new HashMap<>();
                stores.put(name, values);
            }
            owners.put(name, owners.containsKey(name) ? owners.get(name) + 1 : 1);
            return new SizeStore(name, values, () -> releaseStore(name));
        }

        private synchronized void releaseStore(String name) {
            int count = owners.containsKey(name) ? owners.get(name) - 1 : 0;
            if (count <= 0) {
                owners.remove(name);
                stores.remove(name);
            } else {
                owners.put(name, count);
            }
        }
    }
}
