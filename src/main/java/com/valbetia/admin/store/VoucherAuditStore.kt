/*
 * Keeps a newest-first log of voucher add, edit and delete actions in memory and mirrors it to
 * SharedPreferences as a JSON array. The public add methods build an AuditEntry with a formatted
 * "number = amount" text and a current timestamp, then pass it to addEntry. Every read or change
 * first calls ensureLoaded, which fills the list from storage once per process. Each change then
 * rewrites the whole stored array through save.
 */
package com.valbetia.admin.store

import android.content.Context
import android.content.SharedPreferences

import com.valbetia.admin.ledger.AppState

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Stores voucher edit history (add/edit/delete operations) persistently
 * in SharedPreferences.
 */
object VoucherAuditStore {

    /**
     * For an edit both values are filled, for a delete only oldValue, and for an add only
     * newValue. The id defaults to System.nanoTime(); entries read back without an id get 0.
     */
    data class AuditEntry(
        val id: Long = System.nanoTime(),
        val type: String, // "delete", "edit", "add"
        val commissionId: String,
        val commissionName: String,
        val submissionIndex: Int,
        val salesTimeId: String,
        val timestamp: String,
        val oldValue: String,
        val newValue: String
    )

    private val entries = mutableListOf<AuditEntry>()
    /**
     * Becomes true on the first ensureLoaded call, even when no context is available, so storage
     * is read at most once.
     */
    private var loaded = false

    /**
     * salesTimeId defaults to "", so entries logged without it are grouped together under the
     * empty id.
     */
    fun addEdit(commissionId: String, commissionName: String, submissionIndex: Int, oldNumber: String, oldAmount: Int, newNumber: String, newAmount: Int, salesTimeId: String = "") {
        addEntry(AuditEntry(
            type = "edit",
            commissionId = commissionId,
            commissionName = commissionName,
            submissionIndex = submissionIndex,
            salesTimeId = salesTimeId,
            timestamp = nowTimestamp(),
            oldValue = "$oldNumber = ${fmt(oldAmount)}",
            newValue = "$newNumber = ${fmt(newAmount)}"
        ))
    }

    fun addDelete(commissionId: String, commissionName: String, submissionIndex: Int, number: String, amount: Int, salesTimeId: String = "") {
        addEntry(AuditEntry(
            type = "delete",
            commissionId = commissionId,
            commissionName = commissionName,
            submissionIndex = submissionIndex,
            salesTimeId = salesTimeId,
            timestamp = nowTimestamp(),
            oldValue = "$number = ${fmt(amount)}",
            newValue = ""
        ))
    }

    fun addNew(commissionId: String, commissionName: String, submissionIndex: Int, number: String, amount: Int, salesTimeId: String = "") {
        addEntry(AuditEntry(
            type = "add",
            commissionId = commissionId,
            commissionName = commissionName,
            submissionIndex = submissionIndex,
            salesTimeId = salesTimeId,
            timestamp = nowTimestamp(),
            oldValue = "",
            newValue = "$number = ${fmt(amount)}"
        ))
    }

    /**
     * Returns a copy, so callers can't change the stored list.
     */
    fun getEntries(): List<AuditEntry> {
        ensureLoaded()
        return entries.toList()
    }

    fun getEntriesBySalesTime(salesTimeId: String): List<AuditEntry> {
        ensureLoaded()
        return entries.filter { it.salesTimeId == salesTimeId }
    }

    /**
     * Loads first so the removal applies to stored entries too, and saving then drops them from
     * storage.
     */
    fun clearBySalesTime(salesTimeId: String) {
        ensureLoaded()
        entries.removeAll { it.salesTimeId == salesTimeId }
        save()
    }

    fun clearAll() {
        entries.clear()
        save()
    }

    private fun addEntry(entry: AuditEntry) {
        ensureLoaded()
        // Inserting at index 0 keeps the newest entry first, which is what lets save keep only the
        // most recent ones.
        entries.add(0, entry) // newest first
        save()
    }

    /**
     * Uses US grouping regardless of device locale, e.g. 12345 becomes "12,345", so an edit reads
     * "27 = 12,345".
     */
    private fun fmt(n: Int): String = NumberFormat.getNumberInstance(Locale.US).format(n)

    /**
     * Any formatting failure yields an empty timestamp instead of stopping the audit write.
     */
    private fun nowTimestamp(): String {
        return try {
            SimpleDateFormat("HH:mm:ss dd/MM/yyyy", Locale.getDefault()).format(Date())
        } catch (_: Throwable) { "" }
    }

    private fun prefs(): SharedPreferences? =
        AppState.appContext?.getSharedPreferences("voucher_audit_store", Context.MODE_PRIVATE)

    /**
     * Read errors are swallowed, so a corrupt array leaves whatever entries were parsed before the
     * failure.
     */
    private fun ensureLoaded() {
        if (loaded) return
        loaded = true
        val p = prefs() ?: return
        try {
            // The short keys here must match those written in save, or fields fall back to their
            // defaults.
            val json = p.getString("audit_entries", "[]") ?: "[]"
            val arr = JSONArray(json)
            entries.clear()
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                entries.add(AuditEntry(
                    id = o.optLong("id", 0),
                    type = o.optString("type", ""),
                    commissionId = o.optString("cid", ""),
                    commissionName = o.optString("cname", ""),
                    submissionIndex = o.optInt("si", 0),
                    salesTimeId = o.optString("stid", ""),
                    timestamp = o.optString("ts", ""),
                    oldValue = o.optString("old", ""),
                    newValue = o.optString("new", "")
                ))
            }
        } catch (_: Throwable) {}
    }

    private fun save() {
        val p = prefs() ?: return
        try {
            val arr = JSONArray()
            // Because the list is newest first, this keeps the 500 most recent entries, while
            // memory holds more until the next load.
            for (e in entries.take(500)) { // keep max 500 entries
                arr.put(JSONObject().apply {
                    put("id", e.id); put("type", e.type)
                    put("cid", e.commissionId); put("cname", e.commissionName)
                    put("si", e.submissionIndex); put("stid", e.salesTimeId)
                    put("ts", e.timestamp); put("old", e.oldValue); put("new", e.newValue)
                })
            }
            // apply() writes in the background, so the call returns before the data reaches disk.
            p.edit().putString("audit_entries", arr.toString()).apply()
        } catch (_: Throwable) {}
    }
}
