/*
 * Tells whether an input type asks for a password, in any of the text password variations or the
 * numeric one.
 */
package utils;

import android.text.InputType;

public class InputTypeUtil {

    public static boolean isPasswordInputType(int inputType) {
        // Masking keeps only the class and variation bits, so flags such as no-suggestions do not
        // change the result.
        int variation = inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                || variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }
}
