/*
 * Proxy handler that forwards each call to the MDM service binder held by MdmHolder. When there is
 * no binder yet, it starts registration and throws NoBinderException instead of returning a value.
 */
package com.zalnerex.settings.mdm.proxy;

import com.zalnerex.settings.mdm.MdmHolder;
import com.zalnerex.system.mdm.MdmAidlInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class MdmPolicy implements InvocationHandler {
    @Override
    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
        MdmAidlInterface mdm = MdmHolder.INSTANCE.getMdmService();
        if (mdm == null) {
            MdmHolder.registerMdm();
            throw new NoBinderException();
        }
        return method.invoke(mdm, objects);
    }

    static class NoBinderException extends RuntimeException {

    }
}
