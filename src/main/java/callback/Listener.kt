package callback

import errors.ErrorData
import api.ApiError

/**
 * There are three outcomes, and only onSuccess carries a payload of type T.
 */
abstract class Listener<T> {

    abstract fun onRequest(errorData: ErrorData)

    abstract fun onFailure(apiError: ApiError)

    abstract fun onSuccess(data: T)

}
