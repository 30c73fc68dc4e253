package com.valbetia.admin.store

import android.content.Context
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** The seller's working date and sales time, and the settings that Settings' reset restores. */
object SellerPrefs {
    private const val PREFS_NAME = "seller_settings_prefs"
    private const val KEY_SELECTED_DATE = "selected_date"
    private const val KEY_CURRENT_SALES_TIME_ID = "current_sales_time_id"

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** yyyy-MM-dd; today when no date was chosen. */
    fun getSelectedDate(ctx: Context): String =
        prefs(ctx).getString(KEY_SELECTED_DATE, null)
            ?: LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)

    fun setSelectedDate(ctx: Context, date: String) {
        prefs(ctx).edit().putString(KEY_SELECTED_DATE, date).apply()
    }

    /** The chosen sales time's id; empty when none was chosen. */
    fun getCurrentSalesTimeId(ctx: Context): String =
        prefs(ctx).getString(KEY_CURRENT_SALES_TIME_ID, "") ?: ""

    fun setCurrentSalesTimeId(ctx: Context, salesTimeId: String) {
        prefs(ctx).edit().putString(KEY_CURRENT_SALES_TIME_ID, salesTimeId).apply()
    }

    /** Submissions keep the sales time id as their timeOfDay. */
    fun getTimeOfDay(ctx: Context): String = getCurrentSalesTimeId(ctx)

    fun setReverseEnabled(ctx: Context, enabled: Boolean) {
        prefs(ctx).edit().putBoolean("reverse_enabled", enabled).apply()
    }

    fun setBreakAmount1(ctx: Context, amount: Int) {
        prefs(ctx).edit().putInt("break_amount_1", amount).apply()
    }

    fun setBreakAmount2(ctx: Context, amount: Int) {
        prefs(ctx).edit().putInt("break_amount_2", amount).apply()
    }
}
