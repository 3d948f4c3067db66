/*
 * Callbacks for a request: its handle, an ApiError on failure, or nullable data on success.
 */
package callback

import api.ApiError
import reactive.RequestHandle

interface Listener<T> {

    fun onRequest(handle: RequestHandle)

    fun onFailure(apiError: ApiError)

    fun onSuccess(data: T?)

}
