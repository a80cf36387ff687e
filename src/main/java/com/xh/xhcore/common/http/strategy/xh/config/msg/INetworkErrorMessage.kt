package com.xh.xhcore.common.http.strategy.xh.config.msg

/**
 * 网络错误信息
 */
interface INetworkErrorMessage
