/*
 * Keeps one process-wide gem count in LiveData, loaded lazily from preferences and written back to
 * preferences on every change. getBalance loads the count on first use, from the saved value or
 * else the configured "default_coins". spend and addGems both go through adjustBalance. A spend
 * larger than the current count changes nothing and only emits on the insufficient stream.
 */
package gems

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import config.store.ConfigManager
import config.store.PrefUtils

class GemBalanceImpl : GemBalance {
    companion object {
        /**
         * SYNCHRONIZED means concurrent first accesses still build exactly one instance.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GemBalanceImpl() }
        @JvmStatic
        val instance: GemBalance by lazyInstance
    }

    /**
     * LiveData.setValue must run on the main thread, so spend, addGems and getBalance must be
     * called there.
     */
    private val balance = MutableLiveData<Int>()
    private val insufficient = MutableLiveData<Boolean?>()

    private var failedAttempts = 0

    private fun adjustBalance(amount: Int) {
        // Loads the stored balance first if getBalance has not run yet.
        val newBalance = (getBalance().value ?: 0) + amount
        balance.value = newBalance
        PrefUtils.putInt("user_gems_balance", newBalance)
    }

    override fun spend(amount: Int) {
        // Example: balance 5, spend(7) emits true then null and leaves the balance at 5; spend(5)
        // emits false and the balance drops to 0.
        if ((balance.value ?: 0) < amount) {
            failedAttempts++
            // One-shot signal: emit true, then clear it so it is not delivered again
            insufficient.value = true
            insufficient.value = null
        } else {
            insufficient.value = false
            adjustBalance(0 - amount)
        }
    }

    /**
     * Clears any pending value first, so a new observer does not receive an earlier result.
     */
    override fun insufficientCoins(): LiveData<Boolean?> {
        insufficient.value = null
        return insufficient
    }

    override fun getBalance(): LiveData<Int> {
        if (balance.value == null) {
            val defaultCoins = ConfigManager.getInstance().getString("default_coins")
            // toInt throws NumberFormatException if the configured string is not an integer.
            val default = defaultCoins.toInt()
            balance.value = PrefUtils.getInt("user_gems_balance", default)
            // Writes the loaded value back, so a default taken from config is stored from then on.
            balance.value?.let {
                PrefUtils.putInt("user_gems_balance", it)
            }
        }
        return balance
    }

    override fun addGems(amount: Int) {
        adjustBalance(amount)
    }
}
