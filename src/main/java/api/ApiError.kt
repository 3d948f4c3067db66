package api

/**
 * A failed server request.
 */
class ApiError(message: String?) : Exception(message)
