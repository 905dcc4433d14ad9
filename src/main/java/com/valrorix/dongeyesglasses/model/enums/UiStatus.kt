/*
 * Two constants naming whether loading is shown or hidden.
 */
package com.valrorix.dongeyesglasses.model.enums

    enum class UiStatus {
        Loading, HideLoading
    }
