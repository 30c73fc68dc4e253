/*
 * Shows voucher audit entries from VoucherAuditStore for one sales time picked from a spinner.
 * Picking an item stores its id in selectedSalesTimeId and calls refreshList, which reloads the
 * entries into filteredEntries and installs a new adapter that reads from that list. onResume and
 * the clear button also call refreshList, so the list is rebuilt after any change. Tapping a row
 * opens VoucherDetailActivity with that entry's commission id and submission index.
 */
package com.valbetia.admin

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valbetia.admin.store.SalesTimeStore
import com.valbetia.admin.store.SellerPrefs
import com.valbetia.admin.store.VoucherAuditStore

/**
 * Displays the voucher audit trail for a selected sales time.
 * Uses VoucherAuditStore to show every add/edit/delete of voucher entries.
 */
class VoucherAuditActivity : AppCompatActivity() {

    private lateinit var rv: RecyclerView
    private lateinit var tvEmpty: TextView

    /**
     * An empty string means no sales time is selected yet. The clear button then does nothing, and
     * refreshList falls back to every entry in the store.
     */
    private var selectedSalesTimeId: String = ""
    /**
     * This holds the current snapshot that the adapter reads. refreshList replaces it as a whole
     * rather than changing it in place.
     */
    private var filteredEntries: List<VoucherAuditStore.AuditEntry> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voucher_audit)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        rv = findViewById(R.id.rvAuditEntries)
        rv.layoutManager = LinearLayoutManager(this)
        tvEmpty = findViewById(R.id.tvEmpty)

        // Populate sales time spinner
        val salesTimes = SalesTimeStore.getSalesTimes(this)
        val spinnerSalesTime = findViewById<Spinner>(R.id.spinnerSalesTime)
        val names = salesTimes.map { it.name }
        val spinnerAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, names)
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerSalesTime.adapter = spinnerAdapter

        // Select current sales time by default
        val currentTimeId = try { SellerPrefs.getCurrentSalesTimeId(this) } catch (_: Throwable) { "" }
        // If no sales time has the stored id, indexOfFirst returns -1 and the spinner keeps its
        // default position.
        val idx = salesTimes.indexOfFirst { it.id == currentTimeId }
        if (idx >= 0) spinnerSalesTime.setSelection(idx)

        // Listen for sales time selection change
        spinnerSalesTime.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // This bounds check keeps the salesTimes lookup from going out of range.
                if (position >= 0 && position < salesTimes.size) {
                    selectedSalesTimeId = salesTimes[position].id
                    refreshList()
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Delete Audit button
        val btnDelete = findViewById<Button>(R.id.btnDeleteAudit)
        btnDelete.setOnClickListener {
            if (selectedSalesTimeId.isEmpty()) return@setOnClickListener
            // The name is used only in the confirmation message. If the id is not found, the
            // message shows an empty name.
            val selectedName = salesTimes.firstOrNull { it.id == selectedSalesTimeId }?.name ?: ""
            AlertDialog.Builder(this)
                .setTitle("မှတ်တမ်းရှင်းမယ်")
                .setMessage("\"$selectedName\" ရောင်းချိန်ရဲ့ ပြင်ဖျက်မှတ်တမ်းအားလုံးကို ရှင်းမှာ သေချာပါသလား?")
                .setPositiveButton("ရှင်းမည်") { _, _ ->
                    VoucherAuditStore.clearBySalesTime(selectedSalesTimeId)
                    // Reloading after the clear updates both the rows and the empty label.
                    refreshList()
                    Toast.makeText(this, "မှတ်တမ်း ရှင်းပြီးပါပြီ", Toast.LENGTH_SHORT).show()
                }
                .setNegativeButton("မရှင်းပါ", null)
                .show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on return shows audit entries added while another screen was in front. Before
        // the first selection, there is nothing to load.
        if (selectedSalesTimeId.isNotEmpty()) {
            refreshList()
        }
    }

    /**
     * Reads the entries for the selected sales time, or all entries if there is none, and then
     * swaps in a fresh adapter.
     */
    private fun refreshList() {
        filteredEntries = if (selectedSalesTimeId.isNotEmpty()) {
            VoucherAuditStore.getEntriesBySalesTime(selectedSalesTimeId)
        } else {
            VoucherAuditStore.getEntries()
        }

        // The empty label is shown in place of the list when the snapshot has no entries.
        tvEmpty.visibility = if (filteredEntries.isEmpty()) View.VISIBLE else View.GONE

        // A new adapter is built on each refresh, so every row is rebound from the new
        // filteredEntries.
        rv.adapter = object : RecyclerView.Adapter<AuditVH>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AuditVH {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_audit_entry, parent, false)
                return AuditVH(v)
            }

            // The count comes from filteredEntries as it is when read, so it always matches the
            // latest snapshot.
            override fun getItemCount(): Int = filteredEntries.size

            override fun onBindViewHolder(holder: AuditVH, position: Int) {
                val entry = filteredEntries[position]

                // Type badge with color
                when (entry.type) {
                    "add" -> {
                        holder.tvType.text = "➕ အသစ်ထည့်"
                        holder.tvType.setTextColor(Color.parseColor("#2E7D32"))
                    }
                    "edit" -> {
                        holder.tvType.text = "📝 ပြင်ဆင်"
                        holder.tvType.setTextColor(Color.parseColor("#1565C0"))
                    }
                    "delete" -> {
                        holder.tvType.text = "🗑 ဖျက်"
                        holder.tvType.setTextColor(Color.parseColor("#C62828"))
                    }
                    else -> { }
                }

                holder.tvTimestamp.text = entry.timestamp
                holder.tvCommission.text = "ကော်မရှင် : ${entry.commissionName}"
                // submissionIndex starts at 0 and is shown starting at 1. For example, a stored 0
                // is shown as 1.
                holder.tvSubmissionIndex.text = "ဘောင်ချာ အမှတ်စဉ်: ${entry.submissionIndex + 1}"

                // Show old/new values
                when (entry.type) {
                    "edit" -> {
                        holder.tvOldValue.visibility = View.VISIBLE
                        holder.tvNewValue.visibility = View.VISIBLE
                        holder.tvOldValue.text = "မူလ: ${entry.oldValue}"
                        holder.tvOldValue.setTextColor(Color.parseColor("#C62828"))
                        holder.tvNewValue.text = "အသစ်: ${entry.newValue}"
                        holder.tvNewValue.setTextColor(Color.parseColor("#2E7D32"))
                    }
                    "add" -> {
                        holder.tvOldValue.visibility = View.GONE
                        holder.tvNewValue.visibility = View.VISIBLE
                        holder.tvNewValue.text = "အသစ်: ${entry.newValue}"
                        holder.tvNewValue.setTextColor(Color.parseColor("#2E7D32"))
                    }
                    "delete" -> {
                        holder.tvOldValue.visibility = View.VISIBLE
                        holder.tvNewValue.visibility = View.GONE
                        holder.tvOldValue.text = "ဖျက်လိုက်: ${entry.oldValue}"
                        holder.tvOldValue.setTextColor(Color.parseColor("#C62828"))
                    }
                }

                // Click item to open VoucherDetailActivity for this commission's submission
                holder.itemView.setOnClickListener {
                    // If starting the activity throws, a short toast is shown and the app does not
                    // crash.
                    try {
                        val intent = Intent(this@VoucherAuditActivity, VoucherDetailActivity::class.java)
                        // The detail screen receives the commission id and the zero-based
                        // submission index under these two extra keys.
                        intent.putExtra("commissionId", entry.commissionId)
                        intent.putExtra("submissionIndex", entry.submissionIndex)
                        startActivity(intent)
                    } catch (_: Exception) {
                        Toast.makeText(this@VoucherAuditActivity, "ဘောင်ချာကို ရှာမတွေ့ပါ", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Looks up the six text views once when a row is inflated, so binding does not search the view
     * tree again.
     */
    class AuditVH(v: View) : RecyclerView.ViewHolder(v) {
        val tvType: TextView = v.findViewById(R.id.tvAuditType)
        val tvTimestamp: TextView = v.findViewById(R.id.tvAuditTimestamp)
        val tvCommission: TextView = v.findViewById(R.id.tvAuditCommission)
        val tvSubmissionIndex: TextView = v.findViewById(R.id.tvAuditSubmissionIndex)
        val tvOldValue: TextView = v.findViewById(R.id.tvAuditOldValue)
        val tvNewValue: TextView = v.findViewById(R.id.tvAuditNewValue)
    }
}
