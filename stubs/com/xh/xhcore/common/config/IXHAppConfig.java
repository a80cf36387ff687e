package com.xh.xhcore.common.config;

/**
 * Stand-in for xhcore's configuration interface; only its micro-server version type is used.
 */
public interface IXHAppConfig {
    enum MicroServerVersion {
        VERSION2
    }
}
