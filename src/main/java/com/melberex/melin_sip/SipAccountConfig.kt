/*
 * Holds one SIP account's settings and converts them to and from a flat list of ten values in a
 * fixed order. fromList and toList must agree on that order, with username at index 0 through
 * codecs at index 9. equals and hashCode compare and hash each field through SipApiPigeonUtils
 * helpers.
 */
package com.melberex.melin_sip

import com.melberex.melin_sip.SipApiPigeonUtils.INSTANCE as SipApiPigeonUtils

/** Represents a SIP account configuration. */
data class SipAccountConfig (
  val username: String,
  val authUsername: String? = null,
  val password: String,
  val domain: String,
  val transport: SipTransport,
  val port: Long,
  val outboundProxy: String? = null,
  val displayName: String? = null,
  val registerExpires: Long,
  val codecs: List<String>
)
{
  companion object {
    /**
     * Reads entries by fixed index, so the list needs at least ten entries in toList order. A
     * shorter list throws. A null at a required index fails its cast, and so does a wrong type,
     * such as an Int where port expects a Long.
     */
    fun fromList(pigeonVar_list: List<Any?>): SipAccountConfig {
      val username = pigeonVar_list[0] as String
      val authUsername = pigeonVar_list[1] as String?
      val password = pigeonVar_list[2] as String
      val domain = pigeonVar_list[3] as String
      val transport = pigeonVar_list[4] as SipTransport
      val port = pigeonVar_list[5] as Long
      val outboundProxy = pigeonVar_list[6] as String?
      val displayName = pigeonVar_list[7] as String?
      val registerExpires = pigeonVar_list[8] as Long
      // The element type is not checked here, so non-String items pass this cast and fail only
      // when they are later read as String.
      val codecs = pigeonVar_list[9] as List<String>
      return SipAccountConfig(username, authUsername, password, domain, transport, port, outboundProxy, displayName, registerExpires, codecs)
    }
  }
  /**
   * Reordering or adding an entry here without matching the indices in fromList would mix fields
   * up when the list is read back.
   */
  fun toList(): List<Any?> {
    return listOf(
      username,
      authUsername,
      password,
      domain,
      transport,
      port,
      outboundProxy,
      displayName,
      registerExpires,
      codecs,
    )
  }
  override fun equals(other: Any?): Boolean {
    // Any other runtime class is rejected, including a subclass, before the identity shortcut.
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    val config = other as SipAccountConfig
    return SipApiPigeonUtils.deepEquals(this.username, config.username) &&
      SipApiPigeonUtils.deepEquals(this.authUsername, config.authUsername) &&
      SipApiPigeonUtils.deepEquals(this.password, config.password) &&
      SipApiPigeonUtils.deepEquals(this.domain, config.domain) &&
      SipApiPigeonUtils.deepEquals(this.transport, config.transport) &&
      SipApiPigeonUtils.deepEquals(this.port, config.port) &&
      SipApiPigeonUtils.deepEquals(this.outboundProxy, config.outboundProxy) &&
      SipApiPigeonUtils.deepEquals(this.displayName, config.displayName) &&
      SipApiPigeonUtils.deepEquals(this.registerExpires, config.registerExpires) &&
      SipApiPigeonUtils.deepEquals(this.codecs, config.codecs)
  }

  override fun hashCode(): Int {
    // Seeds with the class hash, then for each field multiplies by 31 and adds that field's hash,
    // using the same ten fields as equals. Int overflow simply wraps.
    var result = javaClass.hashCode()
    result = 31 * result + SipApiPigeonUtils.deepHash(this.username)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.authUsername)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.password)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.domain)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.transport)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.port)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.outboundProxy)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.displayName)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.registerExpires)
    result = 31 * result + SipApiPigeonUtils.deepHash(this.codecs)
    return result
  }
}
