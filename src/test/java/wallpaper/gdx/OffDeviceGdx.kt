package wallpaper.gdx

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.headless.HeadlessFiles
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics
import com.badlogic.gdx.backends.headless.mock.input.MockInput
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.utils.GdxNativesLoader
import java.lang.reflect.Proxy
import java.nio.IntBuffer

/**
 * libGDX off the device: its desktop natives, files and input, an application that does nothing, and a GL that draws nothing but
 * keeps the widths of the textures it is given and counts its draws and the textures it deletes.
 */
object OffDeviceGdx {
    val textureWidths = ArrayList<Int>()
    var draws = 0
    var deletedTextures = 0

    fun start() {
        textureWidths.clear()
        draws = 0
        deletedTextures = 0
        GdxNativesLoader.load()
        Gdx.app = Proxy.newProxyInstance(Application::class.java.classLoader, arrayOf(Application::class.java)) { proxy, method, args ->
            when (method.name) {
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args[0]
                else -> null
            }
        } as Application
        Gdx.files = HeadlessFiles()
        Gdx.graphics = MockGraphics()
        Gdx.input = MockInput()
        val gl = Proxy.newProxyInstance(GL20::class.java.classLoader, arrayOf(GL20::class.java)) { _, method, args ->
            when (method.name) {
                "glTexImage2D" -> textureWidths.add(args[3] as Int)
                "glDrawElements", "glDrawArrays" -> draws++
                "glDeleteTexture" -> deletedTextures++
                // shaders compile and link, with no attributes or uniforms to list
                "glGetShaderiv", "glGetProgramiv" ->
                    (args[2] as IntBuffer).put(0, if (args[1] == GL20.GL_COMPILE_STATUS || args[1] == GL20.GL_LINK_STATUS) 1 else 0)
            }
            when (method.returnType) {
                Int::class.javaPrimitiveType -> 1
                Boolean::class.javaPrimitiveType -> false
                String::class.java -> ""
                else -> null
            }
        } as GL20
        Gdx.gl = gl
        Gdx.gl20 = gl
    }
}
