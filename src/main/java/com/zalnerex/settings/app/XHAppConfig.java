/*
 * Gives fixed answers to the framework's configuration queries: app identity and the debug flag
 * from BuildConfig, the release environment, the OkHttp request strategy, width-based density
 * scaling, and APM, crash capture and V2 signing all enabled. Every method returns a constant or a
 * new object, except getTinkerConfig, which builds its config once and caches it in a field.
 */
package com.zalnerex.settings.app;

import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.config.DensityAdaptationMode;
import com.xh.xhcore.common.config.DensityConfigBuilder;
import com.xh.xhcore.common.config.IXHAppConfig;
import com.xh.xhcore.common.config.TinkerConfig;
import com.xh.xhcore.common.config.WholeLinkEnvironment;
import com.xh.xhcore.common.http.strategy.HttpConst;
import com.xh.xhcore.common.matrix.APMConfig;
import com.zalnerex.settings.BuildConfig;

import java.util.HashMap;
import java.util.Map;

public class XHAppConfig extends BaseXHAppConfig {
    /**
     * Null until the first getTinkerConfig call, then reused.
     */
    private TinkerConfig mTinkerConfig;

    @Override
    public String getBuildTimeMillisFormatted() {
        return BuildConfig.BUILD_TIME_MILLIS_FORMATTED;
    }

    @Override
    public String getAppId() {
        return "CB203001";
    }


    @Override
    public APMConfig getAPMConfig() {
        return new APMConfig().setEnable(true);
    }

    @Override
    public DensityConfigBuilder getDensityConfigBuilder() {
        // Scales by screen width with a fixed custom density of 1.73, and ignores the system font
        // size setting.
        return new DensityConfigBuilder()
                .setDensityAdaptationMode(DensityAdaptationMode.ADAPTATION_MODE_WIDTH)
                .setIsForbidFontSizeChangeBySystem(true)
                .setCustomDensity(1.73F);
    }

    @Override
    public TinkerConfig getTinkerConfig() {
        // The first call builds the config with both screen-off patch options set, and later calls
        // return that same instance.
        if (mTinkerConfig == null) {
            mTinkerConfig = new TinkerConfig()
                    .setPatchRestartOnScreenOff(true)
                    .setPatchRollbackOnScreenOff(true);
        }
        return mTinkerConfig;
    }

    @Override
    public boolean enableExtendDNS() {
        return true;
    }

    @Override
    public boolean getAutoBindUnbindButterKnife() {
        return false;
    }

    @Override
    public Map<String, String> getMicroServerDefaultMap() {
        // Returns a new empty map on each call, so callers get no default micro-server entries.
        return new HashMap<>();
    }

    @Override
    public IXHAppConfig.MicroServerVersion getMicroServerVersion() {
        return IXHAppConfig.MicroServerVersion.VERSION2;
    }

    @Override
    public boolean isInitXCrash() {
        return true;
    }

    @Override
    public boolean useV2Sign() {
        return true;
    }

    @Override
    public boolean enableLogoutWhenSignError() {
        return true;
    }

    @Override
    public boolean isAppBuildTypeDebug() {
        // Follows the build flag, which is false in this release build.
        return BuildConfig.DEBUG;
    }

    @Override
    public WholeLinkEnvironment getWholeLinkEnvironment() {
        return WholeLinkEnvironment.RELEASE;
    }

    @Override
    public boolean enableResponseStringJsonCheck() {
        return false;
    }

    @Override
    public boolean isCheckPlatformAutoKeepRunning() {
        return false;
    }

    @Override
    public HttpConst.RequestStrategy getRequestStrategy() {
        return HttpConst.RequestStrategy.STRATEGY_OK_HTTP;
    }
}
