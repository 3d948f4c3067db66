/*
 * Banner sizes a load can request; fetchAd defaults to Small.
 */
package ads.banner

enum class BannerSize {
    Large,
    Medium,
    Small
}
