package inputhelper;

/**
 * One input from the keyboard: a code point (a typed character), a key code (a function key such
 * as delete or shift) or a text, and where on the keys it was typed (-1 when not by touch).
 */
public class InputEvent {

    public static final int EVENT_TYPE_INPUT_KEYPRESS = 0;
    public static final int EVENT_TYPE_TEXT = 1;

    private final int eventType;
    public int codePoint;
    public int keyCode;
    public String text;
    public int x;
    public int y;
    public final boolean isKeyboard;

    private InputEvent(int eventType, int codePoint, String text, int x, int y, boolean isKeyboard) {
        this.eventType = eventType;
        this.codePoint = codePoint;
        this.text = text;
        this.x = x;
        this.y = y;
        this.isKeyboard = isKeyboard;
    }

    public static InputEvent create(int codePoint, int eventType, String text, int x, int y, boolean isKeyboard) {
        return new InputEvent(eventType, codePoint, text, x, y, isKeyboard);
    }

    /** Text such as a picked suggestion, with the code that stands for it (-4). */
    public static InputEvent fromText(String text, int code) {
        return new InputEvent(EVENT_TYPE_TEXT, code, text, -1, -1, false);
    }

    public int getEventType() {
        return eventType;
    }
}
