package com.xh.xhcore.common.matrix;

/**
 * Stand-in for xhcore's APM (Matrix) settings: keeps what it is given, monitors nothing.
 */
public class APMConfig {
    private boolean enable;

    public APMConfig setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }
}
