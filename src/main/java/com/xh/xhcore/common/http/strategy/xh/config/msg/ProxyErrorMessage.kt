/*
 * Wraps a required message string in an INetworkErrorMessage implementation.
 */
package com.xh.xhcore.common.http.strategy.xh.config.msg

class ProxyErrorMessage(val msg: String) : INetworkErrorMessage
