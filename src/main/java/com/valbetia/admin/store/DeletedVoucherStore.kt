/*
 * Appends deleted-voucher records to one JSON array, which is stored as a single string in shared
 * preferences. addRecord reads the array, adds an object with the given fields plus a deletedAt
 * stamp from the local clock, and writes the whole array back. getAll returns a freshly parsed
 * copy, and clear removes the stored list.
 */
package com.valbetia.admin.store

import android.content.Context
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.time.LocalDateTime

object DeletedVoucherStore {
    private const val PREFS_NAME = "deleted_vouchers_store"
    private const val KEY_LIST = "list"

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @Throws(JSONException::class)
    fun addRecord(
        context: Context,
        commissionId: String,
        commissionName: String,
        date: String,
        timeOfDay: String,
        timestamp: String,
        total: Int,
        blocksRaw: List<String>,
    ) {
        val p = prefs(context)
        // Stored text that fails to parse becomes an empty array, so earlier records are lost when
        // this write saves.
        val arr = runCatching { JSONArray(p.getString(KEY_LIST, "[]") ?: "[]") }.getOrElse { JSONArray() }
        val rec = JSONObject()
        rec.put("commissionId", commissionId)
        rec.put("commissionName", commissionName)
        rec.put("date", date)
        rec.put("timeOfDay", timeOfDay)
        rec.put("timestamp", timestamp)
        rec.put("total", total)
        // LocalDateTime.toString gives ISO-8601 text with no zone or offset.
        val deletedAt = runCatching { LocalDateTime.now().toString() }.getOrElse { "" }
        rec.put("deletedAt", deletedAt)
        val blocks = JSONArray()
        blocksRaw.forEach { blocks.put(it) }
        rec.put("blocks", blocks)
        arr.put(rec)
        p.edit().putString(KEY_LIST, arr.toString()).apply()
    }

    fun getAll(context: Context): JSONArray {
        val p = prefs(context)
        // Each call parses a new array, so changing the result does not change what is stored.
        return runCatching { JSONArray(p.getString(KEY_LIST, "[]") ?: "[]") }.getOrElse { JSONArray() }
    }

    fun clear(context: Context) {
        prefs(context).edit().remove(KEY_LIST).apply()
    }
}
