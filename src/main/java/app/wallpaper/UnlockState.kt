package app.wallpaper

/**
 * Five states; the comments mark the steps from unlock to applied, plus failure.
 */
enum class UnlockState {
    UNLOCK, // 待解锁
    APPLY, // 待应用
    APPLYING, // 应用中
    APPLIED, // 已应用
    FAIL  // 失败
}
