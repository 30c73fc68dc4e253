/*
 * Drives VoucherAuditActivity over three audit entries: one for am and two for pm, with pm as the
 * current sales time. The test reads the RecyclerView rows, clicks one to check the intent it
 * starts, then clears the audit through the confirm dialog. It checks that only the pm entries
 * left VoucherAuditStore.
 */
package com.valbetia.admin

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.valbetia.admin.TestSupport.app
import com.valbetia.admin.TestSupport.idle
import com.valbetia.admin.TestSupport.texts
import com.valbetia.admin.store.SellerPrefs
import com.valbetia.admin.store.VoucherAuditStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 11: the audit of the chosen sales time, cleared, and each entry opening its voucher. */
@RunWith(RobolectricTestRunner::class)
class VoucherAuditActivityTest {

    @Before
    fun setUp() {
        TestSupport.resetStores()
        TestSupport.addSalesTimes()
        // pm is the second of the two sales times added above, so the spinner should open at
        // position 1.
        SellerPrefs.setCurrentSalesTimeId(app, "pm")
        VoucherAuditStore.addNew("c1", "Aung", 0, "123", 500, "am")
        VoucherAuditStore.addEdit("c2", "Mya", 2, "456", 1000, "465", 1500, "pm")
        VoucherAuditStore.addDelete("c2", "Mya", 2, "789", 200, "pm")
    }

    @Test
    fun showsClearsAndOpensAuditOfSalesTime() {
        val a = TestSupport.start(VoucherAuditActivity::class.java)
        assertEquals(1, a.findViewById<Spinner>(R.id.spinnerSalesTime).selectedItemPosition)
        val rv = a.findViewById<RecyclerView>(R.id.rvAuditEntries)
        // The adapter's rows are laid out only after the queued work runs.
        idle()
        // Only the two pm entries are listed; the am entry is filtered out.
        assertEquals(2, rv.childCount)
        // Row 0 is the delete entry, which was added last.
        val delete = texts(rv.getChildAt(0))
        assertEquals("🗑 ဖျက်", delete[0])
        assertTrue("ဖျက်လိုက်: 789 = 200" in delete)
        val edit = texts(rv.getChildAt(1))
        // Stored index 2 is shown as 3.
        assertTrue("ဘောင်ချာ အမှတ်စဉ်: 3" in edit)
        // Amounts are shown with thousands separators: 1000 as 1,000 and 1500 as 1,500.
        assertTrue("မူလ: 456 = 1,000" in edit && "အသစ်: 465 = 1,500" in edit)

        rv.getChildAt(1).performClick()
        val open = TestSupport.nextStarted()!!
        assertEquals(VoucherDetailActivity::class.java.name, open.component!!.className)
        // The intent carries the stored index 2, not the shown 3.
        assertEquals("c2" to 2, open.getStringExtra("commissionId") to open.getIntExtra("submissionIndex", -1))

        a.findViewById<Button>(R.id.btnDeleteAudit).performClick()
        (TestSupport.latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The clear removed every row for pm, and the empty-state text is shown.
        assertEquals(0, rv.adapter!!.itemCount)
        assertEquals(View.VISIBLE, a.findViewById<TextView>(R.id.tvEmpty).visibility)
        // Only the am entry remains, so the clear was limited to the chosen sales time.
        assertEquals(listOf("am"), VoucherAuditStore.getEntries().map { it.salesTimeId })
    }
}
