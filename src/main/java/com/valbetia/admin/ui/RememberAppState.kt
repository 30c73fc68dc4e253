package com.valbetia.admin.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.valbetia.admin.MainActivity
import com.valbetia.admin.ledger.AppState

/** The app's one AppState, the same that the stores notify. */
@Composable
fun rememberAppState(): AppState = remember { MainActivity.appState }
