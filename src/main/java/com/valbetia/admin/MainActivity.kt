package com.valbetia.admin

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.valbetia.admin.databinding.ActivitySellerMainBinding
import com.valbetia.admin.ledger.AppState
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.SalesTimeStore
import com.valbetia.admin.store.SellerPrefs
import java.text.NumberFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The start screen: the working date and sales time, that day's totals, and the ways to the
 * other screens.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySellerMainBinding
    private val onDataChanged: () -> Unit = { runOnUiThread { refresh() } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySellerMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnSales.setOnClickListener { startActivity(Intent(this, CommissionActivity::class.java)) }
        binding.btnReports.setOnClickListener { startActivity(Intent(this, AllVouchersActivity::class.java)) }
        binding.btnSettings.setOnClickListener { startActivity(Intent(this, SellerSettingsActivity::class.java)) }
        binding.ivSettings.setOnClickListener { startActivity(Intent(this, SellerSettingsActivity::class.java)) }
        binding.ivCalendar.setOnClickListener { pickDateAndSalesTime() }

        appState.addDataChangedListener(onDataChanged)
        refresh()
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onDestroy() {
        appState.removeDataChangedListener(onDataChanged)
        super.onDestroy()
    }

    /** The date first, then one of the sales times; both become the working ones. */
    private fun pickDateAndSalesTime() {
        val current = LocalDate.parse(SellerPrefs.getSelectedDate(this))
        DatePickerDialog(this, { _, y, m, d ->
            SellerPrefs.setSelectedDate(this, LocalDate.of(y, m + 1, d).format(DateTimeFormatter.ISO_LOCAL_DATE))
            refresh()
            val times = SalesTimeStore.getSalesTimes(this)
            if (times.isNotEmpty()) {
                AlertDialog.Builder(this)
                    .setTitle("ရောင်းချိန် ရွေးပါ")
                    .setItems(times.map { it.name }.toTypedArray()) { _, which ->
                        SellerPrefs.setCurrentSalesTimeId(this, times[which].id)
                        refresh()
                    }
                    .show()
            }
        }, current.year, current.monthValue - 1, current.dayOfMonth).show()
    }

    private fun refresh() {
        val date = SellerPrefs.getSelectedDate(this)
        val salesTimeId = SellerPrefs.getCurrentSalesTimeId(this)
        val salesTimeName = SalesTimeStore.getSalesTimes(this).find { it.id == salesTimeId }?.name.orEmpty()
        val dateDisplay = runCatching {
            LocalDate.parse(date).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))
        }.getOrElse { date }
        binding.tvDate.text = "$dateDisplay ( $salesTimeName )"

        // Commission is worked out per voucher at its commission's rate, as the voucher shows it.
        var total = 0L
        var commission = 0L
        CommissionActivity.staticCommissionList.forEach { c ->
            val rate = c.commissionRate.toLongOrNull() ?: 0L
            CommissionStore.getSubmissions(c.commissionId)
                .filter { it.date == date && it.timeOfDay == salesTimeId }
                .forEach { s ->
                    total += s.total
                    commission += (s.total * rate) / 100
                }
        }
        val fmt = NumberFormat.getNumberInstance(Locale.US)
        binding.tvTotalSales.text = "စုစုပေါင်း: ${fmt.format(total)}"
        binding.tvCommission.text = "ကော်မရှင်ခ: ${fmt.format(commission)}"
        binding.tvTotal.text = "ကျန်ငွေ: ${fmt.format(total - commission)}"
    }

    companion object {
        val appState = AppState()
    }
}
