/*
 * Tracks the default network and reports its type plus a verified-internet flag to one listener.
 * System callbacks and a startup read turn capability snapshots into states through info. When a
 * state lacks validation, probe tries outbound connections on the active network and reports that
 * verdict instead. Every report passes through publish, which drops repeats of the last value.
 */
package com.melberex.melin_sip

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log
import java.net.InetSocketAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Ağ durumunu ConnectivityManager ile izler.
 *
 * Ağ 'internet var' demediğinde durum bir soket yoklamasıyla doğrulanır;
 * hedeflerden birine bağlanılabiliyorsa internet var sayılır. Sonuç
 * [onChanged] ile yayılır.
 */
object NetworkMonitor {

    private const val TAG = "MelinSip"

    /**
     * Transport follows a fixed priority, so a network with both Wi-Fi and cellular counts as
     * WIFI; null capabilities become NONE.
     */
    private fun info(caps: NetworkCapabilities?): NetworkInfo {
        if (caps == null) return NONE
        val type = when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
            else -> NetworkType.OTHER
        }
        // Both flags are required. A Wi-Fi network with INTERNET but not VALIDATED yields (WIFI,
        // false), and callers then probe.
        val internet = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        return NetworkInfo(type, internet)
    }

    private val NONE = NetworkInfo(type = NetworkType.NONE, internet = false)

    /**
     * Stays null until the first publish, so the first state always reaches the listener.
     */
    private var last: NetworkInfo? = null

    /** Durum her değiştiğinde çağrılır. */
    var onChanged: ((NetworkInfo) -> Unit)? = null

    /**
     * Synchronized because callers include the system callback thread and IO coroutines. The
     * listener runs on the caller's thread while the lock is held.
     */
    @Synchronized
    private fun publish(next: NetworkInfo) {
        if (next == last) return
        last = next
        onChanged?.invoke(next)
    }

    private var callback: ConnectivityManager.NetworkCallback? = null

    // --- Yoklama --------------------------------------------------------------

    /**
     * Doğrulama yoklama hedefleri. Sırayla denenir; biri başarılıysa internet
     * var sayılır, hepsi başarısızsa yok.
     */
    private val PROBE_TARGETS = listOf(
        "1.1.1.1" to 443,
        "8.8.8.8" to 443,
        "probe-host.example" to 443,
    )
    /**
     * This is the connect timeout for each target, so three unreachable targets can take 3 × 2500
     * = 7500 ms in connects alone.
     */
    private const val PROBE_TIMEOUT_MS = 2500

    private val scope = kotlinx.coroutines.CoroutineScope(
        kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.IO,
    )

    /**
     * Aktif ağdan çıkışlı soket açmayı dener; başarı = internet gerçekten var.
     * Sonuç aynı zamanda [onChanged] ile yayımlanır.
     */
    suspend fun probe(context: Context): Boolean = withContext(Dispatchers.IO) {
        val cm = context.getSystemService(ConnectivityManager::class.java) ?: return@withContext false
        val network = cm.activeNetwork ?: run {
            publish(NONE)
            return@withContext false
        }
        // Stored targets are comma-separated host:port pairs split at the last colon, so
        // "a.example:443" gives ("a.example", 443). Without a stored list, the built-in targets
        // are used.
        val targets = SipPrefs(context).probeTargets?.split(",")
            ?.map { it.substringBeforeLast(':') to it.substringAfterLast(':').toInt() } ?: PROBE_TARGETS
        // any stops at the first successful connection, so a target is tried only after the ones
        // before it fail.
        val reachable = targets.any { (host, port) ->
            runCatching {
                // The socket comes from this network's own factory, so the attempt runs over that
                // network. use closes the socket.
                network.socketFactory.createSocket().use {
                    it.connect(InetSocketAddress(host, port), PROBE_TIMEOUT_MS)
                }
                true
            }.getOrElse {
                Log.w(TAG, "yoklama $host:$port başarısız: ${it.javaClass.simpleName}: ${it.message}")
                false
            }
        }
        Log.i(TAG, "internet yoklaması: ${if (reachable) "var" else "yok"}")
        // Yayımlanan durumu yoklamadan düzelt (ağ tipi korunsun).
        val base = info(cm.getNetworkCapabilities(network))
        // The type comes from fresh capabilities. Unvalidated cellular plus a reachable target
        // publishes (CELLULAR, true). If the network has vanished, base is NONE and internet stays
        // false.
        publish(base.copy(internet = reachable && base.type != NetworkType.NONE))
        reachable
    }

    /**
     * Varsayılan ağı izlemeye başlar. İlk durum da, ağ internet bildirmiyorsa
     * yoklamayla doğrulanır.
     */
    fun start(context: Context) {
        if (callback != null) return
        val cm = context.getSystemService(ConnectivityManager::class.java) ?: return
        val cb = object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                val state = info(caps)
                // Validated states are published directly. Any other change launches its own
                // probe, and that probe publishes the verdict.
                if (state.internet) publish(state) else scope.launch { probe(context) }
            }

            override fun onLost(network: Network) {
                publish(NONE)
            }

            override fun onUnavailable() {
                publish(NONE)
            }
        }
        // A registration failure is swallowed and callback stays null, so a later start can try
        // again.
        runCatching {
            cm.registerDefaultNetworkCallback(cb)
            callback = cb
        }
        val first = current(context)
        // An existing but unvalidated network is probed first. NONE or a validated state is
        // published as it is.
        if (!first.internet && first.type != NetworkType.NONE) {
            scope.launch { probe(context) }
        } else {
            publish(first)
        }
    }

    fun stop(context: Context) {
        val cb = callback ?: return
        runCatching {
            context.getSystemService(ConnectivityManager::class.java)
                ?.unregisterNetworkCallback(cb)
        }
        callback = null
        // Clearing last makes the next start report its first state even when it equals the old
        // one.
        last = null
    }

    /** Anlık durum (önbellekten değil, taze). */
    fun current(context: Context): NetworkInfo {
        val cm = context.getSystemService(ConnectivityManager::class.java) ?: return NONE
        return info(cm.getNetworkCapabilities(cm.activeNetwork))
    }
}
