/*
 * Application entry point: it publishes itself as the shared context, installs MultiDex, supplies
 * the framework configuration and registers the MDM connection at startup.
 */
package com.zalnerex.settings.app;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.zalnerex.settings.mdm.proxy.PolicyManager;

public class App extends XhBaseApplication {

    /**
     * Relies on attachBaseContext having already stored this instance in the inherited context
     * field.
     */
    public static App getInstance() {
        return (App) mContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mContext = this;
        // 多DEX分包, 解决方法超出上限
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process start, after the base class's onCreate has finished.
        PolicyManager.INSTANCE.registerMdm();
    }

    @Override
    protected BaseXHAppConfig getAppConfig() {
        return new XHAppConfig();
    }

    @Override
    public String getC() {
        return "";
    }

    @Override
    public String getM() {
        return "";
    }

    @Override
    public String getS() {
        return "";
    }

    @Override
    public void initRootUrlMap() {

    }
}
