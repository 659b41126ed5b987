/*
 * NotificationBuilder.setStyle converts this object at once, so bigText must be set before that
 * call.
 */
package unnamed;

import android.app.Notification;

/** Long text shown when the notification is expanded. */
public final class BigTextNotificationStyle {
  public CharSequence bigText;

  Notification.Style toStyle() {
    return new Notification.BigTextStyle().bigText(bigText);
  }
}
