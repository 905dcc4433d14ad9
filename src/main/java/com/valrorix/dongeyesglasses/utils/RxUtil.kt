/*
 * Supplies RxJava transformers to pass to compose(): each picks the scheduler the upstream
 * subscribes on and, except transformIO2, delivers results on the Android main thread. The Single
 * versions set no unsubscribeOn, while the Observable versions dispose on the same scheduler they
 * subscribe on. parseObject wraps a Gson parse in a Single.
 */
package com.valrorix.dongeyesglasses.utils

import com.google.gson.Gson

import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * RX工具封装
 */
object RxUtil {
    fun <T> transformIOSingle(): SingleTransformer<T, T> {
        return SingleTransformer {
            // Upstream work runs on the io pool and results arrive on the main thread, so callers
            // can update views.
            return@SingleTransformer it.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    fun <T> transformComputationSingle(): SingleTransformer<T, T> {
        return SingleTransformer {
            return@SingleTransformer it.subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    fun <T> transformSingleSingle(): SingleTransformer<T, T> {
        return SingleTransformer {
            // Schedulers.single() runs this work on one shared thread, so such jobs run one at a
            // time in order.
            return@SingleTransformer it.subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    fun <T> transformMain(): ObservableTransformer<T, T> {
        return ObservableTransformer {
            // Subscription, disposal and delivery all stay on the main thread, so the upstream
            // must not block.
            return@ObservableTransformer it.subscribeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    fun <T> transformIO(): ObservableTransformer<T, T> {
        return ObservableTransformer {
            // unsubscribeOn moves disposal of the upstream onto io, so blocking cleanup does not
            // run on the thread that disposes.
            return@ObservableTransformer it.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    fun <T> transformComputation(): ObservableTransformer<T, T> {
        return ObservableTransformer {
            return@ObservableTransformer it.subscribeOn(Schedulers.computation())
                    .unsubscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    fun <T> transformSingle(): ObservableTransformer<T, T> {
        return ObservableTransformer {
            return@ObservableTransformer it.subscribeOn(Schedulers.single())
                    .unsubscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    fun <T> transformIO2(): ObservableTransformer<T, T> {
        return ObservableTransformer {
            return@ObservableTransformer it.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
        }
    }

    fun <T> parseObject(json: String, clazz: Class<T>): Single<T> {
        // Gson parses when parseObject is called, on the caller's thread and before any
        // subscribeOn applies; a parse error is thrown here rather than sent to onError.
        return Single.just(Gson().fromJson(json, clazz))
    }

}
