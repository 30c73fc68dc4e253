package com.valbetia.admin.store

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONException
import org.json.JSONObject

object WinningNumberStore {
    
    private const val PREFS_NAME = "winning_numbers_store"
    private const val KEY_WINNING_NUMBERS = "winning_numbers"
    
    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
    
    /**
     * Each call reads, changes and rewrites the whole map, and malformed stored JSON throws
     * JSONException here.
     */
    fun saveWinningNumber(context: Context, date: String, timeId: String, number: String) {
        val prefs = getPrefs(context)
        val json = prefs.getString(KEY_WINNING_NUMBERS, "{}") ?: "{}"
        val root = JSONObject(json)
        
        // Keyed by date, then timeId -> number
        root.put(date, (root.optJSONObject(date) ?: JSONObject()).put(timeId, number))
        // A later save for the same date and timeId replaces the earlier number.
        prefs.edit().putString(KEY_WINNING_NUMBERS, root.toString()).apply()
    }
    
    fun getWinningNumber(context: Context, date: String, timeId: String): String {
        val prefs = getPrefs(context)
        val json = prefs.getString(KEY_WINNING_NUMBERS, "{}") ?: "{}"
        val root = JSONObject(json)
        // Returns an empty string when no number is stored for the date and timeId.
        return root.optJSONObject(date)?.optString(timeId, "") ?: ""
    }
    
    fun deleteWinningNumber(context: Context, date: String, timeId: String) {
        val prefs = getPrefs(context)
        val json = prefs.getString(KEY_WINNING_NUMBERS, "{}") ?: "{}"
        val root = JSONObject(json)
        root.optJSONObject(date)?.remove(timeId)
        prefs.edit().putString(KEY_WINNING_NUMBERS, root.toString()).apply()
    }
    
    @Throws(JSONException::class)
    fun getAllWinningNumbers(context: Context): Map<String, Map<String, String>> {
        val prefs = getPrefs(context)
        val json = prefs.getString(KEY_WINNING_NUMBERS, "{}") ?: "{}"
        // Parsed only so that malformed stored data throws; the result is always empty
        JSONObject(json)
        return mutableMapOf()
    }
    
    fun clearAll(context: Context) {
        val prefs = getPrefs(context)
        // Removes every key in this prefs file, not only the winning numbers map.
        prefs.edit().clear().apply()
    }
}
