/*
 * Keeps, for each sales time, a map from number strings to non-negative amounts in shared
 * preferences, and screens lists of entries against it. Every read and write goes through loadMap
 * and saveMap, which parse or rewrite the whole JSON object stored under a key built from the
 * current sales time id. Changing the current sales time therefore changes which map every method
 * sees. resolveEntries calls its callback at once when no entry matches a stored number. Otherwise
 * it shows a dialog listing the matching entries, and either button calls the callback with a
 * shorter list.
 */
package com.valbetia.admin.store

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.valbetia.admin.R
import org.json.JSONObject

object CloseNumberStore {
    private const val PREFS = "close_numbers_store"
    private const val KEY_PREFIX = "map_"

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Per-sale-time storage: key includes current sales time id from SellerPrefs
     */
    private fun key(ctx: Context): String = KEY_PREFIX + SellerPrefs.getCurrentSalesTimeId(ctx)

    /**
     * A missing key reads as "{}", so the result is an empty map. optInt turns any value that is
     * not an int into 0.
     */
    private fun loadMap(ctx: Context): MutableMap<String, Int> {
        val raw = prefs(ctx).getString(key(ctx), "{}") ?: "{}"
        val obj = JSONObject(raw)
        val map = mutableMapOf<String, Int>()
        obj.keys().forEach { k -> map[k] = obj.optInt(k, 0) }
        return map
    }

    private fun saveMap(ctx: Context, map: Map<String, Int>) {
        val obj = JSONObject()
        map.forEach { (k, v) -> obj.put(k, v) }
        // apply() updates the in-memory preferences at once and writes to disk later, so the next
        // loadMap already sees the change.
        prefs(ctx).edit().putString(key(ctx), obj.toString()).apply()
    }

    fun getAll(ctx: Context): Map<String, Int> = loadMap(ctx)

    fun getAmount(ctx: Context, number: String): Int = loadMap(ctx)[number] ?: 0

    fun setAmount(ctx: Context, number: String, amount: Int) {
        val map = loadMap(ctx)
        // Negative amounts are stored as 0, so setAmount(ctx, "12", -5) saves "12" with 0.
        map[number] = amount.coerceAtLeast(0)
        saveMap(ctx, map)
    }

    fun addNumber(ctx: Context, number: String) {
        val map = loadMap(ctx)
        // An existing number keeps its amount, and nothing is written when the number is already
        // present.
        if (!map.containsKey(number)) {
            map[number] = 0
            saveMap(ctx, map)
        }
    }

    fun deleteNumber(ctx: Context, number: String) {
        val map = loadMap(ctx)
        // remove returns null when the number was absent, so no write happens in that case.
        if (map.remove(number) != null) saveMap(ctx, map)
    }

    /** Clear all saved close numbers */
    fun clearAll(ctx: Context) {
        // Clears the whole preferences file, covering every sales time
        prefs(ctx).edit().clear().apply()
    }

    /**
     * Filter out entries whose numbers are currently in close list. No prompts.
     */
    fun filterEntriesExcludingClosed(ctx: Context, entries: List<Entry>): List<Entry> {
        // Matching is exact string equality on number, so "05" and "5" count as different numbers.
        val caps = getAll(ctx)
        if (caps.isEmpty()) return entries
        return entries.filter { !caps.containsKey(it.number) }
    }

    fun resolveEntries(
        ctx: Context,
        entries: List<Entry>,
        cancelBehavior: CancelBehavior = CancelBehavior.ExcludeImpactedKeepOthers,
        onResolved: (List<Entry>) -> Unit
    ) {
        // onResolved runs either synchronously here or later from a dialog button, so callers must
        // not assume it has run when this method returns.
        val caps = getAll(ctx)
        if (caps.isEmpty()) {
            onResolved(entries)
            return
        }
        // Every entry whose number is in the map counts as impacted, whatever its amount. Repeated
        // numbers stay as separate lines.
        val impacted = entries.filter { caps.containsKey(it.number) }
        if (impacted.isEmpty()) {
            onResolved(entries)
            return
        }

        // Prepare dynamic dialog view
        val inflater = LayoutInflater.from(ctx)
        val view = inflater.inflate(R.layout.dialog_blocked_numbers, null)
        val title = view.findViewById<TextView>(R.id.tvDialogTitle)
        val container = view.findViewById<LinearLayout>(R.id.blocked_numbers_container)
        title.text = "ပိတ်ဂဏန်းတွေ ဖြစ်ပါတယ်"

        for (e in impacted) {
            val item = inflater.inflate(R.layout.item_blocked_number, container, false)
            val tv = item.findViewById<TextView>(R.id.tvBlockedLine)
            tv.text = "${e.number} = ${e.amount}"
            container.addView(item)
        }

        // setCancelable(false) blocks back and outside taps, so the dialog only closes through a
        // button, and each button calls onResolved.
        AlertDialog.Builder(ctx)
            .setView(view)
            .setCancelable(false)
            .setNegativeButton("မယူပါ") { d, _ ->
                // Cancel all, or only the impacted entries, as cancelBehavior says
                onResolved(if (cancelBehavior == CancelBehavior.CancelAll) emptyList()
                    else entries.filter { entry -> impacted.none { it.number == entry.number } })
                // For entries [12=100, 34=50, 12=20] with 12 stored, ExcludeImpactedKeepOthers
                // yields [34=50] and CancelAll yields [].
                d.dismiss()
            }
            .setPositiveButton("ကော်ပီ") { d, _ ->
                // Build plaintext list and copy to clipboard
                val sb = StringBuilder()
                sb.append("ပိတ်ဂဏန်းများ မရပါ").append('\n').append('\n')
                for (e in impacted) {
                    sb.append("${e.number} = ${e.amount}").append('\n')
                }
                val clip = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clip.setPrimaryClip(ClipData.newPlainText("ပိတ်ဂဏန်းများ", sb.toString()))
                Toast.makeText(ctx, "ပိတ်ဂဏန်းများ ကော်ပီယူပြီးပါပြီ", Toast.LENGTH_SHORT).show()
                // The copy button always drops only the impacted entries, whatever cancelBehavior
                // is set to.
                val remain = entries.filter { entry -> impacted.none { it.number == entry.number } }
                onResolved(remain)
                d.dismiss()
            }
            .create()
            .show()
    }

    data class Entry(
        val number: String,
        val amount: Int
    )

    /**
     * ExcludeImpactedKeepOthers is the default used by resolveEntries.
     */
    enum class CancelBehavior {
        ExcludeImpactedKeepOthers,
        CancelAll
    }
}
