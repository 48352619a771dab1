/*
 * One shared instance sorts each requested permission before asking the system: ones missing from
 * the manifest count as NOT_FOUND, ones already held as GRANTED, and only the rest are requested
 * with code 1. An action whose outcome is settled during that check is not queued; otherwise it
 * waits in mPendingActions until notifyPermissionsChange brings results for permissions it still
 * waits for.
 */
package com.obvonix.xylc.widget.grant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请：已全部允许时立即回调onGranted，否则向系统申请，
 * 结果由Activity/Fragment的onRequestPermissionsResult转给notifyPermissionsChange
 */
public class PermissionsManager {
    private static final int REQUEST_CODE = 1;
    private static PermissionsManager instance;
    /**
     * Actions still waiting for a system answer; each is removed once it reports a final outcome.
     */
    private final List<PermissionsResultAction> mPendingActions = new ArrayList<>();

    public static PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        List<String> toRequest = checkPermissions(activity, permissions, action);
        if (!toRequest.isEmpty()) {
            ActivityCompat.requestPermissions(activity, toRequest.toArray(new String[toRequest.size()]), REQUEST_CODE);
        }
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions,
                                                                    PermissionsResultAction action) {
        List<String> toRequest = checkPermissions(fragment.getActivity(), permissions, action);
        if (!toRequest.isEmpty()) {
            fragment.requestPermissions(toRequest.toArray(new String[toRequest.size()]), REQUEST_CODE);
        }
    }

    /**
     * 系统返回的申请结果，交给还在等待的回调
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        // Only pairs present in both arrays are read.
        int size = Math.min(permissions.length, results.length);
        // 遍历副本：回调里可能再次申请权限
        for (PermissionsResultAction action : new ArrayList<>(mPendingActions)) {
            for (int i = 0; i < size; i++) {
                // Each action looks only at permissions in its own waiting set, so several pending
                // actions can share one system answer.
                if (!action.isWaitingFor(permissions[i])) {
                    continue;
                }
                Permissions result = results[i] == PackageManager.PERMISSION_GRANTED
                        ? Permissions.GRANTED : Permissions.DENIED;
                // After a final outcome the action leaves the queue and the rest of this answer is
                // skipped for it.
                if (action.onResult(permissions[i], result)) {
                    mPendingActions.remove(action);
                    break;
                }
            }
        }
    }

    /**
     * 先处理已允许和清单未声明的权限，返回还需要向系统申请的权限（为空时已回调过）
     */
    private List<String> checkPermissions(Context context, String[] permissions, PermissionsResultAction action) {
        List<String> toRequest = new ArrayList<>();
        // Registering first lets onResult tell when the last outstanding permission is granted;
        // asking for A and B with both already held, the GRANTED for B empties the set and fires
        // onGranted.
        action.registerPermissions(permissions);
        List<String> declared = getDeclaredPermissions(context);
        for (String permission : permissions) {
            Permissions state;
            // A permission not declared in the manifest is not requested; it is reported as
            // NOT_FOUND, which onResult treats as a denial.
            if (!declared.contains(permission)) {
                state = Permissions.NOT_FOUND;
            } else if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                state = Permissions.GRANTED;
            } else {
                toRequest.add(permission);
                continue;
            }
            if (action.onResult(permission, state)) {
                // 已有结论，不再申请
                toRequest.clear();
                return toRequest;
            }
        }
        if (!toRequest.isEmpty()) {
            // Queued only when the system will be asked, so notifyPermissionsChange can route the
            // answer back to it.
            mPendingActions.add(action);
        }
        return toRequest;
    }

    private List<String> getDeclaredPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return Arrays.asList(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package info cannot be found or lists no permissions, the list is empty and the
        // first requested permission is reported NOT_FOUND.
        return new ArrayList<>();
    }
}
