package zallerio;

import android.content.Context;

import com.bralerix.modularization.ZalleRio;
import com.bralerix.zallerio.model.ZalleRioResouce;

import java.text.Normalizer;

import fonts.CoolFontManager;

/**
 * The cool-font module: the style is the applied font's preview, and text is written in a font by
 * the offsets its preview's letters have from the plain ones.
 */
public class ZalleRioManager extends ZalleRio {

    @Override
    public void initZalleRioStyle(Context context, ZalleRioResouce resource) {
        // Without a resource the stored style stays.
        if (resource != null) {
            writeZalleRioStyle(context, resource.getPreview(), resource);
        }
    }

    @Override
    public String getZalleRioStyle() {
        return CoolFontManager.getInstance().getCurrentPreview();
    }

    @Override
    public void writeZalleRioStyle(Context context, String style, ZalleRioResouce resource) {
        CoolFontManager.getInstance().applyFont(context, resource);
    }

    @Override
    public String getZalleRioString(String text, ZalleRioResouce resource) {
        if (text == null || resource == null || resource.getPreview() == null) {
            return text;
        }
        // Offsets of the font's capitals, small letters and digits, read from its preview.
        int upper = 0, lower = 0, digit = 0;
        String preview = resource.getPreview();
        for (int i = 0; i < preview.length(); i += Character.charCount(preview.codePointAt(i))) {
            int cp = preview.codePointAt(i);
            String plain = Normalizer.normalize(new String(Character.toChars(cp)), Normalizer.Form.NFKC);
            if (plain.length() != 1) {
                continue;
            }
            char c = plain.charAt(0);
            // Letters a font keeps in the letterlike block do not give the offset of its main block.
            boolean mainBlock = Character.UnicodeBlock.of(cp) != Character.UnicodeBlock.LETTERLIKE_SYMBOLS;
            if (c >= 'A' && c <= 'Z') {
                if (mainBlock || upper == 0) {
                    upper = cp - c;
                }
            } else if (c >= 'a' && c <= 'z') {
                if (mainBlock || lower == 0) {
                    lower = cp - c;
                }
            } else if (c >= '0' && c <= '9') {
                digit = cp - c;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 'A' && c <= 'Z') {
                sb.appendCodePoint(c + upper);
            } else if (c >= 'a' && c <= 'z') {
                sb.appendCodePoint(c + lower);
            } else if (c >= '0' && c <= '9') {
                sb.appendCodePoint(c + digit);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
