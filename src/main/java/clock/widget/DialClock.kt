package clock.widget

import com.dalbenex.wallpaper.widget.GdxWidget
import assets.AssetHandles
import graphics.TextureHolder
import ui.ImageWidget
import ui.Stack2
import ui.WidgetLayer
import java.util.Calendar

/**
 * 指针和表盘的布局
 */
class DialClock(private val widgetConfig: GdxWidget) : WidgetLayer() {
    private lateinit var faceTexture: TextureHolder
    private lateinit var dialTexture: TextureHolder
    private lateinit var hourTexture: TextureHolder
    private lateinit var minuteTexture: TextureHolder
    /**
     * This is nullable rather than lateinit, so a missing second hand is simply null and needs no
     * isInitialized check.
     */
    private var secondTexture: TextureHolder? = null
    private var lastSecond = 0L
    lateinit var stack: Stack2
    private val calendar = Calendar.getInstance()

    init {
        initLayers()
        calendar.timeInMillis = System.currentTimeMillis()
    }
    private fun initLayers(){
        // resList order is face, dial, hour, minute. An optional second hand at index 4 is used
        // only when the size is exactly 5. Fewer than four entries throws.
        faceTexture = TextureHolder(AssetHandles.files.resolve(widgetConfig.rootPath + widgetConfig.resList[0] as String))
        dialTexture = TextureHolder(AssetHandles.files.resolve(widgetConfig.rootPath + widgetConfig.resList[1] as String))
        hourTexture = TextureHolder(AssetHandles.files.resolve(widgetConfig.rootPath + widgetConfig.resList[2] as String))
        minuteTexture = TextureHolder(AssetHandles.files.resolve(widgetConfig.rootPath + widgetConfig.resList[3] as String))

        if (widgetConfig.resList.size==5){
            secondTexture = TextureHolder(AssetHandles.files.resolve(widgetConfig.rootPath + widgetConfig.resList[4] as String))
        }
        setFillParentRadius(true)
        align(widgetConfig.alignPadding.align)

        stack = Stack2().apply {
            addChild(ImageWidget(faceTexture))
            addChild(ImageWidget(dialTexture))
            val hourImageWidget = HourHand(hourTexture)
            val minuteImageWidget = MinuteHand(minuteTexture)
            val secondImageWidget = secondTexture?.run {
                SecondHand(this)
            }


            hourImageWidget.run {
                // All hands are drawn at half scale regardless of widgetConfig.scale. Face and
                // dial keep their full size.
                setScale(0.5f)
                addChild(this)
            }
            minuteImageWidget.run {
                setScale(0.5f)
                addChild(this)
            }
            secondImageWidget?.run {
                setScale(0.5f)
                addChild(this)
            }

        }
        widget(stack).width(widgetConfig.alignPadding.width).height(widgetConfig.alignPadding.height).pad(widgetConfig.alignPadding.paddingTop,widgetConfig.alignPadding.paddingLeft, widgetConfig.alignPadding.paddingBottom,widgetConfig.alignPadding.paddingRight)
    }

    //广播物品更新信息
    override fun act(delta: Float) {
        super.act(delta)
        calendar.timeInMillis = System.currentTimeMillis()
        // Hands are refreshed only when the second-of-minute changes. Starting from lastSecond 0,
        // a first frame at second 0 skips the update until the next second.
        val currentSecond = calendar.get(Calendar.SECOND).toLong()
        if (currentSecond != lastSecond){
            for (child in stack.getChildren()) {
                (child as? TimeListener)?.onTimeChanged(calendar.timeInMillis)
            }
            lastSecond = currentSecond
        }
    }
}
