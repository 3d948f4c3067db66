/*
 * Three states for the theme save page's action: locked, applicable, finished.
 */
package customize.viewmodel

enum class ApplyStatus {
    UNLOCK, APPLY, COMPLETE
}
