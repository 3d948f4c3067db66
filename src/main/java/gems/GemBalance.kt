/*
 * Contract for a gem count, with spending, adding and an insufficient-funds signal.
 */
package gems

import androidx.lifecycle.LiveData

interface GemBalance {
    fun getBalance(): LiveData<Int>
    fun spend(amount: Int)
    fun addGems(amount: Int)
    fun insufficientCoins(): LiveData<Boolean?>
}
