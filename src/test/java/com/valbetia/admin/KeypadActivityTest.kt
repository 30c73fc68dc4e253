/*
 * Drives the keypad screen in its three modes, chosen by the start extras: a new submission for a
 * commission, an addition to an existing submission, and a broker pre-break. Each test types
 * lines, adds them and submits, then reads the stores to check what was saved and under which date
 * and sales time. The setup makes 2026-12-01 the working date and am the sales time, with sales
 * times seeded and one commission, c1.
 */
package com.valbetia.admin

import com.valbetia.admin.TestSupport.app
import com.valbetia.admin.TestSupport.click
import com.valbetia.admin.TestSupport.composeTexts
import com.valbetia.admin.TestSupport.type
import com.valbetia.admin.store.BrokerStore
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.SellerPrefs
import com.valbetia.admin.store.VoucherAuditStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 3 to 5: the keypad's new submission, its add to a voucher, and its broker pre-break. */
@RunWith(RobolectricTestRunner::class)
class KeypadActivityTest {

    @Before
    fun setUp() {
        TestSupport.resetStores()
        TestSupport.addSalesTimes()
        SellerPrefs.setSelectedDate(app, "2026-12-01")
        SellerPrefs.setCurrentSalesTimeId(app, "am")
        CommissionActivity.staticCommissionList.add(Commission("c1", "Aung", "10"))
    }

    @Test
    fun keyedLinesBecomeNewSubmissionAndMalformedLineIsRefused() {
        val k = TestSupport.start(KeypadActivity::class.java) { putExtra("EXTRA_COMMISSION_ID", "c1") }
        assertTrue("Aung" in composeTexts(k))
        type(k, "123=500")
        click(k, "ထည့်")
        type(k, "12=5")
        click(k, "ထည့်")
        // A line with a two-digit number is refused, and the error text names the line.
        assertTrue("ပုံစံမမှန်ပါ: 12=5" in composeTexts(k))
        // Four deletes remove 12=5 before the next line is typed.
        repeat(4) { click(k, "ဖျက်") }
        type(k, "456R100")
        click(k, "ထည့်")
        // Switches to the pm sales time before submitting, so the submission is saved under pm
        // even though the setup chose am.
        click(k, "ညနေ")
        click(k, "တင်မည်")

        assertTrue(k.isFinishing)
        val s = CommissionStore.getSubmissions("c1").single()
        assertEquals("2026-12-01" to "pm", s.date to s.timeOfDay)
        assertEquals(listOf("123=500", "456R100"), s.blocks.map { it.rawText })
        // The R form expands 456 into all six orders of its digits, each for 100.
        assertEquals(listOf("456", "465", "546", "564", "645", "654"), s.blocks[1].entries.map { it.number }.sorted())
        // 500 + 6 × 100 = 1100.
        assertEquals(1100, s.total)
        assertEquals("စာရင်းတင်ပြီးပါပြီ", TestSupport.lastToast())
    }

    @Test
    fun addToExistingAppendsBlocksWithOneAuditRecordPerEntry() {
        val old = CommissionStore.SubmissionBlock("111=100", 100, listOf(CommissionStore.SubmissionEntry("111", 100)))
        // The old submission is under 2026-11-30 and pm, unlike the setup's date and sales time;
        // the keypad finds it by SUBMISSION_INDEX 0.
        CommissionStore.addSubmission("c1", listOf(old), "2026-11-30", "pm")
        val k = TestSupport.start(KeypadActivity::class.java) {
            putExtra("EXTRA_COMMISSION_ID", "c1")
            putExtra("ADD_TO_EXISTING", true)
            putExtra("SUBMISSION_INDEX", 0)
        }
        type(k, "222=300")
        click(k, "ထည့်")
        type(k, "334R50")
        // 334R50 is submitted without pressing add, yet it is saved, so submit also takes the
        // pending input.
        click(k, "တင်မည်")

        val s = CommissionStore.getSubmissions("c1").single()
        assertEquals(listOf("111=100", "222=300", "334R50"), s.blocks.map { it.rawText })
        // 100 + 300 + 3 × 50 = 550; 334 has a repeated digit, so R yields only three orders.
        assertEquals(550, s.total)
        // Only the added blocks are checked for the modified flag; the old block is skipped.
        assertTrue(s.blocks.drop(1).all { b -> b.entries.all { it.modified } })
        // The audit is read under pm, the old submission's sales time, not the current am.
        val audit = VoucherAuditStore.getEntriesBySalesTime("pm")
        // One audit record for each added entry: 222 plus the three orders of 334.
        assertEquals(4, audit.size)
        assertTrue(audit.all { it.type == "add" && it.submissionIndex == 0 && it.commissionName == "Aung" })
        assertEquals(setOf("222 = 300", "334 = 50", "343 = 50", "433 = 50"), audit.map { it.newValue }.toSet())
    }

    @Test
    fun preBreakModeStoresBrokerPreBreakRecord() {
        val k = TestSupport.start(KeypadActivity::class.java) {
            putExtra("PRE_BREAK_MODE", true)
            putExtra("BROKER_NAME", "Ko Ko")
        }
        // No commission id is passed, and the header names the broker instead.
        assertTrue("ကြိုတင်ဘရိတ် - Ko Ko" in composeTexts(k))
        type(k, "123=500")
        click(k, "ထည့်")
        type(k, "123.200")
        // 123=500 and 123.200 end up as one item 123 of 700, so the amounts for a repeated number
        // are summed.
        click(k, "တင်မည်")

        assertEquals(listOf("Ko Ko"), BrokerStore.getBrokers())
        val r = BrokerStore.getBrokerRecords("Ko Ko").single()
        assertTrue(r.isPreBreak)
        assertEquals("2026-12-01" to "am", r.date to r.timeOfDay)
        assertEquals(listOf(BrokerStore.RecordItem("123", 700)), r.items)
        // The pre-break counts only in the am pre-break totals, not in the submitted totals, and
        // nothing reaches the commission store.
        assertEquals(mapOf("123" to 700), BrokerStore.getPreBreakTotals("am"))
        assertTrue(BrokerStore.getSubmittedTotals("am", "2026-12-01").isEmpty())
        assertTrue(CommissionStore.getAllSubmissions().isEmpty())
    }
}
