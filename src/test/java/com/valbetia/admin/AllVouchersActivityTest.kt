package com.valbetia.admin

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.valbetia.admin.TestSupport.app
import com.valbetia.admin.TestSupport.idle
import com.valbetia.admin.TestSupport.texts
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.CommissionStore.SubmissionBlock
import com.valbetia.admin.store.CommissionStore.SubmissionEntry
import com.valbetia.admin.store.DeletedVoucherStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 7: every commission's vouchers, filtered, opened and deleted. */
@RunWith(RobolectricTestRunner::class)
class AllVouchersActivityTest {

    @Before
    fun setUp() {
        TestSupport.resetStores()
        DeletedVoucherStore.clear(app)
        TestSupport.addSalesTimes()
        CommissionActivity.staticCommissionList.add(Commission("c1", "Aung", "10"))
        CommissionActivity.staticCommissionList.add(Commission("c2", "Mya", "10"))
        CommissionStore.addSubmission("c1", listOf(block("123", 500)), "2026-12-01", "am")
        CommissionStore.addSubmission("c2", listOf(block("456", 200)), "2026-12-03", "am")
        CommissionStore.addSubmission("c1", listOf(block("789", 300)), "2026-12-02", "am")
    }

    private fun block(number: String, amount: Int) =
        SubmissionBlock("$number=$amount", amount, listOf(SubmissionEntry(number, amount)))

    private fun rows(rv: RecyclerView): List<String> {
        idle()
        return (0 until rv.childCount).map { texts(rv.getChildAt(it))[2] }
    }

    @Test
    fun listsFiltersOpensAndDeletesVouchers() {
        val a = TestSupport.start(AllVouchersActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rvAllVouchers)
        assertEquals(listOf("03.12.2026 ( မနက် )", "02.12.2026 ( မနက် )", "01.12.2026 ( မနက် )"), rows(rv))
        assertTrue(texts(rv.getChildAt(0))[1].startsWith("အမည် : Mya"))

        a.findViewById<EditText>(R.id.etNameFilter).setText("AUNG")
        assertEquals(listOf("02.12.2026 ( မနက် )", "01.12.2026 ( မနက် )"), rows(rv))

        a.findViewById<Button>(R.id.btnDateFilter).performClick()
        val picker = TestSupport.latestDialog() as DatePickerDialog
        picker.updateDate(2026, 11, 2)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(listOf("02.12.2026 ( မနက် )"), rows(rv))
        assertEquals("02.12.2026", a.findViewById<Button>(R.id.btnDateFilter).text.toString())

        rv.getChildAt(0).performClick()
        val open = TestSupport.nextStarted()!!
        assertEquals(VoucherDetailActivity::class.java.name, open.component!!.className)
        assertEquals("c1", open.getStringExtra("commissionId"))
        assertEquals(1, open.getIntExtra("submissionIndex", -1))

        rv.getChildAt(0).performLongClick()
        (TestSupport.latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(emptyList<String>(), rows(rv))
        assertEquals(listOf("2026-12-01"), CommissionStore.getSubmissions("c1").map { it.date })
        val deleted = DeletedVoucherStore.getAll(app)
        assertEquals(1, deleted.length())
        val rec = deleted.getJSONObject(0)
        assertEquals("Aung", rec.getString("commissionName"))
        assertEquals("789=300", rec.getJSONArray("blocks").getString(0))
        assertEquals(300, rec.getInt("total"))
    }
}
