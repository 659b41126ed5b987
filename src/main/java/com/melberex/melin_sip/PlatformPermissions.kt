/*
 * Holds four permission or setting flags and the manufacturer name, and converts them to and from
 * a positional five-element list. toList and fromList must agree on field order. equals and
 * hashCode compare through SipApiPigeonUtils helpers rather than the data-class defaults.
 */
package com.melberex.melin_sip

import com.melberex.melin_sip.SipApiPigeonUtils.INSTANCE as SipApiPigeonUtils

/** Bildirim / tam ekran / pil / özel açılış ayarı durumu. */
data class PlatformPermissions(
  val notifications: Boolean,
  val fullScreenIntent: Boolean,
  val batteryUnrestricted: Boolean,
  val autostartSettingsAvailable: Boolean,
  /** Cihaz üreticisi. */
  val manufacturer: String,
) {
  /**
   * Index order matters: 0–3 are the flags in declaration order and 4 is the manufacturer.
   */
  fun toList(): List<Any?> = listOf(
    notifications,
    fullScreenIntent,
    batteryUnrestricted,
    autostartSettingsAvailable,
    manufacturer,
  )

  override fun equals(other: Any?): Boolean {
    // The exact-class check rejects any other type, including null, before the fields are
    // compared.
    if (other == null || other.javaClass != PlatformPermissions::class.java) return false
    if (this === other) return true
    val that = other as PlatformPermissions
    return SipApiPigeonUtils.deepEquals(notifications, that.notifications) &&
      SipApiPigeonUtils.deepEquals(fullScreenIntent, that.fullScreenIntent) &&
      SipApiPigeonUtils.deepEquals(batteryUnrestricted, that.batteryUnrestricted) &&
      SipApiPigeonUtils.deepEquals(autostartSettingsAvailable, that.autostartSettingsAvailable) &&
      SipApiPigeonUtils.deepEquals(manufacturer, that.manufacturer)
  }

  override fun hashCode(): Int {
    // Starts from the class hash, then folds in the same five fields in the same order as equals,
    // multiplying by 31 at each step.
    var result = PlatformPermissions::class.java.hashCode()
    result = 31 * result + SipApiPigeonUtils.deepHash(notifications)
    result = 31 * result + SipApiPigeonUtils.deepHash(fullScreenIntent)
    result = 31 * result + SipApiPigeonUtils.deepHash(batteryUnrestricted)
    result = 31 * result + SipApiPigeonUtils.deepHash(autostartSettingsAvailable)
    result = 31 * result + SipApiPigeonUtils.deepHash(manufacturer)
    return result
  }

  companion object {
    /**
     * Reads indexes 0–4 with casts. A shorter list throws IndexOutOfBoundsException and a wrongly
     * typed element throws ClassCastException. Extra elements are ignored.
     */
    fun fromList(list: List<Any?>): PlatformPermissions = PlatformPermissions(
      notifications = list[0] as Boolean,
      fullScreenIntent = list[1] as Boolean,
      batteryUnrestricted = list[2] as Boolean,
      autostartSettingsAvailable = list[3] as Boolean,
      manufacturer = list[4] as String,
    )
  }
}
