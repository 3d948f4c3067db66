package reactive

import okhttp3.Call

/**
 * A running server request; disposing it cancels the call.
 */
class RequestHandle(private val call: Call) {

    fun isDisposed(): Boolean = call.isCanceled()

    fun dispose() {
        call.cancel()
    }
}
