/*
 * Gives derived services a lifecycle that lifecycle-aware observers can follow, plus one shared
 * set of Rx subscriptions. onCreate reports CREATED, each onStartCommand reports STARTED, and
 * onDestroy disposes the subscriptions before reporting DESTROYED.
 */
package com.valrorix.dongeyesglasses.base

import android.app.Service
import android.content.Intent

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import io.reactivex.disposables.CompositeDisposable

    abstract class BaseService : Service(), LifecycleOwner {

    val compositeDisposable by lazy { CompositeDisposable() }

    private val lifecycleRegistry by lazy { LifecycleRegistry(this) }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    override fun onCreate() {
        super.onCreate()
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        // clear() disposes every held subscription but, unlike dispose(), leaves the container
        // able to accept new ones.
        compositeDisposable.clear()
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        super.onDestroy()
    }

}
