/*
 * Carries a network type and internet flag across the Pigeon channel as a two-element list, type
 * first. fromList reads positions 0 and 1 with unchecked casts, so a shorter list or wrong types
 * throw; toList writes the same order. equals requires the exact class and compares both fields
 * through deepEquals, while hashCode seeds with the class hash and folds in deepHash of each.
 */
package com.melberex.melin_sip

import com.melberex.melin_sip.SipApiPigeonUtils.INSTANCE as SipApiPigeonUtils

/** Network reachability detail pushed from the platform. */
data class NetworkInfo (
  val type: NetworkType,
  val internet: Boolean
) {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): NetworkInfo {
      val type = pigeonVar_list[0] as NetworkType
      val internet = pigeonVar_list[1] as Boolean
      return NetworkInfo(type, internet)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      type,
      internet,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (other == null || other.javaClass != NetworkInfo::class.java) {
      return false
    }
    if (this === other) {
      return true
    }
    val that = other as NetworkInfo
    return SipApiPigeonUtils.deepEquals(this.type, that.type) && SipApiPigeonUtils.deepEquals(this.internet, that.internet)
  }

  override fun hashCode(): Int {
    var result = NetworkInfo::class.java.hashCode()
    result = 31 * result + SipApiPigeonUtils.deepHash(this.type)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.internet)
    return result
  }
}
