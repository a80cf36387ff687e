/*
 * Holds an error message string, returned unchanged by toString; empty by default.
 */
package com.xh.xhcore.common.http.strategy.xh.config.msg

@Deprecated("replaced by INetworkErrorMessage")
open class BaseNetworkErrorMessage(val message: String) {

    constructor() : this("")

    override fun toString(): String {
        return this.message
    }
}
