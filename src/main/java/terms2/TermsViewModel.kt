/*
 * Builds the list of term groups that observers read from terms, combining groups parsed from the
 * remote "common_terms" config value with two groups built from paired local string arrays.
 * loadData starts the work on viewModelScope, and fetchTerms does the config read, the parsing and
 * the resource reads on the IO dispatcher. Parsed groups come first and the two local groups are
 * appended after them. If parsing throws, the published list holds only the two local groups, so
 * observers still get content.
 */
package terms2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bluelinelabs.logansquare.LoganSquare
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.terms.model.Terms
import com.bralerix.terms.model.TermsResources
import config.store.ConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TermsViewModel : ViewModel() {
    /**
     * Only this class writes the list; callers observe the read-only terms view below.
     */
    private val mutableTerms = MutableLiveData<List<TermsResources>>()
    val terms: LiveData<List<TermsResources>> = mutableTerms
    /**
     * Appends two groups in fixed order, Trendy3 then Love. Each Terms pairs entry i of an English
     * array with entry i of its local array. The local array must be at least as long as the
     * English one, or indexing throws; any extra local entries are ignored. For example, three
     * English entries and three local entries give three Terms.
     */
    private fun addTermsResources(termsResources: MutableList<TermsResources>) {
        val trendy3English = AppContextHolder.getInstance().context.resources.getStringArray(R.array.terms_trendy3)
        val trendy3Local = AppContextHolder.getInstance().context.resources.getStringArray(R.array.terms_trendy3_id)
        val trendy3 = ArrayList<Terms>()
        for (i in trendy3English.indices) {
            trendy3.add(Terms(trendy3English[i], trendy3Local[i]))
        }
        termsResources.add(TermsResources(trendy3, "\ud83d\udc9c\ud835\udd38\u211d\ud835\udd44\ud835\udd50\u2077\u27ec\u27ed\ud83d\udc9c\nH\u0338o\u0338w\u0338 Y\u0338o\u0338u\u0338 L\u0338i\u0338k\u0338e\u0338 T\u0338h\u0338a\u0338t\u0338\u2766 \n\ud835\udd4e\ud835\udd56 \ud835\udd44\ud835\udd66\ud835\udd64\ud835\udd65 \ud835\udd42\ud835\udd5a\ud835\udd5d\ud835\udd5d \ud835\udd4b\ud835\udd59\ud835\udd5a\ud835\udd64 \ud835\udd43\ud835\udd60\ud835\udd67\ud835\udd56\u2764\ufe0f \n\ud835\udddb\ud835\uddfc\ud835\ude01\ud835\ude01\ud835\uddf2\ud835\uddff\u2764\ufe0f\u200d\ud83d\udd25 \ud835\ude82\ud835\udea0\ud835\ude8e\ud835\ude8e\ud835\ude9d\ud835\ude8e\ud835\ude9b\ud83c\udf6c \ud835\ude3e\ud835\ude64\ud835\ude64\ud835\ude61\ud835\ude5a\ud835\ude67\u2744\ufe0f \ud835\udd39\ud835\udd66\ud835\udd65\ud835\udd65\ud835\udd56\ud835\udd63\ud83e\udd5e \ud835\ude0e\ud835\ude26\ud835\ude35 \ud835\ude2a\ud835\ude35\ud83d\udd7a \ud835\ude61\ud835\ude5a\ud835\ude69 \ud835\ude5e\ud835\ude69 \ud835\ude67\ud835\ude64\ud835\ude61\ud835\ude61\ud83c\udfb6 ", "Trendy3", 1))

        // Built the same way as the Trendy3 group, from its own pair of arrays.
        val loveEnglish = AppContextHolder.getInstance().context.resources.getStringArray(R.array.terms_love)
        val loveLocal = AppContextHolder.getInstance().context.resources.getStringArray(R.array.terms_love_id)
        val loves = ArrayList<Terms>()
        for (i in loveEnglish.indices) {
            loves.add(Terms(loveEnglish[i], loveLocal[i]))
        }
        termsResources.add(TermsResources(loves, "\ud835\ude78\ud835\ude7d \ud835\ude70 \ud835\ude81\ud835\ude7e\ud835\ude7e\ud835\ude7c \ud835\ude75\ud835\ude84\ud835\ude7b\ud835\ude7b \ud835\ude7e\ud835\ude75 \ud835\ude70\ud835\ude81\ud835\ude83\n\ud835\ude78'\ud835\ude73 \ud835\ude82\ud835\ude83\ud835\ude78\ud835\ude7b\ud835\ude7b \ud835\ude82\ud835\ude83\ud835\ude70\ud835\ude81\ud835\ude74 \ud835\ude70\ud835\ude83 \ud835\ude88\ud835\ude7e\ud835\ude84", "Love", 1))
    }

    fun loadData() {
        // A load starts only while nothing, or an empty list, has been published, so a later call
        // after a successful load does not fetch again.
        if (terms.value == null || terms.value?.isEmpty() == true) {
            viewModelScope.launch {
                // The coroutine runs on viewModelScope, so it is cancelled when the ViewModel is
                // cleared. The value is assigned after await on that scope's main dispatcher,
                // which setValue requires.
                val it = async { fetchTerms() }
                mutableTerms.value = it.await()
            }
        }
    }

    /**
     * The config read, the parsing and the resource reads all run on the IO dispatcher, off the
     * main thread.
     */
    private suspend fun fetchTerms(): List<TermsResources> = withContext(Dispatchers.IO) {
        val config = ConfigManager.getInstance().getString("common_terms")
        val terms = ArrayList<TermsResources>()
        // runCatching turns any exception thrown while parsing into the onFailure branch, so the
        // load never fails outright.
        runCatching { LoganSquare.parseList(config, TermsResources::class.java) }
            .onSuccess {
                terms.addAll(it)
                // The local groups are added after the parsed ones, so they always end the list.
                addTermsResources(terms)
            }
            .onFailure {
                // Nothing was parsed, so the list contains only the two local groups.
                addTermsResources(terms)
            }
        return@withContext terms
    }
}
