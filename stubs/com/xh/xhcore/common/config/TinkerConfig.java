package com.xh.xhcore.common.config;

/**
 * Stand-in for xhcore's Tinker hot-patch settings: keeps what it is given, patches nothing.
 */
public class TinkerConfig {
    private boolean patchRestartOnScreenOff;
    private boolean patchRollbackOnScreenOff;

    public TinkerConfig setPatchRestartOnScreenOff(boolean patchRestartOnScreenOff) {
        this.patchRestartOnScreenOff = patchRestartOnScreenOff;
        return this;
    }

    public TinkerConfig setPatchRollbackOnScreenOff(boolean patchRollbackOnScreenOff) {
        this.patchRollbackOnScreenOff = patchRollbackOnScreenOff;
        return this;
    }
}
