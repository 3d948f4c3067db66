/*
 * Keeps two sets of slot configurations, online and default, each as a list plus a map keyed by
 * slot id, and answers lookups and timing questions for the loaders. Both init methods sort each
 * slot's units by impressLevel and write the sorted list back into the Slot itself before indexing
 * it. getSlot uses the online map whenever it holds anything and only otherwise falls back to
 * defaults, so an id missing from a non-empty online map yields null even if defaults have it.
 */
package ad.mediation

import com.synovik.mediation.model.Slot
import com.synovik.mediation.model.SlotUnit
import config.store.Logger
import java.util.concurrent.ConcurrentHashMap

class SlotRepository {

    private val onlineSlotMap: ConcurrentHashMap<String, Slot> by lazy {
        ConcurrentHashMap()
    }

    private val defaultSlotMap: ConcurrentHashMap<String, Slot> by lazy {
        ConcurrentHashMap()
    }

    private var onlineSlots: List<Slot>? = null
    private var defaultSlots: List<Slot>? = null


    /**
     * Collects the distinct reqLevel values in unit order, finds the smallest listed level at or
     * above reqLevel by counting up, and uses its position in that list to index slot.times.
     * Example: unit levels 1,3,3,5 with reqLevel 2 give levels [1,3,5]; 3 is at index 1, so
     * times[1] is returned. A null slot, no units, no level high enough, a missing times entry or
     * any exception give 2000.
     */
    fun getTimeout(slot: Slot?, reqLevel: Int): Long {
        val slotUnits = slot?.slotUnits
        slotUnits ?: return 2000L
        if (slotUnits.isEmpty()) return 2000L
        val levelList = mutableListOf<Int>()
        slotUnits.forEach {
            if (!levelList.contains(it.reqLevel)) {
                levelList.add(it.reqLevel)
            }
        }
        try {
            if (levelList.none { it >= reqLevel }) return 2000L
            var currentReqLevel = reqLevel
            while (levelList.indexOf(currentReqLevel) == -1) {
                currentReqLevel++
            }
            return slot?.times?.get(levelList.indexOf(currentReqLevel))?.toLong() ?: 2000L
        } catch (e: Exception) {
        }
        return 2000L
    }


    /**
     * Returns the reqLevel of the first unit, in stored impressLevel order, whose level exceeds
     * reqLevel, or -1 if none does. Because the order follows impressLevel, this is not
     * necessarily the smallest higher level.
     */
    fun getNextReqLevel(slot: Slot?, reqLevel: Int): Int {
        val slotUnits = slot?.slotUnits
        slotUnits ?: return -1

        if (slotUnits.isEmpty()) return -1

        for (slotUnit in slotUnits) {
            if (slotUnit.reqLevel > reqLevel) {
                return slotUnit.reqLevel
            }
        }
        return -1
    }

    fun getSlot(slotId: String?): Slot? {
        slotId ?: return null
        return when {
            hasOnlineSlots() -> onlineSlotMap[slotId]
            hasDefaultSlots() -> defaultSlotMap[slotId]
            else -> null
        }
    }

    /**
     * Ids already in the map are replaced and ids missing from the new list remain, while
     * defaultSlots holds only the latest list. A slot whose units are null ends up with an empty
     * list.
     */
    fun initDefaultSlots(slots: List<Slot>) {
        defaultSlots = slots
        val tempSlots = slots

        for (slot in tempSlots) {
            val slotUnits: MutableList<SlotUnit> = mutableListOf()
            slot.slotUnits?.sortedBy { it.impressLevel }
                ?.forEach {
                    slotUnits.add(it)
                }
            slot.slotUnits = slotUnits
            defaultSlotMap[slot.slotId] = slot
        }
        Logger.log("slot default init success $defaultSlots")
    }

    fun initOnlineSlots(slots: List<Slot>) {
        onlineSlots = slots
        val tempSlots = slots

        for (slot in tempSlots) {
            val slotUnits: MutableList<SlotUnit> = mutableListOf()
            slot.slotUnits?.sortedBy { it.impressLevel }
                ?.forEach {
                    slotUnits.add(it)
                }

            slot.slotUnits = slotUnits
            onlineSlotMap[slot.slotId] = slot
        }
        Logger.log("slot online init success $onlineSlots")
    }

    /**
     * 是否有默认广告位
     */
    private fun hasDefaultSlots(): Boolean {
        // Needs both a non-empty list and a non-empty map. A later empty delivery makes this false
        // even though the map still holds older entries.
        return !defaultSlots.isNullOrEmpty() && defaultSlotMap.isNotEmpty()
    }

    /**
     * 是否有线上广告位
     */
    private fun hasOnlineSlots(): Boolean {
        return !onlineSlots.isNullOrEmpty() && onlineSlotMap.isNotEmpty()
    }

    /**
     * 是否有广告位
     *
     */
    fun hasSlots(): Boolean {
        return hasDefaultSlots() || hasOnlineSlots()
    }

}
