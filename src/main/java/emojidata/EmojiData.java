package emojidata;

import android.content.res.Resources;

import emoji.EmojiCodec;

/**
 * Which emoji take a skin tone, and from which emoji version a code is drawn.
 */
public class EmojiData {

    /**
     * The five skin-tone modifiers, U+1F3FB to U+1F3FF.
     */
    public static final int[] modifierCodePoints = new int[]{0x1F3FB, 0x1F3FC, 0x1F3FD, 0x1F3FE, 0x1F3FF};

    private static final EmojiData instance = new EmojiData();

    /**
     * Single code points that take a skin tone; each is also the key its chosen tone is saved
     * under.
     */
    private static final int[] MODIFIABLE_CODE_POINTS = new int[]{
            0x1F44D, 0x1F44E, 0x1F44C, 0x1F44B, 0x1F44F, 0x1F64F, 0x1F4AA, 0x270C, 0x261D, 0x1F446,
            0x1F447, 0x1F448, 0x1F449, 0x1F590, 0x270B, 0x1F44A, 0x1F466, 0x1F467, 0x1F468, 0x1F469};

    /**
     * Sequences that take a skin tone after their first code point, in the loader's spec form.
     */
    private static final String[] MODIFIABLE_CODES = new String[]{
            "1f469|200d|1f4bb", "1f468|200d|1f4bb", "1f3c3|200d|2640|fe0f", "1f3c3|200d|2642|fe0f"};

    private String[] modifiableTexts = new String[0];

    public static EmojiData getInstance() {
        return instance;
    }

    public void init(Resources resources) {
        String[] texts = new String[MODIFIABLE_CODES.length];
        for (int i = 0; i < MODIFIABLE_CODES.length; i++) {
            texts[i] = EmojiCodec.decode(MODIFIABLE_CODES[i]);
        }
        modifiableTexts = texts;
    }

    public int[] getModifiableCodePoints() {
        return MODIFIABLE_CODE_POINTS;
    }

    public String[] getModifiableCodes() {
        return MODIFIABLE_CODES;
    }

    public int[] getMaskKeys() {
        return MODIFIABLE_CODE_POINTS;
    }

    public String[] getCustomMaskKeys() {
        return MODIFIABLE_CODES;
    }

    /**
     * The mask of a key: its index among the single code points, 10000 plus its index among the
     * sequences, or -1 when it takes no skin tone.
     */
    int findMaskKey(int code, String outputText) {
        for (int i = 0; i < MODIFIABLE_CODE_POINTS.length; i++) {
            if (MODIFIABLE_CODE_POINTS[i] == code) {
                return i;
            }
        }
        for (int i = 0; i < modifiableTexts.length; i++) {
            if (modifiableTexts[i].equals(outputText)) {
                return 10000 + i;
            }
        }
        return -1;
    }

    /**
     * 0 for a code in the emoji blocks, which every supported system draws; -1 otherwise.
     */
    public static int getCodeVersion(int code) {
        boolean emoji = (code >= 0x1F000 && code <= 0x1FAFF) || (code >= 0x2000 && code <= 0x2BFF)
                || code == 0x3030 || code == 0x303D || code == 0x3297 || code == 0x3299;
        return emoji ? 0 : -1;
    }

    /**
     * A sequence takes the version of its first code point.
     */
    public static int getSequenceVersion(String codeString) {
        try {
            return getCodeVersion(EmojiCodec.decode(codeString).codePointAt(0));
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
