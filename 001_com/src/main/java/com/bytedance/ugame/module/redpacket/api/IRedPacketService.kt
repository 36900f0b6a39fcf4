/*
 * Service contract with a context-taking init and a relateRedPacket action.
 */
package com.bytedance.ugame.module.redpacket.api

import android.content.Context
import com.bytedance.ralrino.framework.module.spi.IService

interface IRedPacketService : IService {

    fun init(context: Context?)

    fun relateRedPacket()
}
