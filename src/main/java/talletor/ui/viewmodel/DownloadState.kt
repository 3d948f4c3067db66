/*
 * Names the download states TalleTorContentViewModel publishes through its downloadState LiveData.
 */
package talletor.ui.viewmodel

enum class DownloadState {
    ADDED,
    ADD,
    DOWNLOAD,
    DOWNLOADING,
    DELETE
}
