/*
 * Carries a required message string as an INetworkErrorMessage implementation.
 */
package com.xh.xhcore.common.http.strategy.xh.config.msg

class RedirectErrorMessage(val msg: String) : INetworkErrorMessage
