package com.bralerix.model.giphy

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A GIPHY search answer: its list of stickers with their renditions.
 */
@Keep
class GiphyGifResultData {
    var data: List<Datum>? = null

    @Keep
    class Datum {
        @SerializedName("id")
        var mediaId: String? = null
        var tid: String? = null
        var images: Images = Images()
    }

    @Keep
    class Images {
        @SerializedName("fixed_height_downsampled")
        var fixedHeightDownsampled: Image? = null

        @SerializedName("fixed_width")
        var fixedWidth: Image? = null
    }

    @Keep
    class Image {
        @SerializedName("url")
        var gifUrl: String? = null

        @SerializedName("mp4")
        var mp4Url: String? = null
        var width: Int = 0
        var height: Int = 0
    }
}
