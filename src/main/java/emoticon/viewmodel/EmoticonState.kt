/*
 * Action states that EmoticonContentViewModel publishes for the emoticon screen.
 */
package emoticon.viewmodel

enum class EmoticonState {
    ADDED, ADD, DOWNLOAD, DOWNLOADING, DELETE
}
