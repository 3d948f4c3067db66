package app.push;

/**
 * The red-dot flags of a built-in push (content.builtin.redDots), one per entry point.
 */
public class RedDotInfo {
    public int kbTheme;
    public int kbEmojiFont;
    public int apTheme;
    public int apFont;
    public int apSound;
    public int apEmoji;
    public int apSticker;
    public int kbGif;
    public int kbSticker;
    public int kbEmojiArt;
    public int kbEmotion;
    public int menuZallerio;
    public int menuStyle;
    public int stickerRight;
}
