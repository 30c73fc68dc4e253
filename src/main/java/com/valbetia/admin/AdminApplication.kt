package com.valbetia.admin

import android.app.Application
import com.valbetia.admin.ledger.AppState
import com.valbetia.admin.store.CommissionDataStore

/**
 * Sets AppState.appContext and loads the commissions before any activity starts, whichever one
 * Android starts first.
 */
class AdminApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppState.appContext = applicationContext
        CommissionActivity.staticCommissionList.clear()
        CommissionActivity.staticCommissionList.addAll(CommissionDataStore.load())
    }
}
