/*
 * Exercises the parser and the stores directly, without any screen. Each test builds data through
 * store calls, or by writing SharedPreferences JSON by hand, then reads it back through the
 * stores' getters. setUp empties the stores that resetStores covers, because their data lives in
 * singleton objects; other stores, such as DeletedVoucherStore, are cleared inside the test that
 * uses them. Many checks depend on earlier calls in the same test, for example deletions that
 * shift indices, so the steps must stay in their order.
 */
package com.valbetia.admin

import android.content.Context
import com.valbetia.admin.TestSupport.app
import com.valbetia.admin.license.LicenseManager
import com.valbetia.admin.parser.CopyLogic
import com.valbetia.admin.parser.ParsedItem
import com.valbetia.admin.store.BrokerStore
import com.valbetia.admin.store.CloseNumberStore
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.CommissionStore.SubmissionBlock
import com.valbetia.admin.store.CommissionStore.SubmissionEntry
import com.valbetia.admin.store.DebtStore
import com.valbetia.admin.store.DeletedVoucherStore
import com.valbetia.admin.store.SalesTimeStore
import com.valbetia.admin.store.SellerPrefs
import com.valbetia.admin.store.TopCloseNumberStore
import com.valbetia.admin.store.WinningNumberStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 16: the parser's and the stores' rules, through the calls that no screen makes yet. */
@RunWith(RobolectricTestRunner::class)
class StoreRulesTest {

    @Before
    fun setUp() = TestSupport.resetStores()

    @Test
    fun copyLogicKeepsValidLinesExpandsRAndCollectsInvalid() {
        // "Aung", the blank line and "---" land in neither list. "1234=5" has four digits and
        // "12.50" is not a whole amount, so both are invalid. "၁၂၃=5" is accepted and yields
        // number 123, so Myanmar digits count as digits.
        val r = CopyLogic.parse("Aung\r\n123 = 500\n\n112r10\n၁၂၃=5\n1234=5\n---\n12.50")
        assertEquals(listOf("123 = 500", "112r10", "၁၂၃=5"), r.successfulLines)
        assertEquals(listOf("1234=5", "12.50"), r.invalidLines)
        // "112r10" expands to each distinct ordering of its digits, 112, 121 and 211, each at 10;
        // the Myanmar line adds 123 at 5.
        assertEquals(listOf("123", "112", "121", "211", "123"), r.successfulItems.map { it.number })
        // The total is 500 + 3 × 10 + 5 = 535.
        assertEquals(535, r.total)
        // With r between the number and the amount, the first item is the number itself at the
        // full amount, and it keeps the raw line as typed.
        assertEquals(ParsedItem("123", 500, "123=r=500"), CopyLogic.parseLine("123=r=500")[0])
        // 99999999999 is past Int range, so the line yields no items rather than a wrapped amount.
        assertTrue(CopyLogic.parseLine("123=99999999999").isEmpty())
        assertFalse(CopyLogic.isValidFormat("123R"))
    }

    @Test
    fun commissionStoreEditsRecomputeTotalsAndCascadeDeletes() {
        // Both submissions below use 2026-12-01, the date set here as selected.
        SellerPrefs.setSelectedDate(app, "2026-12-01")
        SellerPrefs.setCurrentSalesTimeId(app, "am")
        // Block totals match their entries: 10 + 20 = 30 for a and 5 for b.
        val b1 = SubmissionBlock("a", 30, listOf(SubmissionEntry("111", 10), SubmissionEntry("222", 20)))
        val b2 = SubmissionBlock("b", 5, listOf(SubmissionEntry("111", 5)))
        CommissionStore.addSubmission("c1", listOf(b1, b2), "2026-12-01", "am")
        CommissionStore.addSubmission("c2", listOf(b2), "2026-12-01", "pm")

        // The arguments are submission 0, block 0 and entry 1, so 222=20 becomes 333=7.
        CommissionStore.updateSubmissionItem("c1", 0, 0, 1, "333", 7)
        var s = CommissionStore.getSubmissions("c1")[0]
        // The third field of the replaced entry is true, marking it as edited.
        assertEquals(SubmissionEntry("333", 7, true), s.blocks[0].entries[1])
        // Totals are recomputed: the block becomes 10 + 7 = 17 and the submission 17 + 5 = 22.
        assertEquals(17 to 22, s.blocks[0].total to s.total)
        // 111 appears in both blocks and is summed to 10 + 5 = 15.
        assertEquals(listOf("111" to 15, "333" to 7), CommissionStore.getAggregatedNumbers("c1"))
        assertEquals(listOf("111" to 15, "333" to 7), CommissionStore.getAllEntriesForDateAndTime(app, "2026-12-01", "am"))
        // Only c2's submission is pm, so pm sees its 111=5 and none of c1's entries.
        assertEquals(listOf("111" to 5), CommissionStore.getAggregatedAllCommissionsForTime("pm"))
        assertEquals(22 to 5, CommissionStore.getTotalForTime("am") to CommissionStore.getTotalForTime("pm"))

        // The last entry of a block takes the block; the last block takes the submission
        CommissionStore.deleteSubmissionItem("c1", 0, 1, 0)
        // Block b held one entry, so deleting it removed the block too, and the total dropped to
        // 17.
        s = CommissionStore.getSubmissions("c1")[0]
        assertEquals(listOf("a") to 17, s.blocks.map { it.rawText } to s.total)
        // Entry 0 is deleted twice: first 111, then 333, which has shifted to index 0. The empty
        // block then takes the submission with it.
        CommissionStore.deleteSubmissionItem("c1", 0, 0, 0)
        CommissionStore.deleteSubmissionItem("c1", 0, 0, 0)
        assertTrue(CommissionStore.getSubmissions("c1").isEmpty())
        CommissionStore.deleteAllForCommission("c2")
        assertTrue(CommissionStore.getAllSubmissions().isEmpty())
    }

    @Test
    fun commissionStoreSkipsOnlyAMalformedRecordWhenLoading() {
        // This record has every field the store reads; the first c1 record has no timeOfDay and no
        // total.
        val good = """{"date":"2026-12-01","timeOfDay":"am","total":5,"blocks":[{"raw":"a","total":5,"entries":[{"n":"111","a":5}]}]}"""
        app.getSharedPreferences("commission_store", Context.MODE_PRIVATE).edit()
            .putString("submissions", """{"c1":[{"date":"2026-12-01","blocks":[]},$good],"c2":[$good]}""").commit()
        // Clears the store's private loaded flag through reflection, so the next read parses the
        // JSON written just above instead of the data already in memory.
        CommissionStore::class.java.getDeclaredField("loaded").apply { isAccessible = true }.setBoolean(null, false)
        // c1 keeps its good record and c2 is unaffected, so a bad record costs only itself.
        assertEquals(1 to 1, CommissionStore.getSubmissions("c1").size to CommissionStore.getSubmissions("c2").size)
    }

    @Test
    fun brokerStoreMergesNumbersSharesSequenceAndReloads() {
        // The two 12 lines merge into 12=8, making the record's total 8 + 2 = 10.
        BrokerStore.addSubmission("Ko Ko", "2026-12-01", "am", listOf("12" to 5, "7" to 2, "12" to 3))
        BrokerStore.addPreBreakSubmission("Mg Mg", "2026-12-01", "am", listOf("12" to 1))
        BrokerStore.addSubmission("Ko Ko", "2026-12-01", "pm", listOf("9" to 9))
        // Reloads from storage, so the checks below read persisted data, not the in-memory lists.
        BrokerStore.forceReload()
        val r = BrokerStore.getRecord("Ko Ko", 0)!!
        assertEquals(listOf(BrokerStore.RecordItem("12", 8), BrokerStore.RecordItem("7", 2)), r.items)
        assertEquals(10, r.total)
        // Sequence numbers count across brokers within one date and sales time: Ko Ko am is 1, the
        // pre-break Mg Mg am is 2, and Ko Ko pm starts again at 1.
        assertEquals(listOf(1, 2, 1), listOf(r.sequenceNumber, BrokerStore.getBrokerRecords("Mg Mg")[0].sequenceNumber, BrokerStore.getRecord("Ko Ko", 1)!!.sequenceNumber))
        // A record on another date must not change the totals for 2026-12-01.
        BrokerStore.addSubmission("Mg Mg", "2026-12-02", "am", listOf("12" to 1))
        // Mg Mg's pre-break 12=1 and the 2026-12-02 record are left out; only Ko Ko's regular am
        // items count.
        assertEquals(mapOf("12" to 8, "7" to 2), BrokerStore.getSubmittedTotals("am", "2026-12-01"))

        // The record is found by its date, time and timestamp. The new items replace the old ones,
        // the total is recomputed and the sequence number is kept.
        val updated = BrokerStore.replaceRecordItems("Ko Ko", r.date, r.timeOfDay, r.timestamp, listOf(BrokerStore.RecordItem("12", 4, true)))!!
        assertEquals(4 to 1, updated.total to updated.sequenceNumber)
        // Index 1 is Ko Ko's pm record.
        BrokerStore.deleteRecord("Ko Ko", 1)
        assertEquals(1, BrokerStore.getBrokerRecords("Ko Ko").size)
        BrokerStore.deleteBroker("Mg Mg")
        // Deleting a broker also drops its pre-break records from the totals.
        assertTrue(BrokerStore.getPreBreakTotals("am").isEmpty())
    }

    @Test
    fun smallStoresKeepTheirRecords() {
        // Cleared first, because resetStores does not cover this store.
        DeletedVoucherStore.clear(app)
        DeletedVoucherStore.addRecord(app, "c1", "Aung", "2026-12-01", "am", "10:00:00", 500, listOf("123=500"))
        assertEquals("Aung", DeletedVoucherStore.getAll(app).getJSONObject(0).getString("commissionName"))
        DeletedVoucherStore.clear(app)
        // After clear the store returns an empty JSON array.
        assertEquals(0, DeletedVoucherStore.getAll(app).length())

        TestSupport.addSalesTimes()
        SalesTimeStore.deleteSalesTime(app, "am")
        assertEquals(listOf("pm"), SalesTimeStore.getSalesTimes(app).map { it.id })

        WinningNumberStore.saveWinningNumber(app, "2026-12-01", "am", "123")
        // A second save for the same date and time replaces the first.
        WinningNumberStore.saveWinningNumber(app, "2026-12-01", "am", "456")
        assertEquals("456", WinningNumberStore.getWinningNumber(app, "2026-12-01", "am"))
        WinningNumberStore.deleteWinningNumber(app, "2026-12-01", "am")
        // After deletion, reading the winning number gives an empty string, not the older 456.
        assertEquals("", WinningNumberStore.getWinningNumber(app, "2026-12-01", "am"))

        // Debts are written as raw JSON in the debt_store preferences, so the store reads them
        // from storage.
        app.getSharedPreferences("debt_store", Context.MODE_PRIVATE).edit().putString("debts", """{"c1":[5,6,7]}""").commit()
        // Index 1 selects 6, so clearing it leaves 5 and 7.
        DebtStore.clearDebt("c1", 1)
        assertEquals(listOf(5, 7), DebtStore.getDebts("c1"))
    }

    @Test
    fun closeNumbersMatchWholeNumberAndTopCloseTheFirstDigit() {
        // The close-number calls below run with am as the current sales time.
        SellerPrefs.setCurrentSalesTimeId(app, "am")
        // A negative amount reads back as 0.
        CloseNumberStore.setAmount(app, "123", -5)
        assertEquals(0, CloseNumberStore.getAmount(app, "123"))
        val entries = listOf(CloseNumberStore.Entry("123", 1), CloseNumberStore.Entry("321", 1))
        // 123 still counts as closed even though its amount reads 0. 321 has the same digits but
        // is kept, so matching uses the whole number.
        assertEquals(listOf(CloseNumberStore.Entry("321", 1)), CloseNumberStore.filterEntriesExcludingClosed(app, entries))
        TopCloseNumberStore.addNumber(app, "3")
        val top = listOf(TopCloseNumberStore.Entry("350", 1), TopCloseNumberStore.Entry("530", 1))
        // Top-closing 3 removes 350, whose first digit is 3, and keeps 530, which only contains a
        // 3.
        assertEquals(listOf(TopCloseNumberStore.Entry("530", 1)), TopCloseNumberStore.filterEntriesExcludingTopClosed(app, top))
    }

    @Test
    fun licenceDaysAreLifetimeExpiredOrNone() {
        val p = app.getSharedPreferences("license_prefs", Context.MODE_PRIVATE)
        // With no licence key stored, the remaining days are 0.
        assertEquals(0, LicenseManager.getRemainingDays(app))
        p.edit().putString("license_key", "K").commit()
        // A key with no expiry date gives -1, the lifetime case.
        assertEquals(-1, LicenseManager.getRemainingDays(app))
        p.edit().putLong("expiry_date", System.currentTimeMillis() - 1000).commit()
        // An expiry already past gives 0 again.
        assertEquals(0, LicenseManager.getRemainingDays(app))
    }
}
