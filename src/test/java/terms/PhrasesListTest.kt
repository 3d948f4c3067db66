/*
 * Loads the terms view model and polls up to 300 times, idling the main looper, until its terms
 * appear, then checks the order of their sub-categories.
 */
package terms

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import terms2.TermsViewModel

@RunWith(RobolectricTestRunner::class)
class PhrasesListTest {

    @Test
    fun phrasesListRemoteSectionsThenBuiltIn() {
        val viewModel = TermsViewModel()
        viewModel.loadData()
        for (i in 0 until 300) {
            if (viewModel.terms.value != null) break
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(listOf("Greetings", "Friends", "Trendy3", "Love"), viewModel.terms.value!!.map { it.subCategory })
    }
}
