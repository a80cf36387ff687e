package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for XXPermissions' request callback.
 */
public interface OnPermissionCallback {
    /**
     * @param all whether every requested permission is granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param never whether the system will not ask for them again
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
