/*
 * Bridges the Flutter SipHostApi channel to the shared CoreManager, NetworkMonitor,
 * PermissionsHelper and CallLaunch objects. Attaching to the engine registers this class as the
 * host API handler, creates the SipEventsApi sender and a main-dispatcher coroutine scope, and
 * installs callbacks. Those callbacks relaunch registration, call and network updates on that
 * scope and push them to Dart. Detaching clears each of those hooks again. Activity attachment is
 * tracked separately so launch intents and lock-screen flags reach the current activity; it is
 * dropped and re-added across configuration changes. Host calls mostly delegate straight through,
 * passing the application context where needed.
 */
package com.melberex.melin_sip

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.melberex.melin_sip.CallLaunch.INSTANCE as CallLaunch
import com.melberex.melin_sip.CoreManager.INSTANCE as CoreManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.PluginRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MelinSipPlugin :
    FlutterPlugin,
    ActivityAware,
    PluginRegistry.NewIntentListener,
    SipHostApi {

    /**
     * Set in onAttachedToEngine and read by onDetachedFromEngine and the context-taking host
     * methods, so none of those may run before the engine attaches.
     */
    private lateinit var context: Context
    internal var events: SipEventsApi? = null
    /**
     * Built on a SupervisorJob so one failed delivery does not cancel the others; it is null after
     * detach, which turns the forward methods into no-ops.
     */
    private var scope: CoroutineScope? = null
    private var activityBinding: ActivityPluginBinding? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        // Counted from here, before the host activity starts; initialize comes later.
        (context as? Application)?.let { AppVisibility.INSTANCE.register(it) }
        val messenger = binding.binaryMessenger
        SipHostApi.setUp(messenger, this)
        events = SipEventsApi(messenger)
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        // The casts assume CoreManager passes RegistrationInfo and CallInfo; any other type throws
        // ClassCastException inside the callback.
        CoreManager.setOnRegistration { forwardRegistration(it as RegistrationInfo) }
        CoreManager.setOnCall { forwardCall(it as CallInfo) }
        NetworkMonitor.onChanged = { forwardNetwork(it) }
        NetworkMonitor.start(context)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Callbacks are removed before the scope is cancelled, so no new forward call launches
        // while teardown is in progress.
        SipHostApi.setUp(binding.binaryMessenger, null)
        CoreManager.setOnRegistration(null)
        CoreManager.setOnCall(null)
        NetworkMonitor.onChanged = null
        NetworkMonitor.stop(context)
        scope?.cancel()
        scope = null
        events = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding
        binding.addOnNewIntentListener(this)
        // Handles the intent that started the activity, since onNewIntent fires only for intents
        // that arrive later.
        handleIntent(binding.activity.intent)
    }

    override fun onDetachedFromActivity() {
        activityBinding?.removeOnNewIntentListener(this)
        activityBinding = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    /**
     * Returns true only when CallLaunch reports the intent handled, and false when no activity is
     * attached.
     */
    override fun onNewIntent(intent: Intent): Boolean = handleIntent(intent)

    private fun handleIntent(intent: Intent): Boolean =
        activityBinding?.activity?.let { CallLaunch.handle(it, intent) } ?: false

    private fun updateLockScreenFlags() {
        activityBinding?.activity?.let { CallLaunch.updateLockScreenFlags(it) }
    }

    // SipHostApi

    override fun initialize(userAgent: String, logLevel: String) {
        CoreManager.initialize(context, userAgent, logLevel)
    }

    override fun configureAccount(config: SipAccountConfig) =
        CoreManager.configureAccount(config)

    override fun removeAccount() = CoreManager.removeAccount()

    override fun refreshRegistration() = CoreManager.refreshRegistration()

    override fun registration(): RegistrationInfo = CoreManager.registration()

    override fun activeCalls(): List<CallInfo> = CoreManager.activeCalls()

    /**
     * The non-null assertion turns a null call id from CoreManager into a NullPointerException
     * that surfaces to the caller as an error.
     */
    override fun startCall(target: String): String = CoreManager.startCall(target)!!

    override fun answer(callId: String) {
        CoreManager.answer(callId)
    }

    override fun decline(callId: String) { CoreManager.decline(callId) }

    override fun hangup(callId: String) { CoreManager.hangup(callId) }

    override fun setMuted(muted: Boolean) = CoreManager.setMuted(muted)

    override fun setHold(callId: String, onHold: Boolean) =
        CoreManager.setHold(callId, onHold)

    override fun sendDtmf(callId: String, digits: String) =
        CoreManager.sendDtmf(callId, digits)

    override fun setDnd(enabled: Boolean) = CoreManager.setDnd(enabled)

    override fun setSpeaker(enabled: Boolean) {
        CoreManager.setSpeaker(enabled)
    }

    override fun setBackgroundMode(enabled: Boolean) =
        CoreManager.setBackgroundMode(context, enabled)

    override fun setLicenseValidity(validUntil: Long?) =
        CoreManager.setLicenseValidity(context, validUntil)

    override fun network(): NetworkInfo = NetworkMonitor.current(context)

    override suspend fun probeInternet(): Boolean = NetworkMonitor.probe(context)

    /**
     * As in startCall, a null result from CoreManager throws here instead of returning an empty
     * list.
     */
    override fun callLogs(sinceMs: Long, limit: Long): List<CallLogEntry> = CoreManager.callLogs(sinceMs, limit)!!

    override fun clearCallLogs() = CoreManager.clearCallLogs()

    override fun callStats(callId: String): CallStats? = CoreManager.callStats(callId)

    /**
     * Returns an empty string when Settings.Secure has no ANDROID_ID value.
     */
    @SuppressLint("HardwareIds")
    override fun deviceId(): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    override fun permissions(): PlatformPermissions =
        PermissionsHelper.status(context)

    override fun openPermissionSettings(setting: PermissionSetting) =
        PermissionsHelper.open(context, setting)

    /**
     * Delivery runs on the main dispatcher; when detached, scope or events is null and the update
     * is silently dropped.
     */
    private fun forwardRegistration(info: RegistrationInfo) {
        scope?.launch {
            try {
                events?.onRegistration(info)
            } catch (e: Throwable) {
                // Delivery failures to the Dart side are ignored.
            }
        }
    }

    private fun forwardCall(info: CallInfo) {
        // Lock-screen flags are updated at once, before delivery is queued, so the activity window
        // follows every call change even if the Dart side never receives it.
        updateLockScreenFlags()
        scope?.launch {
            try {
                events?.onCall(info)
            } catch (e: Throwable) {
                // Delivery failures to the Dart side are ignored.
            }
        }
    }

    private fun forwardNetwork(info: NetworkInfo) {
        scope?.launch {
            try {
                events?.onNetwork(info)
            } catch (e: Throwable) {
                // Delivery failures to the Dart side are ignored.
            }
        }
    }
}
