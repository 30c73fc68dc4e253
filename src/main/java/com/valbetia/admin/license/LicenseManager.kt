package com.valbetia.admin.license

import android.content.Context
import java.util.concurrent.TimeUnit

/**
 * Reads the licence that activation stored on this device. It only reads: no key is made here,
 * and with nothing stored the app counts as not activated.
 */
object LicenseManager {
    private const val PREFS_NAME = "license_prefs"

    data class LicenseInfo(
        val licenseKey: String,
        val deviceId: String,
        /** Milliseconds since the epoch. */
        val activationDate: Long,
        /** Milliseconds since the epoch; 0 or less for a lifetime licence. */
        val expiryDate: Long
    )

    fun getLicenseInfo(context: Context): LicenseInfo? {
        val p = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val key = p.getString("license_key", null)
        if (key.isNullOrEmpty()) return null
        return LicenseInfo(
            licenseKey = key,
            deviceId = p.getString("device_id", "") ?: "",
            activationDate = p.getLong("activation_date", 0L),
            expiryDate = p.getLong("expiry_date", 0L)
        )
    }

    /** -1 for a lifetime licence, 0 when expired or not activated, else the days left. */
    fun getRemainingDays(context: Context): Int {
        val info = getLicenseInfo(context) ?: return 0
        if (info.expiryDate <= 0L) return -1
        val left = info.expiryDate - System.currentTimeMillis()
        if (left <= 0L) return 0
        return ((left + TimeUnit.DAYS.toMillis(1) - 1) / TimeUnit.DAYS.toMillis(1)).toInt()
    }
}
