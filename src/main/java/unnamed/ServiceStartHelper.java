/*
 * Both entry points end in the same three-argument Service.startForeground call, which always uses
 * CallNotifications.SERVICE_ID. The foreground notification is therefore the one the line
 * notification is shown under.
 */
package unnamed;

import android.app.Notification;
import android.app.Service;

import com.melberex.melin_sip.CallNotifications;

/** Puts a service in the foreground with a type, under the line notification's id. */
public final class ServiceStartHelper {
  private ServiceStartHelper() {}

  /** API 34+: the caller has already picked a type valid there. */
  public static void startForegroundApi34(Service service, Notification notification, int type) {
    // This is the same call as on API 29; only the caller's choice of type differs.
    startForegroundApi29(service, notification, type);
  }

  /** API 29+: Service.startForeground with a foreground service type. */
  public static void startForegroundApi29(Service service, Notification notification, int type) {
    // The typed overload needs API 29, and the type must be among those declared for the service
    // in the manifest, or the platform throws.
    service.startForeground(CallNotifications.SERVICE_ID, notification, type);
  }
}
