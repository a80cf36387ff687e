/*
 * Carries a single message string, required at construction, as an INetworkErrorMessage.
 */
package com.xh.xhcore.common.http.strategy.xh.config.msg

class NetworkRedirectErrorMessage(val msg: String) : INetworkErrorMessage
