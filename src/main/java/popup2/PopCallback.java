package popup2;

/**
 * Told when a pop view is shown or dismissed.
 */
public interface PopCallback {
    void onPopEvent(PopView popView);
}
