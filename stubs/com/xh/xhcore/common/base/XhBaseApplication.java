package com.xh.xhcore.common.base;

import android.app.Application;
import android.content.Context;

import com.xh.xhcore.common.config.BaseXHAppConfig;

/**
 * Stand-in for the xhcore framework's base Application: keeps the application context and the
 * app's configuration; none of the framework's HTTP, Tinker or APM machinery.
 */
public abstract class XhBaseApplication extends Application {
    public static Context mContext;

    private BaseXHAppConfig mAppConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppConfig = getAppConfig();
        initRootUrlMap();
    }

    protected abstract BaseXHAppConfig getAppConfig();

    public abstract String getC();

    public abstract String getM();

    public abstract String getS();

    public abstract void initRootUrlMap();
}
