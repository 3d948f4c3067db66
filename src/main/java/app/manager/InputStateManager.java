package app.manager;

/**
 * Which input state the keyboard is in ("main" for plain typing).
 */
public class InputStateManager {

    private static final InputStateManager instance = new InputStateManager();

    private String state = "main";

    public static InputStateManager getInstance() {
        return instance;
    }

    public void switchTo(String state) {
        this.state = state;
    }

    /** Back to plain typing when the keyboard is cleaned up. */
    public void reset() {
        state = "main";
    }
}
