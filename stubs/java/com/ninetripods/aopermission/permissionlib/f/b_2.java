// Stand-in for AopPermission's SettingUtil (obfuscated name permissionlib.f.b_2): a(context) opens this app's
// page in the system settings, where the user can grant the permissions.
package com.ninetripods.aopermission.permissionlib.f;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class b_2 {

    private b_2() {
    }

    public static void a(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
