package inputhelper;

import java.util.Locale;

import params.ScoreConfig;

/**
 * The dictionaries of one typing session, in the keyboard's language.
 */
public class DictionaryProvider {

    private final Locale locale;

    public DictionaryProvider(Locale locale) {
        this.locale = locale;
    }

    /** The language the plain engine looks words up in. */
    public String getDictionary(String wordSeparators, int order) {
        return locale.toString();
    }

    /** How the language engine weighs its lists: order 2 while a word is typed, 1 between words. */
    public ScoreConfig getDictionaryForLocale(String wordSeparators, int order) {
        return ScoreConfig.of(order);
    }
}
