package com.xh.xhcore.common.config;

/**
 * Stand-in for xhcore's tracing environments.
 */
public enum WholeLinkEnvironment {
    RELEASE
}
