/*
 * Each top-level function forwards one call to an Android platform, material view or java.nio API,
 * or builds one new object, and returns that call's result, taking the receiver as its first
 * parameter. None keeps state, and they may be called in any order. The file annotations suppress
 * visibility checks and name the JVM class the functions compile into.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
@file:JvmName("LinkFollowing\$\$ExternalSyntheticApiModelOutline0")

package kotlin.io.path

import android.content.res.loader.ResourcesLoader
import android.view.ViewStructure
import android.view.WindowInsets
import android.view.autofill.AutofillId
import android.view.inspector.InspectionCompanion
import com.google.android.material.navigation.NavigationBarItemView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.textfield.TextInputLayout
import java.nio.file.FileSystemException

// Outlined calls to platform APIs that only exist on newer API levels.

fun m(): ResourcesLoader = ResourcesLoader()

fun m(snackbarBaseLayout: BaseTransientBottomBar.SnackbarBaseLayout): WindowInsets = snackbarBaseLayout.rootWindowInsets

/**
 * Nullable, since the view may have no autofill id.
 */
fun m(layout: TextInputLayout): AutofillId? = layout.autofillId

/**
 * Returns a fresh exception on every call; nothing is thrown here.
 */
fun m_2(): InspectionCompanion.UninitializedPropertyMapException = InspectionCompanion.UninitializedPropertyMapException()

/**
 * Only the file path is set; the other path and the reason stay null.
 */
fun m(file: String): FileSystemException = FileSystemException(file)

// No-op.
fun m_3() {}

fun m(navigationBarItemView: NavigationBarItemView, enabled: Boolean) = navigationBarItemView.setDefaultFocusHighlightEnabled(enabled)

fun m(layout: TextInputLayout, viewStructure: ViewStructure, flags: Int) = layout.onProvideAutofillStructure(viewStructure, flags)

// No-op.
fun `m$1`() {}

/**
 * Same forwarding as the call above, but for the virtual autofill structure, with the flags passed
 * through unchanged.
 */
fun `m$1`(layout: TextInputLayout, viewStructure: ViewStructure, flags: Int) = layout.onProvideAutofillVirtualStructure(viewStructure, flags)
