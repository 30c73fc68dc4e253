package com.valbetia.admin.store

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.valbetia.admin.R
import org.json.JSONObject

/**
 * Stores "Top Close" (ထိပ်ပိတ်) numbers, each with an allowed amount,
 * scoped to the current sales time.
 */
object TopCloseNumberStore {
    private const val PREFS = "top_close_numbers_store"
    private const val KEY_PREFIX = "map_"

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * One map per sales time id; changing the current sales time switches to a separate, possibly
     * empty, map.
     */
    private fun key(ctx: Context): String =
        // Scoped to the current sales time
        KEY_PREFIX + SellerPrefs.getCurrentSalesTimeId(ctx)

    private fun loadMap(ctx: Context): MutableMap<String, Int> {
        val json = prefs(ctx).getString(key(ctx), "{}") ?: "{}"
        val obj = JSONObject(json)
        val map = mutableMapOf<String, Int>()
        val it = obj.keys()
        while (it.hasNext()) {
            val k = it.next()
            // A value that is not a number is read as 0.
            map[k] = obj.optInt(k, 0)
        }
        return map
    }

    private fun saveMap(ctx: Context, map: Map<String, Int>) {
        val obj = JSONObject()
        for ((k, v) in map) obj.put(k, v)
        // apply() writes in the background, but later reads in this process already see the new
        // map.
        prefs(ctx).edit().putString(key(ctx), obj.toString()).apply()
    }

    /** Get all configured TopClose numbers and allowed amounts. */
    fun getAll(ctx: Context): Map<String, Int> = loadMap(ctx)

    /** Get allowed amount for a specific number; 0 when not present. */
    fun getAmount(ctx: Context, number: String): Int = loadMap(ctx)[number] ?: 0

    /** Set or update allowed amount for one number. */
    fun setAmount(ctx: Context, number: String, amount: Int) {
        val map = loadMap(ctx)
        // Negative amounts are stored as 0.
        map[number] = amount.coerceAtLeast(0)
        saveMap(ctx, map)
    }

    fun addNumber(ctx: Context, number: String) {
        val map = loadMap(ctx)
        // An existing number keeps its amount; a new one starts at 0.
        if (!map.containsKey(number)) {
            map[number] = 0
            saveMap(ctx, map)
        }
    }

    fun deleteNumber(ctx: Context, number: String) {
        val map = loadMap(ctx)
        // Writes only when something was actually removed.
        if (map.remove(number) != null) saveMap(ctx, map)
    }

    fun clearAll(ctx: Context) {
        // Clears the whole preferences file, so the maps for every sales time are removed, not
        // only the current one.
        prefs(ctx).edit().clear().apply()
    }

    /** A number with its amount. */
    data class Entry(val number: String, val amount: Int)

    /**
     * Drops entries whose first character is a configured TopClose number.
     */
    fun filterEntriesExcludingTopClosed(ctx: Context, entries: List<Entry>): List<Entry> {
        val caps = getAll(ctx)
        if (caps.isEmpty()) return entries
        return entries.filter { e ->
            val hit = e.number.firstOrNull()?.toString().orEmpty()
            // Only the first character is looked up, so only single-character keys can match. With
            // keys {"3"}, "35" is dropped and "53" is kept. Entries with an empty number are
            // always kept.
            hit.isEmpty() || !caps.containsKey(hit)
        }
    }

    /**
     * Shows the blocked entries in a dialog. Cancelling resolves with an empty list;
     * copying puts the blocked list on the clipboard and resolves with the remaining entries.
     */
    fun resolveEntries(ctx: Context, entries: List<Entry>, onResolved: (List<Entry>) -> Unit) {
        val caps = getAll(ctx)
        if (caps.isEmpty()) {
            onResolved(entries)
            return
        }
        // Same first-character rule as filterEntriesExcludingTopClosed; an empty number is never
        // blocked.
        val blocked = entries.filter { it.number.isNotEmpty() && it.number.substring(0, 1) in caps.keys }
        if (blocked.isEmpty()) {
            onResolved(entries)
            return
        }

        // Inflate the custom dialog
        val inflater = LayoutInflater.from(ctx)
        val dialogView = inflater.inflate(R.layout.dialog_blocked_numbers, null)
        val container = dialogView.findViewById<LinearLayout>(R.id.blocked_numbers_container)
        val title = dialogView.findViewById<TextView>(R.id.tvDialogTitle)

        title.text = "ထိပ်ပိတ်ဂဏန်းတွေ ဖြစ်ပါတယ်"

        // Dynamically add each blocked number to the container using the item layout
        blocked.forEach { entry ->
            val itemView = inflater.inflate(R.layout.item_blocked_number, container, false)
            val txtBlockedLine = itemView.findViewById<TextView>(R.id.tvBlockedLine)
            txtBlockedLine.text = "${entry.number} = ${entry.amount}"
            container.addView(itemView)
        }

        AlertDialog.Builder(ctx)
            .setView(dialogView) // Set the custom layout as the dialog's view
            .setCancelable(false)
            .setNegativeButton("မယူပါ") { d, _ ->
                onResolved(emptyList())
                d.dismiss()
            }
            .setPositiveButton("ကော်ပီ") { d, _ ->
                val copyText = buildString {
                    append("ထိပ်ပိတ်ဂဏန်းများ မရပါ").append('\n').append('\n')
                    blocked.forEach { append("${it.number} = ${it.amount}").append('\n') }
                }
                val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("ထိပ်ပိတ်ဂဏန်းများ", copyText)
                cm.setPrimaryClip(clip)
                Toast.makeText(ctx, "ထိပ်ပိတ်ဂဏန်းများ ကော်ပီယူပြီးပါပြီ", Toast.LENGTH_SHORT).show()
                // An entry is removed when its number equals a blocked number. Equal numbers share
                // a first character, so this removes exactly the blocked entries.
                val remain = entries.filter { e ->
                    blocked.none { b -> b.number == e.number }
                }
                onResolved(remain)
                d.dismiss()
            }
            .create()
            .show()
    }
}
