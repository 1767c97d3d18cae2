/*
 * Stand-in for the BJY permission helper: answers whether the app holds the permissions.
 */
package com.baijiahulian.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import rx.Observable;

public class AppPermissions {
    private final Activity activity;

    private AppPermissions(Activity activity) {
        this.activity = activity;
    }

    public static AppPermissions newPermissions(Activity activity) {
        return new AppPermissions(activity);
    }

    /** Emits true when every one of the permissions is granted. */
    public Observable<Boolean> request(String... permissions) {
        // Only checks grants; the library asks the user.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return Observable.just(granted);
    }
}
