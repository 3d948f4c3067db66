package sticker;

/**
 * Told when a sticker is long-pressed, with its url and adapter position.
 */
public interface StickerLongClickListener {
    void onStickerLongClick(String url, int position);
}
