/*
 * Reports the platform settings a call app relies on (notification permission, full-screen
 * intents, exemption from battery optimization, and whether a maker's autostart screen exists) and
 * opens the matching settings screen. status reads NotificationManager, PowerManager and Build
 * into one PlatformPermissions value. open maps a PermissionSetting to a settings Intent. Both use
 * autostartIntent, so autostartSettingsAvailable is true exactly when open(AUTOSTART) would reach
 * a maker's screen rather than falling back to the app details page.
 */
package com.melberex.melin_sip

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

/** Reads the platform settings that calls depend on, and opens their settings screens. */
object PermissionsHelper {

    /** Makers' own autostart screens; the first that exists on the device is used. */
    private val AUTOSTART_SCREENS = listOf(
        ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
        ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
        ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
        ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
        ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.autostart.AutoStartActivity"),
    )

    /**
     * Builds an intent for each screen in list order and keeps the first one the package manager
     * can resolve. It returns null when none resolves, for example on a device without any of
     * these packages.
     */
    private fun autostartIntent(context: Context): Intent? = AUTOSTART_SCREENS
        .map { Intent().setComponent(it) }
        .firstOrNull { context.packageManager.resolveActivity(it, 0) != null }

    fun status(context: Context): PlatformPermissions {
        // The !! makes a missing system service throw NullPointerException instead of being
        // reported as a denied setting.
        val notifications = context.getSystemService(NotificationManager::class.java)!!
        return PlatformPermissions(
            notifications = notifications.areNotificationsEnabled(),
            // Before Android 14 the manifest permission alone allows full-screen intents.
            fullScreenIntent = Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE ||
                notifications.canUseFullScreenIntent(),
            batteryUnrestricted = context.getSystemService(PowerManager::class.java)!!
                .isIgnoringBatteryOptimizations(context.packageName),
            autostartSettingsAvailable = autostartIntent(context) != null,
            manufacturer = Build.MANUFACTURER,
        )
    }

    /** Started from the application context, so the screen opens in a new task. */
    fun open(context: Context, setting: PermissionSetting) {
        val app = context.applicationContext
        // This package:<name> URI tells the details and full-screen screens which app to show.
        val pkg = Uri.fromParts("package", app.packageName, null)
        val details = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pkg)
        val intent = when (setting) {
            // The notification settings screen takes the package as an extra, not as a data URI.
            PermissionSetting.NOTIFICATIONS -> Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, app.packageName)
            PermissionSetting.FULL_SCREEN_INTENT ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, pkg)
                } else {
                    // Before Android 14 there is no per-app full-screen screen, so the app details
                    // page is opened instead.
                    details
                }
            // This intent carries no package, so it opens the general battery optimization screen
            // rather than this app's entry.
            PermissionSetting.BATTERY_OPTIMIZATION -> Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
            // If no maker screen resolves, this falls back to app details, matching
            // autostartSettingsAvailable being false.
            PermissionSetting.AUTOSTART -> autostartIntent(app) ?: details
            PermissionSetting.APP_DETAILS -> details
        }
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is required here.
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
