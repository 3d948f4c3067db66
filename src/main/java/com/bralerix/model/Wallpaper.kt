package com.bralerix.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.bralerix.dinosaur.model.DinosaurData
import com.bralerix.gravitywallpaper.GravityImage
import com.dalbenex.wallpaper.widget.GdxWallpaper
import com.google.gson.Gson
import com.icon.model.model.IconBean
import com.raltanor.model.LightingStyle
import com.unity3d.player.UnityWallpaper
import com.zalrara.parallax.image.feature.parallax.model.Parallax

/**
 * One wallpaper as the server sends it. content holds the kind-specific part (gdx, gravity,
 * unity, dinosaur, parallax or a plain image); lock.type 0 is free.
 */
@Keep
class Wallpaper : Parcelable {
    var id: String? = null
    var key: String? = null
    var title: String? = null
    var name: String? = null
    var type: Int = 0
    var thumbUrl: String? = null
    var url: String? = null
    var preview: String? = null
    var shader: String? = null
    var editor: String? = null
    var lockContent: String? = null
    var lockscreen: String? = null
    var homescreen: String? = null
    var chat: String? = null
    var keyboard: String? = null
    var kbPre: String? = null
    var author: Author? = null
    var lock: Lock? = null
    var keyboardStyle: LightingStyle? = null
    var content: Content? = null
    /** The suit's icons, as an icon pack sends them. */
    var iconContent: IconBean.IconContent? = null

    @Keep
    class Author {
        var name: String? = null
    }

    @Keep
    class Lock {
        var type: Int = 0
    }

    @Keep
    class Content {
        var imageUrl: String? = null
        var background: String? = null
        var image_list: List<String>? = null
        var gdxWallpaper: GdxWallpaper? = null
        var gravityImage: GravityImage? = null
        var unityWallpaper: UnityWallpaper? = null
        var dinosaurWallpaper: DinosaurData? = null
        var parallax: Parallax? = null
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The parcel carries the wallpaper as its JSON text.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(Gson().toJson(this))
    }

    class Creator : Parcelable.Creator<Wallpaper> {
        override fun newArray(size: Int): Array<Wallpaper?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): Wallpaper {
            return Gson().fromJson(parcel.readString(), Wallpaper::class.java)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
