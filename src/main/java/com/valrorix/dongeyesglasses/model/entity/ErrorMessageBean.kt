/*
 * Mutable holder for an optional code, message and throwable, each null by default.
 */
package com.valrorix.dongeyesglasses.model.entity

    data class ErrorMessageBean(
        var code: Int? = null,
        var message: String? = null,
        var throwable: Throwable? = null
    )
