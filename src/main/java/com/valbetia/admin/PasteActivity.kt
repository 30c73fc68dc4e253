/*
 * Gathers pasted entry lines for one commission, keeps the lines that parse, and sends them
 * through close-number and then top close-number limits before saving them as submission blocks.
 * onCreate reads the commission id from the intent and wires the buttons. Each submit press splits
 * the text area into lines and checks them with CopyLogic. Valid lines are parsed into
 * savedValidItems, which carries over between presses, and invalid lines go back into the area.
 * Once no invalid lines remain, proceedSubmit groups the items by source text, runs both limit
 * stores through nested callbacks, rebuilds the blocks from the results and stores them with
 * CommissionStore.
 */
package com.valbetia.admin

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.valbetia.admin.parser.CopyLogic
import com.valbetia.admin.parser.ParsedItem
import com.valbetia.admin.store.CloseNumberStore
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.SellerPrefs
import com.valbetia.admin.store.TopCloseNumberStore

class PasteActivity : AppCompatActivity() {

    private lateinit var etPasteArea: EditText
    private lateinit var tvHeaderTitle: TextView
    private lateinit var btnCancel: Button
    private lateinit var btnPaste: Button
    private lateinit var btnSubmit: Button
    
    /**
     * Set once in onCreate; if the extra is absent the activity finishes, so proceedSubmit can use
     * it with !!.
     */
    private var commissionId: String? = null
    private var originalCommissionName: String = ""

    /**
     * Grows on every submit press and is never cleared here, so items saved by an earlier press
     * are included in the next submission.
     */
    private val savedValidItems = mutableListOf<ParsedItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paste)

        commissionId = intent.getStringExtra("commissionId")
        
        if (commissionId == null) {
            Toast.makeText(this, "Error: Commission ID not found.", Toast.LENGTH_SHORT).show()
            finish()
            // Returning skips view binding and listener setup, so none of the buttons can run
            // without a commission id.
            return
        }

        etPasteArea = findViewById(R.id.etPasteArea)
        tvHeaderTitle = findViewById(R.id.tvTitle)
        btnCancel = findViewById(R.id.btnCancel)
        btnPaste = findViewById(R.id.btnPaste)
        btnSubmit = findViewById(R.id.btnSubmit)

        // Look up the commission name in CommissionActivity's static list
        val commission = CommissionActivity.staticCommissionList.find { it.commissionId == commissionId }
        // With no matching commission, the title is left blank.
        originalCommissionName = commission?.name ?: ""
        tvHeaderTitle.text = originalCommissionName

        btnCancel.setOnClickListener { finish() }
        
        btnPaste.setOnClickListener { pasteFromClipboard() }
        
        btnSubmit.setOnClickListener { submitEntries() }
    }

    private fun pasteFromClipboard() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Only the first clip item is read, and it is appended on a new line so earlier text in
        // the area is kept.
        if (clipboard.hasPrimaryClip()) {
            val clip = clipboard.primaryClip
            if (clip != null && clip.itemCount > 0) {
                val pasteData = clip.getItemAt(0).text.toString()
                val currentText = etPasteArea.text.toString()
                if (currentText.isNotEmpty()) {
                    etPasteArea.setText("$currentText\n$pasteData")
                } else {
                    etPasteArea.setText(pasteData)
                }
            }
        }
    }

    private fun submitEntries() {
        val fullText = etPasteArea.text.toString().trim()
        
        // If empty and we have saved items, just submit
        if (fullText.isEmpty() && savedValidItems.isNotEmpty()) {
            proceedSubmit()
            return
        }
        if (fullText.isEmpty()) {
            Toast.makeText(this, "စာရင်းမရှိပါ", Toast.LENGTH_SHORT).show()
            return
        }

        // Splitting on runs of CR/LF and dropping blanks turns "a\r\n\r\nb" into ["a", "b"], with
        // no empty lines.
        val lines = fullText.split(Regex("[\\r\\n]+"))
            .map { it.trim() }
            .filter { it.isNotEmpty() }

        val newlyValidLines = mutableListOf<String>()
        val invalidLines = mutableListOf<String>()

        for (line in lines) {
            // Auto-removable lines are dropped without notice: they are neither saved nor returned
            // for editing.
            if (CopyLogic.isAutoRemovable(line)) continue
            if (CopyLogic.isValidFormat(line)) newlyValidLines.add(line)
            else invalidLines.add(line)
        }

        // Accumulate valid items
        for (line in newlyValidLines) {
            // A single line can yield several items, and all of them are kept.
            val parsed = CopyLogic.parseLine(line)
            savedValidItems.addAll(parsed)
        }

        // Only the invalid lines are put back for editing, since the valid ones are already saved
        // above; when all are valid the area empties, so submitting again adds none of them twice.
        etPasteArea.setText(invalidLines.joinToString("\n"))
        // The title keeps this message until the activity closes, since nothing here restores the
        // commission name.
        if (invalidLines.isNotEmpty()) {
            // "ပုံစံမမှန်ပါပြင်ထည့်ပေးပါ"
            tvHeaderTitle.text = "ပုံစံမမှန်ပါပြင်ထည့်ပေးပါ"
        } else {
            proceedSubmit()
        }
    }

    private fun proceedSubmit() {
        if (savedValidItems.isEmpty()) {
            Toast.makeText(this, "စာရင်းမရှိပါ", Toast.LENGTH_SHORT).show()
            return
        }

        // Group blocks by original text
        val submissionBlocks = savedValidItems.groupBy { it.originalText }.map { (rawText, items) ->
            val entries = items.map { CommissionStore.SubmissionEntry(it.number, it.amount) }
            CommissionStore.SubmissionBlock(rawText, entries.sumOf { it.amount }, entries)
        }

        val allValidItemsBeforeClose = submissionBlocks.flatMap { block ->
            block.entries.map { CloseNumberStore.Entry(it.number, it.amount) }
        }

        // Apply the close-number limits, then the top close-number limits
        CloseNumberStore.resolveEntries(this, allValidItemsBeforeClose) { withoutClosed ->
            val topCloseEntries = withoutClosed.map { TopCloseNumberStore.Entry(it.number, it.amount) }
            TopCloseNumberStore.resolveEntries(this, topCloseEntries) { finalGlobalEntries ->
                if (finalGlobalEntries.isNotEmpty()) {
                    // Rebuild submission blocks to match final global logic
                    val finalRemainingEntries = finalGlobalEntries.toMutableList()
                    
                    // Each final entry is matched by number and used up once, so a block entry
                    // takes the amount left after the limits. With two entries for one number but
                    // one final entry, only the first is kept. Blocks left with no entries are
                    // dropped.
                    val finalSubmissionBlocks = submissionBlocks.mapNotNull { block ->
                        val newEntries = mutableListOf<CommissionStore.SubmissionEntry>()
                        for (e in block.entries) {
                            val idx = finalRemainingEntries.indexOfFirst { it.number == e.number }
                            if (idx >= 0) {
                                newEntries.add(CommissionStore.SubmissionEntry(e.number, finalRemainingEntries[idx].amount))
                                finalRemainingEntries.removeAt(idx)
                            }
                        }
                        if (newEntries.isNotEmpty()) {
                            CommissionStore.SubmissionBlock(block.rawText, newEntries.sumOf { it.amount }, newEntries)
                        } else null
                    }

                    if (finalSubmissionBlocks.isNotEmpty()) {
                        // The date and sales time are read from SellerPrefs at save time, not when
                        // the screen opened.
                        val date = SellerPrefs.getSelectedDate(this)
                        val salesTimeId = SellerPrefs.getCurrentSalesTimeId(this)
                        CommissionStore.addSubmission(commissionId!!, finalSubmissionBlocks, date, salesTimeId)
                        
                        Toast.makeText(this, "စာရင်းတင်ပြီးပါပြီ", Toast.LENGTH_SHORT).show()
                        // The activity finishes only after a save; otherwise it stays open and
                        // savedValidItems is kept.
                        finish()
                    } else {
                        Toast.makeText(this, "စာရင်းမရှိပါ", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this, "စာရင်းမရှိပါ", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
