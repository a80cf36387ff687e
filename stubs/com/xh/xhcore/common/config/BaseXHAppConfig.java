package com.xh.xhcore.common.config;

import com.xh.xhcore.common.http.strategy.HttpConst;
import com.xh.xhcore.common.matrix.APMConfig;

import java.util.Map;

/**
 * Stand-in for xhcore's app configuration contract: the members an app's configuration supplies.
 */
public abstract class BaseXHAppConfig {
    public abstract String getBuildTimeMillisFormatted();

    public abstract String getAppId();

    public abstract APMConfig getAPMConfig();

    public abstract DensityConfigBuilder getDensityConfigBuilder();

    public abstract TinkerConfig getTinkerConfig();

    public abstract boolean enableExtendDNS();

    public abstract boolean getAutoBindUnbindButterKnife();

    public abstract Map<String, String> getMicroServerDefaultMap();

    public abstract IXHAppConfig.MicroServerVersion getMicroServerVersion();

    public abstract boolean isInitXCrash();

    public abstract boolean useV2Sign();

    public abstract boolean enableLogoutWhenSignError();

    public abstract boolean isAppBuildTypeDebug();

    public abstract WholeLinkEnvironment getWholeLinkEnvironment();

    public abstract boolean enableResponseStringJsonCheck();

    public abstract boolean isCheckPlatformAutoKeepRunning();

    public abstract HttpConst.RequestStrategy getRequestStrategy();
}
