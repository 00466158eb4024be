/*
 * Rx helpers that run upstream work on the computation pool and deliver results on the Android
 * main thread. JvmName fixes the class name Java callers see.
 */
@file:JvmName("NetworkServiceKt")

package `fun`.evvevel.memes.network

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Observable<T>.applySchedulers(): Observable<T> {
    return subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
}

fun <T> Single<T>.applySchedulers(): Single<T> {
    return subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
}
