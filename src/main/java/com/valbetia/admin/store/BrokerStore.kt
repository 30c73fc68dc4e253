/*
 * Keeps a process-wide list of broker names and their submission records, stored as two JSON
 * strings in a SharedPreferences file. Most public methods first call ensureLoaded, which fills
 * the in-memory lists from prefs only once, and each method that changes data then rewrites both
 * strings through save. Submissions are merged by number before storage and given a sequence
 * number per timeOfDay. The totals methods sum amounts per number over the stored items.
 * forceReload discards memory and re-reads, while clearAll marks the store loaded without reading
 * so that the empty state overwrites prefs.
 */
package com.valbetia.admin.store

import android.content.Context
import android.content.SharedPreferences
import com.valbetia.admin.ledger.AppState
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

object BrokerStore {
    /**
     * The modified flag is written as "m" only when true, and a missing "m" reads back as false.
     */
    data class RecordItem(val number: String, val amount: Int, val modified: Boolean = false)

    /**
     * The total is stored rather than computed on read, and the add and replace methods set it to
     * the sum of item amounts. isPreBreak decides whether getPreBreakTotals or getSubmittedTotals
     * counts the record.
     */
    data class Record(
        val brokerName: String,
        val date: String,
        val timeOfDay: String,
        val items: List<RecordItem>,
        val total: Int,
        val timestamp: String = "",
        val sequenceNumber: Int = 0,
        val isPreBreak: Boolean = false
    )

    /**
     * Copy-on-write lists let forEach in save iterate a snapshot, so a concurrent add does not
     * break that iteration.
     */
    private val brokers = CopyOnWriteArrayList<String>()
    private val records = CopyOnWriteArrayList<Record>()
    private var loaded = false

    private fun prefs(): SharedPreferences? = AppState.appContext?.getSharedPreferences("broker_store", Context.MODE_PRIVATE)

    private fun ensureLoaded() {
        if (loaded) return
        // This is set before reading, so a parse failure or a missing context still counts as
        // loaded, and nothing retries until forceReload.
        loaded = true
        // With no context the lists stay empty, and save also returns early, so nothing is
        // persisted.
        val p = prefs() ?: return
        try {
            val arr = JSONArray(p.getString("brokers", "[]") ?: "[]")
            for (i in 0 until arr.length()) brokers.add(arr.getString(i))
        } catch (_: Throwable) {}
        // Records are parsed in their own try block so corrupt records leave the loaded brokers
        // intact. A bad record is skipped, and the records after it still load.
        try {
            val arr = JSONArray(p.getString("records", "[]") ?: "[]")
            for (i in 0 until arr.length()) try {
                val o = arr.getJSONObject(i)
                val brokerName = o.getString("brokerName")
                val date = o.getString("date")
                val timeOfDay = o.getString("timeOfDay")
                val itemsArr = o.getJSONArray("items")
                val items = ArrayList<RecordItem>()
                for (j in 0 until itemsArr.length()) {
                    val it = itemsArr.getJSONObject(j)
                    items.add(RecordItem(it.getString("n"), it.getInt("a"), it.optBoolean("m", false)))
                }
                val total = o.getInt("total")
                // These three fields use defaults when absent, so records saved without them still
                // load.
                val timestamp = o.optString("timestamp", "")
                val sequenceNumber = o.optInt("sequenceNumber", 0)
                val isPreBreak = o.optBoolean("isPreBreak", false)
                records.add(Record(brokerName, date, timeOfDay, items, total, timestamp, sequenceNumber, isPreBreak))
            } catch (_: Throwable) {}
        } catch (_: Throwable) {}
    }

    private fun save() {
        val p = prefs() ?: return
        try {
            val arr = JSONArray()
            brokers.forEach { arr.put(it) }
            val recArr = JSONArray()
            records.forEach { r ->
                val o = JSONObject()
                o.put("brokerName", r.brokerName)
                o.put("date", r.date)
                o.put("timeOfDay", r.timeOfDay)
                val itemsArr = JSONArray()
                r.items.forEach { item ->
                    val obj = JSONObject()
                    obj.put("n", item.number)
                    obj.put("a", item.amount)
                    if (item.modified) obj.put("m", true)
                    itemsArr.put(obj)
                }
                o.put("items", itemsArr)
                o.put("total", r.total)
                o.put("timestamp", r.timestamp)
                o.put("sequenceNumber", r.sequenceNumber)
                if (r.isPreBreak) o.put("isPreBreak", true)
                recArr.put(o)
            }
            // Both keys go through one editor, and apply writes them asynchronously.
            p.edit()
                .putString("brokers", arr.toString())
                .putString("records", recArr.toString())
                .apply()
        } catch (_: Throwable) {}
    }

    fun getBrokers(): List<String> {
        ensureLoaded()
        return brokers.toList()
    }

    fun addBroker(name: String) {
        ensureLoaded()
        val trimmed = name.trim()
        // Blank names and names already present are ignored without saving, so " B1 " adds "B1"
        // and a second "B1" does nothing.
        if (trimmed.isNotEmpty() && trimmed !in brokers) {
            brokers.add(trimmed)
            save()
        }
    }

    fun addSubmission(brokerName: String, date: String, timeOfDay: String, items: List<Pair<String, Int>>) {
        ensureLoaded()
        val merged = mergeByNumber(items)
        // This second-resolution time later identifies the record in replaceRecordItems, so two
        // records with the same broker, date and time of day stamped in the same second match the
        // earlier one.
        val timestamp = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())
        // The maximum is taken over every record with this timeOfDay, whatever its date, broker or
        // pre-break flag. With existing numbers 1 and 3 the new record gets 4, and with none it
        // gets 1.
        val nextSeqInTime = records.filter { it.timeOfDay == timeOfDay }.maxOfOrNull { it.sequenceNumber }?.plus(1) ?: 1
        records.add(Record(brokerName, date, timeOfDay, merged, merged.sumOf { r -> r.amount }, timestamp, nextSeqInTime))
        save()
    }

    fun getBrokerRecords(brokerName: String): List<Record> {
        ensureLoaded()
        // Indexes used by getRecord and deleteRecord count positions in this filtered list, in
        // insertion order.
        return records.filter { it.brokerName == brokerName }
    }

    fun getRecord(brokerName: String, index: Int): Record? {
        ensureLoaded()
        return getBrokerRecords(brokerName).getOrNull(index)
    }

    fun getSubmittedTotals(timeOfDay: String, date: String): Map<String, Int> {
        ensureLoaded()
        val result = mutableMapOf<String, Int>()
        records.forEach { r ->
            if (r.timeOfDay == timeOfDay && r.date == date && !r.isPreBreak) {
                r.items.forEach { item ->
                    result[item.number] = (result[item.number] ?: 0) + item.amount
                }
            }
        }
        return result
    }

    fun getPreBreakTotals(timeOfDay: String): Map<String, Int> {
        ensureLoaded()
        val result = mutableMapOf<String, Int>()
        records.forEach { r ->
            if (r.timeOfDay == timeOfDay && r.isPreBreak) {
                r.items.forEach { item ->
                    result[item.number] = (result[item.number] ?: 0) + item.amount
                }
            }
        }
        return result
    }

    fun addPreBreakSubmission(brokerName: String, date: String, timeOfDay: String, items: List<Pair<String, Int>>) {
        ensureLoaded()
        val merged = mergeByNumber(items)
        val timestamp = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())
        val nextSeqInTime = records.filter { it.timeOfDay == timeOfDay }.maxOfOrNull { it.sequenceNumber }?.plus(1) ?: 1
        records.add(Record(brokerName, date, timeOfDay, merged, merged.sumOf { r -> r.amount }, timestamp, nextSeqInTime, true))
        save()
    }

    fun deleteRecord(brokerName: String, index: Int) {
        ensureLoaded()
        val brokerRecords = getBrokerRecords(brokerName)
        val item = brokerRecords.getOrNull(index) ?: return
        records.remove(item)
        save()
    }

    fun deleteRecord(record: Record) {
        ensureLoaded()
        // remove matches by data-class equality, so it removes the first record equal in every
        // field.
        records.remove(record)
        save()
    }

    /** Replaces (or removes, if newItems is empty) the record that matches the given signature. Preserves timestamp/sequenceNumber. */
    fun replaceRecordItems(brokerName: String, date: String, timeOfDay: String, timestamp: String, newItems: List<RecordItem>): Record? {
        ensureLoaded()
        val idx = records.indexOfFirst {
            it.brokerName == brokerName && it.date == date && it.timeOfDay == timeOfDay && it.timestamp == timestamp
        }
        if (idx < 0) return null
        val old = records[idx]
        // An empty item list deletes the matched record instead of keeping one with a zero total.
        if (newItems.isEmpty()) {
            records.removeAt(idx)
            save()
            return null
        }
        val total = newItems.sumOf { it.amount }
        // copy keeps the timestamp, sequenceNumber and isPreBreak of the old record.
        val updated = old.copy(items = newItems, total = total)
        records[idx] = updated
        save()
        return updated
    }

    /** Discards the in-memory snapshot and re-reads from prefs. */
    fun forceReload() {
        // The lists are cleared first because ensureLoaded only appends to them.
        brokers.clear()
        records.clear()
        loaded = false
        ensureLoaded()
    }

    fun deleteBroker(brokerName: String) {
        ensureLoaded()
        brokers.remove(brokerName)
        // Records of the broker are removed even if the name is not in the broker list.
        records.removeAll { it.brokerName == brokerName }
        save()
    }

    fun clearAll() {
        brokers.clear()
        records.clear()
        // Setting loaded to true stops a later ensureLoaded from reading the old prefs back in,
        // and save then writes empty arrays over them.
        loaded = true
        save()
    }

    private fun mergeByNumber(items: List<Pair<String, Int>>): List<RecordItem> {
        val grouped = linkedMapOf<String, Int>()
        // The linked map keeps first-seen order, so ("7",10),("3",5),("7",20) becomes 7→30 then
        // 3→5.
        items.forEach { (n, a) -> grouped[n] = (grouped[n] ?: 0) + a }
        return grouped.map { RecordItem(it.key, it.value) }
    }
}
