package unnamed;

import android.app.Notification;
import android.app.PendingIntent;

/** A call notification: type 1 incoming with decline and answer, type 2 ongoing with hang-up. */
public final class CallNotificationStyle {
  private final int type;
  private final NotificationPerson person;
  private final PendingIntent hangUp;
  private final PendingIntent decline;
  private final PendingIntent answer;

  public CallNotificationStyle(int type, NotificationPerson person, PendingIntent hangUp,
      PendingIntent decline, PendingIntent answer) {
    this.type = type;
    this.person = person;
    this.hangUp = hangUp;
    this.decline = decline;
    this.answer = answer;
  }

  Notification.Style toStyle() {
    return type == 1
        ? Notification.CallStyle.forIncomingCall(person.toPerson(), decline, answer)
        : Notification.CallStyle.forOngoingCall(person.toPerson(), hangUp);
  }
}
