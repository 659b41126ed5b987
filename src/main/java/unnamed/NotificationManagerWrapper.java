/*
 * Fetches NotificationManager once at construction and posts through it with a null tag, so only
 * the id decides which notification gets replaced.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/** The system notification manager. */
public final class NotificationManagerWrapper {
  public final NotificationManager manager;

  public NotificationManagerWrapper(Context context) {
    manager = context.getSystemService(NotificationManager.class);
  }

  /** Shows the notification, replacing the one posted under the same id. */
  public void post(int id, Notification notification) {
    // With a null tag, a notification posted elsewhere under the same id but with a tag stays in
    // place.
    manager.notify(null, id, notification);
  }
}
