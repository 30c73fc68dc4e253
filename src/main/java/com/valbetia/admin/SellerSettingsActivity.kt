/*
 * Shows the stored license status and opens the close-number, winning-number, voucher-audit and
 * sales-time screens from buttons. The reset button goes through a choice list and then a
 * confirmation dialog to one of two wipes. deleteRecordsOnly clears per-commission records, debts,
 * brokers, winning numbers and close numbers but keeps the commission list and settings, then
 * finishes the activity. resetEverything also empties the commission list, sales times, contacts
 * and chosen seller settings, then restarts the app process. Each wipe runs its steps in order
 * inside one try, so a failure skips the later steps while earlier ones stay done.
 */
package com.valbetia.admin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.valbetia.admin.license.LicenseManager
import com.valbetia.admin.store.BrokerStore
import com.valbetia.admin.store.CloseNumberStore
import com.valbetia.admin.store.CommissionDataStore
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.DebtStore
import com.valbetia.admin.store.SalesTimeStore
import com.valbetia.admin.store.SellerPrefs
import com.valbetia.admin.store.TopCloseNumberStore
import com.valbetia.admin.store.WinningNumberStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SellerSettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seller_settings)

        val ivBack = findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // ── License Info Display ─────────────────────────────────────
        val tvLicenseInfo = findViewById<TextView>(R.id.tvLicenseInfo)
        // A null result means no license is stored, and the else branch then shows "Not
        // Activated".
        val licenseInfo = LicenseManager.getLicenseInfo(this)

        if (licenseInfo != null) {
            val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            // Date(Long) reads the value as epoch milliseconds, so it prints as a day like
            // 05/03/2024 in the default locale.
            val activationDate = dateFormat.format(Date(licenseInfo.activationDate))
            val remainingDays = LicenseManager.getRemainingDays(this)

            // Checks run top-down: any negative count means lifetime, 0 means expired, 1 to 7 gets
            // a warning and anything above gets a check mark; for example, 5 shows the warning
            // text with 5 and 30 shows the check mark.
            val expiryInfo = when {
                remainingDays < 0 -> "♾️ Lifetime License"
                remainingDays == 0 -> "⚠️ သက်တမ်းကုန်ဆုံးပါပြီ"
                remainingDays <= 7 -> "⚠️ $remainingDays ရက် ကျန်ပါသေးတယ်"
                else -> "✅ $remainingDays ရက် ကျန်ပါသေးတယ်"
            }

            tvLicenseInfo.text = buildString {
                append("License: ${licenseInfo.licenseKey}\n")
                // take(8) shows at most the first eight characters, and a shorter id is shown
                // whole before the "...".
                append("Device: ${licenseInfo.deviceId.take(8)}...\n")
                append("Activated: $activationDate\n")
                append(expiryInfo)
            }
        } else {
            tvLicenseInfo.text = "License: Not Activated"
        }

        val btnCloseNumber = findViewById<Button>(R.id.btnCloseNumber)
        val btnWinningNumbers = findViewById<Button>(R.id.btnWinningNumbers)

        // Each navigation button starts its screen with a plain Intent that carries no extras.
        btnCloseNumber.setOnClickListener {
            startActivity(Intent(this, CloseNumberActivity::class.java))
        }

        btnWinningNumbers.setOnClickListener {
            startActivity(Intent(this, WinningNumberActivity::class.java))
        }

        val btnVoucherAudit = findViewById<Button>(R.id.btnVoucherAudit)
        btnVoucherAudit.setOnClickListener {
            startActivity(Intent(this, VoucherAuditActivity::class.java))
        }

// ── Sales Time settings ─────────────────────────────────────────
        val btnSalesTime = findViewById<Button>(R.id.btnSalesTime)
        btnSalesTime.setOnClickListener {
            startActivity(Intent(this, SalesTimeActivity::class.java))
        }

        val btnReset = findViewById<Button>(R.id.btnReset)
        btnReset.setOnClickListener {
            showResetDialog()
        }

    }

    private fun showResetDialog() {
        val options = arrayOf(
            "စာရင်းသီးသန့် ဖျက်မယ်",
            "အသစ်တိုင်း ပြန်စမယ်"
        )

        // Nothing is deleted here: picking an item only opens a second confirmation, and only its
        // positive button runs a wipe. The index which follows the order of options, so reordering
        // that array changes which wipe each label triggers.
        AlertDialog.Builder(this)
            .setTitle("RESET")
            .setItems(options) { dialog, which ->
                when (which) {
                    0 -> {
                        AlertDialog.Builder(this)
                            .setTitle("အတည်ပြုချက်")
                            .setMessage("စာရင်းအားလုံး ဖျက်မှာ သေချာပါသလား?")
                            .setPositiveButton("ဖျက်မယ်") { _, _ ->
                                deleteRecordsOnly()
                            }
                            .setNegativeButton("မဖျက်ပါ", null)
                            .show()
                    }
                    1 -> {
                        AlertDialog.Builder(this)
                            .setTitle("အတည်ပြုချက်")
                            .setMessage("အားလုံး ဖျက်ပြီး အသစ်တိုင်း ပြန်စမှာ သေချာပါသလား?")
                            .setPositiveButton("ပြန်စမယ်") { _, _ ->
                                resetEverything()
                            }
                            .setNegativeButton("မလုပ်ပါ", null)
                            .show()
                    }
                }
                // This closes the choice list once the confirmation dialog has been opened.
                dialog.dismiss()
            }
            .setNegativeButton("ပယ်ဖျက်", null)
            .show()
    }

    /**
     * Per-commission data is found only through CommissionActivity.staticCommissionList, so if
     * that in-memory list is empty, no commission records or debts are cleared.
     */
    private fun deleteRecordsOnly() {
        try {
            // 1. In-memory records ဖျက်မယ်
            CommissionActivity.staticCommissionList.forEach { commission ->
                CommissionStore.deleteAllForCommission(commission.commissionId)
            }

            // 2. Debt ဖျက်မယ်
            CommissionActivity.staticCommissionList.forEach { commission ->
                val debts = DebtStore.getDebts(commission.commissionId)
                // Indices go from last to first, so if clearDebt removes the entry at i, the lower
                // indices still point at the same debts; three debts are cleared at 2, 1 and then
                // 0.
                for (i in debts.indices.reversed()) {
                    DebtStore.clearDebt(commission.commissionId, i)
                }
            }

            // 3. Broker ဖျက်မယ်
            BrokerStore.clearAll()

            // 4. Winning numbers ဖျက်မယ်
            WinningNumberStore.clearAll(this)

            // 5. Close numbers ဖျက်မယ်
            val prefs = getSharedPreferences("close_numbers_store", Context.MODE_PRIVATE)
            // apply() writes to disk in the background, and finish() then closes this screen.
            prefs.edit().clear().apply()

            Toast.makeText(this, "စာရင်းအားလုံး ဖျက်ပြီးပါပြီ", Toast.LENGTH_SHORT).show()
            finish()
        } catch (e: Exception) {
            Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Every preference clear here uses commit(), which writes synchronously, because
     * Runtime.exit(0) at the end would otherwise end the process before a background apply()
     * finished.
     */
    private fun resetEverything() {
        try {
            // 1. In-memory lists ဖျက်မယ်
            CommissionActivity.staticCommissionList.clear()
            BrokerStore.clearAll()

            // 2. SharedPreferences ဖျက်မယ်
            // CommissionStore records
            CommissionStore.clearAll(this)

            // Debt storage
            DebtStore.clearAll(this)

            // Sales time settings
            SalesTimeStore.clearAll(this)

            // Winning numbers
            WinningNumberStore.clearAll(this)

            // Close numbers
            CloseNumberStore.clearAll(this)
            TopCloseNumberStore.clearAll(this)

            // This overwrites the saved commission data with an empty list, and the call takes no
            // Context.
            CommissionDataStore.save(emptyList())

            // Contacts
            getSharedPreferences("contacts_store", Context.MODE_PRIVATE)
                .edit().clear().commit()

            // These files are also cleared by name after the store clearAll calls, which makes
            // sure the files end up empty whatever those calls do.
            getSharedPreferences("sales_time_store", Context.MODE_PRIVATE)
                .edit().clear().commit()

            getSharedPreferences("close_numbers_store", Context.MODE_PRIVATE)
                .edit().clear().commit()

            getSharedPreferences("top_close_numbers_store", Context.MODE_PRIVATE)
                .edit().clear().commit()

            // Reverse setting ကို default false ပြန်ထားမယ်
            SellerPrefs.setReverseEnabled(this, false)

            // Break setting ကို default ပြန်ထားမယ်
            SellerPrefs.setBreakAmount1(this, 50000)
            // Break amounts return to the fixed values 50000 and 30000, not to empty.
            SellerPrefs.setBreakAmount2(this, 30000)

            // Sales time ရွေးထားတာ ရှိရင် ဖျက်မယ်
            getSharedPreferences("seller_settings_prefs", Context.MODE_PRIVATE)
                .edit()
                .remove("current_sales_time_id")
                .remove("selected_date")
                .remove("morning_result_map")
                .remove("evening_result_map")
                .commit()

            // 3. Success message ပြမယ်
            Toast.makeText(
                this,
                "အားလုံး ဖျက်ပြီးပါပြီ။ App ကိုပြန်လည်စတင်နေပါသည်...",
                Toast.LENGTH_LONG
            ).show()

            // 4. App ကို Restart လုပ်မယ်
            // If there is no launch intent, !! throws and the catch shows an error. All data above
            // is already cleared by then.
            val intent = packageManager.getLaunchIntentForPackage(packageName)
            val componentName = intent!!.component
            // makeRestartActivityTask builds an Intent that clears the existing task and starts
            // the launcher activity as its new root.
            val mainIntent = Intent.makeRestartActivityTask(componentName)
            startActivity(mainIntent)
            // Ending the process drops every static in-memory state, so the relaunched app starts
            // again from the storage just emptied.
            Runtime.getRuntime().exit(0)

        } catch (e: Exception) {
            Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only the superclass is called here, and nothing is saved on pause.
     */
    override fun onPause() {
        super.onPause()
    }
}
