package com.valbetia.admin

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valbetia.admin.store.CommissionDataStore
import java.util.UUID

/**
 * The commissions: a tap opens the keypad for one, its paste icon the paste screen, and a name
 * with a rate adds one.
 */
class CommissionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_commission)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        val etName = findViewById<EditText>(R.id.etCommissionName)
        val etRate = findViewById<EditText>(R.id.etCommissionRate)
        val rv = findViewById<RecyclerView>(R.id.rvCommissions)
        rv.layoutManager = LinearLayoutManager(this)

        val adapter = object : RecyclerView.Adapter<VH>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
                VH(LayoutInflater.from(parent.context).inflate(R.layout.item_commission, parent, false))

            override fun getItemCount(): Int = staticCommissionList.size

            override fun onBindViewHolder(holder: VH, position: Int) {
                val c = staticCommissionList[position]
                holder.tvName.text = c.name
                holder.tvRate.text = "${c.commissionRate}%"
                holder.itemView.setOnClickListener {
                    startActivity(Intent(this@CommissionActivity, KeypadActivity::class.java)
                        .putExtra("EXTRA_COMMISSION_ID", c.commissionId))
                }
                holder.ivPaste.setOnClickListener {
                    startActivity(Intent(this@CommissionActivity, PasteActivity::class.java)
                        .putExtra("commissionId", c.commissionId))
                }
            }
        }
        rv.adapter = adapter

        findViewById<Button>(R.id.btnAddCommission).setOnClickListener {
            val name = etName.text.toString().trim()
            if (name.isEmpty()) {
                Toast.makeText(this, "အမည် ထည့်ပါ", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // A rate left empty counts as 0%.
            val rate = etRate.text.toString().trim().toIntOrNull() ?: 0
            staticCommissionList.add(Commission(UUID.randomUUID().toString(), name, rate.toString()))
            CommissionDataStore.save(staticCommissionList)
            adapter.notifyItemInserted(staticCommissionList.size - 1)
            etName.text.clear()
            etRate.text.clear()
            Toast.makeText(this, "သိမ်းဆည်းပြီးပါပြီ", Toast.LENGTH_SHORT).show()
        }
    }

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val tvName: TextView = v.findViewById(R.id.tvName)
        val tvRate: TextView = v.findViewById(R.id.tvRate)
        val ivPaste: ImageView = v.findViewById(R.id.ivPaste)
    }

    companion object {
        /** Every commission, loaded from CommissionDataStore when the app starts. */
        val staticCommissionList: MutableList<Commission> = mutableListOf()
    }
}
