/*
 * Exposes static wrappers, callable from Java without the object instance, that each forward one
 * call to an Android framework or Material view method and return its result unchanged. No state
 * is kept between calls, so they can be called in any order.
 */
package com.google.firebase

import android.content.res.loader.ResourcesLoader
import android.view.ViewStructure
import android.view.WindowInsets
import android.view.autofill.AutofillId
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.navigation.NavigationBarItemView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.textfield.TextInputLayout

object TimestampExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun doNothing() {}

    @JvmStatic
    fun getAutofillId(textInputLayout: TextInputLayout): AutofillId? {
        return textInputLayout.getAutofillId()
    }

    @JvmStatic
    fun getRootWindowInsets(snackbarBaseLayout: BaseTransientBottomBar.SnackbarBaseLayout): WindowInsets? {
        // Returns null while the snackbar layout is not attached to a window.
        return snackbarBaseLayout.getRootWindowInsets()
    }

    @JvmStatic
    fun newResourcesLoader(): ResourcesLoader {
        // Each call builds a new, empty loader; nothing is cached or shared.
        return ResourcesLoader()
    }

    @JvmStatic
    fun provideAutofillStructure(
        textInputLayout: TextInputLayout,
        viewStructure: ViewStructure?,
        flags: Int,
    ) {
        // Passes the possibly null structure and the flags on with no checks of its own.
        textInputLayout.onProvideAutofillStructure(viewStructure, flags)
    }

    @JvmStatic
    fun provideAutofillVirtualStructure(
        textInputLayout: TextInputLayout,
        viewStructure: ViewStructure?,
        flags: Int,
    ) {
        textInputLayout.onProvideAutofillVirtualStructure(viewStructure, flags)
    }

    @JvmStatic
    fun setAmbientShadowColor(
        bottomAppBar: BottomAppBar,
        color: Int,
    ) {
        // The color is a packed ARGB int applied to the ambient outline shadow.
        bottomAppBar.setOutlineAmbientShadowColor(color)
    }

    @JvmStatic
    fun setFocusHighlightEnabled(
        navigationBarItemView: NavigationBarItemView,
        enabled: Boolean,
    ) {
        navigationBarItemView.setDefaultFocusHighlightEnabled(enabled)
    }

    @JvmStatic
    fun setSpotShadowColor(
        bottomAppBar: BottomAppBar,
        color: Int,
    ) {
        bottomAppBar.setOutlineSpotShadowColor(color)
    }
}
