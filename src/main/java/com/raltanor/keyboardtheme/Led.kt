/*
 * Led holds one keyboard lighting setup: a colour list string, three float parameters, two integer
 * mode fields and an optional background image URL. The same object is turned into JSON through
 * LoganSquare and passed between Android components as a Parcelable. Reading colours through
 * getColors can change the object, because a null or blank value is replaced with DEFAULT_COLORS
 * at that moment. equals and hashCode treat a null and a blank background URL as the same.
 * isSameType is a looser test that compares only the two mode fields and the URL.
 */
package com.raltanor.keyboardtheme

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.bluelinelabs.logansquare.LoganSquare
import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import java.io.IOException

@Keep
@JsonObject
class Led: Parcelable {

    @JsonField(name = ["colors"])
    private var colors: String? = null

    /**
     * Returns the stored string when it has any non-whitespace character. Otherwise it stores
     * DEFAULT_COLORS and returns it. Because equals and hashCode read the raw field, a Led with
     * null colours is unequal to one holding DEFAULT_COLORS until getColors has been called on it.
     */
    fun getColors(): String {
        colors?.also {
            if (!it.isBlank()) {
                return it
            }
        }
        return DEFAULT_COLORS.also { colors = it }
    }

    fun setColors(colors: String?) {
        this.colors = colors
    }

    @JsonField(name = ["radian"])
    var radian: Float = 0f

    @JsonField(name = ["range"])
    var range:Float = 0f

    @JsonField(name = ["speed"])
    var speed:Float = 0f

    @JsonField(name = ["lightingType"])
    var lightingType: Int = 0

    @JsonField(name = ["lightingFloatType"])
    var lightingFloatType: Int = 0

    @JsonField(name = ["backgroundImageUrl"])
    var backgroundImageUrl: String? = null

    constructor()

    /**
     * For example, null, an empty string and "  " all give false.
     */
    fun hasBackgroundImage(): Boolean{
        return backgroundImageUrl ?.let {
            !it.isBlank()
        } ?: false
    }

    /**
     * Any IOException from LoganSquare is turned into an empty string, so callers must check for
     * "" instead of catching an exception.
     */
    fun toJSONObject(): String{
        return try {
            LoganSquare.serialize(this)
        }catch (exception: IOException){
            ""
        }
    }

    /**
     * Any non-zero lightingFloatType turns the float view on. Only 0 means off.
     */
    fun isShowLightingFloatView(): Boolean{
        return lightingFloatType != 0
    }

    /**
     * backgroundImageUrl defaults to null, so callers without a background image can leave it out.
     */
    constructor(colors: String?,
                radian: Float,
                range: Float,
                speed: Float,
                lightingType:Int,
                lightingFloatType: Int,
                backgroundImageUrl: String? = null){
        this.colors = colors
        this.radian = radian
        this.range = range
        this.speed = speed
        this.lightingType = lightingType
        this.lightingFloatType = lightingFloatType
        this.backgroundImageUrl = backgroundImageUrl
    }

    override fun equals(other: Any?): Boolean {
        if(other === this){
            return true
        }

        if(other !is Led){
            return false
        }

        if(colors != other.colors){
            return false
        }

        if(radian != other.radian){
            return  false
        }

        if(range != other.range){
            return false
        }

        if(speed != other.speed){
            return false
        }

        if(lightingType != other.lightingType){
            return false
        }

        if(lightingFloatType != other.lightingFloatType){
            return false
        }

        // Background URLs that are both null or blank count as equal. For example, null and "   "
        // match here, while "a" and "a " fall through to the exact string comparison below.
        if(backgroundImageUrl.isNullOrBlank()
            && other.backgroundImageUrl.isNullOrBlank()){
            return true
        }

        if(backgroundImageUrl != other.backgroundImageUrl){
            return false
        }

        return true
    }

    /**
     * Blank URLs are hashed as 0, the same as null, so objects that equals treats as equal because
     * of the blank-URL rule also get the same hash.
     */
    override fun hashCode(): Int {
        var result = colors?.hashCode() ?: 0
        result = 31 * result + radian.hashCode()
        result = 31 * result + range.hashCode()
        result = 31 * result + speed.hashCode()
        result = 31 * result + lightingType
        result = 31 * result + lightingFloatType
        result = 31 * result + (backgroundImageUrl?.takeIf { !it.isBlank() }?.hashCode() ?: 0)
        return result
    }

    /**
     * Same checks as equals but without colours, radian, range or speed. Two Leds that differ only
     * in those fields count as the same type.
     */
    fun isSameType(other: Any?): Boolean {
        if(other === this){
            return true
        }

        if(other !is Led){
            return false
        }

        if(lightingType != other.lightingType){
            return false
        }

        if(lightingFloatType != other.lightingFloatType){
            return false
        }

        if(backgroundImageUrl.isNullOrBlank()
            && other.backgroundImageUrl.isNullOrBlank()){
            return true
        }

        if(backgroundImageUrl != other.backgroundImageUrl){
            return false
        }
        return true
    }

    /**
     * Copies the raw colors field, so a null stays null in the copy and is not replaced by the
     * default.
     */
    fun clone(): Led{
        return Led(
            colors = colors,
            radian = radian,
            range = range,
            speed = speed,
            lightingType = lightingType,
            lightingFloatType = lightingFloatType,
            backgroundImageUrl = backgroundImageUrl
        )
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Reordering either method
     * makes values land in the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        colors = parcel.readString()
        radian = parcel.readFloat()
        range = parcel.readFloat()
        speed = parcel.readFloat()
        lightingType = parcel.readInt()
        lightingFloatType = parcel.readInt()
        backgroundImageUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(colors)
        parcel.writeFloat(radian)
        parcel.writeFloat(range)
        parcel.writeFloat(speed)
        parcel.writeInt(lightingType)
        parcel.writeInt(lightingFloatType)
        parcel.writeString(backgroundImageUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Declared open so the companion object below can extend it and act as the Parcelable creator.
     */
    open class LedCreator: Parcelable.Creator<Led> {

        override fun createFromParcel(parcel: Parcel): Led {
            return Led(parcel)
        }

        override fun newArray(size: Int): Array<Led?> {
            return arrayOfNulls(size)
        }

        /**
         * Gives the default colours, zero radian and range, speed 20, lighting type 1, the float
         * view off and no background URL.
         */
        fun createDefault(): Led {
            return Led(
                colors = Led.DEFAULT_COLORS,
                radian = 0.toFloat(),
                range = 0.toFloat(),
                speed = 20.toFloat(),
                lightingType = 1,
                lightingFloatType = 0
            )
        }
    }

    /**
     * Naming the companion CREATOR gives Led the static CREATOR field that Android's Parcelable
     * mechanism looks up.
     */
    companion object CREATOR : LedCreator() {
        /**
         * Seven #RRGGBB colours separated by commas, used whenever the stored list is null or
         * blank.
         */
        const val DEFAULT_COLORS =
            "#FF0201,#FF7D02,#FCFF04,#01FF03,#01FFFF,#2D0FFF,#FF00FF"
    }
}
