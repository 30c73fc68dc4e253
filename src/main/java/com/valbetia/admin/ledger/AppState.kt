package com.valbetia.admin.ledger

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

/**
 * State shared by every screen. The stores reach their preferences through appContext, and
 * CommissionStore calls notifyDataChanged after every save so that open screens refresh.
 */
class AppState {
    private val listeners = CopyOnWriteArrayList<() -> Unit>()

    fun addDataChangedListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    fun removeDataChangedListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    fun notifyDataChanged() {
        listeners.forEach { it() }
    }

    companion object {
        /** The application context, set by AdminApplication before any activity starts. */
        @Volatile
        var appContext: Context? = null
    }
}
