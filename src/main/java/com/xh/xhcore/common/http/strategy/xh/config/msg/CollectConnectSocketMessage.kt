/*
 * An INetworkErrorMessage carrying a message string, which is empty when no argument is given.
 */
package com.xh.xhcore.common.http.strategy.xh.config.msg

class CollectConnectSocketMessage(val msg: String) : INetworkErrorMessage {
    constructor(): this("")
}
