package com.valbetia.admin

import android.app.DatePickerDialog
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.valbetia.admin.store.SalesTimeStore
import com.valbetia.admin.store.SellerPrefs
import com.valbetia.admin.store.WinningNumberStore
import com.valbetia.admin.winning.NumberInputFilter
import com.valbetia.admin.winning.SaveWinningNumberAction
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Enters the winning number of a date and sales time, and shows the one stored. */
class WinningNumberActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val salesTimes = SalesTimeStore.getSalesTimes(this).toList()
        val currentId = SellerPrefs.getCurrentSalesTimeId(this)
        val storageDateFormatter = DateTimeFormatter.ISO_LOCAL_DATE
        val date = mutableStateOf(LocalDate.parse(SellerPrefs.getSelectedDate(this)))
        val selectedTimeId = mutableStateOf(
            if (salesTimes.any { it.id == currentId }) currentId else salesTimes.firstOrNull()?.id ?: currentId
        )
        val number = mutableStateOf("")
        val saves = mutableIntStateOf(0)
        val save = SaveWinningNumberAction({ d, timeId, n ->
            WinningNumberStore.saveWinningNumber(this, d, timeId, n)
            saves.intValue++
            Toast.makeText(this, "သိမ်းဆည်းပြီးပါပြီ", Toast.LENGTH_SHORT).show()
        }, storageDateFormatter, date, selectedTimeId, number)

        setContent {
            MaterialTheme {
                Surface {
                    saves.intValue
                    val stored = WinningNumberStore.getWinningNumber(
                        this, date.value.format(storageDateFormatter), selectedTimeId.value
                    )
                    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        Row {
                            TextButton(onClick = { finish() }) { Text("Back") }
                            Text("ပေါက်ဂဏန်း", style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(8.dp))
                        }
                        OutlinedButton(onClick = {
                            val d = date.value
                            DatePickerDialog(this@WinningNumberActivity, { _, y, m, day -> date.value = LocalDate.of(y, m + 1, day) },
                                d.year, d.monthValue - 1, d.dayOfMonth).show()
                        }) { Text(date.value.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))) }
                        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            salesTimes.forEach { st ->
                                if (st.id == selectedTimeId.value) Button(onClick = {}) { Text(st.name) }
                                else OutlinedButton(onClick = { selectedTimeId.value = st.id }) { Text(st.name) }
                            }
                        }
                        OutlinedTextField(
                            value = number.value,
                            onValueChange = NumberInputFilter(number),
                            label = { Text("ဂဏန်း") },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                        )
                        Button(onClick = save) { Text("သိမ်းမည်") }
                        Text("ပေါက်ဂဏန်း : ${stored.ifEmpty { "-" }}", style = MaterialTheme.typography.titleMedium)
                    }
                }
            }
        }
    }
}
