/*
 * Covers the sales time list and its add/edit screen. The list's add button starts the edit
 * screen, which the test builds from that captured intent. A first save with multiplier 1.5 is
 * refused, a second save is kept, and the list shows it after a pause and resume. Tapping the row
 * starts the edit screen with its fields filled in. Saving there changes the one sales time
 * instead of adding another.
 */
package com.valbetia.admin

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.valbetia.admin.TestSupport.app
import com.valbetia.admin.TestSupport.idle
import com.valbetia.admin.TestSupport.texts
import com.valbetia.admin.store.SalesTimeStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 13: sales times listed, added (an empty field refused) and edited. */
@RunWith(RobolectricTestRunner::class)
class SalesTimeActivityTest {

    @Before
    fun setUp() = TestSupport.resetStores()

    /**
     * Fills the four fields in order and presses save; the caller checks whether the save was
     * refused.
     */
    private fun fill(a: AddSalesTimeActivity, name: String, commission: String, multiplier: String, neighbor: String) {
        a.findViewById<TextInputEditText>(R.id.etName).setText(name)
        a.findViewById<TextInputEditText>(R.id.etCommission).setText(commission)
        a.findViewById<TextInputEditText>(R.id.etMultiplier).setText(multiplier)
        a.findViewById<TextInputEditText>(R.id.etNeighborMultiplier).setText(neighbor)
        a.findViewById<FloatingActionButton>(R.id.fabSave).performClick()
    }

    /**
     * Robolectric only records started intents, so the captured intent is built into a running
     * activity here.
     */
    private fun startAdd(intent: Intent): AddSalesTimeActivity =
        Robolectric.buildActivity(AddSalesTimeActivity::class.java, intent).setup().get()

    @Test
    fun addsAndEditsSalesTimes() {
        val controller = Robolectric.buildActivity(SalesTimeActivity::class.java).setup()
        val list = controller.get()
        list.findViewById<FloatingActionButton>(R.id.fabAdd).performClick()
        val addIntent = TestSupport.nextStarted()!!
        assertEquals(AddSalesTimeActivity::class.java.name, addIntent.component!!.className)

        val add = startAdd(addIntent)
        fill(add, "မနက်", "10", "1.5", "5")
        // A multiplier of 1.5 is refused with a toast, and nothing is stored.
        assertEquals("အဆ ထည့်ပါ", TestSupport.lastToast())
        assertTrue(SalesTimeStore.getSalesTimes(app).isEmpty())
        // A decimal commission of 10.5 is accepted, with multiplier 80.
        fill(add, "မနက်", "10.5", "80", "5")
        assertTrue(add.isFinishing)

        // The list shows the new entry only after it has been paused and resumed.
        controller.pause().resume()
        idle()
        val rv = list.findViewById<RecyclerView>(R.id.rvSalesTimes)
        // The row shows its position counted from 1, and it shows the commission 10.5 as 10, while
        // the edit field below keeps 10.5.
        assertEquals(listOf("1", "မနက်", "10", "80", "5"), texts(rv.getChildAt(0)))

        rv.getChildAt(0).performClick()
        val editIntent = TestSupport.nextStarted()!!
        val edit = startAdd(editIntent)
        assertEquals("မနက်", edit.findViewById<TextInputEditText>(R.id.etName).text.toString())
        assertEquals("10.5", edit.findViewById<TextInputEditText>(R.id.etCommission).text.toString())
        fill(edit, "မနက် ၁၂", "12", "85", "6")

        controller.pause().resume()
        idle()
        val st = SalesTimeStore.getSalesTimes(app).single()
        // The commission is kept as a decimal, so 12 reads back as 12.0, while both multipliers
        // print without a point.
        assertEquals(listOf("မနက် ၁၂", "12.0", "85", "6"), listOf(st.name, st.commission.toString(), st.multiplier.toString(), st.neighborMultiplier.toString()))
        // There is still one row, so the edit replaced the sales time rather than adding one.
        assertEquals(listOf("1", "မနက် ၁၂", "12", "85", "6"), texts(rv.getChildAt(0)))
    }
}
