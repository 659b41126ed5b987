/*
 * Carries per-call media figures: an optional codec name, plus quality, jitterMs, lossPercent and
 * rttMs as Doubles. It uses the same list encoding and field-wise comparison as the other Pigeon
 * messages, with fromList reading back exactly what toList writes.
 */
package com.melberex.melin_sip

import com.melberex.melin_sip.SipApiPigeonUtils.INSTANCE as SipApiPigeonUtils

data class CallStats(
  val codec: String? = null,
  val quality: Double,
  val jitterMs: Double,
  val lossPercent: Double,
  val rttMs: Double
) {
  /**
   * There are five slots with codec first, and fromList reads them at indices 0 to 4.
   */
  fun toList(): List<Any?> {
    return listOf(codec, quality, jitterMs, lossPercent, rttMs)
  }

  // Field-wise comparison through the Pigeon helpers so nested collections compare by content
  override fun equals(other: Any?): Boolean {
    // An exact class match is required, and the cast below depends on it.
    if (other == null || other.javaClass != CallStats::class.java) {
      return false
    }
    if (this === other) {
      return true
    }
    val that = other as CallStats
    return SipApiPigeonUtils.deepEquals(this.codec, that.codec) &&
      SipApiPigeonUtils.deepEquals(this.quality, that.quality) &&
      SipApiPigeonUtils.deepEquals(this.jitterMs, that.jitterMs) &&
      SipApiPigeonUtils.deepEquals(this.lossPercent, that.lossPercent) &&
      SipApiPigeonUtils.deepEquals(this.rttMs, that.rttMs)
  }

  override fun hashCode(): Int {
    // This uses the same 31-based accumulation as the other messages, seeded with this class's
    // hash, and its field order matches equals.
    var result = CallStats::class.java.hashCode()
    result = 31 * result + SipApiPigeonUtils.deepHash(this.codec)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.quality)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.jitterMs)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.lossPercent)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.rttMs)
    return result
  }

  companion object {
    fun fromList(list: List<Any>): CallStats {
      // Only codec may be null. Slots 1 to 4 must hold non-null Double values, or the cast throws.
      val codec = list[0] as String?
      val quality = list[1] as Double
      val jitterMs = list[2] as Double
      val lossPercent = list[3] as Double
      val rttMs = list[4] as Double
      return CallStats(codec, quality, jitterMs, lossPercent, rttMs)
    }
  }
}
