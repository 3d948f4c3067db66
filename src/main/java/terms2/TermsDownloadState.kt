/*
 * States shown for a terms resource, set by TermsContentViewModel.
 */
package terms2

enum class TermsDownloadState {
    ADDED, ADD, DOWNLOAD, DOWNLOADING, DELETE
}
