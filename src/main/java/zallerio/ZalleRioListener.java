package zallerio;

/**
 * Told when the cool-font selector bar is shown or hidden.
 */
public interface ZalleRioListener {
    void onStateChanged();
}
