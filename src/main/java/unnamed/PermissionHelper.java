/*
 * Wraps Context.checkSelfPermission, which reports whether this process holds the named
 * permission; it never prompts the user.
 */
package unnamed;

import android.content.Context;

/** Runtime permission checks. */
public final class PermissionHelper {
  private PermissionHelper() {}

  /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process. */
  public static int checkSelfPermission(Context context, String permission) {
    return context.checkSelfPermission(permission);
  }
}
