package com.valbetia.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.valbetia.admin.store.CloseNumberStore
import com.valbetia.admin.store.TopCloseNumberStore

/**
 * The close numbers and the top-close numbers of the current sales time. A tap on a number
 * deletes it after a confirmation.
 */
class CloseNumberActivity : AppCompatActivity() {

    private lateinit var llCloseNumbers: LinearLayout
    private lateinit var llTopCloseNumbers: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_close_number)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        llCloseNumbers = findViewById(R.id.llCloseNumbers)
        llTopCloseNumbers = findViewById(R.id.llTopCloseNumbers)

        val etCloseNumber = findViewById<EditText>(R.id.etCloseNumber)
        findViewById<Button>(R.id.btnAddCloseNumber).setOnClickListener {
            addNumber(etCloseNumber) { CloseNumberStore.addNumber(this, it) }
        }
        val etTopCloseNumber = findViewById<EditText>(R.id.etTopCloseNumber)
        findViewById<Button>(R.id.btnAddTopCloseNumber).setOnClickListener {
            addNumber(etTopCloseNumber) { TopCloseNumberStore.addNumber(this, it) }
        }
        refresh()
    }

    private fun addNumber(field: EditText, add: (String) -> Unit) {
        val number = field.text.toString().trim()
        if (number.isEmpty()) {
            Toast.makeText(this, "ဂဏန်း ထည့်ပါ", Toast.LENGTH_SHORT).show()
            return
        }
        add(number)
        field.text.clear()
        refresh()
    }

    private fun refresh() {
        showNumbers(llCloseNumbers, CloseNumberStore.getAll(this).keys) { CloseNumberStore.deleteNumber(this, it) }
        showNumbers(llTopCloseNumbers, TopCloseNumberStore.getAll(this).keys) { TopCloseNumberStore.deleteNumber(this, it) }
    }

    private fun showNumbers(container: LinearLayout, numbers: Collection<String>, delete: (String) -> Unit) {
        container.removeAllViews()
        numbers.sorted().forEach { number ->
            val row = LayoutInflater.from(this).inflate(R.layout.item_blocked_number, container, false)
            row.findViewById<TextView>(R.id.tvBlockedLine).text = number
            row.setOnClickListener {
                AlertDialog.Builder(this)
                    .setMessage("$number ကို ဖျက်မှာ သေချာပါသလား?")
                    .setPositiveButton("ဖျက်မည်") { _, _ ->
                        delete(number)
                        refresh()
                    }
                    .setNegativeButton("မဖျက်ပါ", null)
                    .show()
            }
            container.addView(row)
        }
    }
}
