package com.xh.xhcore.common.config;

/**
 * Stand-in for xhcore's density settings builder: keeps what it is given.
 */
public class DensityConfigBuilder {
    private DensityAdaptationMode densityAdaptationMode;
    private boolean forbidFontSizeChangeBySystem;
    private float customDensity;

    public DensityConfigBuilder setDensityAdaptationMode(DensityAdaptationMode densityAdaptationMode) {
        this.densityAdaptationMode = densityAdaptationMode;
        return this;
    }

    public DensityConfigBuilder setIsForbidFontSizeChangeBySystem(boolean forbidFontSizeChangeBySystem) {
        this.forbidFontSizeChangeBySystem = forbidFontSizeChangeBySystem;
        return this;
    }

    public DensityConfigBuilder setCustomDensity(float customDensity) {
        this.customDensity = customDensity;
        return this;
    }
}
