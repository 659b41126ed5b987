/*
 * Delivers SIP events from the platform side to Flutter, with one message channel per event. Each
 * suspend method builds a channel name from a fixed prefix plus the optional instance suffix. It
 * then sends its single argument as a one-element list using the shared codec and suspends until
 * Flutter replies. A reply list with more than one entry becomes a FlutterError, a shorter list
 * means success, and any other reply becomes a connection error.
 */
package com.melberex.melin_sip

import com.melberex.melin_sip.SipApiPigeonUtils.INSTANCE as SipApiPigeonUtils
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/** Sends SIP events to the Flutter side. */
class SipEventsApi(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
  companion object {
    /** The codec used by SipEventsApi. */
    val codec: MessageCodec<Any?> by lazy {
      SipApiPigeonCodec()
    }
  }
  /** Event indicating when a call state or call info changes. */
  suspend fun onCall(infoArg: CallInfo,): Unit {
    // A suffix of "a" yields a name ending "onCall.a". An empty suffix adds nothing, so the name
    // has no trailing dot.
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.melin_sip.SipEventsApi.onCall$separatedMessageChannelSuffix"
    // The coroutine stays suspended until the reply callback resumes it. Each call creates a new
    // channel object on the same name.
    return suspendCancellableCoroutine { continuation ->
      val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
      channel.send(listOf(infoArg)) {
        if (it is List<*>) {
          if (it.size > 1) {
            // Entries 0, 1 and 2 are read as the error's code, message and details, and details
            // may be null.
            continuation.resumeWithException(FlutterError(it[0] as String, it[1] as String, it[2] as String?))
          } else {
            continuation.resume(Unit)
          }
        } else {
          // Reached for any reply that is not a list, including null.
          continuation.resumeWithException(SipApiPigeonUtils.createConnectionError(channelName))
        }
      }
    }
  }
  /** Event indicating a network change. */
  suspend fun onNetwork(infoArg: NetworkInfo,): Unit {
    // Uses the same naming, sending and reply handling as onCall; only the channel name differs.
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.melin_sip.SipEventsApi.onNetwork$separatedMessageChannelSuffix"
    return suspendCancellableCoroutine { continuation ->
      val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
      channel.send(listOf(infoArg)) {
        if (it is List<*>) {
          if (it.size > 1) {
            continuation.resumeWithException(FlutterError(it[0] as String, it[1] as String, it[2] as String?))
          } else {
            continuation.resume(Unit)
          }
        } else {
          continuation.resumeWithException(SipApiPigeonUtils.createConnectionError(channelName))
        }
      }
    }
  }
  /** Event indicating a registration state change. */
  suspend fun onRegistration(infoArg: RegistrationInfo,): Unit {
    // Uses the same pattern as onCall and onNetwork, with the registration channel name.
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.melin_sip.SipEventsApi.onRegistration$separatedMessageChannelSuffix"
    return suspendCancellableCoroutine { continuation ->
      val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
      channel.send(listOf(infoArg)) {
        if (it is List<*>) {
          if (it.size > 1) {
            continuation.resumeWithException(FlutterError(it[0] as String, it[1] as String, it[2] as String?))
          } else {
            continuation.resume(Unit)
          }
        } else {
          continuation.resumeWithException(SipApiPigeonUtils.createConnectionError(channelName))
        }
      }
    }
  }
}
