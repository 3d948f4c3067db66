/*
 * Keeps a temporary theme for previewing a lighting style. setPendingLighting builds a default
 * theme with the style's lighting, optional colors and background file, and registers a handle
 * without selecting it. applyPendingLighting rebuilds from the remembered style, swaps the handle
 * and selects it. discard unregisters the preview unless it is the current theme, while clear only
 * marks it saved and forgets it.
 */
package keyboard.theme

import com.raltanor.model.LightingStyle
import com.bralerix.model.CustomTheme2
import config.store.FileUtil
import customtheme.CustomTheme

/**
 * Временная тема для предпросмотра стиля подсветки.
 */
object ThemeEditor {
    private var theme: CustomTheme2? = null
    private var handle: CustomTheme? = null
    /**
     * Set by setPendingLighting and consumed once by applyPendingLighting; a second apply without
     * a new set does nothing.
     */
    private var pendingLightingStyle: LightingStyle? = null

    /**
     * Окончание редактирования темы.
     */
    fun clear() {
        // The theme is marked saved before the references are dropped; the registered theme itself
        // stays with ThemeManager.
        theme?.isSaved = true
        handle = null
        theme = null
    }

    /**
     * Применение текущей кастомной темы к клавиатуре.
     */
    fun apply() {
        handle?.let {
            ThemeManager.getInstance().selectTheme(it, false)
        }
    }

    /**
     * Сброс темы.
     */
    fun discard() {
        // A preview that is the current theme stays registered and is only forgotten; a
        // non-current one is removed first.
        if (handle != null && ThemeManager.getInstance().isCurrent(handle)) {
            handle = null
        } else if (handle != null) {
            ThemeManager.getInstance().removeCustomTheme(handle!!)
            handle = null
        }
        theme = null
    }

    /**
     * Применение текущей подсветки к клавиатуре.
     */
    fun applyPendingLighting(colors: String? = null) {
        pendingLightingStyle?.let { lightingStyle ->
            val pendingTheme = CustomTheme2.createDefaultTheme(true)
            pendingTheme.ledLighting = lightingStyle.styleLed.clone()
            // Cleared at once, so each setPendingLighting call is applied at most once.
            pendingLightingStyle = null
            colors?.let {
                pendingTheme.ledLighting.setColors(it)
            }
            val bgName = lightingStyle.backgroundImageName
            // A blank name and a missing file both leave the preview without a background image
            // rather than pointing at a nonexistent path.
            if (bgName.isNullOrBlank()) {
                pendingTheme.backgroundImagePath = null
            } else {
                val bgFile = FileUtil.getFile(bgName)
                if (!FileUtil.exists(bgFile)) {
                    pendingTheme.backgroundImagePath = null
                } else {
                    pendingTheme.backgroundImagePath = bgFile.absolutePath
                }
            }
            theme = pendingTheme
            // The previous preview is removed only if it is not current; it is then replaced by a
            // handle for the rebuilt theme, which apply selects.
            handle?.let {
                if (!ThemeManager.getInstance().isCurrent(it)) {
                    ThemeManager.getInstance().removeCustomTheme(it)
                }
            }
            handle = ThemeManager.getInstance().createTheme(theme)
            apply()
        }
    }

    /**
     * Установка текущей подсветки для использования в клавиатуре.
     */
    fun setPendingLighting(lightingStyle: LightingStyle, colors: String? = null) {
        val pendingTheme = CustomTheme2.createDefaultTheme(true)
        pendingTheme.ledLighting = lightingStyle.styleLed.clone()
        pendingLightingStyle = lightingStyle
        colors?.let {
            pendingTheme.ledLighting.setColors(it)
        }
        val bgName = lightingStyle.backgroundImageName
        if (bgName.isNullOrBlank()) {
            pendingTheme.backgroundImagePath = null
        } else {
            val bgFile = FileUtil.getFile(bgName)
            if (!FileUtil.exists(bgFile)) {
                pendingTheme.backgroundImagePath = null
            } else {
                pendingTheme.backgroundImagePath = bgFile.absolutePath
            }
        }
        theme = pendingTheme
        // Any earlier handle is replaced without a removal step; only applyPendingLighting removes
        // a non-current earlier preview.
        handle = ThemeManager.getInstance().createTheme(theme)
    }

    /**
     * Возвращает признак того, что активен режим редактирования темы.
     */
    val isActive: Boolean
        get() = handle != null
}
