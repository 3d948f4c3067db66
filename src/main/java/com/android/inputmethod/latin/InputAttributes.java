/*
 * Derives from the editor's input type what the keyboard may offer in a field. A null EditorInfo
 * counts as TYPE_NULL, which is not the text class, so all suggestion flags are false.
 */
package com.android.inputmethod.latin;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import utils.InputTypeUtil;

/**
 * What the focused field allows: suggestions, autocorrection and prediction.
 */
public class InputAttributes {

    public final boolean inputTypeNoAutoCorrect;
    public final boolean suggestionsAllowed;
    public final boolean suggestionsEnabled;
    public final boolean predictionEnabled;

    public InputAttributes(EditorInfo editorInfo, boolean isFullscreenMode) {
        int inputType = editorInfo != null ? editorInfo.inputType : InputType.TYPE_NULL;
        boolean isText = (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT;
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        boolean noSuggestions = (inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0;
        // True only when the field asks for neither autocorrection nor autocomplete.
        inputTypeNoAutoCorrect = (inputType & InputType.TYPE_TEXT_FLAG_AUTO_CORRECT) == 0
                && (inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) == 0;
        // Only the text class qualifies, and within it password, e-mail address, URI and filter
        // fields are excluded.
        suggestionsAllowed = isText && !InputTypeUtil.isPasswordInputType(inputType)
                && variation != InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                && variation != InputType.TYPE_TEXT_VARIATION_URI
                && variation != InputType.TYPE_TEXT_VARIATION_FILTER;
        // A field that completes by itself gets suggestions only in fullscreen. Example: a text
        // field with AUTO_COMPLETE, not fullscreen, gives false.
        suggestionsEnabled = suggestionsAllowed && !noSuggestions
                && ((inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) == 0 || isFullscreenMode);
        predictionEnabled = suggestionsEnabled;
    }

    public boolean canSuggest(EditorInfo editorInfo) {
        // Also false for a null editor, whatever the flags computed at construction.
        return suggestionsEnabled && editorInfo != null;
    }
}
