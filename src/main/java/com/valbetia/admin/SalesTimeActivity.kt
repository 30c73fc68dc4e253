package com.valbetia.admin

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.valbetia.admin.store.SalesTimeStore

/** The sales times: a tap edits one in AddSalesTimeActivity, the add button makes a new one. */
class SalesTimeActivity : AppCompatActivity() {

    private val salesTimes = mutableListOf<SalesTime>()
    private lateinit var adapter: SalesTimeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_time)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        val rv = findViewById<RecyclerView>(R.id.rvSalesTimes)
        rv.layoutManager = LinearLayoutManager(this)
        adapter = SalesTimeAdapter(salesTimes) { salesTime ->
            startActivity(Intent(this, AddSalesTimeActivity::class.java).putExtra("SALES_TIME", salesTime))
        }
        rv.adapter = adapter

        findViewById<FloatingActionButton>(R.id.fabAdd).setOnClickListener {
            startActivity(Intent(this, AddSalesTimeActivity::class.java))
        }
    }

    /** Reloads on every return, so an added or edited sales time shows at once. */
    override fun onResume() {
        super.onResume()
        salesTimes.clear()
        salesTimes.addAll(SalesTimeStore.getSalesTimes(this))
        adapter.notifyDataSetChanged()
    }
}
