/*
 * Drives the Compose WinningNumberActivity: it chooses the pm sales time, types a value with stray
 * characters, saves, and checks WinningNumberStore for each date and sales time.
 */
package com.valbetia.admin

import com.valbetia.admin.TestSupport.app
import com.valbetia.admin.TestSupport.click
import com.valbetia.admin.TestSupport.composeTexts
import com.valbetia.admin.store.SellerPrefs
import com.valbetia.admin.store.WinningNumberStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 15: a winning number typed with stray characters, saved for the chosen sales time. */
@RunWith(RobolectricTestRunner::class)
class WinningNumberActivityTest {

    @Before
    fun setUp() {
        TestSupport.resetStores()
        // resetStores does not cover this store, so it is cleared here.
        WinningNumberStore.clearAll(app)
        TestSupport.addSalesTimes()
        SellerPrefs.setSelectedDate(app, "2026-12-01")
        SellerPrefs.setCurrentSalesTimeId(app, "am")
    }

    @Test
    fun savesFirstThreeDigitsForChosenSalesTime() {
        val a = TestSupport.start(WinningNumberActivity::class.java)
        // A dash is shown while no number is saved for the date and sales time.
        assertTrue("ပေါက်ဂဏန်း : -" in composeTexts(a))
        // Clicks the pm sales time by its name.
        click(a, "ညနေ")
        TestSupport.setText(a, "1a2b34")
        // Non-digits are dropped and only the first three digits are kept: 1a2b34 becomes 123.
        assertTrue("123" in composeTexts(a))
        click(a, "သိမ်းမည်")

        assertEquals("123", WinningNumberStore.getWinningNumber(app, "2026-12-01", "pm"))
        // The am slot stays empty, so the save went only to the chosen sales time.
        assertEquals("", WinningNumberStore.getWinningNumber(app, "2026-12-01", "am"))
        assertTrue("ပေါက်ဂဏန်း : 123" in composeTexts(a))

        // Another date has its own winning number
        SellerPrefs.setSelectedDate(app, "2026-12-02")
        val b = TestSupport.start(WinningNumberActivity::class.java)
        click(b, "ညနေ")
        assertTrue("ပေါက်ဂဏန်း : -" in composeTexts(b))
        TestSupport.setText(b, "789")
        click(b, "သိမ်းမည်")
        // Saving 789 on the new date leaves 2026-12-01 pm at 123.
        assertEquals("123", WinningNumberStore.getWinningNumber(app, "2026-12-01", "pm"))
    }
}
