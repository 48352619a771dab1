/*
 * Tracks the permissions one request still waits for and turns the per-permission results from
 * PermissionsManager into one outcome. Any result other than GRANTED ends the request with
 * onDenied for that permission.
 */
package com.obvonix.xylc.widget.grant;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 权限申请结果回调：全部允许时onGranted，任何一个被拒绝(或清单里没有声明)时onDenied
 */
public abstract class PermissionsResultAction {
    private final Set<String> mPermissions = new HashSet<>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    /**
     * 记下这次要等结果的权限
     */
    synchronized void registerPermissions(String[] permissions) {
        Collections.addAll(mPermissions, permissions);
    }

    /**
     * 是否在等这个权限的结果
     */
    synchronized boolean isWaitingFor(String permission) {
        return mPermissions.contains(permission);
    }

    /**
     * 收到一个权限的结果，返回true表示这次申请已有结论（已回调onGranted或onDenied）
     */
    synchronized boolean onResult(String permission, Permissions result) {
        mPermissions.remove(permission);
        if (result == Permissions.GRANTED) {
            // Example: waiting for A and B, GRANTED for A leaves B and returns false; GRANTED for
            // B then empties the set and calls onGranted.
            if (mPermissions.isEmpty()) {
                onGranted();
                return true;
            }
            return false;
        }
        // DENIED、NOT_FOUND
        onDenied(permission);
        return true;
    }
}
