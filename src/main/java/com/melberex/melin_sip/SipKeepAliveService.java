/*
 * Keeps the linphone engine running as a foreground service, with one notification that shows
 * either the line's registration state or the live call. onStartCommand checks the background-mode
 * preference and CoreManager's license check, then starts the engine and calls refresh. refresh
 * picks the notification and whether a call is active, and promote turns that into a
 * foreground-service type, retrying with the non-call type if the system refuses. A static
 * instance, set in onCreate and cleared in onDestroy, lets Companion.notifyStateChanged reach a
 * running service. A main-looper Handler re-checks the license periodically while it stays valid.
 */
package com.melberex.melin_sip;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.Set;

import org.linphone.core.Call;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import unnamed.PermissionHelper;
import unnamed.ServiceStartHelper;

/**
 * linphone Core'un arka planda da ayakta kalması için ön plan (foreground)
 * servisi. Canlı bir çağrı varken onu da yansıtan tek bildirimi tutar.
 *
 * Çağrı başladığında foreground service'in type'ı PHONE_CALL (RECORD_AUDIO
 * izni varsa + MICROPHONE) olarak yükseltilir; çağrı bittiğinde Android 14+
 * üzerinde SPECIAL_USE'a indirilir.
 */
public final class SipKeepAliveService extends Service {

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, so the license is re-checked every 30 minutes.
     */
    private static final long LICENSE_CHECK_MS = 30 * 60 * 1000L;
    private static final String TAG = "ExampleSip";
    private static final int SIP_FOREGROUND_ID = 7101;

    /**
     * Volatile so a Companion caller on another thread sees the service set in onCreate or the
     * null set in onDestroy; null means no running service.
     */
    private static volatile SipKeepAliveService instance;

    public static final Companion Companion = new Companion(null);

    // Servisin çağrı tipinde ön planda tutulacağı çağrı durumları.
    private static final Set<Call.State> ACTIVE_STATES = SetsKt.setOf(new Call.State[]{
            Call.State.OutgoingInit,
            Call.State.OutgoingProgress,
            Call.State.OutgoingRinging,
            Call.State.OutgoingEarlyMedia,
            Call.State.Connected,
            Call.State.StreamsRunning,
            Call.State.Pausing,
            Call.State.Paused,
            Call.State.Resuming,
            Call.State.PausedByRemote,
            Call.State.Updating,
            Call.State.UpdatedByRemote,
    });

    /**
     * Set only after a promote call succeeds, to the inCall flag that was requested.
     */
    private boolean inCallType = false;
    /**
     * Bound to the main looper, so the periodic license check always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable licenseCheck = new Runnable() {
        @Override
        public void run() {
            // Lisans geçerliyken periyodik yeniden doğrulama.
            if (CoreManager.INSTANCE.enforceLicense(SipKeepAliveService.this)) {
                handler.postDelayed(this, LICENSE_CHECK_MS);
            }
            // Geçersizse döngü biter.
        }
    };

    /**
     * Maps API level and call state to foreground-service type bits: below API 29 it returns 0 and
     * promote uses the type-less startForeground; a call on API 34 with RECORD_AUDIO granted gives
     * PHONE_CALL | MICROPHONE, no call on API 34 gives SPECIAL_USE, and no call on API 29–33 gives
     * PHONE_CALL.
     */
    private int foregroundType(boolean inCall) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return 0;
        }
        if (inCall) {
            // The microphone bit is added only from API 30 and only if RECORD_AUDIO is granted at
            // the moment of promotion.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && micGranted()) {
                return ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL
                        | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
            }
            // Çağrı var ama RECORD_AUDIO yok: yalnız PHONE_CALL.
            return ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL;
        }
        // Android 14+: çağrı yokken SPECIAL_USE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE;
        }
        return ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL;
    }

    private boolean micGranted() {
        return PermissionHelper.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Calls the API-level-specific ServiceStartHelper method with the computed type, or plain
     * startForeground below API 29, and records inCall only when that call does not throw.
     */
    private void promote(Notification notif, boolean inCall) {
        int type = foregroundType(inCall);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ServiceStartHelper.startForegroundApi34(this, notif, type);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ServiceStartHelper.startForegroundApi29(this, notif, type);
            } else {
                startForeground(SIP_FOREGROUND_ID, notif);
            }
            inCallType = inCall;
        } catch (Exception e) {
            // A refusal is logged with the rejected type bits and does not stop the service.
            Log.w(TAG, "startForeground(" + type + ") reddedildi: " + e.getMessage());
            // Only a call-typed attempt is retried; a failed non-call attempt ends with the log
            // entry.
            if (inCall) {
                // Çağrı tipi reddedildiyse mevcut notif'i çağrısız type ile yeniden dene.
                try {
                    // Recomputes the type as if no call were active, e.g. SPECIAL_USE on API 34 or
                    // PHONE_CALL on API 29–33, while keeping the call notification.
                    int fallback = foregroundType(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        ServiceStartHelper.startForegroundApi34(this, notif, fallback);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ServiceStartHelper.startForegroundApi29(this, notif, fallback);
                    } else {
                        startForeground(SIP_FOREGROUND_ID, notif);
                    }
                } catch (Throwable ignored) {
                    // Ön plana alınamadı; yoksayılır.
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published first, so a notifyStateChanged that arrives while the engine starts already
        // finds this service.
        instance = this;
        CallNotifications.INSTANCE.ensureChannels(this);
        CoreManager.INSTANCE.ensureStarted(this);
        Notification line = CallNotifications.INSTANCE.line(this, CoreManager.INSTANCE.registration().getState());
        // Promotes immediately with the registration notification, since a service started with
        // startForegroundService must call startForeground soon after; the call type waits for
        // refresh.
        promote(line, false);
    }

    @Override
    public void onDestroy() {
        // Cancels the pending license check so the main-looper handler does not run it after the
        // service is gone.
        handler.removeCallbacks(licenseCheck);
        instance = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Arka plan modu kapalıyken servis açılmışsa kendini kapat.
        if (!new SipPrefs(this).getBackgroundMode()) {
            // stopSelf plus START_NOT_STICKY stops the service and tells the system not to
            // recreate it after a kill.
            stopSelf();
            return START_NOT_STICKY;
        }
        // Lisansı başlatmadan/yeniden başlatmadan önce doğrula.
        if (!CoreManager.INSTANCE.enforceLicense(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Periyodik lisans yeniden doğrulama.
        handler.removeCallbacks(licenseCheck);
        // Removing callbacks just before keeps repeated start commands from stacking several check
        // chains; each start restarts the 30-minute wait.
        handler.postDelayed(licenseCheck, LICENSE_CHECK_MS);
        // Motoru uygulama yaşam döngüsünden bağımsız ayakta tut.
        CoreManager.INSTANCE.ensureStarted(this);
        // Reselects the notification on every start command, since the call or registration may
        // have changed since onCreate.
        refresh();
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    /**
     * Shows the call notification with the call type while currentCall is in one of ACTIVE_STATES;
     * with no call, or a call in any other state, it shows the registration-state notification
     * with the non-call type.
     */
    public final void refresh() {
        Call call = CoreManager.INSTANCE.currentCall();
        if (call != null && ACTIVE_STATES.contains(call.getState())) {
            promote(CallNotifications.INSTANCE.ongoing(this, call), true);
            return;
        }
        promote(CallNotifications.INSTANCE.line(this, CoreManager.INSTANCE.registration().getState()), false);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}

        public final SipKeepAliveService getInstance() {
            return SipKeepAliveService.instance;
        }

        /**
         * Refreshes the running service's notification and does nothing when no instance exists.
         */
        public final void notifyStateChanged() {
            SipKeepAliveService service = getInstance();
            if (service != null) {
                service.refresh();
            }
        }

        /**
         * Requests a foreground start; any Throwable from the system is logged rather than passed
         * to the caller.
         */
        public final void start(Context context) {
            try {
                context.startForegroundService(new Intent(context, SipKeepAliveService.class));
            } catch (Throwable e) {
                Log.w(TAG, "Servis başlatılamadı: " + e.getMessage());
            }
        }

        /**
         * stopService leads to onDestroy, which cancels the license check and clears instance.
         */
        public final void stop(Context context) {
            context.stopService(new Intent(context, SipKeepAliveService.class));
        }
    }
}
