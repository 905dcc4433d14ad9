/*
 * Callback with one abstract method, cancel(), so a lambda or method reference can implement it.
 */
package com.valrorix.dongeyesglasses.callback;

public interface OnCancelLoading {
    void cancel();
}
