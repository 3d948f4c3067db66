/*
 * Callback contract with two events: a MultiRecommendGroup is chosen, or the choice is cleared.
 */
package recommend

import com.bralerix.inputmethod.keyboard.pop.flash.model.cache.MultiRecommendGroup

interface RecommendGroupListener {
    fun onGroupSelected(group: MultiRecommendGroup)
    fun onCleared()
}
