// Stand-in for a permissions helper library (not on Maven Central): the two checks that
// com.cysatix.ui.activities.PermissionRequester calls.
package permissions.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Checks of runtime permissions.
 */
public final class PermissionHelper {

    /**
     * Whether every one of the permissions is granted to the context.
     */
    public static boolean hasSelfPermissions(final Context context, final String... permissions) {
        for (final String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether there is at least one result and every result is a grant.
     */
    public static boolean verifyPermissions(final int... grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (final int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
