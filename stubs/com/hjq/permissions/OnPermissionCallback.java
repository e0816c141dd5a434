// Stand-in for the callback of the XXPermissions runtime-permission library (not served by the
// registries here): told which of the asked permissions were granted or denied.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * all is true when every asked permission was granted.
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * never is true when the system will not ask again.
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
