/*
 * Shows the number and amount items of one broker record, and lets the user edit, delete or copy
 * them. The record is found in BrokerStore by the broker name, date, time of day and optional
 * timestamp passed in the intent. onCreate resolves the record and builds the header. It then
 * copies the items into itemsMutable, largest amount first, and binds an inline adapter over that
 * list. Each edit or delete changes itemsMutable, writes the whole list back through
 * saveItemsToStore, then refreshes the adapter and the total, so that list is the state shared by
 * the dialogs, the adapter and the store.
 */
package com.valbetia.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valbetia.admin.store.BrokerStore
import com.valbetia.admin.store.SalesTimeStore

import java.text.SimpleDateFormat
import java.util.Locale

class BrokerVoucherDetailActivity : AppCompatActivity() {

    private lateinit var adapter: RecyclerView.Adapter<BrokerVH>
    private lateinit var tvTotal: TextView
    private var brokerName = ""
    private var recordDate = ""
    private var recordTimeOfDay = ""
    private var recordTimestamp = ""
    /**
     * Defaults to 1 when the extra is absent and is used only in the first line of the copied
     * text.
     */
    private var displayIndex = 1

    /**
     * Working copy of the record's items; every adapter position indexes into this list, in its
     * sorted order.
     */
    private val itemsMutable = mutableListOf<BrokerStore.RecordItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voucher_detail)

        // Without a broker name, onCreate stops here and nothing after this line is set up, so the
        // layout stays as inflated.
        brokerName = intent.getStringExtra("brokerName") ?: return
        recordDate = intent.getStringExtra("recordDate") ?: ""
        recordTimeOfDay = intent.getStringExtra("recordTimeOfDay") ?: ""
        recordTimestamp = intent.getStringExtra("recordTimestamp") ?: ""
        displayIndex = intent.getIntExtra("recordDisplayIndex", 1)

        // Returns early the same way when no stored record matches the intent's keys.
        val rec = findRecord() ?: return
        findViewById<android.widget.ImageView>(R.id.ivAddEntry).visibility =
            android.view.View.GONE

        val salesTimes = SalesTimeStore.getSalesTimes(this)
        // Maps the record's time-of-day id to a configured sales time name, falling back to the
        // raw id when no sales time has that id.
        val timeName = salesTimes.associateBy { it.id }[rec.timeOfDay]?.name
            ?: rec.timeOfDay

        findViewById<TextView>(R.id.tvHeaderName).text = "အမည် : $brokerName"
        val dateStr = formatDate(rec.date)
        // The clock time is shown only when the record has a timestamp; for example "14:05:09"
        // appears as "2:05:09" after the time name.
        findViewById<TextView>(R.id.tvHeaderDate).text = "ရက်စွဲ  :  " +
            if (rec.timestamp.isNotEmpty()) "$dateStr ( $timeName ${to12h(rec.timestamp)} )"
            else "$dateStr ( $timeName )"

        tvTotal = findViewById(R.id.tvTotal)
        itemsMutable.clear()
        // Sorted by descending amount, so saveItemsToStore writes the items back in this order,
        // not in their stored order.
        itemsMutable.addAll(rec.items.sortedByDescending { it.amount })

        val rv = findViewById<RecyclerView>(R.id.rvDetail)
        rv.layoutManager = LinearLayoutManager(this)
        adapter = object : RecyclerView.Adapter<BrokerVH>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrokerVH =
                BrokerVH(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_broker_number_row, parent, false))

            override fun getItemCount() = itemsMutable.size

            override fun onBindViewHolder(holder: BrokerVH, position: Int) {
                val item = itemsMutable[position]
                holder.num.text = item.number
                holder.amount.text = item.amount.toString()

                // The background is also set for unmodified rows, because recycled views would
                // otherwise keep a previous row's color.
                if (item.modified)
                    holder.itemView.setBackgroundColor(
                        android.graphics.Color.parseColor("#FFF9C4"))
                else
                    holder.itemView.setBackgroundColor(android.graphics.Color.TRANSPARENT)

                holder.btnEdit.setOnClickListener {
                    // Reads the position at click time rather than the bound one, since deletions
                    // shift rows; the guard ignores clicks during a pending layout or after the
                    // list has shrunk.
                    val pos = holder.adapterPosition
                    if (pos == RecyclerView.NO_POSITION || pos >= itemsMutable.size) return@setOnClickListener
                    showEditDialog(pos)
                }

                holder.btnDelete.setOnClickListener {
                    val pos = holder.adapterPosition
                    if (pos == RecyclerView.NO_POSITION || pos >= itemsMutable.size) return@setOnClickListener
                    val delItem = itemsMutable[pos]
                    AlertDialog.Builder(this@BrokerVoucherDetailActivity)
                        .setTitle("ဖျက်ရန်")
                        .setMessage("${delItem.number} = ${delItem.amount} ကို ဖျက်မှာ သေချာပါသလား?")
                        .setPositiveButton("ဖျက်မည်") { _, _ ->
                            itemsMutable.removeAt(pos)
                            // May call finish() when this removed the last item; the refresh and
                            // toast below still run afterwards.
                            saveItemsToStore()
                            adapter.notifyDataSetChanged()
                            updateTotal()
                            Toast.makeText(this@BrokerVoucherDetailActivity,
                                "${delItem.number} ဖျက်ပြီးပါပြီ", Toast.LENGTH_SHORT).show()
                        }
                        .setNegativeButton("မဖျက်ပါ", null).show()
                }
            }
        }
        rv.adapter = adapter
        updateTotal()

        findViewById<android.widget.ImageView>(R.id.ivCopyVoucher).setOnClickListener {
            val total = itemsMutable.sumOf { it.amount }
            val sb = StringBuilder()
            // The copied text is the index and time name, a blank line, one "number=amount" line
            // per item in list order, a blank line, then the total.
            sb.appendLine("$displayIndex - $timeName")
            sb.appendLine()
            itemsMutable.forEach { sb.appendLine("${it.number}=${it.amount}") }
            sb.appendLine()
            // "%,d" groups digits with the default locale's separator, for example 12500 becomes
            // "12,500" in an English locale.
            sb.appendLine("စုစုပေါင်း ${String.format("%,d", total)}")
            val cb = getSystemService(android.content.Context.CLIPBOARD_SERVICE)
                    as android.content.ClipboardManager
            cb.setPrimaryClip(
                android.content.ClipData.newPlainText("voucher", sb.toString()))
            Toast.makeText(this, "ကော်ပီယူပီးပါပီ", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showEditDialog(position: Int) {
        val oldItem = itemsMutable[position]
        val container = android.widget.LinearLayout(this)
        container.orientation = android.widget.LinearLayout.VERTICAL
        // These padding values are raw pixels, not density-independent units.
        container.setPadding(64, 32, 64, 16)

        val etNumber = android.widget.EditText(this).apply {
            setText(oldItem.number); inputType = android.text.InputType.TYPE_CLASS_TEXT
            hint = "ဂဏန်း"; textSize = 16f
        }
        val etAmount = android.widget.EditText(this).apply {
            setText(oldItem.amount.toString())
            inputType = android.text.InputType.TYPE_CLASS_NUMBER
            hint = "ပမာဏ"; textSize = 16f
        }

        container.addView(android.widget.TextView(this).apply {
            text = "ဂဏန်း"; textSize = 14f })
        container.addView(etNumber)
        container.addView(android.widget.TextView(this).apply {
            text = "ပမာဏ"; textSize = 14f
            setPadding(0, 16, 0, 0)
        })
        container.addView(etAmount)

        AlertDialog.Builder(this)
            .setTitle("ပြင်ဆင်ရန်")
            .setView(container)
            .setPositiveButton("သိမ်းမည်") { _, _ ->
                val newNum = etNumber.text.toString().trim()
                // An empty, non-numeric or out-of-range amount makes toIntOrNull return null, so
                // it is saved as 0.
                val newAmt = etAmount.text.toString().trim().toIntOrNull() ?: 0
                // With an empty number the item is left unchanged, though the dialog still closes.
                if (newNum.isNotEmpty()) {
                    // The replacement is flagged modified so onBindViewHolder highlights it; the
                    // position is the one captured when the dialog opened.
                    itemsMutable[position] = BrokerStore.RecordItem(newNum, newAmt, modified = true)
                    saveItemsToStore()
                    adapter.notifyDataSetChanged()
                    updateTotal()
                    Toast.makeText(this, "ပြင်ဆင်ပြီးပါပြီ", Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("ပိတ်မည်", null).show()
    }

    /**
     * Stores the full current list under the keys taken from the intent extras, replacing the
     * record's previous items.
     */
    private fun saveItemsToStore() {
        BrokerStore.replaceRecordItems(
            brokerName, recordDate, recordTimeOfDay, recordTimestamp,
            itemsMutable.toList()
        )
        if (itemsMutable.isEmpty()) {
            Toast.makeText(this,
                "စာရင်းအားလုံးဖျက်ပြီးပါပြီ", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Shows the plain sum with no digit grouping, unlike the copied text.
     */
    private fun updateTotal() {
        tvTotal.text = itemsMutable.sumOf { it.amount }.toString()
    }

    /**
     * Matches on date and time of day; the timestamp is compared only when the intent supplied
     * one, so without it the first record for that date and time is used.
     */
    private fun findRecord(): BrokerStore.Record? {
        return BrokerStore.getBrokerRecords(brokerName).find { r ->
            r.date == recordDate && r.timeOfDay == recordTimeOfDay &&
            (recordTimestamp.isEmpty() || r.timestamp == recordTimestamp)
        }
    }

    /**
     * Reverses the three dash-separated parts and joins them with dots, for example "a-b-c"
     * becomes "c.b.a"; fewer than three parts throw and the input is returned unchanged.
     */
    private fun formatDate(date: String): String {
        return try {
            val p = date.split("-")
            "${p[2]}.${p[1]}.${p[0]}"
        } catch (e: Exception) { date }
    }

    /**
     * Reparses a 24-hour "HH:mm:ss" string into a 12-hour clock with no AM/PM marker, for example
     * "14:05:09" becomes "2:05:09"; unparseable input is returned as is.
     */
    private fun to12h(ts: String): String {
        return try {
            SimpleDateFormat("h:mm:ss", Locale.getDefault()).format(
                SimpleDateFormat("HH:mm:ss", Locale.getDefault()).parse(ts)!!)
        } catch (e: Exception) { ts }
    }

    /**
     * Looks up the row views of item_broker_number_row once per holder, so binding a row needs no
     * further view lookups.
     */
    class BrokerVH(v: android.view.View) : RecyclerView.ViewHolder(v) {
        val num: TextView = v.findViewById(R.id.tvNum)
        val amount: TextView = v.findViewById(R.id.tvAmount)
        val btnEdit: android.widget.ImageView = v.findViewById(R.id.btnEdit)
        val btnDelete: android.widget.ImageView = v.findViewById(R.id.btnDelete)
    }
}
