package com.ralrino

/**
 * Implemented per parameter type T to decide whether a given BridgeCall matches that value.
 */
interface BridgeFilter<T> {

    /**
     * Check whether this bridge call is matched with the given param.
     * @param param special target param, of whatever type you set.
     * @param bridgeCall the bridge info which used to be compare
     * @return true means the given param is consistent with that of [BridgeCall]
     */
    fun matches(param: T, bridgeCall: BridgeCall): Boolean
}
