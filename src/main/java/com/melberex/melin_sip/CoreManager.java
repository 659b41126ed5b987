/*
 * Keeps one linphone Core for the process and runs calls, the SIP account, registration, call logs
 * and settings through it, naming each call by a generated string id. ensureStarted, called
 * directly or through initialize, must run first. It stores the application context, sets up
 * logging, and creates and starts the Core with the shared listener; until then, many methods
 * return empty or null results. Core events reach the static listener, which applies
 * do-not-disturb, shows or cancels notifications, checks the license when registration succeeds,
 * and passes mapped CallInfo or RegistrationInfo to the onCall and onRegistration callbacks. All
 * state sits in static fields shared by every caller.
 */
package com.melberex.melin_sip;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.linphone.core.Account;
import org.linphone.core.AccountParams;
import org.linphone.core.Address;
import org.linphone.core.AudioDevice;
import org.linphone.core.AuthInfo;
import org.linphone.core.Call;
import org.linphone.core.CallLog;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.ErrorInfo;
import org.linphone.core.Factory;
import org.linphone.core.LogCollectionState;
import org.linphone.core.LogLevel;
import org.linphone.core.LoggingService;
import org.linphone.core.PayloadType;
import org.linphone.core.Reason;
import org.linphone.core.StreamType;
import org.linphone.core.TransportType;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.DropTakeSequence;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.sequences.TakeSequence;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import unnamed.Diagnostics;
import unnamed.ErrorHelper;
import unnamed.StringTemplates;

/**
 * linphone Core'unu yöneten tekil nesne.
 */
public final class CoreManager {
    /**
     * The single shared instance, created in the static block. Instance methods still read and
     * write the static fields, so every caller sees the same Core.
     */
    public static final CoreManager INSTANCE;
    // UI'a verilen String id'yi native Call işaretçisiyle eşler.
    private static final ConcurrentHashMap<Long, String> callIds;
    /**
     * The application context, not an activity, so it can outlive any screen. It is null until
     * ensureStarted runs, which makes getPrefs and getDnd fall back to null and false.
     */
    @Nullable
    private static Context appContext;
    @Nullable
    private static Core core;
    /**
     * Receives a RegistrationInfo for each state change of the default account.
     */
    @Nullable
    private static Function1 onRegistration;
    /**
     * Receives a fresh CallInfo on every call state change, and after mute or speaker changes.
     */
    @Nullable
    private static Function1 onCall;
    /**
     * Tag written into a call log's ref key when do-not-disturb declines the call; callLogEntryOf
     * reads it back as declinedByDnd.
     */
    private static final String REF_DND = "dnd";
    @NotNull
    private static final CoreListenerStub listener;

    private CoreManager() {
        super();
    }

    /**
     * Static bridges so fingerprint and callLogs can pass these private helpers as method
     * references.
     */
    public static CharSequence formatHexByte(byte b) {
        return hexOf(b);
    }

    public static boolean startedAfter(long sinceMs, CallLog log) {
        return isAfter(sinceMs, log);
    }

    public static CallLogEntry toCallLogEntry(CallLog log) {
        return callLogEntryOf(log);
    }

    /**
     * Does nothing once a Core exists, so repeated calls are harmless. core is assigned only at
     * the end, so isInitialized stays false until the Core has started, and stays false if any
     * step before that throws.
     */
    public final void ensureStarted(@NotNull Context context) {
        if (core != null) return;
        Context applicationContext = context.getApplicationContext();
        appContext = applicationContext;
        SipPrefs prefs = new SipPrefs(Objects.requireNonNull(applicationContext));
        String userAgent = prefs.getUserAgent();
        String logLevel = prefs.getLogLevel();
        Application application = applicationContext instanceof Application ? (Application) applicationContext : null;
        if (application != null) {
            AppVisibility.INSTANCE.register(application);
        }

        CallNotifications.INSTANCE.ensureChannels(applicationContext);
        AppVisibility visibility = AppVisibility.INSTANCE;
        visibility.setOnChanged(new VisibilityChangedRef(this));
        // Log collection path and level are set on the shared Factory before createCore, so they
        // are already in place when the Core is built.
        File logDir = new File(applicationContext.getFilesDir(), "logs/sip");
        logDir.mkdirs();
        this.getFactory().setLogCollectionPath(logDir.getAbsolutePath());
        this.getFactory().enableLogCollection(LogCollectionState.Enabled);
        LoggingService loggingService = this.getFactory().getLoggingService();
        LogLevel level;
        // Any other value falls back to Message.
        switch (logLevel) {
            case "debug":
                level = LogLevel.Debug;
                break;
            case "error":
                level = LogLevel.Error;
                break;
            case "warning":
                level = LogLevel.Warning;
                break;
            default:
                level = LogLevel.Message;
        }

        loggingService.setLogLevel(level);
        // The Core's config file lives in app-private storage, so account settings persist across
        // restarts.
        Core linCore = this.getFactory().createCore((new File(applicationContext.getFilesDir(), ".linphonerc")).getAbsolutePath(), null, applicationContext);
        // Splits the user agent at the first slash. For example, "MyPhone/2.3" gives name
        // "MyPhone" and version "2.3", while "MyPhone" alone gives "MyPhone" and "1.0.0".
        String agentName = StringsKt.substringBefore(userAgent, '/', userAgent);
        int idx = userAgent.indexOf('/');
        String version;
        if (idx == -1) {
            version = "1.0.0";
        } else {
            version = userAgent.substring(idx + 1);
        }

        linCore.setUserAgent(agentName, version);
        linCore.setKeepAliveEnabled(true);
        linCore.setNativeRingingEnabled(true);
        linCore.setVibrationOnIncomingCallEnabled(true);
        // The listener is added before start, so events from startup already reach it.
        linCore.addListener(listener);
        linCore.start();
        // Matches the Core's mode to the app's visibility at startup; later changes arrive through
        // onVisibilityChanged.
        if (visibility.isForeground()) {
            linCore.enterForeground();
        } else {
            linCore.enterBackground();
        }

        core = linCore;
    }

    // Lisans süresi dolduysa çağrılar kapatılır, hesap silinir ve arka plan modu kapatılır.
    public final boolean enforceLicense(@NotNull final Context context) {
        // A stored value of 0 or less means no expiry, and the method returns true. For example,
        // until = 1000 and now = 2000 counts as expired.
        SipPrefs prefs = new SipPrefs(context);
        long until = prefs.getLicenseValidUntil();
        if (until > 0L && System.currentTimeMillis() > until) {
            // With background mode off and no default account, there is nothing to tear down, so
            // it returns false without clearing the stored limit.
            if (!prefs.getBackgroundMode()) {
                Core cr = core;
                if ((cr != null ? cr.getDefaultAccount() : null) == null) {
                    return false;
                }
            }

            // Resetting to 0 makes later calls take the no-expiry branch and return true until a
            // new validity is set.
            prefs.setLicenseValidUntil(0L);
            Core cr = core;
            if (cr != null) {
                Call[] calls = cr.getCalls();
                if (calls != null) {
                    for (Call call : calls) {
                        call.terminate();
                    }
                }
            }

            this.removeAccount();
            this.setBackgroundMode(context, false);
            CallNotifications.INSTANCE.showLicenseExpired(context);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Called through VisibilityChangedRef. It needs both the Core and the stored context, and does
     * nothing during early startup before ensureStarted has set them.
     */
    final void onVisibilityChanged(boolean foreground) {
        Core cr = core;
        if (cr == null) {
            return;
        }

        Context ctx = appContext;
        if (ctx == null) {
            return;
        }

        // In the foreground the app's own UI shows calls, so pending incoming and missed
        // notifications are removed.
        if (foreground) {
            cr.enterForeground();
            CallNotifications notifications = CallNotifications.INSTANCE;
            notifications.cancelIncoming(ctx);
            notifications.cancelMissed(ctx);
        } else {
            cr.enterBackground();
            // Only the first call still ringing gets a notification when the app moves to the
            // background.
            Call ringing = null;
            for (Call it : cr.getCalls()) {
                if (it.getState() == Call.State.IncomingReceived) {
                    ringing = it;
                    break;
                }
            }

            if (ringing != null) {
                CallNotifications.INSTANCE.showIncoming(ctx, ringing);
            }

        }
    }

    /**
     * The preference is written before the keep-alive service is started or stopped.
     */
    public final void setBackgroundMode(@NotNull Context context, boolean on) {
        SipPrefs prefs = new SipPrefs(context);
        prefs.setBackgroundMode(on);
        SipKeepAliveService.Companion companion = SipKeepAliveService.Companion;
        if (on) {
            companion.start(context);
        } else {
            companion.stop(context);
        }

    }

    /**
     * Stores user agent and log level before starting, because ensureStarted reads both from
     * prefs. Once a Core exists, later calls only update prefs, and the new values apply after the
     * next Core creation.
     */
    public final void initialize(@NotNull Context context, @NotNull String userAgent, @NotNull String logLevel) {
        SipPrefs prefs = new SipPrefs(context);
        prefs.setUserAgent(userAgent);
        prefs.setLogLevel(logLevel);
        this.ensureStarted(context);
    }

    public final boolean isInitialized() {
        return core != null;
    }

    // null verilirse lisans süresi sıfırlanır.
    public final void setLicenseValidity(@NotNull Context context, @Nullable Long validUntilMs) {
        SipPrefs prefs = new SipPrefs(context);
        long until = validUntilMs != null ? validUntilMs : 0L;
        prefs.setLicenseValidUntil(until);
        if (validUntilMs != null) {
            CallNotifications.INSTANCE.cancelLicenseExpired(context);
        }

        this.enforceLicense(context);
    }

    /**
     * Turns the destination into an address, creates default call params and invites. Each failure
     * is reported and gives null; on success it returns the call's id from idOf, which later
     * hangup, answer and other calls use.
     */
    @Nullable
    public final String startCall(@NotNull String dest) {
        Core cr = this.requireCore();
        Address interpretedDest = cr.interpretUrl(dest, false);
        if (interpretedDest == null) {
            Diagnostics.report("Geçersiz numara");
            return null;
        } else {
            CallParams params = cr.createCallParams(null);
            if (params == null) {
                Diagnostics.report("Çağrı parametresi oluşturulamadı");
                return null;
            } else {
                Call call = cr.inviteAddressWithParams(interpretedDest, params);
                if (call == null) {
                    Diagnostics.report("Çağrı başlatılamadı");
                    return null;
                } else {
                    return this.idOf(call);
                }
            }
        }
    }

    /**
     * Gives one CallInfo per call, in the Core's order, or an empty list when there is no Core or
     * call array.
     */
    @NotNull
    public final List<CallInfo> activeCalls() {
        Core cr = core;
        if (cr != null) {
            Call[] calls = cr.getCalls();
            if (calls != null) {
                ArrayList<CallInfo> infos = new ArrayList<>(calls.length);
                for (Call call : calls) {
                    infos.add(this.callInfo(call));
                }

                return infos;
            }
        }
        return CollectionsKt.emptyList();
    }

    @Nullable
    public final Call currentCall() {
        return this.current();
    }

    /**
     * Returns null when no live call has this id; otherwise it returns linphone's status value
     * from terminate. answer and decline below follow the same pattern.
     */
    @Nullable
    public final Integer hangup(@NotNull String callId) {
        Call call = this.find(callId);
        return call != null ? call.terminate() : null;
    }

    @Nullable
    public final Integer answer(@NotNull String callId) {
        Call call = this.find(callId);
        return call != null ? call.accept() : null;
    }

    @Nullable
    public final Integer decline(@NotNull String callId) {
        Call call = this.find(callId);
        return call != null ? call.decline(Reason.Declined) : null;
    }

    /**
     * Does nothing for an unknown id; holding pauses the call, releasing resumes it.
     */
    public final void setHold(@NotNull String callId, boolean holding) {
        Call call = this.find(callId);
        if (call == null) {
            return;
        }

        if (holding) {
            call.pause();
        } else {
            call.resume();
        }

    }

    /**
     * Sets the microphone for the whole Core, not for one call. It then pushes a new CallInfo so
     * listeners see the changed muted flag without waiting for a state change.
     */
    public final void setMuted(boolean muted) {
        this.requireCore().setMicEnabled(!muted);
        Call it = this.current();
        if (it != null) {
            Function1 callback = onCall;
            if (callback != null) {
                callback.invoke(INSTANCE.callInfo(it));
            }
        }

    }

    /**
     * Picks the first device of the wanted type that can play audio, speaker when enabled and
     * earpiece otherwise. It applies only to the current call, and does nothing when no call
     * exists.
     */
    public final void setSpeaker(boolean enabled) {
        Core cr = this.requireCore();
        Call it = this.current();
        if (it != null) {
            AudioDevice.Type wanted = enabled ? AudioDevice.Type.Speaker : AudioDevice.Type.Earpiece;
            AudioDevice dev = null;
            for (AudioDevice device : cr.getAudioDevices()) {
                if (device.getType() == wanted && device.hasCapability(AudioDevice.Capabilities.CapabilityPlay)) {
                    dev = device;
                    break;
                }
            }

            it.setOutputAudioDevice(dev);
            Function1 callback = onCall;
            if (callback != null) {
                callback.invoke(this.callInfo(it));
            }
        }
    }

    public final void sendDtmf(@NotNull String callId, @NotNull String dtmf) {
        Call call = this.find(callId);
        if (call != null) {
            call.sendDtmfs(dtmf);
        }

    }

    /**
     * Refreshes the Core-wide registers and also the default account's registration explicitly.
     */
    public final void refreshRegistration() {
        Core cr = core;
        if (cr != null) {
            cr.refreshRegisters();
            Account account = cr.getDefaultAccount();
            if (account != null) {
                account.refreshRegister();
            }

        }
    }

    /**
     * Gives NONE with no code or message when there is no Core or default account; otherwise it
     * maps the account's current state, with no message.
     */
    @NotNull
    public final RegistrationInfo registration() {
        Core cr = core;
        if (cr != null) {
            Account acc = cr.getDefaultAccount();
            if (acc != null) {
                return this.registrationInfo(acc, acc.getState(), null);
            }
        }

        return new RegistrationInfo(RegistrationState.NONE, null, null);
    }

    public final void setOnRegistration(@Nullable Function1 callback) {
        onRegistration = callback;
    }

    public final void setOnCall(@Nullable Function1 callback) {
        onCall = callback;
    }

    @Nullable
    public final Function1 getOnRegistration() {
        return onRegistration;
    }

    @Nullable
    public final Function1 getOnCall() {
        return onCall;
    }

    /**
     * Re-registration is skipped only when a default account exists and its stored fingerprint
     * matches. Without a default account, the setup always runs, even if the fingerprint matches.
     */
    public final void configureAccount(@NotNull SipAccountConfig cfg) throws IOException, NoSuchAlgorithmException {
        Core cr = this.requireCore();
        final String fp = this.fingerprint(cfg);
        Account currentAccount = cr.getDefaultAccount();
        if (currentAccount != null) {
            SipPrefs prefs = this.getPrefs();
            // Yapılandırma değişmediyse hesap yeniden kurulmaz.
            if (Intrinsics.areEqual(prefs != null ? prefs.getAccountFingerprint() : null, fp)) {
                return;
            }
        }

        // All earlier credentials are dropped, so only this config's auth info remains.
        cr.clearAllAuthInfo();
        AuthInfo authInfo = this.getFactory().createAuthInfo(cfg.getUsername(), cfg.getAuthUsername(), cfg.getPassword(), null, null, cfg.getDomain());
        cr.addAuthInfo(authInfo);
        // Reuses the default account, or else the first listed account, so an existing account is
        // updated instead of adding a second one.
        Account target = cr.getDefaultAccount();
        if (target == null) {
            Account[] accounts = cr.getAccountList();
            if (accounts.length == 0) {
                target = null;
            } else {
                target = accounts[0];
            }
        }

        AccountParams existingParams = target != null ? target.getParams() : null;
        final AccountParams params;
        if (existingParams != null) {
            // Edits a clone; the changes take effect only when setParams is called below. If
            // cloning gives null, fresh params are used.
            AccountParams clonedExistingParams = existingParams.clone();
            params = clonedExistingParams != null ? clonedExistingParams : cr.createAccountParams();
        } else {
            params = cr.createAccountParams();
        }

        // For example, user "1001" on domain "pbx" gives identity "sip:1001@pbx". The display name
        // is applied only when the config has one.
        Address identity = getFactory().createAddress("sip:" + cfg.getUsername() + "@" + cfg.getDomain());
        if (identity != null) {
            String displayName = cfg.getDisplayName();
            if (displayName != null) {
                identity.setDisplayName(displayName);
            }
        }

        params.setIdentityAddress(identity);

        // Outbound proxy boşsa alan adı:port kullanılır.
        String proxyHost = cfg.getOutboundProxy();
        if (proxyHost == null || StringsKt.isBlank(proxyHost)) {
            proxyHost = cfg.getDomain() + ":" + cfg.getPort();
        }
        // With no proxy, domain "pbx" and port 5060 give server "sip:pbx:5060"; the transport from
        // the config is then set on that address.
        Address server = getFactory().createAddress("sip:".concat(proxyHost));
        if (server != null) {
            SipTransport transport = cfg.getTransport();
            TransportType transportType;
            switch (transport) {
                case TCP:
                    transportType = TransportType.Tcp;
                    break;
                case TLS:
                    transportType = TransportType.Tls;
                    break;
                case UDP:
                    transportType = TransportType.Udp;
                    break;
                default:
                    Diagnostics.unreachable();
                    return;
            }

            server.setTransport(transportType);
        }

        params.setServerAddress(server);
        params.setRegisterEnabled(true);
        // The register expiry is narrowed to int for linphone.
        params.setExpires((int) cfg.getRegisterExpires());
        if (target != null) {
            target.setParams(params);
            cr.setDefaultAccount(target);
            Account[] accounts = cr.getAccountList();
            // Other accounts are first gathered into a separate list and then removed, leaving the
            // target as the only account.
            ArrayList<Account> others = new ArrayList<>();
            for (Account account : accounts) {
                if (!Intrinsics.areEqual(account, target)) {
                    others.add(account);
                }
            }

            for (Account other : others) {
                cr.removeAccount(other);
            }
        } else {
            Account acc = cr.createAccount(params);
            cr.addAccount(acc);
            cr.setDefaultAccount(acc);
        }

        this.applyCodecPriority(cr, cfg.getCodecs());
        // The fingerprint is saved last, so if anything above throws, the next call compares
        // against the old value and retries the full setup.
        SipPrefs prefs = this.getPrefs();
        if (prefs != null) {
            prefs.setAccountFingerprint(fp);
        }
    }

    public final void removeAccount() {
        Core cr = core;
        if (cr != null) {
            cr.clearAccounts();
            cr.clearAllAuthInfo();
        }

        // Kalıp da silinmeli: aynı bilgilerle yeniden açınca "değişmemiş" sanılıp kayıt atlanırdı.
        SipPrefs prefs = this.getPrefs();
        if (prefs != null) {
            prefs.setAccountFingerprint(null);
        }
    }

    /**
     * The setting lives only in prefs and is read by the listener on each incoming call. Before
     * ensureStarted it is silently not stored.
     */
    public final void setDnd(boolean enabled) {
        SipPrefs prefs = this.getPrefs();
        if (prefs != null) {
            prefs.setDnd(enabled);
        }

    }

    public final boolean getDnd() {
        SipPrefs prefs = this.getPrefs();
        if (prefs != null) {
            return prefs.getDnd();
        }

        return false;
    }

    /**
     * Call log start dates are in seconds, so they are scaled to milliseconds first. For example,
     * start 1700 becomes 1700000 ms and is compared with sinceMs.
     */
    private static boolean isAfter(long sinceMs, CallLog it) {
        return it.getStartDate() * 1000L > sinceMs;
    }

    private final Factory getFactory() {
        return Factory.instance();
    }

    /**
     * Gives each native call pointer one stable UUID string. putIfAbsent handles two threads
     * racing on a new call: the loser takes the id already stored. The listener removes the entry
     * on Released, so a reused pointer later gets a new id.
     */
    @NotNull
    public final String idOf(@NotNull Call call) {
        Long key = call.getNativePointer();
        String id = callIds.get(key);
        if (id == null) {
            id = UUID.randomUUID().toString();
            String existing = callIds.putIfAbsent(key, id);
            if (existing != null) {
                id = existing;
            }
        }

        return id;
    }

    // sinceMs sonrasındaki kayıtlar, en yeniden eskiye, en fazla limit kadar.
    @Nullable
    public final List<CallLogEntry> callLogs(long sinceMs, long limit) {
        Core cr = core;
        if (cr != null) {
            CallLog[] logs = cr.getCallLogs();
            if (logs != null) {
                Sequence limited = SequencesKt.emptySequence();
                Sequence all = logs.length == 0 ? limited : ArraysKt.asSequence(logs);
                Function1 filter = given -> startedAfter(sinceMs, (CallLog) given);
                Sequence filtered = SequencesKt.filter(all, filter);
                Comparator<CallLog> newestFirst = new Comparator<CallLog>() {
                    @Override
                    public int compare(CallLog t, CallLog t1) {
                        return Long.compare(t1.getStartDate(), t.getStartDate());
                    }
                };
                Sequence sorted = SequencesKt.sortedWith(filtered, newestFirst);
                // limit is narrowed to int before the sign check, so for example 4294967297
                // becomes 1.
                int count = (int) limit;
                if (count >= 0) {
                    if (count != 0) {
                        if (sorted instanceof DropTakeSequence) {
                            limited = ((DropTakeSequence) sorted).take(count);
                        } else {
                            limited = new TakeSequence(sorted, count);
                        }
                    }
                    // Entries are mapped only after sorting and taking, so only the kept logs are
                    // converted.
                    return SequencesKt.toList(SequencesKt.map(limited, CoreManager::toCallLogEntry));
                }
                ErrorHelper.raise(StringTemplates.surround("Requested element count ", " is less than zero.", count));
                return null;
            }
        }
        return CollectionsKt.emptyList();
    }

    public final void clearCallLogs() {
        Core cr = core;
        if (cr != null) {
            cr.clearCallLogs();
        }
    }

    /**
     * Returns null for an unknown id or missing audio stats. Codec is the MIME type of the payload
     * in use, or null.
     */
    @Nullable
    public final CallStats callStats(@NotNull String callId) {
        Call call = this.find(callId);
        if (call == null) {
            return null;
        } else {
            org.linphone.core.CallStats stats = call.getStats(StreamType.Audio);
            if (stats == null) {
                return null;
            } else {
                PayloadType payloadType = call.getCurrentParams().getUsedAudioPayloadType();
                String codec = payloadType != null ? payloadType.getMimeType() : null;
                // Round-trip delay is scaled by 1000; for example, 0.12 becomes 120.
                return new CallStats(codec, call.getCurrentQuality(), stats.getJitterBufferSizeMs(), stats.getReceiverLossRate(), stats.getRoundTripDelay() * 1000.0F);
            }
        }
    }

    // Hesap ayarlarının SHA-256 özeti; ayarlar değişmediyse yeniden yapılandırmayı atlamak için.
    @NotNull
    private final String fingerprint(@NotNull SipAccountConfig cfg) throws IOException, NoSuchAlgorithmException {
        String raw = CollectionsKt.joinToString(CollectionsKt.listOf(cfg.getUsername(), cfg.getAuthUsername(), cfg.getPassword(), cfg.getDomain(), cfg.getTransport().name(), cfg.getPort(), cfg.getOutboundProxy(), cfg.getDisplayName(), cfg.getRegisterExpires(), CollectionsKt.joinToString(cfg.getCodecs(), ",", "", "", -1, "...", null)), "|", "", "", -1, "...", null);
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        byte[] bytes = raw.getBytes(Charsets.UTF_8);
        byte[] hash = sha256.digest(bytes);
        return ArraysKt.joinToString(hash, "", "", "", -1, "...", CoreManager::formatHexByte);
    }

    /**
     * Formats a byte as two hex digits. A negative byte is treated as unsigned, so -1 gives "ff"
     * and 10 gives "0a".
     */
    private static CharSequence hexOf(byte b) {
        return String.format("%02x", b);
    }

    /**
     * Reports when ensureStarted has not run, and returns null in that case.
     */
    private final Core requireCore() {
        Core cr = core;
        if (cr != null) {
            return cr;
        }

        Diagnostics.report("melin_sip: initialize() çağrılmadı");
        return null;
    }

    /**
     * Prefers the Core's current call; otherwise it takes the first listed call, such as one on
     * hold or still ringing; otherwise null.
     */
    private final Call current() {
        Core cr = core;
        if (cr != null) {
            Call currentCall = cr.getCurrentCall();
            if (currentCall != null) {
                return currentCall;
            }
        }

        cr = core;
        if (cr != null) {
            Call[] calls = cr.getCalls();
            if (calls != null) {
                if (calls.length == 0) {
                    return null;
                }
                return calls[0];
            }
        }

        return null;
    }

    /**
     * A linear scan comparing ids. Because idOf assigns ids as it goes, any call without one gets
     * an id during the search.
     */
    private final Call find(String callId) {
        Core cr = core;
        if (cr != null) {
            Call[] calls = cr.getCalls();
            if (calls != null) {
                for (Call it : calls) {
                    if (Intrinsics.areEqual(INSTANCE.idOf(it), callId)) {
                        return it;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Uses requireCore because the muted flag reflects the Core-wide microphone. The peer name
     * falls back to the full URI when it has no username. An error code of 0 becomes null.
     */
    private final CallInfo callInfo(Call call) {
        Core cr = this.requireCore();
        int errorCode = call.getErrorInfo().getProtocolCode();
        String id = this.idOf(call);
        CallDirection direction = call.getDir() == Call.Dir.Incoming ? CallDirection.INCOMING : CallDirection.OUTGOING;
        Call.State state = call.getState();
        CallState callState = this.mapState(state);
        String username = call.getRemoteAddress().getUsername();
        if (username == null) {
            username = call.getRemoteAddress().asStringUriOnly();
        }

        String displayName = call.getRemoteAddress().getDisplayName();
        long duration = call.getDuration();
        boolean muted = !cr.isMicEnabled();
        AudioDevice output = call.getOutputAudioDevice();
        boolean isSpeaker = (output != null ? output.getType() : null) == AudioDevice.Type.Speaker;
        Long code = errorCode != 0 ? Long.valueOf(errorCode) : null;
        String phrase = call.getErrorInfo().getPhrase();
        return new CallInfo(id, direction, callState, username, displayName, duration, muted, isSpeaker, code, phrase);
    }

    /**
     * When the log has no call id, one is built from start date and remote URI. A missing status,
     * or any status not listed below, becomes ABORTED. The start date is scaled to milliseconds.
     */
    private static CallLogEntry callLogEntryOf(CallLog log) {
        ErrorInfo errorInfo = log.getErrorInfo();
        int protocolCode;
        if (errorInfo != null) {
            protocolCode = errorInfo.getProtocolCode();
        } else {
            protocolCode = 0;
        }

        String callId = log.getCallId();
        if (callId == null) {
            callId = log.getStartDate() + "-" + log.getRemoteAddress().asStringUriOnly();
        }

        CallDirection direction = log.getDir() == Call.Dir.Incoming ? CallDirection.INCOMING : CallDirection.OUTGOING;
        Call.Status status = log.getStatus();
        CallLogStatus logStatus;
        if (status == null) {
            logStatus = CallLogStatus.ABORTED;
        } else {
            switch (status) {
                case Success:
                    logStatus = CallLogStatus.SUCCESS;
                    break;
                case Missed:
                    logStatus = CallLogStatus.MISSED;
                    break;
                case Declined:
                    logStatus = CallLogStatus.DECLINED;
                    break;
                case EarlyAborted:
                    logStatus = CallLogStatus.EARLY_ABORTED;
                    break;
                case AcceptedElsewhere:
                    logStatus = CallLogStatus.ACCEPTED_ELSEWHERE;
                    break;
                case DeclinedElsewhere:
                    logStatus = CallLogStatus.DECLINED_ELSEWHERE;
                    break;
                default:
                    logStatus = CallLogStatus.ABORTED;
                    break;
            }
        }

        String username = log.getRemoteAddress().getUsername();
        if (username == null) {
            username = log.getRemoteAddress().asStringUriOnly();
        }

        String displayName = log.getRemoteAddress().getDisplayName();
        long startMs = log.getStartDate() * 1000L;
        long duration = log.getDuration();
        Long code = protocolCode != 0 ? Long.valueOf(protocolCode) : null;
        boolean declinedByDnd = Intrinsics.areEqual(log.getRefKey(), REF_DND);
        return new CallLogEntry(callId, direction, logStatus, username, displayName, startMs, duration, code, declinedByDnd);
    }

    /**
     * Several linphone states collapse into one value. The three incoming variants become
     * INCOMING_RECEIVED, OutgoingEarlyMedia counts as OUTGOING_RINGING, and all four update
     * variants become UPDATING. Unlisted states give IDLE.
     */
    private final CallState mapState(Call.State linState) {
        CallState mapped;
        switch (linState) {
            case IncomingReceived:
                mapped = CallState.INCOMING_RECEIVED;
                break;
            case PushIncomingReceived:
                mapped = CallState.INCOMING_RECEIVED;
                break;
            case IncomingEarlyMedia:
                mapped = CallState.INCOMING_RECEIVED;
                break;
            case OutgoingInit:
                mapped = CallState.OUTGOING_INIT;
                break;
            case OutgoingEarlyMedia:
                mapped = CallState.OUTGOING_RINGING;
                break;
            case OutgoingProgress:
                mapped = CallState.OUTGOING_PROGRESS;
                break;
            case OutgoingRinging:
                mapped = CallState.OUTGOING_RINGING;
                break;
            case Connected:
                mapped = CallState.CONNECTED;
                break;
            case StreamsRunning:
                mapped = CallState.STREAMS_RUNNING;
                break;
            case Pausing:
                mapped = CallState.PAUSING;
                break;
            case Paused:
                mapped = CallState.PAUSED;
                break;
            case Resuming:
                mapped = CallState.RESUMING;
                break;
            case PausedByRemote:
                mapped = CallState.PAUSED_BY_REMOTE;
                break;
            case Updating:
                mapped = CallState.UPDATING;
                break;
            case UpdatedByRemote:
                mapped = CallState.UPDATING;
                break;
            case EarlyUpdating:
                mapped = CallState.UPDATING;
                break;
            case EarlyUpdatedByRemote:
                mapped = CallState.UPDATING;
                break;
            case End:
                mapped = CallState.END;
                break;
            case Error:
                mapped = CallState.ERROR;
                break;
            case Released:
                mapped = CallState.RELEASED;
                break;
            default:
                mapped = CallState.IDLE;
        }

        return mapped;
    }

    /**
     * Refreshing and Progress both map to PROGRESS, and a null state gives NONE. An error code of
     * 0 becomes null.
     */
    private final RegistrationInfo registrationInfo(Account account, org.linphone.core.RegistrationState state, String message) {
        int errorCode = account.getErrorInfo().getProtocolCode();
        RegistrationState mapped;
        if (state == null) {
            mapped = RegistrationState.NONE;
        } else {
            switch (state) {
                case Refreshing:
                    mapped = RegistrationState.PROGRESS;
                    break;
                case Ok:
                    mapped = RegistrationState.OK;
                    break;
                case Progress:
                    mapped = RegistrationState.PROGRESS;
                    break;
                case Failed:
                    mapped = RegistrationState.FAILED;
                    break;
                case Cleared:
                    mapped = RegistrationState.CLEARED;
                    break;
                default:
                    mapped = RegistrationState.NONE;
            }
        }

        Long code = errorCode != 0 ? Long.valueOf(errorCode) : null;
        return new RegistrationInfo(mapped, code, message);
    }

    /**
     * Builds a new SipPrefs over the stored context on each call, or gives null before
     * ensureStarted.
     */
    private final SipPrefs getPrefs() {
        Context ctx = appContext;
        return ctx != null ? new SipPrefs(ctx) : null;
    }

    // Listedeki kodekler etkinleştirilir ve listedeki sıraya göre öne alınır.
    private final void applyCodecPriority(final Core cr, final List<String> codecs) {
        if (codecs.isEmpty()) {
            return;
        }

        final List<String> priorities = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(codecs, 10));
        Iterator<String> iterator = codecs.iterator();
        while (iterator.hasNext()) {
            priorities.add(iterator.next().toLowerCase(Locale.ROOT));
        }

        PayloadType[] payloadTypes = cr.getAudioPayloadTypes();
        List<PayloadType> types = CollectionsKt.listOf(payloadTypes);
        for (PayloadType type : types) {
            String mimeType = type.getMimeType().toLowerCase(Locale.ROOT);
            type.enable(priorities.contains(mimeType));
        }

        Comparator<PayloadType> byPriority = new Comparator<PayloadType>() {
            @Override
            public int compare(PayloadType a, PayloadType b) {
                int indexA = priorities.indexOf(a.getMimeType().toLowerCase(Locale.ROOT));
                int rankA = indexA < 0 ? Integer.MAX_VALUE : indexA;
                int indexB = priorities.indexOf(b.getMimeType().toLowerCase(Locale.ROOT));
                int rankB = indexB < 0 ? Integer.MAX_VALUE : indexB;
                return Integer.compare(rankA, rankB);
            }
        };
        cr.setAudioPayloadTypes(CollectionsKt.sortedWith(types, byPriority).toArray(new PayloadType[0]));
    }

    static {
        INSTANCE = new CoreManager();
        callIds = new ConcurrentHashMap<>();
        // The single listener added in ensureStarted; it turns Core callbacks into notifications,
        // prefs-driven actions and UI callbacks.
        listener = new CoreListenerStub() {

            @Override
            public void onCallStateChanged(Core cr, Call call, Call.State state, String message) {
                Context ctx = appContext;
                // With do-not-disturb on, a new incoming call is tagged in its log and declined as
                // busy. The early return skips the ringing notification and the callbacks for this
                // state.
                if (state == Call.State.IncomingReceived && INSTANCE.getDnd()) {
                    call.getCallLog().setRefKey(REF_DND);
                    call.decline(Reason.Busy);
                    return;
                }

                if (ctx != null) {
                    if (state == Call.State.IncomingReceived) {
                        // Shows a notification for a ringing call only while the app is not
                        // visible.
                        if (!AppVisibility.INSTANCE.isForeground()) {
                            CallNotifications.INSTANCE.showIncoming(ctx, call);
                        }
                    } else if (state == Call.State.End || state == Call.State.Error) {
                        CallNotifications notifications = CallNotifications.INSTANCE;
                        notifications.cancelIncoming(ctx);
                        // A missed-call notification is added only for incoming calls logged as
                        // missed while the app is in the background.
                        if (call.getDir() == Call.Dir.Incoming && call.getCallLog().getStatus() == Call.Status.Missed && !AppVisibility.INSTANCE.isForeground()) {
                            notifications.showMissed(ctx, call);
                        }
                    } else if (state == Call.State.Released) {
                        // Turns the microphone back on once no calls remain, so a mute does not
                        // carry into the next call.
                        if (cr.getCallsNb() == 0) {
                            cr.setMicEnabled(true);
                        }
                    } else {
                        CallNotifications.INSTANCE.cancelIncoming(ctx);
                    }
                }

                SipKeepAliveService.Companion.notifyStateChanged();
                Function1 callback = INSTANCE.getOnCall();
                if (callback != null) {
                    callback.invoke(INSTANCE.callInfo(call));
                }

                // The id mapping is removed only after the callback, so the final CallInfo still
                // carries the call's existing id.
                if (state == Call.State.Released) {
                    CoreManager.callIds.remove(Long.valueOf(call.getNativePointer()));
                }
            }

            @Override
            public void onAccountRegistrationStateChanged(Core cr, Account account, org.linphone.core.RegistrationState state, String message) {
                Context ctx = appContext;
                // Events for any account other than the default one are ignored. A successful
                // registration first runs the license check, and an expired license suppresses the
                // callback.
                if (ctx != null && state == org.linphone.core.RegistrationState.Ok && !INSTANCE.enforceLicense(ctx) || !account.equals(cr.getDefaultAccount())) {
                    return;
                }

                Function1 callback = INSTANCE.getOnRegistration();
                if (callback != null) {
                    callback.invoke(INSTANCE.registrationInfo(account, state, message));
                }
                SipKeepAliveService.Companion.notifyStateChanged();
            }
        };
    }
}
