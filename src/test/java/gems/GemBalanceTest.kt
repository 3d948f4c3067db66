/*
 * Checks the shared gem balance singleton: spending lowers the balance, and an overspend is
 * refused while the insufficient-coins live data emits true.
 */
package gems

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GemBalanceTest {

    @Test
    fun spendLowersBalanceAndTooLowBalanceIsRefused() {
        val gems = GemBalanceImpl.instance
        val results = mutableListOf<Boolean?>()
        gems.insufficientCoins().observeForever { results.add(it) }
        gems.addGems(50 - gems.getBalance().value!!)

        gems.spend(30)
        assertEquals(20, gems.getBalance().value)

        // 21 exceeds the remaining 20, so the balance stays at 20.
        gems.spend(21)
        assertEquals(20, gems.getBalance().value)
        assertTrue(results.contains(true))
    }
}
