/*
 * Lets a user create a new sales time, or edit one passed in through the "SALES_TIME" intent
 * extra, with a name, a commission and two whole-number multipliers. When an entry arrives, its
 * values fill the fields. Saving it then loads the stored list from SalesTimeStore, swaps in the
 * updated entry by id and writes the whole list back. Without an entry, saving builds a fresh
 * SalesTime and hands it to SalesTimeStore.addSalesTime. Either way the screen closes only after a
 * valid save.
 */
package com.valbetia.admin

import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.valbetia.admin.store.SalesTimeStore

class AddSalesTimeActivity : AppCompatActivity() {

    /**
     * Set in onCreate from the intent; non-null means edit mode, and it chooses which branch the
     * save button takes.
     */
    private var editingSalesTime: SalesTime? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_sales_time)

        val ivBack = findViewById<ImageView>(R.id.ivBack)
        val etName = findViewById<TextInputEditText>(R.id.etName)
        val etCommission = findViewById<TextInputEditText>(R.id.etCommission)
        val etMultiplier = findViewById<TextInputEditText>(R.id.etMultiplier)
        val etNeighborMultiplier = findViewById<TextInputEditText>(R.id.etNeighborMultiplier)
        val fabSave = findViewById<FloatingActionButton>(R.id.fabSave)

        // Pre-fill if editing
        editingSalesTime = intent.getParcelableExtra("SALES_TIME")
        editingSalesTime?.let { st ->
            etName.setText(st.name)
            // Commission is shown as stored, a whole number without its ".0": 12.0 as "12", 12.5 as
            // "12.5".
            etCommission.setText(st.commission.toString().removeSuffix(".0"))
            etMultiplier.setText(st.multiplier.toString())
            etNeighborMultiplier.setText(st.neighborMultiplier.toString())
        }

        // Goes through the back dispatcher, so any registered back callbacks run just as they do
        // for the system back gesture.
        ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        fabSave.setOnClickListener {
            // Every field is trimmed, so spaces alone count as empty and " 5 " parses as 5.
            val name = etName.text.toString().trim()
            val commissionStr = etCommission.text.toString().trim()
            val multiplierStr = etMultiplier.text.toString().trim()
            val neighborMultiplierStr = etNeighborMultiplier.text.toString().trim()

            // Fields are checked in screen order. The first empty one, or a multiplier that is not a
            // whole number, shows a toast and stops the save.
            if (name.isEmpty()) {
                Toast.makeText(this, "အချိန် ထည့်ပါ", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (commissionStr.isEmpty()) {
                Toast.makeText(this, "ကော်မရှင်ခ ထည့်ပါ", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // toIntOrNull rejects empty text too, so this one check covers a blank field as well
            // as decimals such as "2.5".
            if (multiplierStr.toIntOrNull() == null) {
                Toast.makeText(this, "အဆ ထည့်ပါ", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (neighborMultiplierStr.toIntOrNull() == null) {
                Toast.makeText(this, "တွတ် အဆ ထည့်ပါ", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Commission text that does not parse becomes zero; the multipliers were checked above.
            val commission = commissionStr.toDoubleOrNull() ?: 0.0
            val multiplier = multiplierStr.toIntOrNull() ?: 0
            val neighborMultiplier = neighborMultiplierStr.toIntOrNull() ?: 0

            // The edited entry keeps its id, and the stored list is rewritten in full: read it,
            // replace or append the entry, then save.
            if (editingSalesTime != null) {
                val updatedSalesTime = SalesTime(
                    id = editingSalesTime!!.id,
                    name = name,
                    commission = commission,
                    multiplier = multiplier,
                    neighborMultiplier = neighborMultiplier
                )
                val currentSalesTimes = SalesTimeStore.getSalesTimes(this).toMutableList()
                // The entry is matched by id. If that id is no longer in the store, the edited entry
                // is added back, so the edits are not lost.
                val index = currentSalesTimes.indexOfFirst { it.id == editingSalesTime!!.id }
                if (index >= 0) currentSalesTimes[index] = updatedSalesTime else currentSalesTimes.add(updatedSalesTime)
                SalesTimeStore.saveSalesTimes(this, currentSalesTimes)
                Toast.makeText(this, "ပြင်ဆင်ပြီးပါပြီ", Toast.LENGTH_SHORT).show()
            } else {
                // No id is given here, so it comes from the SalesTime constructor's default.
                val newSalesTime = SalesTime(
                    name = name,
                    commission = commission,
                    multiplier = multiplier,
                    neighborMultiplier = neighborMultiplier
                )
                SalesTimeStore.addSalesTime(this, newSalesTime)
                Toast.makeText(this, "သိမ်းဆည်းပြီးပါပြီ", Toast.LENGTH_SHORT).show()
            }
            // Reached only after a successful save; failed checks return earlier and leave the
            // screen open with its input.
            finish()
        }
    }
}
