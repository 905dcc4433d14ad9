/*
 * Mutable holder pairing a required UiStatus with an optional message and an optional
 * OnCancelLoading callback, both null by default.
 */
package com.valrorix.dongeyesglasses.model.entity

import com.valrorix.dongeyesglasses.callback.OnCancelLoading
import com.valrorix.dongeyesglasses.model.enums.UiStatus

    data class LoadingStatusBean(
        var uiStatus: UiStatus,
        var message: String? = null,
        var onCancelLoading: OnCancelLoading? = null
    )
