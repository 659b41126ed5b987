/*
 * Holds a snapshot of one call (identity, direction, state, remote party, duration, mute and
 * speaker flags, and an optional SIP code and reason) and converts it to and from a positional
 * list for the Pigeon message codec. toList writes the ten fields in a fixed order, and fromList
 * reads them back by the same indices, so the two must change together. equals and hashCode go
 * through the same fields via SipApiPigeonUtils, which keeps equal objects hashing equally.
 */
package com.melberex.melin_sip

import com.melberex.melin_sip.SipApiPigeonUtils.INSTANCE as SipApiPigeonUtils

data class CallInfo(
  val callId: String,
  val direction: CallDirection,
  val state: CallState,
  val remoteAddress: String,
  val remoteDisplayName: String? = null,
  val durationSeconds: Long,
  val muted: Boolean,
  val speaker: Boolean,
  val sipCode: Long? = null,
  val reason: String? = null
) {
  /**
   * The index order here is the contract that fromList reads, with callId at 0 through reason at
   * 9. Nullable fields still take their slot as null.
   */
  fun toList(): List<Any?> {
    return listOf(
      callId,
      direction,
      state,
      remoteAddress,
      remoteDisplayName,
      durationSeconds,
      muted,
      speaker,
      sipCode,
      reason
    )
  }

  // Field-wise comparison through the Pigeon helpers so nested collections compare by content
  override fun equals(other: Any?): Boolean {
    // The exact class match rejects every other type before the cast below, so that cast cannot
    // fail.
    if (other == null || other.javaClass != CallInfo::class.java) {
      return false
    }
    if (this === other) {
      return true
    }
    val that = other as CallInfo
    return SipApiPigeonUtils.deepEquals(this.callId, that.callId) &&
      SipApiPigeonUtils.deepEquals(this.direction, that.direction) &&
      SipApiPigeonUtils.deepEquals(this.state, that.state) &&
      SipApiPigeonUtils.deepEquals(this.remoteAddress, that.remoteAddress) &&
      SipApiPigeonUtils.deepEquals(this.remoteDisplayName, that.remoteDisplayName) &&
      SipApiPigeonUtils.deepEquals(this.durationSeconds, that.durationSeconds) &&
      SipApiPigeonUtils.deepEquals(this.muted, that.muted) &&
      SipApiPigeonUtils.deepEquals(this.speaker, that.speaker) &&
      SipApiPigeonUtils.deepEquals(this.sipCode, that.sipCode) &&
      SipApiPigeonUtils.deepEquals(this.reason, that.reason)
  }

  override fun hashCode(): Int {
    // Seeding with the class hash keeps a CallInfo from hashing like another type with the same
    // field values. Each step multiplies by 31 and adds the next field's hash, and Int overflow
    // wraps silently.
    var result = CallInfo::class.java.hashCode()
    result = 31 * result + SipApiPigeonUtils.deepHash(this.callId)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.direction)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.state)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.remoteAddress)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.remoteDisplayName)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.durationSeconds)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.muted)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.speaker)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.sipCode)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.reason)
    return result
  }

  companion object {
    /**
     * Each slot is cast to its declared type. A shorter list throws IndexOutOfBoundsException, and
     * a slot of the wrong type throws ClassCastException. Only slots 4, 8 and 9 may be null.
     */
    fun fromList(list: List<Any>): CallInfo {
      val callId = list[0] as String
      val direction = list[1] as CallDirection
      val state = list[2] as CallState
      val remoteAddress = list[3] as String
      val remoteDisplayName = list[4] as String?
      val durationSeconds = list[5] as Long
      val muted = list[6] as Boolean
      val speaker = list[7] as Boolean
      val sipCode = list[8] as Long?
      val reason = list[9] as String?
      return CallInfo(callId, direction, state, remoteAddress, remoteDisplayName, durationSeconds, muted, speaker, sipCode, reason)
    }
  }
}
