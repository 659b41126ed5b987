/*
 * Records one call log entry: its remote party, direction, log status, start time, duration,
 * optional SIP code and the dndRejected flag. As in the other Pigeon data classes, toList and
 * fromList share one positional layout, here nine slots. equals and hashCode cover all nine fields
 * in that same order, so two entries built from identical lists compare equal and hash alike.
 */
package com.melberex.melin_sip

import com.melberex.melin_sip.SipApiPigeonUtils.INSTANCE as SipApiPigeonUtils

data class CallLogEntry(
  val callId: String,
  val direction: CallDirection,
  val status: CallLogStatus,
  val remoteAddress: String,
  val remoteDisplayName: String? = null,
  val startEpochMs: Long,
  val durationSeconds: Long,
  val sipCode: Long? = null,
  val dndRejected: Boolean
) {
  /**
   * Slots 0 to 8 must stay aligned with fromList. startEpochMs sits at 5, ahead of durationSeconds
   * at 6, whereas CallInfo puts durationSeconds at 5, so the layouts are not interchangeable.
   */
  fun toList(): List<Any?> {
    return listOf(
      callId,
      direction,
      status,
      remoteAddress,
      remoteDisplayName,
      startEpochMs,
      durationSeconds,
      sipCode,
      dndRejected
    )
  }

  // Field-wise comparison through the Pigeon helpers so nested collections compare by content
  override fun equals(other: Any?): Boolean {
    // This runs before the identity test, so the later cast is only reached for a CallLogEntry.
    if (other == null || other.javaClass != CallLogEntry::class.java) {
      return false
    }
    if (this === other) {
      return true
    }
    val that = other as CallLogEntry
    return SipApiPigeonUtils.deepEquals(this.callId, that.callId) &&
      SipApiPigeonUtils.deepEquals(this.direction, that.direction) &&
      SipApiPigeonUtils.deepEquals(this.status, that.status) &&
      SipApiPigeonUtils.deepEquals(this.remoteAddress, that.remoteAddress) &&
      SipApiPigeonUtils.deepEquals(this.remoteDisplayName, that.remoteDisplayName) &&
      SipApiPigeonUtils.deepEquals(this.startEpochMs, that.startEpochMs) &&
      SipApiPigeonUtils.deepEquals(this.durationSeconds, that.durationSeconds) &&
      SipApiPigeonUtils.deepEquals(this.sipCode, that.sipCode) &&
      SipApiPigeonUtils.deepEquals(this.dndRejected, that.dndRejected)
  }

  override fun hashCode(): Int {
    // For example, with seed s the first two steps give 31*s + h(callId) and then 31*(31*s +
    // h(callId)) + h(direction). Field order therefore changes the result.
    var result = CallLogEntry::class.java.hashCode()
    result = 31 * result + SipApiPigeonUtils.deepHash(this.callId)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.direction)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.status)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.remoteAddress)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.remoteDisplayName)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.startEpochMs)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.durationSeconds)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.sipCode)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.dndRejected)
    return result
  }

  companion object {
    /**
     * Slots 5 and 6, and the nullable sipCode at 7, must already arrive as Long. Any other boxed
     * number type fails the cast.
     */
    fun fromList(list: List<Any>): CallLogEntry {
      val callId = list[0] as String
      val direction = list[1] as CallDirection
      val status = list[2] as CallLogStatus
      val remoteAddress = list[3] as String
      val remoteDisplayName = list[4] as String?
      val startEpochMs = list[5] as Long
      val durationSeconds = list[6] as Long
      val sipCode = list[7] as Long?
      val dndRejected = list[8] as Boolean
      return CallLogEntry(callId, direction, status, remoteAddress, remoteDisplayName, startEpochMs, durationSeconds, sipCode, dndRejected)
    }
  }
}
