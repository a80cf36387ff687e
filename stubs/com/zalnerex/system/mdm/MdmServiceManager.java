package com.zalnerex.system.mdm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the MDM SDK's service binding: instead of binding the device's MDM system service,
 * it connects the caller to an in-process MdmService, on the main thread as a real binding would.
 */
public final class MdmServiceManager {

    private MdmServiceManager() {
    }

    public static ServiceToken bindService(Context context, Intent intent, ServiceConnection connection, int flags) {
        ServiceToken token = new ServiceToken(new ServiceBinder(MdmService.create(context.getApplicationContext())));
        ComponentName name = new ComponentName(context, MdmService.class);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token.valid) {
                token.serviceBinder.connected = true;
                connection.onServiceConnected(name, token.serviceBinder);
            }
        });
        return token;
    }

    public static void unbindService(ServiceToken token) {
        token.valid = false;
        token.serviceBinder.connected = false;
    }

    public static final class ServiceToken {
        private final ServiceBinder serviceBinder;
        private volatile boolean valid = true;

        ServiceToken(ServiceBinder serviceBinder) {
            this.serviceBinder = serviceBinder;
        }

        public boolean isValid() {
            return valid;
        }

        public ServiceBinder getServiceBinder() {
            return serviceBinder;
        }
    }

    public static final class ServiceBinder extends Binder {
        private final MdmAidlInterface sdkServer;
        private volatile boolean connected;

        ServiceBinder(MdmAidlInterface sdkServer) {
            this.sdkServer = sdkServer;
        }

        /**
         * The service interface while connected, else null.
         */
        public MdmAidlInterface getSdkServer() {
            return connected ? sdkServer : null;
        }
    }
}
