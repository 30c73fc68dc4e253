/*
 * Drives the paste screen for commission c1. The first test pastes the clipboard, which includes a
 * name line and a line in Myanmar digits. It submits, fixes the one invalid line left in the
 * field, and submits again. The second test checks what is saved when the close and top-close
 * dialogs are each cancelled or confirmed. Saved submissions take the working date and sales time
 * set in the setup.
 */
package com.valbetia.admin

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.valbetia.admin.TestSupport.app
import com.valbetia.admin.TestSupport.idle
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

/** Job 6: pasted lines checked by CopyLogic, invalid ones left to fix, then saved. */
@RunWith(RobolectricTestRunner::class)
class PasteActivityTest {

    @Before
    fun setUp() {
        TestSupport.resetStores()
        SellerPrefs.setSelectedDate(app, "2026-12-01")
        SellerPrefs.setCurrentSalesTimeId(app, "am")
        CommissionActivity.staticCommissionList.add(Commission("c1", "Aung", "10"))
    }

    /**
     * Puts plain text on the system clipboard for the paste button to read.
     */
    private fun clip(text: String) =
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("t", text))

    @Test
    fun pastedLinesAreCheckedFixedAndSavedForWorkingDateAndSalesTime() {
        // The first line is the commission's name and is dropped rather than reported as invalid.
        clip("Aung\n123=500\n12=500\n456R100\n၇၈၉=၅၀")
        val p = TestSupport.start(PasteActivity::class.java) { putExtra("commissionId", "c1") }
        val area = p.findViewById<EditText>(R.id.etPasteArea)
        val title = p.findViewById<TextView>(R.id.tvTitle)
        assertEquals("Aung", title.text.toString())
        p.findViewById<Button>(R.id.btnPaste).performClick()
        assertEquals("Aung\n123=500\n12=500\n456R100\n၇၈၉=၅၀", area.text.toString())

        p.findViewById<Button>(R.id.btnSubmit).performClick()
        // Only the invalid line stays in the field, the title turns into the error text, and
        // nothing is saved until the line is fixed.
        assertEquals("12=500", area.text.toString())
        assertEquals("ပုံစံမမှန်ပါပြင်ထည့်ပေးပါ", title.text.toString())
        assertTrue(CommissionStore.getAllSubmissions().isEmpty())

        // The fixed line is saved after the lines that were already accepted.
        area.setText("124=500")
        p.findViewById<Button>(R.id.btnSubmit).performClick()
        idle()
        val s = CommissionStore.getSubmissions("c1").single()
        assertEquals("2026-12-01" to "am", s.date to s.timeOfDay)
        assertEquals(listOf("123=500", "456R100", "၇၈၉=၅၀", "124=500"), s.blocks.map { it.rawText })
        // The Myanmar-digit line is stored with the number 789.
        assertEquals("789", s.blocks[2].entries.single().number)
        // 500 + 6 × 100 + 50 + 500 = 1650, since 456R100 gives six entries.
        assertEquals(1650, s.total)
        assertTrue(p.isFinishing)
    }

    /**
     * Reads the texts of the latest dialog, answers it with the given button, then returns only
     * the "number = amount" rows.
     */
    private fun answer(button: Int): List<String> {
        val dialog = TestSupport.latestDialog() as AlertDialog
        val rows = TestSupport.texts(dialog.window!!.decorView)
        dialog.getButton(button).performClick()
        idle()
        return rows.filter { " = " in it }
    }

    @Test
    fun closedNumbersAreLeftOutAndSubmittingAgainAddsNothingTwice() {
        CloseNumberStore.addNumber(app, "123")
        // Top-close 7 catches 789=100 below, and 456=50 is hit by neither list.
        TopCloseNumberStore.addNumber(app, "7")
        val p = TestSupport.start(PasteActivity::class.java) { putExtra("commissionId", "c1") }
        p.findViewById<EditText>(R.id.etPasteArea).setText("123=500\n789=100\n456=50")
        p.findViewById<Button>(R.id.btnSubmit).performClick()
        idle()
        // Cancelling the close numbers keeps the other entries; cancelling the top-close ones keeps none
        assertEquals(listOf("123 = 500"), answer(DialogInterface.BUTTON_NEGATIVE))
        assertEquals(listOf("789 = 100"), answer(DialogInterface.BUTTON_NEGATIVE))
        // With both dialogs cancelled, nothing is saved and a toast reports it.
        assertEquals("စာရင်းမရှိပါ", TestSupport.lastToast())
        assertTrue(CommissionStore.getAllSubmissions().isEmpty())

        // The field still holds the three lines, so a second submit asks the same two questions.
        p.findViewById<Button>(R.id.btnSubmit).performClick()
        idle()
        assertEquals(listOf("123 = 500"), answer(DialogInterface.BUTTON_POSITIVE))
        assertEquals(listOf("789 = 100"), answer(DialogInterface.BUTTON_POSITIVE))
        // Confirming both leaves out 123 and 789, so one submission holds only 456=50; the
        // cancelled first attempt added nothing, so there is no duplicate.
        val s = CommissionStore.getSubmissions("c1").single()
        assertEquals(listOf("456=50") to 50, s.blocks.map { it.rawText } to s.total)
    }
}
