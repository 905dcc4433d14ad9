/*
 * Mutable event holder whose one flag, isOfflineData, defaults to false.
 */
package com.valrorix.dongeyesglasses.events

    data class NeedRefreshEvent(
        var isOfflineData: Boolean = false
    )
