package emoji;

/**
 * Emoji key specs in the keyboard's codes-array form: "label,code,minSdk", where label and code
 * are hex code points joined by '|' (the code may be left empty to use the label).
 */
public class EmojiCodec {

    private static String[] fields(String spec) {
        return spec.split(",", -1);
    }

    private static String codeSpec(String spec) {
        String[] fields = fields(spec);
        return fields.length > 1 && !fields[1].isEmpty() ? fields[1] : fields[0];
    }

    private static String hexToString(String hexCodes) {
        StringBuilder sb = new StringBuilder();
        for (String hex : hexCodes.split("\\|")) {
            sb.appendCodePoint(Integer.parseInt(hex.trim(), 16));
        }
        return sb.toString();
    }

    /**
     * The text the key shows. Throws NumberFormatException for a malformed spec.
     */
    public static String decode(String spec) {
        return hexToString(fields(spec)[0]);
    }

    public static String toDisplayLabel(String spec, int scene) {
        return decode(spec);
    }

    /**
     * The key's single code point, or outputTextCode when it types a sequence.
     */
    public static int parseCode(String spec, int outputTextCode) {
        String code = codeSpec(spec);
        if (code.indexOf('|') >= 0) {
            return outputTextCode;
        }
        return Integer.parseInt(code.trim(), 16);
    }

    public static int getMinSdk(String spec) {
        String[] fields = fields(spec);
        return fields.length > 2 && !fields[2].isEmpty() ? Integer.parseInt(fields[2].trim()) : 0;
    }

    /**
     * The spec's text, with the modifier after its first code point when modifier is positive.
     */
    public static String codePointToString(String spec, int modifier) {
        String text = decode(spec);
        return modifier > 0 ? applyModifier(text, modifier, 1) : text;
    }

    /**
     * Inserts the modifier (a skin tone) after the first count code points of text.
     */
    public static String applyModifier(String text, int modifier, int count) {
        int index = text.offsetByCodePoints(0, Math.min(count, text.codePointCount(0, text.length())));
        return new StringBuilder(text.substring(0, index)).appendCodePoint(modifier)
                .append(text.substring(index)).toString();
    }

    public static String appendCodePoint(String text, int codePoint, int count) {
        return applyModifier(text, codePoint, count);
    }
}
