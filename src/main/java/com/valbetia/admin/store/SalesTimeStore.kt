/*
 * Saves the list of SalesTime values as a JSON array in shared preferences and keeps a copy in a
 * process-wide cache field. getSalesTimes reads preferences only while the cache is null and
 * returns the cached list after that. saveSalesTimes replaces the cache before writing.
 * addSalesTime and deleteSalesTime read through getSalesTimes and write through saveSalesTimes.
 * clearAll resets the cache to null, so the next read goes back to preferences.
 */
package com.valbetia.admin.store

import android.content.Context
import com.valbetia.admin.SalesTime
import org.json.JSONArray
import org.json.JSONObject

object SalesTimeStore {
    private const val PREFS_NAME = "sales_time_store"
    private const val KEY_SALES_TIMES = "sales_times"
    /**
     * Null means not loaded yet. Once the field is set, the context argument of getSalesTimes no
     * longer matters.
     */
    private var salesTimesCache: MutableList<SalesTime>? = null

    fun getSalesTimes(context: Context): List<SalesTime> {
        // The cached mutable list itself is returned, typed as List.
        salesTimesCache?.let { return it }
        
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val salesTimesJson = prefs.getString(KEY_SALES_TIMES, "[]") ?: "[]"
        
        val salesTimes = mutableListOf<SalesTime>()
        // A parse error stops the loop but keeps the objects read before it. If the third object
        // lacks "multiplier", the first two are kept. Only neighborMultiplier has a default, which
        // is 0.
        try {
            val jsonArray = JSONArray(salesTimesJson)
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                salesTimes.add(
                    SalesTime(
                        id = jsonObject.getString("id"),
                        name = jsonObject.getString("name"),
                        commission = jsonObject.getDouble("commission"),
                        multiplier = jsonObject.getInt("multiplier"),
                        neighborMultiplier = jsonObject.optInt("neighborMultiplier", 0)
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        
        // The cache is set even after a parse error, so an empty or partial list is returned until
        // saveSalesTimes or clearAll runs.
        salesTimesCache = salesTimes
        return salesTimes
    }

    fun saveSalesTimes(context: Context, salesTimes: List<SalesTime>) {
        // toMutableList copies the list, so later changes to the caller's list do not reach the
        // cache.
        salesTimesCache = salesTimes.toMutableList()
        
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val jsonArray = JSONArray()
        
        salesTimes.forEach { salesTime ->
            val jsonObject = JSONObject().apply {
                put("id", salesTime.id)
                put("name", salesTime.name)
                put("commission", salesTime.commission)
                put("multiplier", salesTime.multiplier)
                put("neighborMultiplier", salesTime.neighborMultiplier)
            }
            jsonArray.put(jsonObject)
        }
        
        prefs.edit().putString(KEY_SALES_TIMES, jsonArray.toString()).apply()
    }

    /**
     * No check is made for an existing id, so duplicates can be added.
     */
    fun addSalesTime(context: Context, salesTime: SalesTime) {
        val salesTimes = getSalesTimes(context).toMutableList()
        salesTimes.add(salesTime)
        saveSalesTimes(context, salesTimes)
    }

    fun deleteSalesTime(context: Context, id: String) {
        // Every entry with that id is removed. An unknown id still rewrites the same list.
        val salesTimes = getSalesTimes(context).filterNot { it.id == id }
        saveSalesTimes(context, salesTimes)
    }

    fun clearAll(context: Context) {
        salesTimesCache = null
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().clear().apply()
    }
}
