/*
 * Subclass of VersionedLiveData whose setValue override only passes the value on to the
 * superclass.
 */
package app.keyboard.util;

/**
 * Prefs value store
 */
public class PrefsValueStore<T> extends VersionedLiveData<T> {
    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
