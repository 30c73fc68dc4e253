package com.valbetia.admin.store

import android.content.Context
import android.content.SharedPreferences
import com.valbetia.admin.Commission
import com.valbetia.admin.ledger.AppState
import org.json.JSONArray
import org.json.JSONObject

/** Keeps the list of commissions. Without an app context, load is empty and save does nothing. */
object CommissionDataStore {
    private const val PREFS_NAME = "commission_data_store"
    private const val KEY_LIST = "commissions"

    private fun prefs(): SharedPreferences? =
        AppState.appContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun load(): List<Commission> {
        val p = prefs() ?: return emptyList()
        val list = mutableListOf<Commission>()
        try {
            val arr = JSONArray(p.getString(KEY_LIST, "[]") ?: "[]")
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                list.add(Commission(o.getString("id"), o.getString("name"), o.optString("rate", "0")))
            }
        } catch (_: Throwable) {}
        return list
    }

    fun save(commissions: List<Commission>) {
        val p = prefs() ?: return
        val arr = JSONArray()
        commissions.forEach { c ->
            arr.put(JSONObject().apply {
                put("id", c.commissionId)
                put("name", c.name)
                put("rate", c.commissionRate)
            })
        }
        p.edit().putString(KEY_LIST, arr.toString()).apply()
    }
}
