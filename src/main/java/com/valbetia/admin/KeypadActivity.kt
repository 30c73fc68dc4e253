/*
 * Hosts the keypad screen for one commission, or for a broker's pre-break entry, and turns the
 * batches typed there into stored records when the screen closes. Intent extras choose the mode,
 * the commission, and whether to append to an existing submission. In pre-break mode every number
 * from every batch goes into one broker submission. Otherwise each batch becomes one commission
 * block, either added to a new submission or appended to an existing one with audit records. A
 * toast and a tone confirm a save, and the activity finishes on every close path.
 */
package com.valbetia.admin

import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import com.valbetia.admin.store.BrokerStore
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.VoucherAuditStore
import com.valbetia.admin.ui.rememberAppState

class KeypadActivity : ComponentActivity() {
    /**
     * Stays null when creation throws, so every use goes through a null-safe call.
     */
    private var toneGenerator: ToneGenerator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val commissionId = intent.getStringExtra("EXTRA_COMMISSION_ID")
        val preBreakMode = intent.getBooleanExtra("PRE_BREAK_MODE", false)
        val preBreakBrokerName = intent.getStringExtra("BROKER_NAME") ?: ""
        
        // With no commission id outside pre-break mode there is nothing to save into, so the
        // activity closes and the return stops setContent from running.
        if (commissionId == null && !preBreakMode) {
            finish()
            return
        }

        val commissionName = if (!preBreakMode) {
            // Falls back to "Unknown" when the static list holds no commission with this id.
            CommissionActivity.staticCommissionList
                .find { it.commissionId == commissionId }?.name
                ?: "Unknown"
        } else {
            "ကြိုတင်ဘရိတ် - $preBreakBrokerName"
        }

        val addToExisting = intent.getBooleanExtra("ADD_TO_EXISTING", false)
        // The default of -1 means no existing submission, and the append branch only runs for an
        // index of 0 or more.
        val existingSubmissionIndex = intent.getIntExtra("SUBMISSION_INDEX", -1)

        // Initialize ToneGenerator for success sound
        try {
            toneGenerator = ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME)
        } catch (_: Exception) {
            toneGenerator = null
        }

        setContent {
            MaterialTheme {
                Surface {
                    val appState = rememberAppState()
                    val ctx = this@KeypadActivity
                    // Tone errors are swallowed, so a failing tone never blocks the save or finish
                    // that follow.
                    fun playSuccess() {
                        try { toneGenerator?.startTone(ToneGenerator.TONE_PROP_ACK, 200) } catch (_: Exception) {}
                    }
                    fun showToast(msg: String) {
                        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
                    }
                    com.valbetia.admin.keypad.KeypadScreen(
                        commissionName = commissionName,
                        state = appState,
                        onBack = { finish() },
                        onClose = { batches, subDate, singleTime ->
                            // Pre-break mode: save as a broker pre-break submission
                            if (preBreakMode && preBreakBrokerName.isNotEmpty() && batches.isNotEmpty()) {
                                // Flattens all batches into one list of number-amount pairs, so
                                // batch boundaries are not kept for a broker submission.
                                val allNumbers = batches.flatMap { b -> b.numbers.map { (num, amt) -> num to amt } }
                                if (allNumbers.isNotEmpty()) {
                                    BrokerStore.addBroker(preBreakBrokerName)
                                    BrokerStore.addPreBreakSubmission(
                                        brokerName = preBreakBrokerName,
                                        date = subDate,
                                        timeOfDay = singleTime,
                                        items = allNumbers
                                    )
                                    showToast("ကြိုတင်ဘရိတ် ထည့်ပြီးပါပြီ")
                                    playSuccess()
                                }
                                // Finishes even when no numbers were entered, and the return keeps
                                // a pre-break close out of the commission path.
                                finish()
                                return@KeypadScreen
                            }

                            // Normal commission entry
                            if (commissionId != null && commissionId.isNotEmpty() && batches.isNotEmpty()) {
                                // Keeps one list per batch, so each batch can map to its own block
                                // below.
                                val allNumbers = batches.map { b -> b.numbers.map { (num, amt) -> num to amt } }
                                // Expand entries holding several 3-digit numbers into individual entries, batch by batch
                                val expanded = allNumbers.map { numbers -> numbers.flatMap { (numPart, amt) ->
                                    val multi = Regex("\\d{3}").findAll(numPart).map { it.value }.toList()
                                    // Splits an entry into non-overlapping three-digit runs that
                                    // each carry the full amount: "123 456" with 100 gives 123→100
                                    // and 456→100, "1234" yields only "123", and "12" has no run,
                                    // so it is kept whole.
                                    if (multi.isEmpty()) listOf(numPart to amt) else multi.map { it to amt }
                                } }
                                // The zip pairs each batch with its expanded list; batches left
                                // empty are dropped, and a block's total is the sum of its
                                // entries, e.g. 100 + 100 = 200.
                                val blocks = batches.zip(expanded).mapNotNull { (b, numbers) ->
                                    val entries = numbers.map { (num, amt) -> CommissionStore.SubmissionEntry(num, amt, addToExisting) }
                                    if (entries.isNotEmpty()) CommissionStore.SubmissionBlock(
                                        b.rawText,
                                        entries.sumOf { e -> e.amount },
                                        entries
                                    ) else null
                                }
                                if (blocks.isNotEmpty()) {
                                    // When the append flag is set but the index is -1, a new
                                    // submission is created, yet its entries still carry the flag
                                    // set to true.
                                    if (addToExisting && existingSubmissionIndex >= 0) {
                                        val existingSub = CommissionStore.getSubmissions(commissionId).getOrNull(existingSubmissionIndex)
                                        // Audit records reuse the time of the existing submission,
                                        // or an empty string when the index is out of range.
                                        val existingTime = existingSub?.timeOfDay ?: ""
                                        // Audit records are written before the blocks are appended
                                        // to the submission.
                                        blocks.forEach { b ->
                                            b.entries.forEach { entry ->
                                                VoucherAuditStore.addNew(commissionId, commissionName, existingSubmissionIndex, entry.number, entry.amount, existingTime)
                                            }
                                        }
                                        CommissionStore.addBlocksToSubmission(commissionId, existingSubmissionIndex, blocks)
                                        showToast("စာရင်းအသစ်ထည့်ပြီးပါပြီ")
                                    } else {
                                        // A new submission takes its date and time from the screen
                                        // rather than from any existing record.
                                        CommissionStore.addSubmission(commissionId, blocks, date = subDate, timeOfDay = singleTime)
                                        showToast("စာရင်းတင်ပြီးပါပြီ")
                                    }
                                    playSuccess()
                                }
                                finish()
                            } else {
                                finish()
                            }
                        }
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the audio resources, and setting the field to null keeps later calls from
        // touching the released generator.
        toneGenerator?.release()
        toneGenerator = null
    }
}
