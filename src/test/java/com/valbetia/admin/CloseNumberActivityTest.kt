/*
 * Covers close numbers and top-close numbers. They are added on the close-number screen, kept per
 * sales time, and then checked by the paste screen, which lists each hit in a dialog before
 * saving. The test adds 123 as a close number and 4 as a top-close number under am. It pastes
 * three lines for commission c1, confirms both dialogs, and checks that only the line hit by
 * neither list is saved. Last, it deletes the close number by tapping its row and confirming.
 */
package com.valbetia.admin

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.valbetia.admin.TestSupport.app
import com.valbetia.admin.TestSupport.idle
import com.valbetia.admin.TestSupport.texts
import com.valbetia.admin.store.CloseNumberStore
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.SellerPrefs
import com.valbetia.admin.store.TopCloseNumberStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 14: close and top-close numbers of the sales time, and the paste screen blocking them. */
@RunWith(RobolectricTestRunner::class)
class CloseNumberActivityTest {

    @Before
    fun setUp() {
        TestSupport.resetStores()
        SellerPrefs.setCurrentSalesTimeId(app, "am")
        CommissionActivity.staticCommissionList.add(Commission("c1", "Aung", "10"))
    }

    @Test
    fun addedNumbersBlockPastedEntriesAndCanBeDeleted() {
        val a = TestSupport.start(CloseNumberActivity::class.java)
        // Clicking add while the field is empty is refused with a toast and adds nothing.
        a.findViewById<Button>(R.id.btnAddCloseNumber).performClick()
        assertEquals("ဂဏန်း ထည့်ပါ", TestSupport.lastToast())
        a.findViewById<EditText>(R.id.etCloseNumber).setText("123")
        a.findViewById<Button>(R.id.btnAddCloseNumber).performClick()
        a.findViewById<EditText>(R.id.etTopCloseNumber).setText("4")
        a.findViewById<Button>(R.id.btnAddTopCloseNumber).performClick()
        assertEquals(listOf("123"), texts(a.findViewById(R.id.llCloseNumbers)))
        assertEquals(listOf("4"), texts(a.findViewById(R.id.llTopCloseNumbers)))
        // Another sales time has lists of its own
        SellerPrefs.setCurrentSalesTimeId(app, "pm")
        assertTrue(CloseNumberStore.getAll(app).isEmpty() && TopCloseNumberStore.getAll(app).isEmpty())
        // Set back to am so that the paste below meets the lists added under am.
        SellerPrefs.setCurrentSalesTimeId(app, "am")

        val p = TestSupport.start(PasteActivity::class.java) { putExtra("commissionId", "c1") }
        // One line per case: 123 is a close number, 456=200 is caught by the top-close number 4,
        // and 789 is hit by neither.
        p.findViewById<EditText>(R.id.etPasteArea).setText("123=500\n456=200\n789=300")
        p.findViewById<Button>(R.id.btnSubmit).performClick()
        idle()
        // The close-number dialog comes first and lists the hit line as "123 = 500".
        val close = TestSupport.latestDialog() as AlertDialog
        assertTrue("123 = 500" in texts(close.window!!.decorView))
        close.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Confirming the close-number dialog puts the listed lines on the clipboard.
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains("123 = 500"))
        // The top-close dialog opens only after the first dialog has been answered.
        val topClose = TestSupport.latestDialog() as AlertDialog
        assertTrue("456 = 200" in texts(topClose.window!!.decorView))
        topClose.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Both hit lines are left out, so the one saved submission holds only 789=300 with a total
        // of 300.
        val s = CommissionStore.getSubmissions("c1").single()
        assertEquals(listOf("789=300"), s.blocks.map { it.rawText })
        assertEquals(300, s.total)

        // Tapping a row of the close list asks for confirmation first; this dialog is the androidx
        // AlertDialog, while the paste dialogs above are android.app ones, so the casts differ.
        a.findViewById<LinearLayout>(R.id.llCloseNumbers).getChildAt(0).performClick()
        (TestSupport.latestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(CloseNumberStore.getAll(app).isEmpty())
        // The shown list empties together with the store.
        assertTrue(texts(a.findViewById(R.id.llCloseNumbers)).isEmpty())
    }
}
