/*
 * Tests the seller settings screen: the licence line before and after licence values are written,
 * the four buttons that start other screens, and the two reset choices. The setup puts one record
 * in each store under am and 2026-12-01, and writes debts for c1 as raw JSON. Reset option 0
 * clears the records but keeps commissions and sales times, then closes the screen. Option 1
 * clears everything, starts MainActivity on a cleared task and exits the process.
 */
package com.valbetia.admin

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.valbetia.admin.TestSupport.app
import com.valbetia.admin.TestSupport.idle
import com.valbetia.admin.TestSupport.nextStarted
import com.valbetia.admin.store.BrokerStore
import com.valbetia.admin.store.CloseNumberStore
import com.valbetia.admin.store.CommissionDataStore
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.CommissionStore.SubmissionBlock
import com.valbetia.admin.store.CommissionStore.SubmissionEntry
import com.valbetia.admin.store.DebtStore
import com.valbetia.admin.store.SalesTimeStore
import com.valbetia.admin.store.SellerPrefs
import com.valbetia.admin.store.WinningNumberStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.Permission
import java.util.concurrent.TimeUnit

/** Job 12: licence state, the four screens, and both resets. */
@RunWith(RobolectricTestRunner::class)
class SellerSettingsActivityTest {

    @Before
    fun setUp() {
        TestSupport.resetStores()
        TestSupport.addSalesTimes()
        SellerPrefs.setCurrentSalesTimeId(app, "am")
        CommissionActivity.staticCommissionList.add(Commission("c1", "Aung", "10"))
        CommissionDataStore.save(CommissionActivity.staticCommissionList)
        CommissionStore.addSubmission("c1", listOf(SubmissionBlock("1=1", 100, listOf(SubmissionEntry("123", 100)))), "2026-12-01", "am")
        BrokerStore.addSubmission("Ko Ko", "2026-12-01", "am", listOf("123" to 100))
        WinningNumberStore.saveWinningNumber(app, "2026-12-01", "am", "123")
        CloseNumberStore.addNumber(app, "123")
        // Writes debts for c1 straight into the debt_store preferences as one JSON list of two
        // amounts, so the resets can be checked against them.
        app.getSharedPreferences("debt_store", Context.MODE_PRIVATE).edit()
            .putString("debts", """{"c1":[500,200]}""").commit()
    }

    /**
     * Opens the reset list, picks an option by position, then confirms the follow-up dialog; the
     * idle() calls let each dialog appear before it is read.
     */
    private fun reset(a: SellerSettingsActivity, option: Int) {
        a.findViewById<Button>(R.id.btnReset).performClick()
        (TestSupport.latestDialog() as AlertDialog).listView.performItemClick(null, option, 0)
        idle()
        (TestSupport.latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun showsLicenceStateAndOpensItsScreens() {
        val a = TestSupport.start(SellerSettingsActivity::class.java)
        // With no licence values stored, the line reads Not Activated.
        assertEquals("License: Not Activated", a.findViewById<TextView>(R.id.tvLicenseInfo).text.toString())
        listOf(
            R.id.btnSalesTime to SalesTimeActivity::class.java,
            R.id.btnCloseNumber to CloseNumberActivity::class.java,
            R.id.btnWinningNumbers to WinningNumberActivity::class.java,
            R.id.btnVoucherAudit to VoucherAuditActivity::class.java
        ).forEach { (button, screen) ->
            a.findViewById<Button>(button).performClick()
            // Each button starts its own screen, and nextStarted takes the recorded intents in
            // order.
            assertEquals(screen.name, nextStarted()!!.component!!.className)
        }

        // The expiry is five days less one hour from now, and the warning still shows 5, so a part
        // day counts as a whole one.
        app.getSharedPreferences("license_prefs", Context.MODE_PRIVATE).edit()
            .putString("license_key", "KEY-1").putString("device_id", "0123456789abcdef")
            .putLong("activation_date", 0L)
            .putLong("expiry_date", System.currentTimeMillis() + TimeUnit.HOURS.toMillis(5 * 24 - 1)).commit()
        val licensed = TestSupport.start(SellerSettingsActivity::class.java)
        val info = licensed.findViewById<TextView>(R.id.tvLicenseInfo).text.toString()
        // The key is shown in full, but the device id shows only its first 8 characters followed
        // by dots.
        assertTrue(info.startsWith("License: KEY-1\nDevice: 01234567...\n"))
        assertTrue(info.endsWith("⚠️ 5 ရက် ကျန်ပါသေးတယ်"))
    }

    @Test
    fun recordsOnlyResetKeepsCommissionsAndSalesTimes() {
        val a = TestSupport.start(SellerSettingsActivity::class.java)
        // Option 0 is the records-only reset.
        reset(a, 0)
        assertTrue(CommissionStore.getAllSubmissions().isEmpty())
        assertTrue(DebtStore.getDebts("c1").isEmpty())
        assertTrue(BrokerStore.getBrokers().isEmpty())
        assertEquals("", WinningNumberStore.getWinningNumber(app, "2026-12-01", "am"))
        assertTrue(CloseNumberStore.getAll(app).isEmpty())
        // The commission stays in the static list, and the two seeded sales times remain.
        assertEquals(1, CommissionActivity.staticCommissionList.size)
        assertEquals(2, SalesTimeStore.getSalesTimes(app).size)
        assertTrue(a.isFinishing)
    }

    @Test
    fun fullResetClearsEverythingAndRestartsApp() {
        val a = TestSupport.start(SellerSettingsActivity::class.java)
        // The reset ends the process after restarting; the test keeps its JVM.
        val exits = mutableListOf<Int>()
        // Turns System.exit into a thrown SecurityException after recording its status;
        // checkPermission is overridden so every other check passes.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) {
                exits += status
                throw SecurityException("exit $status")
            }
        })
        try {
            reset(a, 1)
        } finally {
            // Removed in finally, so later tests run without it even when the reset throws.
            System.setSecurityManager(null)
        }
        // Exactly one exit, with status 0.
        assertEquals(listOf(0), exits)
        val restart = nextStarted()!!
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // The restart intent clears the task, so no earlier screens stay under MainActivity.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // Unlike option 0, the commissions, the sales times and the current sales time choice are
        // all cleared.
        assertTrue(CommissionActivity.staticCommissionList.isEmpty())
        assertTrue(CommissionDataStore.load().isEmpty())
        assertTrue(CommissionStore.getAllSubmissions().isEmpty())
        assertTrue(DebtStore.getDebts("c1").isEmpty())
        assertTrue(SalesTimeStore.getSalesTimes(app).isEmpty())
        assertEquals("", SellerPrefs.getCurrentSalesTimeId(app))
    }
}
