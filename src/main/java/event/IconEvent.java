package event;

/**
 * An EventBus message: type says what happened, data carries its text or payload.
 */
public class IconEvent {

    public final int type;
    public final Object data;

    public IconEvent(int type) {
        this(type, null);
    }

    public IconEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**
     * A key press or input event for the input presenter.
     */
    public static class MessageEventPayload {
        public int code;
        public int repeatCount;
        public boolean longPress;
        public String text;
        public int x;
        public int y;
        public boolean isKeyboard;
        public boolean state;

        public MessageEventPayload(int code, int repeatCount, boolean longPress) {
            this.code = code;
            this.repeatCount = repeatCount;
            this.longPress = longPress;
        }
    }
}
