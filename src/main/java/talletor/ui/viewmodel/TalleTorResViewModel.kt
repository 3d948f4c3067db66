/*
 * Builds the list of text-art resources and publishes it through textArts. loadData starts a
 * coroutine only while textArts is null or empty. fetchTalleTorData then switches to
 * Dispatchers.IO and parses the remote config string stored under the key text_art into
 * TalleTorResources with LoganSquare. It then appends two resources built from bundled string
 * arrays. If the remote string cannot be parsed, the failure is swallowed and only the two bundled
 * entries are published.
 */
package talletor.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bluelinelabs.logansquare.LoganSquare
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.talletor.model.TalleTor
import com.bralerix.talletor.model.TalleTorResources
import config.store.ConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TalleTorResViewModel : ViewModel() {

    private val textArtsMutable = MutableLiveData<List<TalleTorResources>>()
    val textArts: LiveData<List<TalleTorResources>> = textArtsMutable

    /**
     * Add the built in Textarts: Adds New and Fun components
     */
    private fun addBuiltInTextArts(list: MutableList<TalleTorResources>) {

        AppContextHolder.getInstance().context.resources.apply {
            val newTextArts =
                getStringArray(R.array.text_art_new4)
            val newTextArtsId =
                getStringArray(R.array.text_art_new4_id)

            val newTalleTor = ArrayList<TalleTor>()
            // Texts and ids are paired by index, so each id array needs at least as many entries
            // as its text array; any surplus ids are ignored.
            for (index in newTextArts.indices) {
                newTalleTor.add(
                    TalleTor(
                        newTextArts[index],
                        newTextArtsId[index]
                    )
                )
            }
            val newContent4 = TalleTorResources(
                newTalleTor, "__🍔🍟🍖🍓\n" +
                        "__/😋|🍒🍇🍑🍐\n" +
                        "|⬜⬜|🍊🍞🍋🍕\n" +
                        "🔘🔘",
                "New4", 1
            )
            list.add(newContent4)

            val funArts = getStringArray(R.array.text_art_fun4)
            val funArtsId =
                getStringArray(R.array.text_art_fun4_id)

            val funTalleTor = ArrayList<TalleTor>()
            for (index in funArts.indices) {
                funTalleTor.add(
                    TalleTor(
                        funArts[index],
                        funArtsId[index]
                    )
                )
            }
            val funContent4 = TalleTorResources(
                funTalleTor, "\u25b7         \u25c1    \n" +
                        "  \\ \\ \u23dc / /     \n" +
                        "(\u1040\u25d5 \u1d25 \u25d5\u1040)", "Fun4", 1
            )
            list.add(funContent4)
        }
    }

    fun loadData() {
        // Once loaded, the list is never empty because the two bundled entries are always added,
        // so later calls in this ViewModel's lifetime return without fetching.
        if (textArts.value == null || textArts.value?.isEmpty() == true) {
            viewModelScope.launch {
                // The fetch is awaited straight away. The actual work runs on Dispatchers.IO
                // inside fetchTalleTorData, and the LiveData is set back on the launching context.
                val textArts = async { fetchTalleTorData() }
                textArtsMutable.value = textArts.await()
            }
        }
    }

    private suspend fun fetchTalleTorData(): List<TalleTorResources> {
        return withContext(Dispatchers.IO) {
            val list = ArrayList<TalleTorResources>()

            val remoteJson = ConfigManager.getInstance().getString("text_art")
            // Any exception thrown while parsing, such as one from malformed JSON, is caught here
            // and dropped. The list is then still empty when the bundled entries are added.
            kotlin.runCatching {
                LoganSquare.parseList(remoteJson, TalleTorResources::class.java)
            }.onSuccess {
                list.addAll(it)
            }

            // Bundled entries are added after the remote ones, so they always appear last, and
            // their string arrays are read inside the IO context rather than on the main thread.
            addBuiltInTextArts(list)

            return@withContext list
        }
    }
}
