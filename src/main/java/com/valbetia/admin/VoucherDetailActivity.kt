/*
 * Displays one stored submission of a commission as a voucher and lets the user add to it, copy it
 * as text, save it as a JPEG, print it, and edit or delete its blocks. onCreate reads the
 * commission id and submission index from the intent, loads that submission from CommissionStore,
 * fills the header and total, and binds a RecyclerView to blocksMutable. Each edit or delete first
 * writes VoucherAuditStore records, then changes CommissionStore, then calls
 * reloadSubmissionAndRefresh, which rereads the store into blocksMutable and rebinds. onResume
 * repeats that reload after the first resume, so entries added in KeypadActivity appear on return.
 */
package com.valbetia.admin

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.print.PrintHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.SalesTimeStore
import com.valbetia.admin.store.VoucherAuditStore

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

class VoucherDetailActivity : AppCompatActivity() {

    /**
     * Stays null until onCreate builds the adapter; reloadSubmissionAndRefresh uses a safe call,
     * so a reload before then only refills the list and total.
     */
    private var adapter: RecyclerView.Adapter<VH>? = null

    private var commissionId: String = ""
    /**
     * -1 means no valid submission; onCreate stops early for any negative index, and a later
     * reload then finds nothing at this index and finishes the activity.
     */
    private var submissionIndex: Int = -1

    /**
     * Set in onCreate ("-" when the commission is not in the static list) and copied into every
     * audit record written from this screen.
     */
    private var commissionName: String = ""
    /**
     * The submission's timeOfDay id, passed as salesTimeId in audit records.
     */
    private var salesTimeId: String = ""

    /**
     * Backing list for the adapter. It is cleared and refilled from the store on every reload, so
     * it must not be treated as the source of truth.
     */
    private val blocksMutable: MutableList<CommissionStore.SubmissionBlock> = mutableListOf()

    /**
     * The first onResume comes straight after onCreate, which has already loaded the data, so that
     * one is skipped.
     */
    private var isFirstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voucher_detail)

        // Without a commission id the activity stays on its bare layout with no listeners or
        // adapter set.
        commissionId = intent.getStringExtra("commissionId") ?: return
        submissionIndex = intent.getIntExtra("submissionIndex", -1)

        if (submissionIndex < 0) return

        val allSubmissions = CommissionStore.getSubmissions(commissionId)
        // An index past the end of the stored list also leaves the screen unbound.
        val submission = allSubmissions.getOrNull(submissionIndex) ?: return

        val c = CommissionActivity.staticCommissionList.firstOrNull {
            it.commissionId == commissionId
        }

        commissionName = c?.name ?: "-"
        salesTimeId = submission.timeOfDay

        // A missing commission or a rate that is not a whole number gives a rate of 0, so the
        // commission is 0 and net equals total.
        val commissionRate = c?.commissionRate?.toLongOrNull() ?: 0L
        val total = submission.total
        // Long arithmetic with truncating division: a total of 12345 at rate 10 gives 123450 / 100
        // = 1234, and net is 11111.
        val commission = (total * commissionRate) / 100
        val net = total - commission

        val timestamp = to12h(submission.timestamp)
        // An unknown sales-time id leaves the name blank, so the header shows only the date and
        // empty brackets.
        val salesTimeName = SalesTimeStore.getSalesTimes(this)
            .firstOrNull { it.id == submission.timeOfDay }?.name ?: ""

        // Compared as ISO yyyy-MM-dd strings, so a stored date in any other form is never treated
        // as today.
        val isToday = submission.date == LocalDate.now()
            .format(DateTimeFormatter.ISO_LOCAL_DATE)

        val dayText = if (isToday) "ဒီနေ့ - " else ""

        // A date that does not parse as ISO is shown exactly as stored.
        val dateDisplay = try {
            LocalDate.parse(submission.date)
                .format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))
        } catch (_: Exception) {
            submission.date
        }

        // The timestamp is appended only when to12h produced text.
        findViewById<TextView>(R.id.tvHeaderName).text =
            "အမည် : ${c?.name ?: "-"}" +
                    if (timestamp.isNotEmpty()) "   $timestamp" else ""

        findViewById<TextView>(R.id.tvHeaderDate).text =
            "$dateDisplay ( $dayText$salesTimeName )"

        // KeypadActivity receives the same commission and index with ADD_TO_EXISTING set; its
        // changes show up here through the onResume reload.
        findViewById<ImageView>(R.id.ivAddEntry).setOnClickListener {
            val intent = Intent(this, KeypadActivity::class.java)
            intent.putExtra("EXTRA_COMMISSION_ID", commissionId)
            intent.putExtra("ADD_TO_EXISTING", true)
            intent.putExtra("SUBMISSION_INDEX", submissionIndex)
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.ivCopyVoucher)
            .setOnClickListener {

                // Rereads the store on each tap so the copied entries and totals include edits
                // made after the screen opened. The header parts and the rate still come from the
                // values captured in onCreate.
                val latestSubmissions = CommissionStore.getSubmissions(commissionId)
                val latest = latestSubmissions.getOrNull(submissionIndex) ?: return@setOnClickListener

                val latestTotal = latest.total
                val latestCommission = (latestTotal * commissionRate) / 100
                val latestNet = latestTotal - latestCommission

                val text = buildString {
                    append("အမည် : ${c?.name ?: "-"}")
                    if (timestamp.isNotEmpty()) append("   $timestamp")
                    append("\n")
                    append("$dateDisplay ( $dayText$salesTimeName )\n\n")

                    // Lists every entry of every block in stored order, one "number = amount" line
                    // each, not the grouped block text shown in the list.
                    latest.blocks.forEach { block ->
                        block.entries.forEach { e ->
                            append("${e.number} = ${e.amount}\n")
                        }
                    }

                    append("-----------------------\n")
                    append("စုစုပေါင်း: $latestTotal\n")
                    append("ကော်မရှင်ခ: $latestCommission\n")
                    append("ကျန်ငွေ: $latestNet")
                }

                val clipboard =
                    getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(
                    ClipData.newPlainText("voucher", text)
                )

                Toast.makeText(
                    this,
                    "ကော်ပီယူပီးပါပီ ။",
                   Toast.LENGTH_SHORT
                ).show()
            }

        // A long press on the copy icon opens a menu instead of copying; returning true keeps the
        // normal click from also firing.
        findViewById<ImageView>(R.id.ivCopyVoucher)
            .setOnLongClickListener { v ->
                val menu = PopupMenu(this, v)
                menu.menu.add("Save Photo")
                menu.menu.add("Print")
                menu.setOnMenuItemClickListener {
                    // Menu items are matched by their title text, so these strings must equal the
                    // ones added above.
                    when (it.title) {
                        "Save Photo" -> {
                            saveVoucherAsImage()
                            true
                        }

                        "Print" -> {
                            printVoucher()
                            true
                        }

                        else -> false
                    }
                }
                menu.show()
                true
            }

        val rv = findViewById<RecyclerView>(R.id.rvDetail)
        rv.layoutManager = LinearLayoutManager(this)

        blocksMutable.clear()
        // Fills the list straight from the submission loaded above; reloads later replace this
        // content.
        blocksMutable.addAll(submission.blocks)

        adapter = object : RecyclerView.Adapter<VH>() {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_number_row, parent, false)
                return VH(view)
            }

            override fun getItemCount(): Int = blocksMutable.size

            override fun onBindViewHolder(holder: VH, position: Int) {

                val block = blocksMutable[position]

                // Each row shows a block's raw text and its total, not its individual entries.
                holder.num.text = block.rawText
                holder.amount.text = block.total.toString()

                // A block is highlighted when any of its entries carries the modified flag. The
                // else branch resets the colour, which recycled row views need.
                val isModified = block.entries.any { it.modified }

                holder.itemView.setBackgroundColor(
                    if (isModified) Color.parseColor("#FFF9C4") else Color.TRANSPARENT
                )

                holder.itemView.setOnLongClickListener {
                    // The position is read at press time instead of using the bound position, and
                    // checked against the list, because the list can change between bind and
                    // press.
                    val pos = holder.adapterPosition
                    if (pos == RecyclerView.NO_POSITION || pos >= blocksMutable.size)
                        return@setOnLongClickListener true
                    val block = blocksMutable[pos]

                    // Confirms deletion of the whole block. On confirm, a delete audit record is
                    // written for each entry first, then the block is removed from the store by
                    // its raw text, then the screen reloads.
                    AlertDialog.Builder(this@VoucherDetailActivity)
                        .setTitle("ဖျက်ရန်")
                        .setMessage("'${block.rawText}' ကို ဖျက်မှာ သေချာပြီလား?")
                        .setNegativeButton("မဖျက်ပါ", null)
                        .setPositiveButton("ဖျက်မည်") { _, _ ->

                            block.entries.forEach { entry ->
                                VoucherAuditStore.addDelete(
                                    commissionId = commissionId,
                                    commissionName = commissionName,
                                    submissionIndex = submissionIndex,
                                    number = entry.number,
                                    amount = entry.amount,
                                    salesTimeId = salesTimeId
                                )
                            }

                            CommissionStore.deleteSubmissionBlock(
                                commissionId = commissionId,
                                submissionIndex = submissionIndex,
                                blockRawText = block.rawText
                            )

                            reloadSubmissionAndRefresh()
                        }
                        .show()

                    true
                }

                holder.itemView.setOnClickListener {

                    // Opens an editor for the block's entries. Nothing is written to the store
                    // until the dialog's save button is pressed.
                    val pos = holder.adapterPosition
                    if (pos == RecyclerView.NO_POSITION || pos >= blocksMutable.size) return@setOnClickListener
                    val block = blocksMutable[pos]

                    // Holds original entry indices of rows removed in the dialog. Rows are hidden,
                    // not taken out, so these indices stay aligned with block.entries and
                    // editRows.
                    val deletedIndices = mutableSetOf<Int>()

                    val scrollView = ScrollView(this@VoucherDetailActivity)
                    val container = LinearLayout(this@VoucherDetailActivity)
                    container.orientation = LinearLayout.VERTICAL
                    container.setPadding(48, 24, 48, 16)

                    val headerRow = LinearLayout(this@VoucherDetailActivity)
                    headerRow.orientation = LinearLayout.HORIZONTAL
                    headerRow.setPadding(0, 0, 0, 16)

                    val hNum = TextView(this@VoucherDetailActivity)
                    hNum.text = "ဂဏန်း"
                    hNum.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                    hNum.setTypeface(null, Typeface.BOLD)
                    hNum.textSize = 15f
                    headerRow.addView(hNum)

                    val hAmt = TextView(this@VoucherDetailActivity)
                    hAmt.text = "ပမာဏ"
                    hAmt.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                    hAmt.gravity = android.view.Gravity.END
                    hAmt.setTypeface(null, Typeface.BOLD)
                    hAmt.textSize = 15f
                    headerRow.addView(hAmt)

                    // A fixed-width blank view that keeps the header columns in line with the
                    // delete buttons in the rows below.
                    val hDel = View(this@VoucherDetailActivity)
                    hDel.layoutParams = LinearLayout.LayoutParams(56, 1)
                    headerRow.addView(hDel)

                    container.addView(headerRow)

                    // One triple per entry: original index, number field and amount field.
                    val editRows = mutableListOf<Triple<Int, EditText, EditText>>()

                    val rowViews = mutableListOf<LinearLayout>()

                    val tvPopupTotal = TextView(this@VoucherDetailActivity)
                    tvPopupTotal.textSize = 16f
                    tvPopupTotal.setTypeface(null, Typeface.BOLD)
                    tvPopupTotal.gravity = android.view.Gravity.END
                    tvPopupTotal.setPadding(0, 24, 0, 0)

                    // Sums the amount fields of rows not marked deleted. Text that is not an
                    // integer counts as 0; for example, amounts 100, 250 and an empty field with
                    // the second row deleted show "Total    100".
                    val updatePopupTotal = {
                        var sum = 0
                        editRows.forEach { (rowIdx, _, amtEt) ->
                            if (rowIdx !in deletedIndices) {
                                sum += amtEt.text.toString().trim().toIntOrNull() ?: 0
                            }
                        }
                        tvPopupTotal.text = "Total    $sum"
                    }

                    // Builds one editable row per entry, in stored order, with a highlight for
                    // entries already marked modified.
                    block.entries.forEachIndexed { i, entry ->
                        val row = LinearLayout(this@VoucherDetailActivity)
                        row.orientation = LinearLayout.HORIZONTAL
                        row.gravity = android.view.Gravity.CENTER_VERTICAL
                        row.setPadding(0, 4, 0, 4)

                        if (entry.modified) {
                            row.setBackgroundColor(Color.parseColor("#FFF9C4"))
                        }

                        val etNum = EditText(this@VoucherDetailActivity)
                        etNum.setText(entry.number)
                        etNum.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                        etNum.inputType = android.text.InputType.TYPE_CLASS_TEXT
                        etNum.textSize = 16f
                        row.addView(etNum)

                        val etAmt = EditText(this@VoucherDetailActivity)
                        etAmt.setText(entry.amount.toString())
                        etAmt.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                        etAmt.inputType = android.text.InputType.TYPE_CLASS_NUMBER
                        etAmt.gravity = android.view.Gravity.END
                        etAmt.textSize = 16f
                        // Each change to an amount recomputes the running total in the dialog.
                        etAmt.addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                            override fun afterTextChanged(s: Editable?) {
                                updatePopupTotal()
                            }
                        })
                        row.addView(etAmt)

                        val btnDel = Button(this@VoucherDetailActivity)
                        btnDel.text = "✕"
                        btnDel.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        btnDel.textSize = 10f
                        btnDel.minWidth = 0
                        btnDel.minimumWidth = 0
                        btnDel.minHeight = 0
                        btnDel.minimumHeight = 0
                        btnDel.setPadding(20, 6, 20, 6)
                        btnDel.setBackgroundColor(Color.parseColor("#E53935"))
                        btnDel.setTextColor(Color.WHITE)
                        row.addView(btnDel)

                        container.addView(row)
                        editRows.add(Triple(i, etNum, etAmt))
                        rowViews.add(row)

                        // Deleting only marks the index and hides the row. Cancelling the dialog
                        // leaves the stored entries untouched.
                        btnDel.setOnClickListener {
                            deletedIndices.add(i)
                            row.visibility = View.GONE
                            updatePopupTotal()
                        }
                    }

                    container.addView(tvPopupTotal)
                    // Sets the initial total once all rows exist.
                    updatePopupTotal()

                    scrollView.addView(container)

                    AlertDialog.Builder(this@VoucherDetailActivity)
                        .setTitle("${block.rawText} - ပြင်ဆင်ရန်")
                        .setView(scrollView)
                        .setPositiveButton("သိမ်းမည်") { _, _ ->

                            deletedIndices.forEach { idx ->
                                val oldEntry = block.entries[idx]
                                // Writes a delete audit record for each removed entry using its
                                // stored number and amount, before any store change.
                                VoucherAuditStore.addDelete(
                                    commissionId = commissionId,
                                    commissionName = commissionName,
                                    submissionIndex = submissionIndex,
                                    number = oldEntry.number,
                                    amount = oldEntry.amount,
                                    salesTimeId = salesTimeId
                                )
                            }

                            // Builds the new entry list from the surviving rows in their original
                            // order, writing an edit audit record for each row whose number or
                            // amount differs from the stored entry.
                            val updatedEntries = editRows
                                .filter { (idx, _, _) -> idx !in deletedIndices }
                                .map { (originalIdx, numEt, amtEt) ->

                                    val newNum = numEt.text.toString().trim()
                                    // An empty or non-numeric amount is saved as 0.
                                    val newAmt = amtEt.text.toString().trim().toIntOrNull() ?: 0

                                    val oldEntry = block.entries[originalIdx]

                                    // Changed when the trimmed number or the parsed amount
                                    // differs; a change in surrounding spaces only does not count.
                                    val changed =
                                        !(newNum == oldEntry.number && newAmt == oldEntry.amount)

                                    if (changed) {
                                        VoucherAuditStore.addEdit(
                                            commissionId = commissionId,
                                            commissionName = commissionName,
                                            submissionIndex = submissionIndex,
                                            oldNumber = oldEntry.number,
                                            oldAmount = oldEntry.amount,
                                            newNumber = newNum,
                                            newAmount = newAmt,
                                            salesTimeId = salesTimeId
                                        )
                                    }

                                    // The modified flag is sticky: once an entry has been changed,
                                    // later saves keep it set even if the values are put back.
                                    CommissionStore.SubmissionEntry(
                                        number = newNum,
                                        amount = newAmt,
                                        modified = oldEntry.modified || changed
                                    )
                                }

                            // Removing every row deletes the whole block by raw text, the same as
                            // the long-press delete.
                            if (updatedEntries.isEmpty()) {
                                CommissionStore.deleteSubmissionBlock(
                                    commissionId = commissionId,
                                    submissionIndex = submissionIndex,
                                    blockRawText = block.rawText
                                )
                            } else {
                                // Otherwise the block at the list position read when the dialog
                                // opened gets the new entries.
                                CommissionStore.updateBlockEntries(
                                    commissionId = commissionId,
                                    submissionIndex = submissionIndex,
                                    blockIndex = pos,
                                    newEntries = updatedEntries
                                )
                            }

                            // Rereads the store so the list, the row highlights and the total
                            // reflect the save.
                            reloadSubmissionAndRefresh()

                            Toast.makeText(
                                this@VoucherDetailActivity,
                                "သိမ်းဆည်းပြီးပါပြီ",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        .setNegativeButton("ပိတ်မည်", null)
                        .show()
                }
            }
        }

        rv.adapter = adapter
        // The total shown at start comes from the stored submission total, not from summing the
        // blocks.
        findViewById<TextView>(R.id.tvTotal).text = total.toString()
    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
            return
        }

        // Runs on every resume after the first, including returns from KeypadActivity.
        reloadSubmissionAndRefresh()
    }

    private fun reloadSubmissionAndRefresh() {
        // An empty id means onCreate never loaded anything, so there is nothing to reload.
        if (commissionId.isEmpty()) return
        val freshSubmissions = CommissionStore.getSubmissions(commissionId)
        val freshSubmission = freshSubmissions.getOrNull(submissionIndex)
        // The submission can be gone when it was removed elsewhere; the screen then shows a notice
        // and closes.
        if (freshSubmission == null) {
            Toast.makeText(
                this,
                "ဤဘောင်ချာကို ဖျက်ပြီးပါပြီ",
                Toast.LENGTH_SHORT
            ).show()
            finish()
            return
        }

        blocksMutable.clear()
        blocksMutable.addAll(freshSubmission.blocks)

        // Both the total and the rows are taken from the freshly read submission, then the adapter
        // redraws every row.
        findViewById<TextView>(R.id.tvTotal).text = freshSubmission.total.toString()
        adapter?.notifyDataSetChanged()
    }

    /**
     * Renders an off-screen voucher layout into a bitmap and saves it as a JPEG under
     * Pictures/Vouchers. Any failure, including a missing output stream, ends in a toast with the
     * error message.
     */
    private fun saveVoucherAsImage() {
        try {
            val inflater = LayoutInflater.from(this)
            val voucherView = inflater.inflate(R.layout.voucher_image_layout, null)

            // The extras are read again here rather than taken from the fields. submissionIndex
            // indexes the full submission list, as on the screen, even when filterDate and
            // filterTod are present.
            val commissionId = intent.getStringExtra("commissionId") ?: return
            val submissionIndex = intent.getIntExtra("submissionIndex", -1)
            if (submissionIndex < 0) return

            val filterDate = intent.getStringExtra("filterDate")
            val filterTod = intent.getStringExtra("filterTod")
            val allSubmissions = CommissionStore.getSubmissions(commissionId)
            val filteredSubmissions = if (filterDate != null && filterTod != null) {
                allSubmissions.filter { it.date == filterDate && it.timeOfDay == filterTod }
            } else {
                allSubmissions
            }

            val submission = allSubmissions.getOrNull(submissionIndex) ?: return

            // Voucher numbers count from 1, so index 0 is printed as "NO: 1".
            val labelNumber = submissionIndex + 1

            val c = CommissionActivity.staticCommissionList.find { it.commissionId == commissionId }
            // Same rule as onCreate: an unknown commission or an unparseable rate gives 0
            // commission.
            val rate = c?.commissionRate?.toLongOrNull() ?: 0L
            val total = submission.total
            val commission = (total * rate) / 100
            val net = total - commission

            // Flattens all blocks into number–amount pairs sorted by the number as text, so "10"
            // sorts before "9".
            val entries: List<Pair<String, Int>> = submission.blocks
                .flatMap { it.entries }
                .map { e -> e.number to e.amount }
                .sortedBy { it.first }

            voucherView.findViewById<TextView>(R.id.tvVoucherNo).text = "NO: $labelNumber"
            voucherView.findViewById<TextView>(R.id.tvVoucherName).text = "အမည် : ${c?.name ?: "-"}"
            // Only the id "morning" gets the first label; any other time-of-day id gets the
            // second.
            val todMyanmar = if (submission.timeOfDay == "morning") "မနက်" else "ညနေ"
            voucherView.findViewById<TextView>(R.id.tvVoucherDate).text =
                "DATE: ${formatDate(submission.date)} ( $todMyanmar )"

            val entriesContainer = voucherView.findViewById<LinearLayout>(R.id.llEntriesContainer)
            // US grouping, so 12345 prints as "12,345".
            val numFormat = NumberFormat.getNumberInstance(Locale.US)

            // Each row holds a 1-based row number, the entry number and the amount, in columns
            // weighted 0.5, 1 and 1.5.
            entries.forEachIndexed { i, (number, amount) ->
                val rowLayout = LinearLayout(this).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                }
                val noView = TextView(this).apply {
                    text = (i + 1).toString()
                    setStyle(this, R.style.VoucherTableCell)
                    textAlignment = View.TEXT_ALIGNMENT_CENTER
                    layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f)
                }
                val numView = TextView(this).apply {
                    text = number
                    setStyle(this, R.style.VoucherTableCell)
                    textAlignment = View.TEXT_ALIGNMENT_CENTER
                    layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                }
                val amtView = TextView(this).apply {
                    text = numFormat.format(amount)
                    setStyle(this, R.style.VoucherTableCell)
                    textAlignment = View.TEXT_ALIGNMENT_TEXT_END
                    layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f)
                }

                rowLayout.addView(noView)
                rowLayout.addView(numView)
                rowLayout.addView(amtView)
                entriesContainer.addView(rowLayout)
            }

            voucherView.findViewById<TextView>(R.id.tvVoucherTotal).text =
                "စုစုပေါင်း = ${numFormat.format(total)}"
            voucherView.findViewById<TextView>(R.id.tvVoucherCommission).text =
                "ကော်မရှင်ခ = ${numFormat.format(commission)}"
            voucherView.findViewById<TextView>(R.id.tvVoucherNet).text =
                "ကော်နုတ်ပီး = ${numFormat.format(net)}"

            // The view is never attached to a window, so it must be measured and laid out by hand
            // before drawing: width fixed at 1080 pixels, height as tall as the content needs.
            voucherView.measure(
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            voucherView.layout(0, 0, voucherView.measuredWidth, voucherView.measuredHeight)

            // The bitmap takes the size just laid out, so a longer entry list gives a taller
            // image.
            val bitmap = Bitmap.createBitmap(
                voucherView.width,
                voucherView.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = android.graphics.Canvas(bitmap)
            voucherView.draw(canvas)

            // A millisecond timestamp in the name keeps each save from overwriting an earlier one.
            val fileName = "voucher_${System.currentTimeMillis()}.jpg"

            // From Android 10 on, the image is inserted through MediaStore with a relative path.
            // Before that, it is written straight to the public Pictures folder, with the Vouchers
            // directory created on first use.
            val stream: OutputStream? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Vouchers")
                }
                val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                // A failed insert gives a null stream, which the check below turns into an
                // exception.
                uri?.let { contentResolver.openOutputStream(it) }
            } else {
                val dir = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "Vouchers"
                )
                if (!dir.exists()) dir.mkdirs()
                val file = File(dir, fileName)
                FileOutputStream(file)
            }

            stream?.use {
                // JPEG at quality 100; the stream is closed by use once compression finishes.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                Toast.makeText(this, "ရုပ်ပုံသိမ်းပြီးပါပြီ", Toast.LENGTH_SHORT).show()
            } ?: throw Exception("OutputStream is null")

        } catch (e: Throwable) {
            e.printStackTrace()
            Toast.makeText(this, "သိမ်းဆည်းမှုမအောင်မြင်ပါ: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Prints the on-screen card as it is currently drawn, scaled to fit the page. If the card has
     * not been laid out, its zero size makes createBitmap throw, which shows the failure toast.
     */
    private fun printVoucher() {
        try {
            val card = findViewById<MaterialCardView>(R.id.cardRoot)

            val bitmap = Bitmap.createBitmap(
                card.width,
                card.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = android.graphics.Canvas(bitmap)
            card.draw(canvas)

            val printHelper = PrintHelper(this)
            printHelper.scaleMode = PrintHelper.SCALE_MODE_FIT
            printHelper.printBitmap("Voucher", bitmap)

        } catch (e: Throwable) {
            Toast.makeText(this, "Print မအောင်မြင်ပါ", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Turns a yyyy-MM-dd string into day-MON-year with an English month abbreviation, such as
     * month 3 becoming MAR. Fewer than three parts, a non-numeric month, or a month outside 1–12
     * makes it return the input unchanged.
     */
    private fun formatDate(date: String): String {
        return try {
            val parts = date.split("-")
            val month = listOf(
                "JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"
            )[parts[1].toInt() - 1]
            "${parts[2]}-$month-${parts[0]}"
        } catch (e: Exception) {
            date
        }
    }

    /**
     * Converts a 24-hour HH:mm:ss time to 12-hour form; for example, "14:05:09" becomes "2:05:09
     * PM". The output uses Locale.US so the AM/PM marker is always in Latin letters. Blank or
     * unparseable input gives an empty string, and callers then leave the time out.
     */
    private fun to12h(ts: String): String {
        if (ts.isBlank()) return ""
        return try {
            val inFmt = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
            val outFmt = SimpleDateFormat("h:mm:ss a", Locale.US)
            outFmt.format(inFmt.parse(ts)!!)
        } catch (_: Exception) {
            ""
        }
    }

    /** Applies a text appearance style, such as VoucherTableCell, to a cell of the voucher image. */
    private fun setStyle(textView: TextView, style: Int) {
        textView.setTextAppearance(style)
    }

    /**
     * Holds the two text views of a list row, the block's raw text and its total, looked up once
     * per inflated row.
     */
    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val num: TextView = v.findViewById(R.id.tvNum)
        val amount: TextView = v.findViewById(R.id.tvAmount)
    }
}
