package com.xh.xhcore.common.config;

/**
 * Stand-in for xhcore's screen density adaptation modes.
 */
public enum DensityAdaptationMode {
    ADAPTATION_MODE_WIDTH
}
