package com.xh.xhcore.common.http.strategy;

/**
 * Stand-in for xhcore's HTTP constants; only the request strategy type is used.
 */
public final class HttpConst {
    public enum RequestStrategy {
        STRATEGY_OK_HTTP
    }
}
