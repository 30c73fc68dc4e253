/*
 * Keeps an in-memory map from commission id to a list of submissions, each split into blocks of
 * number/amount entries, and mirrors it to SharedPreferences as one JSON string. Every public
 * method except clearAll first calls ensureLoaded, directly or through getSubmissions, which fills
 * the map from storage once per process; each mutation then calls save, which reserializes the
 * whole map. Edits address submissions, blocks and entries by list position, rebuild read-only
 * copies, and recompute block and submission totals from the bottom up. Read methods either return
 * copies of a commission's list or sum amounts per number across the matching submissions, keeping
 * first-seen order.
 */
package com.valbetia.admin.store

import java.util.concurrent.ConcurrentHashMap

/**
 * Stores commission submissions per commission with separation by date and time of day.
 */
object CommissionStore {

    /**
     * One parsed line: a number with its amount. modified becomes true when updateSubmissionItem
     * replaces the entry, and it is persisted as "m":1 only when true.
     */
    data class SubmissionEntry(
        val number: String,
        val amount: Int,
        val modified: Boolean = false
    )
    /**
     * deleteSubmissionBlock matches blocks by rawText, so blocks with equal text are removed
     * together. total is recomputed by the editing methods but kept as given by addSubmission,
     * addBlocksToSubmission and loading.
     */
    data class SubmissionBlock(
        val rawText: String,
        val total: Int,
        val entries: List<SubmissionEntry>
    )
    /**
     * timestamp is local HH:mm:ss taken at add time, or empty when formatting failed or the stored
     * record had none; save omits it when empty.
     */
    data class Submission(
        val date: String,
        val timeOfDay: String,
        val blocks: List<SubmissionBlock>,
        val total: Int,
        val timestamp: String = ""
    )

    // Key: commissionId
    private val submissions: MutableMap<String, MutableList<Submission>> = ConcurrentHashMap()
    /**
     * Once true, ensureLoaded never reads storage again.
     */
    private var loaded = false

    fun addSubmission(
        commissionId: String,
        blocks: List<SubmissionBlock>,
        date: String,
        timeOfDay: String
    ) {
        ensureLoaded()
        // The submission total is the sum of block totals, e.g. blocks totalling 30 and 45 give
        // 75.
        val total = blocks.sumOf { it.total }
        // A formatting failure yields an empty timestamp instead of aborting the add.
        val ts = runCatching {
            java.time.LocalTime.now()
                .format(java.time.format.DateTimeFormatter.ofPattern("HH:mm:ss"))
        }.getOrDefault("")
        // Appends, so the new submission's index is the old list size; indices used by the edit
        // methods shift when an earlier submission is removed.
        submissions.getOrPut(commissionId) { mutableListOf() }
            .add(Submission(date, timeOfDay, blocks, total, ts))
        save()
    }

    fun getSubmissions(commissionId: String): List<Submission> {
        ensureLoaded()
        // Returns a snapshot, so changes to it do not reach the store; an unknown id gives an
        // empty list.
        return submissions[commissionId]?.toList() ?: emptyList()
    }

    /** All submissions across every commission. */
    fun getAllSubmissions(): List<Submission> {
        ensureLoaded()
        // Order follows ConcurrentHashMap iteration, which is not the order commissions were
        // added.
        return submissions.values.flatten()
    }

    fun getTotalForTime(label: String): Int {
        ensureLoaded()
        // Adds submission totals whose timeOfDay equals label, across every commission and every
        // date.
        return submissions.values.flatten()
            .filter { it.timeOfDay == label }
            .sumOf { it.total }
    }

    fun getAggregatedAllCommissionsForTime(label: String): List<Pair<String, Int>> {
        ensureLoaded()
        val map = LinkedHashMap<String, Int>()
        for (list in submissions.values) {
            for (sub in list.filter { it.timeOfDay == label }) {
                for (block in sub.blocks) {
                    for (entry in block.entries) {
                        // LinkedHashMap keeps each number at its first position, e.g. entries
                        // ("12",5), ("7",3), ("12",2) give [("12",7), ("7",3)].
                        map[entry.number] = (map[entry.number] ?: 0) + entry.amount
                    }
                }
            }
        }
        return map.toList()
    }

    fun deleteAllForCommission(commissionId: String) {
        ensureLoaded()
        // An unknown id removes nothing but still triggers a save.
        submissions.remove(commissionId)
        save()
    }

    /**
     * Removes every submission across all commissions and clears persisted data.
     * Safe to call even when nothing was loaded yet.
     */
    fun clearAll(context: android.content.Context) {
        // Does not call ensureLoaded; it wipes memory and the whole "commission_store" preference
        // file, and it neither calls save nor notifyDataChanged.
        submissions.clear()
        val p = context.getSharedPreferences("commission_store", android.content.Context.MODE_PRIVATE)
        p.edit().clear().apply()
        // Marks the store as loaded so no later call re-reads storage.
        loaded = true
    }

    fun deleteSubmission(commissionId: String, index: Int) {
        ensureLoaded()
        val list = submissions[commissionId] ?: return
        // An out-of-range index is ignored; a removal shifts every later submission down by one.
        if (index !in list.indices) return
        list.removeAt(index)
        save()
    }

    fun updateSubmissionItem(
        commissionId: String,
        submissionIndex: Int,
        blockIndex: Int,
        entryIndex: Int,
        newNumber: String,
        newAmount: Int
    ) {
        ensureLoaded()
        val list = submissions[commissionId] ?: return
        if (submissionIndex !in list.indices) return
        val submission = list[submissionIndex]
        
        if (blockIndex !in submission.blocks.indices) return
        val block = submission.blocks[blockIndex]
        if (entryIndex !in block.entries.indices) return

        // A new list is built because the data classes hold read-only lists; the replacement entry
        // is flagged modified.
        val newEntries = block.entries.toMutableList()
        newEntries[entryIndex] = SubmissionEntry(newNumber, newAmount, true)

        // Block total comes from the entries: amounts 10 and 20 with the second replaced by 5 give
        // 15, and the submission total is then summed from all blocks.
        val newBlock = block.copy(
            total = newEntries.sumOf { it.amount },
            entries = newEntries
        )

        val newBlocks = submission.blocks.toMutableList()
        newBlocks[blockIndex] = newBlock

        val newSubmission = submission.copy(
            blocks = newBlocks,
            total = newBlocks.sumOf { it.total }
        )

        // Replaces the element inside the stored mutable list, so no map write is needed.
        list[submissionIndex] = newSubmission
        save()
    }

    /**
     * Replaces every entry of a single block and recalculates the block
     * and submission totals.
     */
    fun updateBlockEntries(
        commissionId: String,
        submissionIndex: Int,
        blockIndex: Int,
        newEntries: List<SubmissionEntry>
    ) {
        ensureLoaded()
        val list = submissions[commissionId] ?: return
        if (submissionIndex !in list.indices) return
        val submission = list[submissionIndex]
        if (blockIndex !in submission.blocks.indices) return
        val block = submission.blocks[blockIndex]
        
        // newEntries is stored as given, so an empty list leaves a block with total 0 rather than
        // removing it; modified flags are kept as supplied.
        val newBlock = block.copy(
            total = newEntries.sumOf { it.amount },
            entries = newEntries
        )
        val newBlocks = submission.blocks.toMutableList()
        newBlocks[blockIndex] = newBlock
        
        val newSubmission = submission.copy(
            blocks = newBlocks,
            total = newBlocks.sumOf { it.total }
        )
        list[submissionIndex] = newSubmission
        save()
    }

    /**
     * Adds new submission blocks to an EXISTING submission.
     */
    fun addBlocksToSubmission(
        commissionId: String,
        submissionIndex: Int,
        newBlocks: List<SubmissionBlock>
    ) {
        ensureLoaded()
        val list = submissions[commissionId] ?: return
        if (submissionIndex !in list.indices) return
        val submission = list[submissionIndex]

        val updatedBlocks = submission.blocks.toMutableList()
        // New blocks go after the existing ones and their totals are used as given.
        updatedBlocks.addAll(newBlocks)

        val newSubmission = submission.copy(
            blocks = updatedBlocks,
            total = updatedBlocks.sumOf { it.total }
        )
        list[submissionIndex] = newSubmission
        save()
    }

    /**
     * Deletes a single item from a single block from a single submission.
     * If it's the last entry in a block, the block is removed.
     * If it's the last block in a submission, the submission is removed.
     */
    fun deleteSubmissionItem(
        commissionId: String,
        submissionIndex: Int,
        blockIndex: Int,
        entryIndex: Int
    ) {
        ensureLoaded()
        val list = submissions[commissionId] ?: return
        if (submissionIndex !in list.indices) return
        val submission = list[submissionIndex]
        
        if (blockIndex !in submission.blocks.indices) return
        val block = submission.blocks[blockIndex]
        if (entryIndex !in block.entries.indices) return

        val newEntries = block.entries.toMutableList()
        newEntries.removeAt(entryIndex)

        // The removal cascades: an emptied block is dropped, and when no blocks remain the
        // submission itself is removed.
        if (newEntries.isEmpty()) {
            // Delete entire block
            val newBlocks = submission.blocks.toMutableList()
            newBlocks.removeAt(blockIndex)

            // deleteSubmission saves on its own, so only the other branch calls save here.
            if (newBlocks.isEmpty()) {
                // Delete entire submission
                deleteSubmission(commissionId, submissionIndex)
            } else {
                val newSubmission = submission.copy(
                    blocks = newBlocks,
                    total = newBlocks.sumOf { it.total }
                )
                list[submissionIndex] = newSubmission
                save()
            }
        } else {
            val newBlock = block.copy(
                total = newEntries.sumOf { it.amount },
                entries = newEntries
            )
            val newBlocks = submission.blocks.toMutableList()
            newBlocks[blockIndex] = newBlock

            val newSubmission = submission.copy(
                blocks = newBlocks,
                total = newBlocks.sumOf { it.total }
            )
            list[submissionIndex] = newSubmission
            save()
        }
    }

    /**
     * Removes a whole block from a submission (strikes it all out).
     */
    fun deleteSubmissionBlock(
        commissionId: String,
        submissionIndex: Int,
        blockRawText: String
    ) {
        // Works on the copy from getSubmissions, which also loads, and later stores a new list
        // object under commissionId; an index at or beyond the size returns without change.
        val subs = getSubmissions(commissionId).toMutableList()
        if (submissionIndex >= subs.size) return
        val submission = subs[submissionIndex]
        
        // Every block whose rawText equals the argument is removed; when none match, the
        // submission is rewritten unchanged and still saved.
        val updatedBlocks = submission.blocks.filterNot { it.rawText == blockRawText }
        
        if (updatedBlocks.isEmpty()) {
            subs.removeAt(submissionIndex)
        } else {
            val newTotal = updatedBlocks.sumOf { it.total }
            subs[submissionIndex] = submission.copy(blocks = updatedBlocks, total = newTotal)
        }
        submissions[commissionId] = subs
        save()
    }

    // UI filtering: "All entries for all commissions for a selected date and time"
    fun getAllEntriesForDateAndTime(context: android.content.Context, date: String, timeId: String): List<Pair<String, Int>> {
        ensureLoaded()
        
        val allSubs = submissions.values.flatten()
        // Exact string match on date and time id across all commissions, then amounts summed per
        // number in first-seen order.
        val filtered = allSubs.filter { it.date == date && it.timeOfDay == timeId }
        
        val map = LinkedHashMap<String, Int>()
        for (sub in filtered) {
            for (block in sub.blocks) {
                for (e in block.entries) {
                    map[e.number] = (map[e.number] ?: 0) + e.amount
                }
            }
        }
        return map.toList()
    }

    private fun recalcCommissionAggregates(commissionId: String) {}

    fun getAggregatedNumbers(commissionId: String): List<Pair<String, Int>> {
        ensureLoaded()
        // Without an app context the result is empty; otherwise date and time are read from
        // SellerPrefs at call time.
        val ctx = com.valbetia.admin.ledger.AppState.appContext ?: return emptyList()
        val date = SellerPrefs.getSelectedDate(ctx)
        val timeId = SellerPrefs.getTimeOfDay(ctx)
        return getAggregatedNumbers(commissionId, date, timeId)
    }

    fun getAggregatedNumbers(
        commissionId: String,
        date: String,
        timeOfDay: String
    ): List<Pair<String, Int>> {
        ensureLoaded()
        // Only this commission's submissions with exactly matching date and timeOfDay count.
        val list = submissions[commissionId] ?: return emptyList()
        val map = LinkedHashMap<String, Int>()
        for (sub in list.filter { it.date == date && it.timeOfDay == timeOfDay }) {
            for (block in sub.blocks) {
                for (e in block.entries) {
                    map[e.number] = (map[e.number] ?: 0) + e.amount
                }
            }
        }
        return map.toList()
    }

    private fun mergeByNumber(items: List<Pair<String, Int>>): List<Pair<String, Int>> {
        val m = LinkedHashMap<String, Int>()
        for ((n, a) in items) m[n] = (m[n] ?: 0) + a
        return m.toList()
    }

    // ───────── persistence ─────────

    private fun prefs(): android.content.SharedPreferences? {
        // Null when AppState holds no context, in which case load and save do nothing.
        return com.valbetia.admin.ledger.AppState.appContext?.getSharedPreferences(
            "commission_store", android.content.Context.MODE_PRIVATE
        )
    }

    private fun ensureLoaded() {
        if (loaded) return
        // Set before reading. A missing context or a parse error is therefore not retried. Each
        // record is parsed in its own try, so a malformed one is skipped and the rest still load.
        loaded = true
        val p = prefs() ?: return
        try {
            // The store is one JSON object under "submissions", mapping commission id to an array
            // of submission records; a missing key parses as an empty object.
            val raw = p.getString("submissions", "{}") ?: "{}"
            val root = org.json.JSONObject(raw)
            // Cleared first so the map holds only what storage contains.
            submissions.clear()
            val commissionIds = root.keys()
            while (commissionIds.hasNext()) {
                val cid = commissionIds.next()
                val arr = root.getJSONArray(cid)
                val list = mutableListOf<Submission>()
                for (i in 0 until arr.length()) try {
                    val o = arr.getJSONObject(i)
                    val date = o.getString("date")
                    // Records lacking timeOfDay default to "morning" and lacking timestamp to
                    // empty.
                    val timeOfDay = if (o.has("timeOfDay")) o.getString("timeOfDay") else "morning"
                    // The stored total is kept as read, not recomputed from blocks.
                    val total = o.getInt("total")
                    val ts = if (o.has("timestamp")) o.getString("timestamp") else ""
                    
                    val blocksList = mutableListOf<SubmissionBlock>()
                    if (o.has("blocks")) {
                        val barr = o.getJSONArray("blocks")
                        for (j in 0 until barr.length()) {
                            val bo = barr.getJSONObject(j)
                            val rawText = bo.getString("raw")
                            val bTotal = bo.getInt("total")
                            
                            val entriesList = mutableListOf<SubmissionEntry>()
                            val eArr = bo.getJSONArray("entries")
                            for (k in 0 until eArr.length()) {
                                val eo = eArr.getJSONObject(k)
                                // Modified only when "m" exists and equals 1.
                                val modified = eo.has("m") && eo.getInt("m") == 1
                                entriesList.add(SubmissionEntry(eo.getString("n"), eo.getInt("a"), modified))
                            }
                            blocksList.add(SubmissionBlock(rawText, bTotal, entriesList))
                        }
                    } else {
                        // Migration
                        val itemsArr = o.getJSONArray("items")
                        // Records with an "items" array instead of "blocks" become a single block
                        // named "Imported" whose total is the sum of item amounts; an empty array
                        // yields no block.
                        val entriesList = mutableListOf<SubmissionEntry>()
                        for (j in 0 until itemsArr.length()) {
                            val item = itemsArr.getJSONObject(j)
                            entriesList.add(SubmissionEntry(item.getString("n"), item.getInt("a"), false))
                        }
                        if (entriesList.isNotEmpty()) {
                            blocksList.add(SubmissionBlock("Imported", entriesList.sumOf { it.amount }, entriesList))
                        }
                    }
                    
                    // Submissions without blocks are dropped, so positions can differ from the
                    // stored array.
                    if (blocksList.isNotEmpty()) {
                        list.add(Submission(date, timeOfDay, blocksList, total, ts))
                    }
                } catch (_: Throwable) {}
                // A commission gets its list even when every record failed; an error reading the
                // commission's array jumps to the outer catch and stops the remaining ids.
                submissions[cid] = list
            }
        } catch (_: Throwable) {}
    }

    private fun save() {
        // Rewrites the whole map on every call; with no context nothing is written and no change
        // is signalled.
        val p = prefs() ?: return
        try {
            val root = org.json.JSONObject()
            for ((cid, list) in submissions) {
                val arr = org.json.JSONArray()
                for (s in list) {
                    val o = org.json.JSONObject()
                    o.put("date", s.date)
                    o.put("timeOfDay", s.timeOfDay)
                    o.put("total", s.total)
                    // An empty timestamp is left out and reads back as empty.
                    if (s.timestamp.isNotEmpty()) o.put("timestamp", s.timestamp)
                    
                    val barr = org.json.JSONArray()
                    for (block in s.blocks) {
                        val bo = org.json.JSONObject()
                        bo.put("raw", block.rawText)
                        bo.put("total", block.total)
                        
                        val eArr = org.json.JSONArray()
                        for (e in block.entries) {
                            val eo = org.json.JSONObject()
                            eo.put("n", e.number)
                            eo.put("a", e.amount)
                            // Only true flags are written, matching the check on load.
                            if (e.modified) eo.put("m", 1)
                            eArr.put(eo)
                        }
                        bo.put("entries", eArr)
                        barr.put(bo)
                    }
                    o.put("blocks", barr)
                    arr.put(o)
                }
                root.put(cid, arr)
            }
            // apply writes asynchronously; the change notice is sent only after serialization
            // succeeded, since any exception skips both.
            p.edit().putString("submissions", root.toString()).apply()
            com.valbetia.admin.MainActivity.appState.notifyDataChanged()
        } catch (_: Throwable) {}
    }
}
