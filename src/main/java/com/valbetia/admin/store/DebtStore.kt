package com.valbetia.admin.store

import android.content.Context
import android.content.SharedPreferences
import com.valbetia.admin.ledger.AppState
import org.json.JSONArray
import org.json.JSONObject

/** The amounts each commission owes, one list per commission id. */
object DebtStore {
    private const val PREFS_NAME = "debt_store"
    private const val KEY_DEBTS = "debts"

    private fun prefs(): SharedPreferences? =
        AppState.appContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun loadRoot(p: SharedPreferences): JSONObject =
        runCatching { JSONObject(p.getString(KEY_DEBTS, "{}") ?: "{}") }.getOrElse { JSONObject() }

    fun getDebts(commissionId: String): List<Int> {
        val p = prefs() ?: return emptyList()
        val arr = loadRoot(p).optJSONArray(commissionId) ?: return emptyList()
        return (0 until arr.length()).map { arr.optInt(it, 0) }
    }

    /** Removes one debt; the later ones move up by one. */
    fun clearDebt(commissionId: String, index: Int) {
        val p = prefs() ?: return
        val root = loadRoot(p)
        val arr = root.optJSONArray(commissionId) ?: return
        if (index !in 0 until arr.length()) return
        arr.remove(index)
        if (arr.length() == 0) root.remove(commissionId) else root.put(commissionId, arr)
        p.edit().putString(KEY_DEBTS, root.toString()).apply()
    }

    fun clearAll(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit()
    }
}
