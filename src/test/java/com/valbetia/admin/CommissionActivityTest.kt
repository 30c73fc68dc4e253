/*
 * Checks the commission list screen. An add with no name is refused. A named commission with a
 * rate is added, and it loads again when the application's onCreate runs after the in-memory list
 * is cleared. Its row shows the name and the rate. A tap on the row starts the keypad, and the
 * paste icon starts the paste screen; each receives the commission's id under a different extra
 * key.
 */
package com.valbetia.admin

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.valbetia.admin.TestSupport.app
import com.valbetia.admin.TestSupport.idle
import com.valbetia.admin.TestSupport.nextStarted
import com.valbetia.admin.store.CommissionDataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 2: commissions added, kept over a restart, and each opening the keypad or the paste screen. */
@RunWith(RobolectricTestRunner::class)
class CommissionActivityTest {

    @Before
    fun setUp() = TestSupport.resetStores()

    @Test
    fun addsCommissionAndOpensKeypadAndPaste() {
        val a = TestSupport.start(CommissionActivity::class.java)
        val add = a.findViewById<Button>(R.id.btnAddCommission)
        add.performClick()
        assertEquals("အမည် ထည့်ပါ", TestSupport.lastToast())
        // The refused add leaves the shared static list empty.
        assertTrue(CommissionActivity.staticCommissionList.isEmpty())

        a.findViewById<EditText>(R.id.etCommissionName).setText("Aung")
        a.findViewById<EditText>(R.id.etCommissionRate).setText("15")
        add.performClick()
        idle()

        // The app started again loads the same commissions
        CommissionActivity.staticCommissionList.clear()
        (app as AdminApplication).onCreate()
        // onCreate refills the static list from the saved data, so the single commission comes
        // back with the same name and rate.
        val c = CommissionActivity.staticCommissionList.single()
        assertEquals("Aung" to "15", c.name to c.commissionRate)
        assertEquals(listOf(c), CommissionDataStore.load())

        // The row was laid out before the list was cleared; it shows the rate with a percent sign
        // added.
        val row = a.findViewById<RecyclerView>(R.id.rvCommissions).getChildAt(0)
        assertEquals(listOf("Aung", "15%"), TestSupport.texts(row))
        row.performClick()
        val keypad = nextStarted()!!
        assertEquals(KeypadActivity::class.java.name, keypad.component!!.className)
        // The keypad takes the id under EXTRA_COMMISSION_ID, while the paste screen takes it under
        // commissionId.
        assertEquals(c.commissionId, keypad.getStringExtra("EXTRA_COMMISSION_ID"))
        row.findViewById<ImageView>(R.id.ivPaste).performClick()
        val paste = nextStarted()!!
        assertEquals(PasteActivity::class.java.name, paste.component!!.className)
        assertEquals(c.commissionId, paste.getStringExtra("commissionId"))
    }
}
