/*
 * Carries only a name; toPerson builds an android.app.Person, a class available from API 28.
 */
package unnamed;

import android.app.Person;

/** Who a notification is about. */
public final class NotificationPerson {
  public CharSequence name;

  Person toPerson() {
    return new Person.Builder().setName(name).build();
  }
}
