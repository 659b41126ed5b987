package com.melberex.melin_sip;

import android.content.Context;
import android.content.SharedPreferences;

/** Native istemci için SharedPreferences deposuna KV köprüsü. */
public final class SipPrefs {

    private final SharedPreferences prefs;

    
    /**
     * The application context avoids holding an Activity. The data lives in the private
     * "melin_sip" file.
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
        // Defaults to false, so the keep-alive service stops itself until this is enabled.
        return prefs.getBoolean("background_mode", false);
    }

    public final void setBackgroundMode(boolean z) {
        // apply() writes to disk asynchronously, but later reads through SharedPreferences see the
        // new value at once.
        prefs.edit().putBoolean("background_mode", z).apply();
    }

    /** Varsayılan: message. */
    public final String getLogLevel() {
        String str = prefs.getString("log_level", null);
        return str == null ? "message" : str;
    }

    public final void setLogLevel(String str) {
        // Storing null removes the key, so the getter returns "message" again.
        prefs.edit().putString("log_level", str).apply();
    }

    public final boolean getDnd() {
        return prefs.getBoolean("dnd", false);
    }

    public final void setDnd(boolean z) {
        prefs.edit().putBoolean("dnd", z).apply();
    }

    /**
     * UA header değeri.
     */
    public final String getUserAgent() {
        String str = prefs.getString("user_agent", null);
        return str == null ? "ExamplePhone/1.0.0" : str;
    }

    public final void setUserAgent(String str) {
        prefs.edit().putString("user_agent", str).apply();
    }

    /** Son provizyonlanan hesap fingerprint'i. */
    public final String getAccountFingerprint() {
        // Null until a fingerprint has been stored.
        return prefs.getString("account_fingerprint", null);
    }

    public final void setAccountFingerprint(String str) {
        prefs.edit().putString("account_fingerprint", str).apply();
    }

    /** Lisansın geçerlilik bitiş zamanı. */
    public final long getLicenseValidUntil() {
        // 0 when never set.
        return prefs.getLong("license_valid_until", 0L);
    }

    public final void setLicenseValidUntil(long j) {
        prefs.edit().putLong("license_valid_until", j).apply();
    }

    /** Internet probe targets, "host:port,host:port"; null until set, NetworkMonitor then uses its own. */
    public final String getProbeTargets() {
        return prefs.getString("probe_targets", null);
    }

    public final void setProbeTargets(String str) {
        prefs.edit().putString("probe_targets", str).apply();
    }
}
