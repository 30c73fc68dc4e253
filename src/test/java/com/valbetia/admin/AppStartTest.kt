/*
 * Starts the launcher activity from the package's launch intent and checks what the main screen
 * shows for the working date and sales time. The test seeds two commissions with rates 10 and 15.
 * It sets 2026-12-01 and the pm sales time, then adds submissions, one of them under am so that it
 * must not count. It then reads the three totals and adds one more pm submission to see the total
 * follow the store. Next it picks another date and the first sales time through the calendar
 * dialogs. Last, it clicks each button and checks which activity it starts.
 */
package com.valbetia.admin

import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.valbetia.admin.TestSupport.app
import com.valbetia.admin.TestSupport.idle
import com.valbetia.admin.TestSupport.nextStarted
import com.valbetia.admin.databinding.ActivitySellerMainBinding
import com.valbetia.admin.store.CommissionDataStore
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.CommissionStore.SubmissionBlock
import com.valbetia.admin.store.CommissionStore.SubmissionEntry
import com.valbetia.admin.store.SellerPrefs
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 1: the launcher activity, as Android starts it from the manifest. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Before
    fun setUp() = TestSupport.resetStores()

    /**
     * Builds a block whose raw text is number=amount and which holds one entry of that amount, so
     * the submission totals below are the amounts given.
     */
    private fun block(number: String, amount: Int) =
        SubmissionBlock("$number=$amount", amount, listOf(SubmissionEntry(number, amount)))

    @Test
    fun launcherShowsWorkingDateSalesTimeAndTotals() {
        TestSupport.addSalesTimes()
        CommissionActivity.staticCommissionList.add(Commission("c1", "Aung", "10"))
        CommissionActivity.staticCommissionList.add(Commission("c2", "Mya", "15"))
        CommissionDataStore.save(CommissionActivity.staticCommissionList)
        SellerPrefs.setSelectedDate(app, "2026-12-01")
        SellerPrefs.setCurrentSalesTimeId(app, "pm")
        CommissionStore.addSubmission("c1", listOf(block("123", 1000)), "2026-12-01", "pm")
        CommissionStore.addSubmission("c2", listOf(block("456", 1250)), "2026-12-01", "pm")
        // Same date but the am sales time, so this 5000 must stay out of the pm totals checked
        // below.
        CommissionStore.addSubmission("c2", listOf(block("789", 5000)), "2026-12-01", "am")

        // The intent comes from the package manager rather than being built by hand, so the !!
        // fails the test if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        idle()
        // Binds to the first child of the content frame, the root of the inflated layout, so the
        // screen's views can be reached by their generated binding names.
        val b = ActivitySellerMainBinding.bind(main.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
        println("Main screen shows: " + TestSupport.screenTexts(main))

        assertEquals("01.12.2026 ( ညနေ )", b.tvDate.text.toString())
        // 1000 at 10% and 1250 at 15% (187 after the integer division): 2250, 287, 1963
        assertEquals("စုစုပေါင်း: 2,250", b.tvTotalSales.text.toString())
        assertEquals("ကော်မရှင်ခ: 287", b.tvCommission.text.toString())
        assertEquals("ကျန်ငွေ: 1,963", b.tvTotal.text.toString())

        CommissionStore.addSubmission("c1", listOf(block("111", 500)), "2026-12-01", "pm")
        // There is no idle() before this check, so the total must update as soon as the store gets
        // the submission: 2250 + 500 = 2750.
        assertEquals("စုစုပေါင်း: 2,750", b.tvTotalSales.text.toString())

        // The calendar picks the date, then the sales time
        b.ivCalendar.performClick()
        val picker = TestSupport.latestDialog() as DatePickerDialog
        // DatePicker months start at 0, so 11 is December and the date saved below is 2026-12-02.
        picker.updateDate(2026, 11, 2)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val times = TestSupport.latestDialog() as AlertDialog
        // Item 0 of the sales time list must map to the am id, as the assertions below require.
        times.listView.performItemClick(null, 0, 0)
        idle()
        assertEquals("2026-12-02", SellerPrefs.getSelectedDate(app))
        assertEquals("am", SellerPrefs.getCurrentSalesTimeId(app))
        assertEquals("02.12.2026 ( မနက် )", b.tvDate.text.toString())
        // Nothing was submitted for 2026-12-02, so the total falls to 0.
        assertEquals("စုစုပေါင်း: 0", b.tvTotalSales.text.toString())

        b.btnSales.performClick()
        assertEquals(CommissionActivity::class.java.name, nextStarted()!!.component!!.className)
        b.btnReports.performClick()
        assertEquals(AllVouchersActivity::class.java.name, nextStarted()!!.component!!.className)
        b.btnSettings.performClick()
        assertEquals(SellerSettingsActivity::class.java.name, nextStarted()!!.component!!.className)
        // The settings icon and the settings button start the same activity.
        b.ivSettings.performClick()
        assertEquals(SellerSettingsActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
