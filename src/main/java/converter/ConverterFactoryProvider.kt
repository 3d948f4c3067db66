package converter

import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The JSON converter the Retrofit services share.
 */
object ConverterFactoryProvider {
    @JvmStatic
    fun create(): Converter.Factory = GsonConverterFactory.create()
}
