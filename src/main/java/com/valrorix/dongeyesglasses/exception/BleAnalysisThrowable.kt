/*
 * Throwable subclass that passes an optional message and cause straight to Throwable.
 */
package com.valrorix.dongeyesglasses.exception

    class BleAnalysisThrowable(
        message: String? = null,
        cause: Throwable? = null
    ) : Throwable(message, cause)
