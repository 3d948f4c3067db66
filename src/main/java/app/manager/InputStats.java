package app.manager;

/**
 * Whether the user is typing in the current editor.
 */
public class InputStats {

    private static final InputStats instance = new InputStats();

    private boolean inputting;

    public static InputStats getInstance() {
        return instance;
    }

    public void setInputting(boolean inputting) {
        this.inputting = inputting;
    }
}
