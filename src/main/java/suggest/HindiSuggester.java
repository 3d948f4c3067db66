package suggest;

import android.content.Context;

import androidx.annotation.NonNull;

import dictionary.DictionaryFacade;

/**
 * The engine once the Hindi library is loaded: the language pipeline over the same dictionaries.
 */
public class HindiSuggester extends LanguageSuggester {

    public HindiSuggester(@NonNull Context context, @NonNull DictionaryFacade dictionaryFacade) {
        super(context, dictionaryFacade);
    }
}
