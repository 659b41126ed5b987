/*
 * Holds what a call notification needs and applies it to a Notification.Builder when
 * NotificationBuilder.build runs. An incoming call reads only decline and answer, and an ongoing
 * call reads only hangUp; the other intents are never used.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Build;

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

  /** The call style from API 31; before it, its buttons as plain actions. */
  void applyTo(Notification.Builder builder) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      // Any type other than 1 is treated as an ongoing call. The person is read only on this API
      // 31 path.
      builder.setStyle(type == 1
          ? Notification.CallStyle.forIncomingCall(person.toPerson(), decline, answer)
          : Notification.CallStyle.forOngoingCall(person.toPerson(), hangUp));
    } else if (type == 1) {
      // Below API 31 the buttons are plain actions without icons, with decline added before
      // answer.
      builder.addAction(new Notification.Action.Builder(null, "Decline", decline).build());
      builder.addAction(new Notification.Action.Builder(null, "Answer", answer).build());
    } else {
      builder.addAction(new Notification.Action.Builder(null, "Hang up", hangUp).build());
    }
  }
}
