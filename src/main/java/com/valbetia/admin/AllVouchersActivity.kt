/*
 * Lists the submissions of every commission as voucher rows, filtered by a commission-name
 * substring and an optional exact date, and sorted newest first. The anonymous adapter's
 * refreshData rebuilds the rows from the commission list and CommissionStore submissions, reading
 * the two filter fields each time. It runs on create, on resume, after each filter change and
 * after a delete. A tap opens VoucherDetailActivity for the row, and a long press confirms a
 * delete that first records the voucher in DeletedVoucherStore and then removes it from
 * CommissionStore.
 */
package com.valbetia.admin

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valbetia.admin.store.CommissionDataStore
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.DeletedVoucherStore
import com.valbetia.admin.store.SalesTimeStore
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

class AllVouchersActivity : AppCompatActivity() {

    private lateinit var etName: EditText
    private lateinit var btnDate: Button
    private lateinit var rv: RecyclerView

    /**
     * Null means no date filter; otherwise it is compared by plain string equality with
     * submission.date, so both must use the same ISO form.
     */
    private var filterDate: String? = null   // "YYYY-MM-DD" (ISO_LOCAL_DATE)
    /**
     * Kept as typed; refreshData trims and lowercases it, so blank text shows every row.
     */
    private var filterName: String = ""

    /**
     * Declared as a plain Adapter, so each refresh call casts it to RefreshableAdapter, which the
     * anonymous adapter object implements.
     */
    private lateinit var adapter: RecyclerView.Adapter<VH>

    /**
     * Gives callers outside the anonymous adapter object a way to reach its refreshData method.
     */
    private interface RefreshableAdapter { fun refreshData() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_vouchers)

        etName = findViewById(R.id.etNameFilter)
        btnDate = findViewById(R.id.btnDateFilter)
        rv = findViewById(R.id.rvAllVouchers)

        rv.layoutManager = LinearLayoutManager(this)
        adapter = object : RecyclerView.Adapter<VH>(), RefreshableAdapter {
            // Holds only the filtered, sorted rows; bind positions index into this list.
            private var items: MutableList<VoucherRow> = mutableListOf()

            override fun refreshData() {
                // Build rows from current commissions & submissions
                val commissions = if (CommissionActivity.staticCommissionList.isNotEmpty())
                    CommissionActivity.staticCommissionList
                else
                    CommissionDataStore.load()

                // Flattens to one row per submission, so a commission with no submissions adds no
                // rows.
                val all = commissions.flatMap { c ->
                    CommissionStore.getSubmissions(c.commissionId).map { s ->
                        VoucherRow(
                            commissionId = c.commissionId,
                            commissionName = c.name,
                            submission = s
                        )
                    }
                }

                // For example, "  ABC " becomes "abc", which matches a commission named "xAbcY".
                val nameQ = filterName.trim().lowercase()
                val filtered = all
                    .filter { row -> nameQ.isEmpty() || row.commissionName.lowercase().contains(nameQ) }
                    .filter { row -> filterDate == null || row.submission.date == filterDate }
                    .sortedWith(
                        compareByDescending<VoucherRow> { it.submission.date }
                            .thenByDescending { it.submission.timestamp }
                    )
                    .toMutableList()

                items = filtered
                // The whole list is replaced, so a full rebind is requested.
                notifyDataSetChanged()
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_voucher_list_row, parent, false)
                return VH(v)
            }

            override fun getItemCount(): Int = items.size

            override fun onBindViewHolder(holder: VH, position: Int) {
                val row = items[position]
                val s = row.submission
                // The number is the 1-based position in the current filtered list, so it changes
                // whenever the filters or the data change.
                holder.tvIndex.text = (position + 1).toString()

                // Row 1: Name / Time
                val time12 = to12h(s.timestamp)
                val line1 = buildString {
                    append("အမည် : ${row.commissionName}")
                    if (time12.isNotEmpty()) append("   $time12")
                }
                holder.tvName.text = line1

                // Row 2: Date / Time-of-Day with "Today - " prefix when applicable
                val ctx = holder.itemView.context
                val times = SalesTimeStore.getSalesTimes(ctx)
                // Left empty when no configured sales time has this submission's timeOfDay id.
                val stName = times.find { it.id == s.timeOfDay }?.name.orEmpty()

                // Compared with the device's current local date in the same ISO form as the stored
                // date.
                val isToday = (s.date == LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE))
                val todayPrefix = if (isToday) "ဒီနေ့ - " else ""
                // A yyyy-MM-dd value is reformatted as dd.MM.yyyy; if parsing fails, the stored
                // text is shown unchanged.
                val dateOut = runCatching {
                    LocalDate.parse(s.date).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))
                }.getOrElse { s.date }

                holder.tvDate.text = "$dateOut ( $todayPrefix$stName )"

                // Click: open details
                holder.itemView.setOnClickListener {
                    val intent = Intent(it.context, VoucherDetailActivity::class.java).apply {
                        putExtra("commissionId", row.commissionId)
                        putExtra("submissionDate", s.date)
                        putExtra("submissionTimeOfDay", s.timeOfDay)
                        // Provide the index inside its commission local list (used by detail screen)
                        val idx = CommissionStore.getSubmissions(row.commissionId).indexOf(s)
                        putExtra("submissionIndex", idx)
                    }
                    it.context.startActivity(intent)
                }

                // Long click: confirm delete (+ record into deleted voucher store)
                holder.itemView.setOnLongClickListener {
                    AlertDialog.Builder(it.context)
                        .setTitle("Delete Voucher")
                        .setMessage("${row.commissionName} | ${s.date} (${s.timeOfDay})\nဖျက်ရန် သေချာသလား?")
                        .setPositiveButton("Delete") { dialog, _ ->
                            try {
                                // Resolve real local index of this submission inside its commission list
                                val localIndex = CommissionStore.getSubmissions(row.commissionId).indexOf(s)
                                if (localIndex >= 0) {
                                    val raw = s.blocks.map { it.rawText } // original typed lines

                                    // Persist the deleted record before removing the submission
                                    DeletedVoucherStore.addRecord(
                                        context = holder.itemView.context,
                                        commissionId = row.commissionId,
                                        commissionName = row.commissionName,
                                        date = s.date,               // ISO yyyy-MM-dd
                                        timeOfDay = s.timeOfDay,
                                        timestamp = s.timestamp,
                                        total = s.total,
                                        blocksRaw = raw
                                    )

                                    // Rebuilds the rows so the removed voucher and the position
                                    // numbers update.
                                    CommissionStore.deleteSubmission(row.commissionId, localIndex)
                                    Toast.makeText(holder.itemView.context, "ဖျက်ပြီးပါပြီ", Toast.LENGTH_SHORT).show()
                                    (adapter as RefreshableAdapter).refreshData()
                                } else {
                                    Toast.makeText(holder.itemView.context, "မတွေ့ရှိပါ", Toast.LENGTH_SHORT).show()
                                }
                            } catch (e: Exception) {
                                Toast.makeText(holder.itemView.context, e.message ?: "Error", Toast.LENGTH_SHORT).show()
                            } finally {
                                dialog.dismiss()
                            }
                        }
                        .setNegativeButton("Cancel", null)
                        .show()
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    true
                }
            }
        }

        rv.adapter = adapter

        // Name filter
        etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Every text change refreshes the list, so filtering happens as the user types.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filterName = s?.toString().orEmpty()
                (adapter as RefreshableAdapter).refreshData()
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // Date picker
        btnDate.setOnClickListener {
            // The picker opens on the current filter date, or on today's date when no date filter
            // is set.
            val source = filterDate?.let { LocalDate.parse(it) } ?: LocalDate.now()
            val dlg = DatePickerDialog(this, { _, y, m, d ->
                val picked = LocalDate.of(y, m + 1, d)
                filterDate = picked.format(DateTimeFormatter.ISO_LOCAL_DATE)
                btnDate.text = picked.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))
                (adapter as RefreshableAdapter).refreshData()
            }, source.year, source.monthValue - 1, source.dayOfMonth)

            // The neutral button removes the date filter and puts back the button's default label.
            dlg.setButton(DialogInterface.BUTTON_NEUTRAL, "Clear") { d: DialogInterface, _: Int ->
                filterDate = null
                btnDate.text = "နေ့စွဲ"
                (adapter as RefreshableAdapter).refreshData()
                d.dismiss()
            }
            dlg.show()
        }

        // Initial load
        (adapter as RefreshableAdapter).refreshData()
    }

    override fun onResume() {
        // Refreshing on resume shows changes made on other screens, such as the detail screen,
        // when the user returns.
        super.onResume()
        (adapter as RefreshableAdapter).refreshData()
    }

    /**
     * Parses an "HH:mm:ss" timestamp and reformats it as 12-hour time with a US AM/PM marker, so
     * "14:05:09" becomes "2:05:09 PM". Blank or unparseable input returns an empty string.
     */
    private fun to12h(ts: String): String {
        if (ts.isBlank()) return ""
        return try {
            SimpleDateFormat("HH:mm:ss", Locale.getDefault())
                .parse(ts)
                .let { SimpleDateFormat("h:mm:ss a", Locale.US).format(it) }
        } catch (_: Throwable) { "" }
    }

    /**
     * Pairs a submission with the id and name of its commission so that rows can be filtered,
     * labelled and deleted.
     */
    data class VoucherRow(
        val commissionId: String,
        val commissionName: String,
        val submission: CommissionStore.Submission
    )

    /**
     * Holds the row's three text views after a single lookup so binding does not search the view
     * tree again.
     */
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        val tvIndex: TextView = itemView.findViewById(R.id.tvIndex)
    }
}
