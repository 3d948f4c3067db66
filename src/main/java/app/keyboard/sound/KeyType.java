package app.keyboard.sound;

/**
 * The key groups that have their own click sound.
 */
public enum KeyType {
    Key_Normal,
    Key_Space,
    Key_Enter,
    Key_Del
}
