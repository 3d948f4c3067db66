/*
 * Holds popup arguments keyed by small integer slots; a key that is absent reads as null.
 */
package popup;

import android.util.SparseArray;

public class PopupData {
    private SparseArray<Object> values = new SparseArray<>();

    public Object get(int key) {
        return values.get(key);
    }

    public void put(int key, Object value) {
        values.put(key, value);
    }
}
