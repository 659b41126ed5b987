/*
 * Declares the operations the Flutter side can invoke on the native SIP layer and connects each
 * one to its own BasicMessageChannel. setUp registers one handler per method. Each handler casts
 * the decoded argument list to the declared parameter types, runs the api on the main thread and
 * replies through SipApiPigeonUtils. Channel names are
 * dev.flutter.pigeon.melin_sip.SipHostApi.<method> plus an optional .suffix, so the Dart side must
 * use the same suffix. Calling setUp again with a null api clears every handler.
 */
package com.melberex.melin_sip

import com.melberex.melin_sip.SipApiPigeonUtils.INSTANCE as SipApiPigeonUtils
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Calls from the Flutter side to the platform. */
interface SipHostApi {
  fun initialize(userAgent: String, logLevel: String)
  fun configureAccount(config: SipAccountConfig)
  fun removeAccount()
  fun refreshRegistration()
  fun registration(): RegistrationInfo
  fun activeCalls(): List<CallInfo>
  /** Returns the id of the new call. */
  fun startCall(target: String): String
  fun answer(callId: String)
  fun decline(callId: String)
  fun hangup(callId: String)
  fun setMuted(muted: Boolean)
  fun setHold(callId: String, onHold: Boolean)
  fun sendDtmf(callId: String, digits: String)
  fun setDnd(enabled: Boolean)
  fun setSpeaker(enabled: Boolean)
  fun setBackgroundMode(enabled: Boolean)
  fun setLicenseValidity(validUntil: Long?)
  fun network(): NetworkInfo
  suspend fun probeInternet(): Boolean
  /** Entries started after sinceMs, newest first, at most limit. */
  fun callLogs(sinceMs: Long, limit: Long): List<CallLogEntry>
  fun clearCallLogs()
  /** Null when no live call has this id. */
  fun callStats(callId: String): CallStats?
  fun deviceId(): String
  fun permissions(): PlatformPermissions
  fun openPermissionSettings(setting: PermissionSetting)

  companion object {
    /** The codec used by SipHostApi. */
    val codec: MessageCodec<Any?> by lazy {
      // Created on first use and shared by every channel that setUp registers.
      SipApiPigeonCodec()
    }
    /** Sets up an instance of `SipHostApi` to handle messages through the `binaryMessenger`; a null api removes the handlers. */
    @JvmOverloads
    fun setUp(binaryMessenger: BinaryMessenger, api: SipHostApi?, messageChannelSuffix: String = "") {
      // For the suffix "work", the startCall channel becomes
      // dev.flutter.pigeon.melin_sip.SipHostApi.startCall.work; an empty suffix adds nothing.
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      // Handlers run on Dispatchers.Main, and each incoming message gets its own coroutine in this
      // scope.
      val scope = CoroutineScope(Dispatchers.Main)
      // One channel per method. The handler decodes the argument list, calls api and replies with
      // the result (null for Unit) or the error. Undispatched, a plain method replies before send
      // returns; probeInternet replies when its coroutine ends.
      fun handle(method: String, call: suspend SipHostApi.(List<Any?>) -> Any?) {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.melin_sip.SipHostApi.$method$separatedMessageChannelSuffix", codec)
        // With a null api each channel's handler is cleared instead, so the channels stop being
        // handled.
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            scope.launch(start = CoroutineStart.UNDISPATCHED) {
              val wrapped = try {
                // A null message becomes an empty list. Methods without arguments then still run,
                // while a method with arguments fails on it[0] and replies with an error.
                @Suppress("UNCHECKED_CAST")
                val result = api.call(message as List<Any?>? ?: emptyList())
                // Methods returning Unit reply with null, which Dart reads as a void result.
                SipApiPigeonUtils.wrapResult(if (result == Unit) null else result)
              } catch (exception: Throwable) {
                SipApiPigeonUtils.wrapError(exception)
              }
              // Both the success and the error path send exactly one reply per message.
              reply.reply(wrapped)
            }
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      // Each cast follows the method's parameter order; for example, setHold expects [callId,
      // onHold].
      handle("initialize") { initialize(it[0] as String, it[1] as String) }
      handle("configureAccount") { configureAccount(it[0] as SipAccountConfig) }
      handle("removeAccount") { removeAccount() }
      handle("refreshRegistration") { refreshRegistration() }
      handle("registration") { registration() }
      handle("activeCalls") { activeCalls() }
      handle("startCall") { startCall(it[0] as String) }
      handle("answer") { answer(it[0] as String) }
      handle("decline") { decline(it[0] as String) }
      handle("hangup") { hangup(it[0] as String) }
      handle("setMuted") { setMuted(it[0] as Boolean) }
      handle("setHold") { setHold(it[0] as String, it[1] as Boolean) }
      handle("sendDtmf") { sendDtmf(it[0] as String, it[1] as String) }
      handle("setDnd") { setDnd(it[0] as Boolean) }
      handle("setSpeaker") { setSpeaker(it[0] as Boolean) }
      handle("setBackgroundMode") { setBackgroundMode(it[0] as Boolean) }
      // Casting to Long? accepts a null argument here, unlike the non-null casts elsewhere.
      handle("setLicenseValidity") { setLicenseValidity(it[0] as Long?) }
      handle("network") { network() }
      handle("probeInternet") { probeInternet() }
      handle("callLogs") { callLogs(it[0] as Long, it[1] as Long) }
      handle("clearCallLogs") { clearCallLogs() }
      handle("callStats") { callStats(it[0] as String) }
      handle("deviceId") { deviceId() }
      handle("permissions") { permissions() }
      // The codec already decodes PermissionSetting to the enum, so a plain cast is enough.
      handle("openPermissionSettings") { openPermissionSettings(it[0] as PermissionSetting) }
    }
  }
}
