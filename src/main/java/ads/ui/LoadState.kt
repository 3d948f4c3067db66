package ads.ui

/**
 * Outcome of an operation: succeeded, failed, or still awaiting result.
 */
enum class LoadState {

    // 操作成功
    SUCCESS,

    // 操作失败
    FAILED,

    // 等待操作结果
    START
}
