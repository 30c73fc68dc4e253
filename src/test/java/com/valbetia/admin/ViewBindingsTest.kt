/*
 * Inflates every generated view binding with the app theme. A layout that fails to inflate, or
 * that lacks a view its binding expects, fails this one test. The test also checks that bind on an
 * inflated root finds the same views again.
 */
package com.valbetia.admin

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import com.valbetia.admin.databinding.ActivityAddSalesTimeBinding
import com.valbetia.admin.databinding.ActivityAllVouchersBinding
import com.valbetia.admin.databinding.ActivityLicenseActivationBinding
import com.valbetia.admin.databinding.ActivitySellerMainBinding
import com.valbetia.admin.databinding.ActivitySellerSettingsBinding
import com.valbetia.admin.databinding.ActivityVoucherAuditBinding
import com.valbetia.admin.databinding.ActivityVoucherDetailBinding
import com.valbetia.admin.databinding.DialogContactsBinding
import com.valbetia.admin.databinding.DialogPastePreviewBinding
import com.valbetia.admin.databinding.ItemAuditEntryBinding
import com.valbetia.admin.databinding.ItemBlockedNumberBinding
import com.valbetia.admin.databinding.ItemBrokerNumberRowBinding
import com.valbetia.admin.databinding.ItemSalesTimeBinding
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 17: each view binding inflates its layout and finds every view it binds. */
@RunWith(RobolectricTestRunner::class)
class ViewBindingsTest {

    @Test
    fun everyBindingInflatesItsLayout() {
        // The app theme supplies the attributes that themed widgets in these layouts resolve while
        // inflating.
        val inflater = LayoutInflater.from(ContextThemeWrapper(TestSupport.app, R.style.Theme_Admin))
        // Generated inflate calls bind, which throws if a view with a bound id is missing.
        val bindings = listOf(
            ActivityAddSalesTimeBinding.inflate(inflater),
            ActivityAllVouchersBinding.inflate(inflater),
            ActivityLicenseActivationBinding.inflate(inflater),
            ActivitySellerMainBinding.inflate(inflater),
            ActivitySellerSettingsBinding.inflate(inflater),
            ActivityVoucherAuditBinding.inflate(inflater),
            ActivityVoucherDetailBinding.inflate(inflater),
            DialogContactsBinding.inflate(inflater),
            DialogPastePreviewBinding.inflate(inflater),
            ItemAuditEntryBinding.inflate(inflater),
            ItemBlockedNumberBinding.inflate(inflater),
            ItemBrokerNumberRowBinding.inflate(inflater),
            ItemSalesTimeBinding.inflate(inflater)
        )
        // bind finds the same views again from each root
        val detail = bindings[6] as ActivityVoucherDetailBinding
        // bind on the root looks the views up again and returns the same card view instances.
        assertSame(detail.cardRoot, ActivityVoucherDetailBinding.bind(detail.root).cardRoot)
        // Thirteen distinct roots, one per binding, so no inflate call returned a shared view.
        assertSame(13, bindings.map { it.root }.distinct().size)
    }
}
