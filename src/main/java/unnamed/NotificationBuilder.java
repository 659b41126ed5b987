/*
 * Collects a notification's parts in public mutable fields, then build turns them into a platform
 * Notification through Notification.Builder on the given channel. The notification field
 * contributes only its icon, its time and its flags. build copies the icon and time into the
 * builder and ORs the flags into the result. Both a big text style and a call style can be set;
 * the call style is applied afterwards, so from API 31 it replaces the big text style, while below
 * API 31 it only adds actions.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;

/** Collects a notification's parts and builds it on its channel with Notification.Builder. */
public final class NotificationBuilder {
  /** Longest text kept, as the platform shows no more. */
  private static final int MAX_LENGTH = 5 * 1024;

  /** Holds the icon, the time and the flags until build. */
  public final Notification notification = new Notification();
  public CharSequence contentTitle;
  public CharSequence contentText;
  public PendingIntent contentIntent;
  public PendingIntent fullScreenIntent;
  public boolean silent;
  public boolean showWhen = true;
  public int priority = Notification.PRIORITY_DEFAULT;
  public String category;
  public boolean useChronometer;
  public int visibility = Notification.VISIBILITY_PRIVATE;
  public final ArrayList<NotificationPerson> people = new ArrayList<>();

  private final Context context;
  private final String channelId;
  private Notification.Style style;
  private CallNotificationStyle callStyle;

  public NotificationBuilder(Context context, String channelId) {
    this.context = context;
    this.channelId = channelId;
  }

  /** Cuts text to MAX_LENGTH characters; null stays null. */
  public static CharSequence limitLength(CharSequence text) {
    // A 6000-character text becomes its first 5120 characters; a shorter text is returned as it
    // is.
    return text != null && text.length() > MAX_LENGTH ? text.subSequence(0, MAX_LENGTH) : text;
  }

  /**
   * Sets or clears only the bits in mask. For example, flags 0x2 with setFlag(0x8, true) gives
   * 0xA, and then setFlag(0x2, false) gives 0x8.
   */
  public void setFlag(int mask, boolean value) {
    if (value) {
      notification.flags |= mask;
    } else {
      notification.flags &= ~mask;
    }
  }

  /**
   * Replaces any earlier call style; passing null removes it.
   */
  public void setStyle(CallNotificationStyle style) {
    this.callStyle = style;
  }

  /**
   * The conversion happens here, so later changes to style.bigText are not seen.
   */
  public void setStyle(BigTextNotificationStyle style) {
    this.style = style.toStyle();
  }

  /** The platform notification; a call style adds its own answer, decline or hang-up actions. */
  @SuppressWarnings("deprecation")
  public Notification build() {
    // setFullScreenIntent's false marks the intent as not high priority. The Builder(context,
    // channelId) constructor needs API 26.
    final Notification.Builder builder = new Notification.Builder(context, channelId)
        .setSmallIcon(notification.icon)
        .setWhen(notification.when)
        .setShowWhen(showWhen)
        .setContentTitle(contentTitle)
        .setContentText(contentText)
        .setContentIntent(contentIntent)
        .setFullScreenIntent(fullScreenIntent, false)
        .setPriority(priority)
        .setCategory(category)
        .setUsesChronometer(useChronometer)
        .setVisibility(visibility)
        .setStyle(style);
    // setSilent came with API 31 and Person with API 28; the channels used quietly are quiet already.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) builder.setSilent(silent);
    // Applied after setStyle, so on API 31 and later a call style wins over the big text style.
    if (callStyle != null) callStyle.applyTo(builder);
    // Below API 28 the people list is skipped entirely.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      for (NotificationPerson person : people) builder.addPerson(person.toPerson());
    }
    final Notification built = builder.build();
    // The flags set with setFlag, high priority among them.
    built.flags |= notification.flags;
    return built;
  }
}
