/*
 * Gathers the helpers the Robolectric tests share: resetting the singleton stores, adding two
 * sales times, starting an activity and draining the main looper, and reading what a screen shows.
 * View screens are read by walking the view tree for TextView text. Compose screens are read and
 * driven through the semantics tree under the activity's ComposeView, matching nodes by their text
 * and invoking their OnClick or SetText actions. Each action ends with idle(), so queued
 * main-thread work such as recomposition has run before the test reads the screen again.
 */
package com.valbetia.admin

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.RuntimeEnvironment
import com.valbetia.admin.store.BrokerStore
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.SalesTimeStore
import com.valbetia.admin.store.VoucherAuditStore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Shared steps of the tests: a clean app, activities started from intents, what a screen shows. */
object TestSupport {
    /**
     * A getter, so each call returns the application of the test that is running.
     */
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** The stores keep their data in objects that outlive one test: empty them all. */
    fun resetStores() {
        CommissionStore.clearAll(app)
        BrokerStore.clearAll()
        SalesTimeStore.clearAll(app)
        VoucherAuditStore.clearAll()
    }

    /** Two sales times: "am" (မနက်) and "pm" (ညနေ). */
    fun addSalesTimes() {
        // The click helpers can find a sales time on a Compose screen by the name given here.
        SalesTimeStore.addSalesTime(app, SalesTime(id = "am", name = "မနက်", commission = 10.0, multiplier = 80))
        SalesTimeStore.addSalesTime(app, SalesTime(id = "pm", name = "ညနေ", commission = 10.0, multiplier = 80))
    }

    /**
     * Runs every task queued on the paused main looper, so posted work finishes before the next
     * check.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun <T : Activity> start(cls: Class<T>, extras: Intent.() -> Unit = {}): T {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out.
        val activity = Robolectric.buildActivity(cls, Intent(app, cls).apply(extras)).setup().get()
        idle()
        return activity
    }

    /**
     * Returns the next intent an activity started, removing it from the queue, or null if there is
     * none.
     */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Null when no toast has been shown since the last ShadowToast.reset().
     */
    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Depth-first, with each parent listed before its children; the root itself is included.
     */
    fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /**
     * Buttons and EditTexts extend TextView, so their text is collected too. A non-TextView leaf
     * adds nothing.
     */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Starts at the decor view, so dialogs, which have their own windows, are not included.
     */
    fun screenTexts(activity: Activity): List<String> =
        texts(activity.window.decorView).filter { it.isNotBlank() }

    // ── Compose screens, read and driven through their semantics tree ──

    private fun composeRoot(activity: ComponentActivity): SemanticsNode {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The screen's content must be a ComposeView placed as the first child of
        // android.R.id.content; otherwise the cast throws.
        val composeView = content.getChildAt(0) as ComposeView
        // The ComposeView's first child is the Compose host view, which exposes the semantics
        // owner.
        return (composeView.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode
    }

    private fun nodes(activity: ComponentActivity): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        // Collects nodes parent-first, in the same order views() uses.
        fun walk(n: SemanticsNode) { out += n; n.children.forEach { walk(it) } }
        walk(composeRoot(activity))
        return out
    }

    /**
     * An editable field reports its EditableText. Other nodes join their Text parts into one
     * string, and a node with neither gives "".
     */
    private fun textOf(n: SemanticsNode): String =
        n.config.getOrNull(SemanticsProperties.EditableText)?.text
            ?: n.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }.orEmpty()

    fun composeTexts(activity: ComponentActivity): List<String> =
        nodes(activity).map { textOf(it) }.filter { it.isNotEmpty() }

    fun click(activity: ComponentActivity, label: String) {
        // Matches the first node in walk order with exactly this text and a click action; if none
        // matches, first throws.
        val node = nodes(activity).first { textOf(it) == label && it.config.getOrNull(SemanticsActions.OnClick) != null }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /**
     * Each character is clicked as a separate label, which suits a keypad of single-character
     * buttons.
     */
    fun type(activity: ComponentActivity, keys: String) = keys.forEach { click(activity, it.toString()) }

    fun setText(activity: ComponentActivity, value: String) {
        // Takes the first node that accepts SetText, so a screen is assumed to have one text
        // field.
        val node = nodes(activity).first { it.config.getOrNull(SemanticsActions.SetText) != null }
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }
}
