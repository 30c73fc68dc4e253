/*
 * Drives the detail screen of one broker record. The setup saves a broker submission in which 111
 * appears twice. The test opens the screen with the record's identifying extras and checks the
 * header, the rows, the total and that the add icon is hidden. It then edits an amount through a
 * dialog, copies the voucher text to the clipboard and deletes both rows. After that, the record
 * is gone and the screen finishes.
 */
package com.valbetia.admin

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.valbetia.admin.TestSupport.app
import com.valbetia.admin.TestSupport.idle
import com.valbetia.admin.TestSupport.texts
import com.valbetia.admin.store.BrokerStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 10: a broker record, started with its extras: items by amount, edit, delete, copy. */
@RunWith(RobolectricTestRunner::class)
class BrokerVoucherDetailActivityTest {

    @Before
    fun setUp() {
        TestSupport.resetStores()
        TestSupport.addSalesTimes()
        // 111 is given twice, 100 and 50; the screen shows it once as 150, listed after 222's 300,
        // so rows are ordered by amount, highest first.
        BrokerStore.addSubmission("Ko Ko", "2026-12-01", "pm", listOf("111" to 100, "222" to 300, "111" to 50))
    }

    @Test
    fun showsEditsCopiesAndDeletesBrokerItems() {
        // single() also checks that the submission made exactly one record for the broker.
        val rec = BrokerStore.getBrokerRecords("Ko Ko").single()
        val a = TestSupport.start(BrokerVoucherDetailActivity::class.java) {
            putExtra("brokerName", "Ko Ko")
            putExtra("recordDate", rec.date)
            putExtra("recordTimeOfDay", rec.timeOfDay)
            putExtra("recordTimestamp", rec.timestamp)
            // The display index is the number that starts the copied text, "3 - ..." below.
            putExtra("recordDisplayIndex", 3)
        }
        assertEquals(View.GONE, a.findViewById<ImageView>(R.id.ivAddEntry).visibility)
        assertEquals("အမည် : Ko Ko", a.findViewById<TextView>(R.id.tvHeaderName).text.toString())
        assertTrue(a.findViewById<TextView>(R.id.tvHeaderDate).text.startsWith("ရက်စွဲ  :  01.12.2026 ( ညနေ "))
        val rv = a.findViewById<RecyclerView>(R.id.rvDetail)
        // Each row yields its number and then its amount, so flattening the rows gives 222, 300,
        // then 111, 150.
        assertEquals(listOf("222", "300", "111", "150"), (0 until rv.childCount).flatMap { texts(rv.getChildAt(it)) })
        assertEquals("450", a.findViewById<TextView>(R.id.tvTotal).text.toString())

        rv.getChildAt(1).findViewById<ImageView>(R.id.btnEdit).performClick()
        val edit = TestSupport.latestDialog() as AlertDialog
        val edits = TestSupport.views(edit.window!!.decorView).filterIsInstance<EditText>()
        // The second EditText of the edit dialog holds the amount; the first is left as it is.
        edits[1].setText("120")
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // After the edit, the two 111 items are one item of 120 marked modified, and the total
        // becomes 300 + 120 = 420.
        assertEquals(listOf(BrokerStore.RecordItem("222", 300), BrokerStore.RecordItem("111", 120, true)),
            BrokerStore.getBrokerRecords("Ko Ko").single().items)
        assertEquals("420", a.findViewById<TextView>(R.id.tvTotal).text.toString())

        a.findViewById<ImageView>(R.id.ivCopyVoucher).performClick()
        val copied = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // The copied text is the display index and the sales time label, then a blank line, then
        // each item as number=amount, then the total line.
        assertEquals("3 - ညနေ\n\n222=300\n111=120\n\nစုစုပေါင်း 420\n", copied)

        // Row 0 is deleted and confirmed twice because the remaining row moves up. With no items
        // left, the record is removed and the screen finishes.
        repeat(2) {
            rv.getChildAt(0).findViewById<ImageView>(R.id.btnDelete).performClick()
            (TestSupport.latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        assertTrue(BrokerStore.getBrokerRecords("Ko Ko").isEmpty())
        assertTrue(a.isFinishing)
    }
}
