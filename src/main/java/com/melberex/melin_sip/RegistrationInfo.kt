/*
 * Pairs a registration state with an optional numeric code and message, and converts them to and
 * from a three-element list whose order must match fromList. Equality and hashing go through
 * SipApiPigeonUtils.
 */
package com.melberex.melin_sip

import com.melberex.melin_sip.SipApiPigeonUtils.INSTANCE as SipApiPigeonUtils

/** Register durumu + SIP kodu/mesajı. */
data class RegistrationInfo(
  val state: RegistrationState,
  val sipCode: Long? = null,
  val message: String? = null,
) {
  fun toList(): List<Any?> = listOf(state, sipCode, message)

  override fun equals(other: Any?): Boolean {
    if (other == null || other.javaClass != RegistrationInfo::class.java) return false
    if (this === other) return true
    val that = other as RegistrationInfo
    return SipApiPigeonUtils.deepEquals(state, that.state) &&
      SipApiPigeonUtils.deepEquals(sipCode, that.sipCode) &&
      SipApiPigeonUtils.deepEquals(message, that.message)
  }

  override fun hashCode(): Int {
    // Folds state, sipCode and message over the class hash with factor 31, matching the fields
    // equals compares.
    var result = RegistrationInfo::class.java.hashCode()
    result = 31 * result + SipApiPigeonUtils.deepHash(state)
    result = 31 * result + SipApiPigeonUtils.deepHash(sipCode)
    result = 31 * result + SipApiPigeonUtils.deepHash(message)
    return result
  }

  companion object {
    /**
     * Index 0 must hold a RegistrationState. Indexes 1 and 2 may be null, but a non-null code must
     * already be a Long or the cast throws.
     */
    fun fromList(list: List<Any?>): RegistrationInfo = RegistrationInfo(
      state = list[0] as RegistrationState,
      sipCode = list[1] as Long?,
      message = list[2] as String?,
    )
  }
}
