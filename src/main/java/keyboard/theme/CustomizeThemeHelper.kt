/*
 * Holds one in-progress custom keyboard theme as singleton state and shows each edit on the live
 * keyboard. startEditing must run first: it builds a default theme, creates a handle for it
 * through ThemeManager and keeps the listener only weakly. Every setter does nothing while no
 * theme exists; otherwise it marks the theme unsaved, changes one aspect and re-applies the
 * handle. saveUserCustomizeTheme captures a preview, registers and persists the theme, then clears
 * the state; reset discards the theme and its image instead.
 */
package keyboard.theme

import android.graphics.Bitmap
import app.lottie.EventLogger
import app.ui.click.ThemeListener
import com.android.inputmethod.latin.LatinIME
import com.zalrara.kikaguide.moduleBussiness.sound.model.Sound
import com.raltanor.model.LightingStyle
import com.bralerix.application.AppContextHolder
import com.bralerix.customize.model.ButtonInfo
import com.bralerix.font.FontInfo
import com.bralerix.model.CustomTheme2
import config.store.BitmapUtils
import config.store.DrawableUtils
import config.store.FileUtil
import customtheme.CustomTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.io.File
import java.lang.ref.WeakReference

/**
 * Создание и сохранение кастомной темы.
 */
object CustomizeThemeHelper {
    /**
     * Кастомная тема.
     */
    private var theme: CustomTheme2? = null

    /**
     * Интерфейс для взаимодействия с кастомной темой.
     */
    private var handle: CustomTheme? = null

    /**
     * Held weakly so this singleton does not keep the listener alive; once the listener is
     * collected, callbacks simply stop.
     */
    private var listenerRef: WeakReference<ThemeListener>? = null

    /**
     * Without a handle this re-applies nothing and sends no callback; otherwise the keyboard is
     * updated before the listener hears of it.
     */
    private fun notifyListener() {
        handle?.let {
            ThemeManager.getInstance().applyTheme(it, false, true)
            listenerRef?.get()?.onApplied()
        }
    }

    /**
     * Начало редактирования темы.
     */
    fun startEditing(listener: ThemeListener) {
        theme = CustomTheme2.createDefaultTheme(true)
        theme?.let {
            it.ledLighting.backgroundImageUrl = "https://cdn.theme-assets.example/2023-01-05/7VJ79T5QyF-1672911591.jpg"
            // Each call replaces any earlier theme and handle without deleting the old theme's
            // image, unlike reset.
            handle = ThemeManager.getInstance().createTheme(theme)
        }
        listenerRef = WeakReference(listener)
    }

    /**
     * Сброс темы.
     */
    fun reset() {
        listenerRef?.clear()
        listenerRef = null
        // The image is removed while the theme is still reachable, since nothing here can reach it
        // after the reference is dropped.
        theme?.deleteImage()
        theme = null
        handle = null
    }

    /**
     * Установка фонового изображения для клавиатуры.
     */
    fun setBackgroundImage(imageUrl: String? = null, file: File?, galleryBackgroundImagePath: String? = null) {
        theme?.let {
            it.isSaved = false

            // Без нового изображения из галереи прежнее удаляется
            if (galleryBackgroundImagePath.isNullOrBlank())
                it.galleryBackgroundImagePath.let { path ->
                    if (!path.isNullOrBlank()) FileUtil.deleteFile(it.galleryBackgroundImagePath!!)
                }

            // A gallery path wins: imageUrl "a" with gallery path "g" stores "g" as the background
            // URL, while a blank gallery path stores imageUrl, which may be null.
            if (galleryBackgroundImagePath.isNullOrBlank())
                it.ledLighting.backgroundImageUrl = imageUrl
            else
                it.ledLighting.backgroundImageUrl = galleryBackgroundImagePath

            it.galleryBackgroundImagePath = galleryBackgroundImagePath
            // A null file or one no longer on disk clears the local background path.
            it.backgroundImagePath = if (file != null && FileUtil.exists(file)) file.absolutePath else null
            notifyListener()
        }
    }

    /**
     * Установка стиля рамки клавиш: 0 — плоский, 1 — обычный.
     */
    fun setButtonStyle(borderStyle: Int) {
        theme?.let {
            it.isSaved = false

            // These defaults hold for any value other than 0 or 1: normal style, bg_style3 and
            // version 4.
            var keyBorderStyle = ButtonInfo.getNormalStyle()
            var btnEdgeStyle = CustomTheme2.BtnEdgeStyle.bg_style3
            it.version = 4

            // Style 0 also overrides version and text color; style 1 only swaps the border and
            // edge style and keeps version 4.
            when (borderStyle) {
                0 -> {
                    keyBorderStyle = ButtonInfo.getFlat()
                    it.version = 1
                    it.textColor = -1
                }
                1 -> {
                    keyBorderStyle = ButtonInfo.getNormal()
                    btnEdgeStyle = CustomTheme2.BtnEdgeStyle.bg_style1
                }
            }

            it.btnEdgeStyle = btnEdgeStyle
            it.setKeyBorderStyle(borderStyle, keyBorderStyle)
            notifyListener()
        }
    }

    /**
     * Установка эффекта нажатия клавиш.
     */
    fun setLottieEffect(effect: String?) {
        theme?.let {
            it.isSaved = false
            it.setLottieBtnEffect(effect)
            notifyListener()
        }
    }

    /**
     * Установка шрифта для клавиатуры.
     */
    fun setFont(fontInfo: FontInfo) {
        theme?.let {
            it.isSaved = false
            // A clone is stored, so later changes to the caller's FontInfo stay out of the theme.
            it.font = fontInfo.clone()
            notifyListener()
        }
    }

    /**
     * Установка звука нажатия.
     */
    fun setSound(sound: Sound?) {
        theme?.let {
            it.isSaved = false
            // Null is passed through to clear the sound; otherwise a clone is stored.
            it.setSound(sound?.clone())
            notifyListener()
        }
    }

    /**
     * Установка стиля подсветки клавиатуры.
     */
    fun setLightingStyle(lightingStyle: LightingStyle, skipListener: Boolean) {
        theme?.let {
            it.isSaved = false

            // The background URL lives inside ledLighting, so it is saved before the lighting
            // object is replaced and restored afterwards; without this, switching style would drop
            // the chosen background.
            val backgroundImageUrl = it.ledLighting.backgroundImageUrl
            it.ledLighting = lightingStyle.styleLed.clone()
            it.ledLighting.backgroundImageUrl = backgroundImageUrl
            // Unlike notifyListener, the last argument follows whether the input view is shown,
            // and skipListener lets the caller suppress the callback.
            handle?.let { h ->
                ThemeManager.getInstance().applyTheme(
                    h,
                    false,
                    LatinIME.getInstance()?.isInputViewShown == true
                )
                if (!skipListener) {
                    listenerRef?.get()?.onApplied()
                }
            }
        }
    }

    fun getActiveHandle(): CustomTheme? {
        return handle
    }

    /**
     * Сохранение изменений в теме.
     */
    suspend fun saveUserCustomizeTheme() {
        withContext(Dispatchers.IO) {
            val t = theme ?: return@withContext
            val themeManager = ThemeManager.getInstance() ?: return@withContext

            // On the main thread, waits one second and then captures the keyboard view.
            val bitmap = withContext(Dispatchers.Main) {
                delay(1000L)
                DrawableUtils.captureBitmap(EventLogger.getKeyboardView())
            }

            // A recycled capture ends the save early and leaves theme and handle set, so editing
            // can continue.
            if (BitmapUtils.isRecycled(bitmap)) {
                return@withContext
            }

            val background = t.createKeyboardBackground(AppContextHolder.getInstance().getContext())
            val createBitmap = DrawableUtils.combineBitmap(background, bitmap)

            // The capture is recycled once it has been merged onto the rendered background, so
            // only the combined bitmap is written.
            if (!BitmapUtils.isRecycled(bitmap)) {
                bitmap?.recycle()
            }

            // Written as JPEG at quality 90; a null result stops the save before the theme is
            // marked saved or registered.
            val previewFile = DrawableUtils.saveBitmap(
                createBitmap,
                t.getPreviewFile(AppContextHolder.getInstance().getContext()),
                Bitmap.CompressFormat.JPEG,
                90
            ) ?: return@withContext

            t.previewImagePath = previewFile.absolutePath
            t.isSaved = true

            // An existing handle is reused, or else one is created from the theme; persisting
            // comes after adding so the new entry is included.
            themeManager.addUserTheme(handle ?: themeManager.createTheme(t))
            themeManager.persistUserThemes()

            // State is cleared without deleting images, because the saved theme's preview path
            // still points to its file.
            theme = null
            handle = null
        }
    }
}
