/*
 * Lists the four states a load-more footer can be in.
 */
package app.loadmore

/**
 * 加载状态
 */
enum class LoadState {
    Complete,
    Loading,
    Fail,
    End
}
