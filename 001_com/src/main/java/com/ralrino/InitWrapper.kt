package com.ralrino

/**
 * The two flags of BaseChannel's init handshake: enabled is set by the engine callback and
 * featureEnabled by the channel's init callback. Init succeeds once both are true.
 */
class InitWrapper {
    var enabled: Boolean = false
    var featureEnabled: Boolean = false
}
