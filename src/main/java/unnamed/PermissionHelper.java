/*
 * Sends permission requests to a support Fragment or an Activity, ignoring any other object. It
 * keeps a flag per request code in LocalCacheStore under "EasyPermissionsHelper" plus the code, so
 * code 7 uses "EasyPermissionsHelper7". The flag reads true until clearPermissionFlag stores
 * false.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

public final class PermissionHelper {

   public static void requestPermissions2(Object object, int requestCode, String... permissions) {
      if (object instanceof Fragment) {
         ((Fragment) object).requestPermissions(permissions, requestCode);
      } else if (object instanceof Activity) {
         ActivityCompat.requestPermissions((Activity) object, permissions, requestCode);
      }
   }

   public static boolean isPermissionFlagSet(final int requestCode) {
      return (Boolean) LocalCacheStore.get("EasyPermissionsHelper" + String.valueOf(requestCode), Boolean.TRUE);
   }

   public static void clearPermissionFlag(final int requestCode) {
      LocalCacheStore.put("EasyPermissionsHelper" + String.valueOf(requestCode), Boolean.FALSE);
   }
}
