/*
 * Routes stream results: each value goes to onSuccess, errors that are ErrorData go to onApiError,
 * and other errors are dropped.
 */
package app.rx

import api.ErrorData
import stream.ResultObserver

/**
 * 带错误处理的观察者
 */
abstract class ErrorAwareObserver<T> : ResultObserver<T> {

    abstract fun onSuccess(t: T)

    abstract fun onApiError(error: ErrorData)

    override fun onComplete() {}

    override fun onError(e: Throwable) {
        if (e is ErrorData) {
            onApiError(e)
        }
    }

    override fun onNext(t: T) {
        onSuccess(t)
    }

}
