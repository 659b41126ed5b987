/*
 * Typed getters and setters over one private SharedPreferences file, each setting under its own
 * key with a fixed default when the key is absent. Every setter writes through apply(), so later
 * reads see the change at once while the disk write happens in the background.
 */
package com.melberex.melin_sip;

import android.content.Context;
import android.content.SharedPreferences;

/** Native istemci için SharedPreferences deposuna KV köprüsü. */
public final class SipPrefs {

    private final SharedPreferences prefs;

    
    /**
     * Uses the application context so a short-lived Activity or Service passed in is not retained
     * by this object.
     */
    public SipPrefs(Context context) {
        SharedPreferences sharedPrefs = context.getApplicationContext()
                .getSharedPreferences("melin_sip", Context.MODE_PRIVATE);
        this.prefs = sharedPrefs;
    }

    /**
     * Arka plan modu. Açıkken uygulama kapalıyken de arka plan servisi açık kalır.
     */
    public final boolean getBackgroundMode() {
        return prefs.getBoolean("background_mode", false);
    }

    public final void setBackgroundMode(boolean enabled) {
        prefs.edit().putBoolean("background_mode", enabled).apply();
    }

    /** Varsayılan: message. */
    public final String getLogLevel() {
        String stored = prefs.getString("log_level", null);
        return stored == null ? "message" : stored;
    }

    /**
     * Passing null removes the key, so the getter falls back to "message" again.
     */
    public final void setLogLevel(String logLevel) {
        prefs.edit().putString("log_level", logLevel).apply();
    }

    public final boolean getDnd() {
        return prefs.getBoolean("dnd", false);
    }

    public final void setDnd(boolean enabled) {
        prefs.edit().putBoolean("dnd", enabled).apply();
    }

    /**
     * UA header değeri.
     */
    public final String getUserAgent() {
        String stored = prefs.getString("user_agent", null);
        return stored == null ? "ExamplePhone/1.0.0" : stored;
    }

    public final void setUserAgent(String userAgent) {
        prefs.edit().putString("user_agent", userAgent).apply();
    }

    /** Son provizyonlanan hesap fingerprint'i. */
    public final String getAccountFingerprint() {
        // Returns null until a fingerprint has been stored.
        return prefs.getString("account_fingerprint", null);
    }

    public final void setAccountFingerprint(String fingerprint) {
        prefs.edit().putString("account_fingerprint", fingerprint).apply();
    }

    /** Lisansın geçerlilik bitiş zamanı. */
    public final long getLicenseValidUntil() {
        // Yields 0 when never set; the unit is whatever the caller stores.
        return prefs.getLong("license_valid_until", 0L);
    }

    public final void setLicenseValidUntil(long j) {
        prefs.edit().putLong("license_valid_until", j).apply();
    }

    /** Internet probe targets, "host:port,host:port"; null until set, NetworkMonitor then uses its own. */
    public final String getProbeTargets() {
        // Null means no targets were stored, which the getter passes through unchanged.
        return prefs.getString("probe_targets", null);
    }

    public final void setProbeTargets(String targets) {
        prefs.edit().putString("probe_targets", targets).apply();
    }
}
