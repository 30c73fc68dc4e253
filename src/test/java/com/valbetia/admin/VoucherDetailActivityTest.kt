/*
 * Drives VoucherDetailActivity on one stored voucher of two blocks, 500 and 200, for commission
 * c1. One test edits a block through its dialog, copies the voucher and deletes blocks by long
 * press, checking the stored submission, the audit log and the shown total after each step.
 * Another uses the copy icon's long-press menu to save a JPEG through MediaStore and to print,
 * including a card that was never laid out. A third registers a provider that refuses inserts, to
 * reach the save-failure toast.
 */
package com.valbetia.admin

import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.valbetia.admin.TestSupport.app
import com.valbetia.admin.TestSupport.idle
import com.valbetia.admin.TestSupport.texts
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.CommissionStore.SubmissionBlock
import com.valbetia.admin.store.CommissionStore.SubmissionEntry
import com.valbetia.admin.store.VoucherAuditStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** Jobs 8 and 9: one voucher shown, edited, copied, saved as a picture and printed. */
@RunWith(RobolectricTestRunner::class)
class VoucherDetailActivityTest {

    @Before
    fun setUp() {
        TestSupport.resetStores()
        TestSupport.addSalesTimes()
        // The screen shows the name Aung for c1 in its header.
        CommissionActivity.staticCommissionList.add(Commission("c1", "Aung", "10"))
        // The voucher totals 500 + 200 = 700. The second block's raw text is 45=100, and its
        // entries are 456 and 465 at 100 each.
        CommissionStore.addSubmission("c1", listOf(
            SubmissionBlock("123=500", 500, listOf(SubmissionEntry("123", 500))),
            SubmissionBlock("45=100", 200, listOf(SubmissionEntry("456", 100), SubmissionEntry("465", 100)))
        ), "2026-12-01", "am")
    }

    private fun open() = TestSupport.start(VoucherDetailActivity::class.java) {
        putExtra("commissionId", "c1")
        putExtra("submissionIndex", 0)
    }

    @Test
    fun showsEditsDeletesAndCopiesVoucher() {
        val a = open()
        assertTrue(a.findViewById<TextView>(R.id.tvHeaderName).text.startsWith("အမည် : Aung"))
        // The date 2026-12-01 is shown as 01.12.2026, followed by the name of the am sales time.
        assertEquals("01.12.2026 ( မနက် )", a.findViewById<TextView>(R.id.tvHeaderDate).text.toString())
        assertEquals("700", a.findViewById<TextView>(R.id.tvTotal).text.toString())
        val rv = a.findViewById<RecyclerView>(R.id.rvDetail)
        // Each row shows its block's raw text and then its total.
        assertEquals(listOf("123=500", "500", "45=100", "200"), (0 until rv.childCount).flatMap { texts(rv.getChildAt(it)) })

        // Edit: one entry changed, the other removed
        rv.getChildAt(1).performClick()
        val edit = TestSupport.latestDialog() as AlertDialog
        val all = TestSupport.views(edit.window!!.decorView)
        val fields = all.filterIsInstance<EditText>()
        // The second field holds 456's amount. Changing it to 150 makes the dialog total 150 + 100
        // = 250 before saving.
        fields[1].setText("150")
        assertTrue("Total    250" in texts(edit.window!!.decorView))
        // The second ✕ removes 465, leaving 150.
        all.filterIsInstance<Button>().filter { it.text == "✕" }[1].performClick()
        assertTrue("Total    150" in texts(edit.window!!.decorView))
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val block = CommissionStore.getSubmissions("c1").single().blocks[1]
        // The edited entry is saved with its edited flag set, and the removed entry is gone.
        assertEquals(listOf(SubmissionEntry("456", 150, true)), block.entries)
        assertEquals(150, block.total)
        // The voucher total becomes 500 + 150 = 650.
        assertEquals("650", a.findViewById<TextView>(R.id.tvTotal).text.toString())
        val audit = VoucherAuditStore.getEntriesBySalesTime("am")
        assertEquals(listOf("edit", "delete"), audit.map { it.type })
        // The change to 456 is logged with its old and new values, and the removed 465 is logged
        // as a delete.
        assertEquals("456 = 100" to "456 = 150", audit[0].oldValue to audit[0].newValue)
        assertEquals("465 = 100", audit[1].oldValue)

        // Copy
        a.findViewById<ImageView>(R.id.ivCopyVoucher).performClick()
        val copied = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // Each entry is copied as number = amount on its own line.
        assertTrue(copied.contains("123 = 500\n456 = 150\n"))
        // Commission 65 is 10% of 650, and the remainder is 650 − 65 = 585.
        assertTrue(copied.endsWith("စုစုပေါင်း: 650\nကော်မရှင်ခ: 65\nကျန်ငွေ: 585"))

        // A block deleted by long press; the last one closes the voucher
        rv.getChildAt(0).performLongClick()
        (TestSupport.latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The 123=500 block was deleted, leaving only 456=150.
        assertEquals(listOf("456=150"), CommissionStore.getSubmissions("c1").single().blocks.flatMap { b -> b.entries.map { "${it.number}=${it.amount}" } })
        assertEquals("150", a.findViewById<TextView>(R.id.tvTotal).text.toString())
        assertEquals("delete", VoucherAuditStore.getEntriesBySalesTime("am")[0].type)
        rv.getChildAt(0).performLongClick()
        (TestSupport.latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(CommissionStore.getSubmissions("c1").isEmpty())
        // Deleting the last block removes the submission and closes the screen.
        assertTrue(a.isFinishing)
    }

    @Test
    fun savesVoucherPhotoThroughMediaStoreAndPrintsCard() {
        val a = open()
        // Long-pressing the copy icon opens a popup menu: item 0 saves a photo and item 1 prints.
        a.findViewById<ImageView>(R.id.ivCopyVoucher).performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        val listener = shadowOf(menu).onMenuItemClickListener
        listener.onMenuItemClick(menu.menu.getItem(0))
        assertEquals("ရုပ်ပုံသိမ်းပြီးပါပြီ", TestSupport.lastToast())
        // Exactly one row is inserted into external images, as a JPEG named voucher_ followed by
        // digits.
        val insert = shadowOf(a.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("image/jpeg", insert.contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertTrue(insert.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches(Regex("voucher_\\d+\\.jpg")))

        // Print hands the laid-out card to PrintHelper: no failure toast
        ShadowToast.reset()
        listener.onMenuItemClick(menu.menu.getItem(1))
        assertEquals(null, TestSupport.lastToast())

        // A card that was never laid out has no size to draw: the failure toast
        val hidden = Robolectric.buildActivity(VoucherDetailActivity::class.java, a.intent).create().get()
        hidden.findViewById<ImageView>(R.id.ivCopyVoucher).performLongClick()
        val hiddenMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(hiddenMenu).onMenuItemClickListener.onMenuItemClick(hiddenMenu.menu.getItem(1))
        assertEquals("Print မအောင်မြင်ပါ", TestSupport.lastToast())

        // Opened with filter extras, the index still names the voucher of the full list
        CommissionStore.addSubmission("c1", listOf(SubmissionBlock("789=50", 50, listOf(SubmissionEntry("789", 50)))), "2026-12-02", "pm")
        // The filter extras select a list with one voucher, yet index 1 still resolves through the
        // full list.
        val filtered = TestSupport.start(VoucherDetailActivity::class.java) {
            putExtra("commissionId", "c1")
            putExtra("submissionIndex", 1)
            putExtra("filterDate", "2026-12-02")
            putExtra("filterTod", "pm")
        }
        filtered.findViewById<ImageView>(R.id.ivCopyVoucher).performLongClick()
        val filteredMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(filteredMenu).onMenuItemClickListener.onMenuItemClick(filteredMenu.menu.getItem(0))
        assertEquals("ရုပ်ပုံသိမ်းပြီးပါပြီ", TestSupport.lastToast())
    }

    /** A media store that takes no new rows. */
    class FullMediaStore : ContentProvider() {
        override fun onCreate() = true
        /**
         * Returning null for every insert leaves the save with no row to write to.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun photoThatMediaStoreRefusesShowsFailureToast() {
        // Registers this provider under the MediaStore authority, so the screen's insert reaches
        // it.
        Robolectric.setupContentProvider(FullMediaStore::class.java, MediaStore.AUTHORITY)
        val a = open()
        a.findViewById<ImageView>(R.id.ivCopyVoucher).performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
        // The failure toast includes the error message from the failed save.
        assertEquals("သိမ်းဆည်းမှုမအောင်မြင်ပါ: OutputStream is null", TestSupport.lastToast())
    }
}
