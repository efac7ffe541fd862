// Stand-in for an outside permission library, written on Android's own permission APIs.
package c.e.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class u {
    private static final AtomicInteger requests = new AtomicInteger();
    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    public u(FragmentActivity activity) {
        this.activity = activity;
    }

    public static boolean a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public u b(String permission) {
        permissions.add(permission);
        return this;
    }

    /** What is already granted is answered at once; the rest is asked through the activity. */
    public void c(e callback) {
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            (a(activity, permission) ? granted : missing).add(permission);
        }
        if (missing.isEmpty()) {
            callback.a(granted, true);
            return;
        }
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("c.e.a.u#" + requests.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    List<String> denied = new ArrayList<>();
                    boolean permanently = false;
                    for (String permission : missing) {
                        if (Boolean.TRUE.equals(result.get(permission))) {
                            granted.add(permission);
                        } else {
                            denied.add(permission);
                            permanently |= !activity.shouldShowRequestPermissionRationale(permission);
                        }
                    }
                    if (!granted.isEmpty()) {
                        callback.a(granted, denied.isEmpty());
                    }
                    if (!denied.isEmpty()) {
                        callback.b(denied, permanently);
                    }
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }

    /** Opens the app's details page in the system settings. */
    public static void d(Activity activity, List<String> permissions) {
        // This stub ignores the permissions argument and always opens the app's details page,
        // whereas the library it imitates chooses the settings page from the permissions it is
        // given.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
