/*
 * Builds a clock from hands alone, with no face or dial, as a Table holding a Stack. resList gives
 * the hour and minute textures, plus a second hand only when it has exactly three entries. An
 * optional scale from widgetConfig is applied to every hand, around the center origin each hand
 * sets in layout. Each act compares the current second with the last one seen and, on a change,
 * passes the time to every TimeListener child, so the hands move once per second.
 */
package clock.widget

import com.dalbenex.wallpaper.widget.GdxWidget
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import java.util.Calendar

/**
 * 三个元素的指针表盘
 */
class ThreeHandClock(private val widgetConfig: GdxWidget) : Table() {
    private lateinit var hourTexture: Texture
    private lateinit var minuteTexture: Texture
    /**
     * Left unassigned unless resList has exactly three entries; the isInitialized check guards its
     * use.
     */
    private lateinit var secondTexture: Texture
    private var lastSecond = 0L
    lateinit var stack: Stack
    private val calendar = Calendar.getInstance()

    init {
        initLayers()
        calendar.timeInMillis = System.currentTimeMillis()
    }
    private fun initLayers(){
        // rootPath is concatenated directly with each entry; at least two String entries are
        // required.
        hourTexture = Texture(Gdx.files.absolute(widgetConfig.rootPath + widgetConfig.resList[0] as String))
        minuteTexture = Texture(Gdx.files.absolute(widgetConfig.rootPath + widgetConfig.resList[1] as String))

        if (widgetConfig.resList.size==3){
            secondTexture = Texture(Gdx.files.absolute(widgetConfig.rootPath + widgetConfig.resList[2] as String))
        }
        setFillParent(true)
        align(widgetConfig.alignPadding.align)

        stack = Stack()
        val hourImageWidget = HourHand(hourTexture)
        val minuteImageWidget = MinuteHand(minuteTexture)
        var secondImageWidget: SecondHand? = null
        if (this::secondTexture.isInitialized){
            secondImageWidget = SecondHand(secondTexture)
        }
        // When scale is null the hands keep their natural size; otherwise, e.g. 0.8 shrinks all
        // hands equally about their centers.
        widgetConfig.scale?.toFloat()?.let {
            hourImageWidget.setScale(it)
            minuteImageWidget.setScale(it)
            secondImageWidget?.setScale(it)
        }
        // Add order sets draw order, so the hour hand is drawn first and the second hand on top.
        stack.add(hourImageWidget)
        stack.add(minuteImageWidget)
        secondImageWidget?.run {
            stack.add(this)
        }
        add(stack).width(widgetConfig.alignPadding.width).height(widgetConfig.alignPadding.height).pad(widgetConfig.alignPadding.paddingTop,widgetConfig.alignPadding.paddingLeft, widgetConfig.alignPadding.paddingBottom,widgetConfig.alignPadding.paddingRight)
    }

    //广播物品更新信息
    override fun act(delta: Float) {
        super.act(delta)
        calendar.timeInMillis = System.currentTimeMillis()
        val currentSecond = calendar.get(Calendar.SECOND).toLong()
        // Hands are unrotated until the first second that differs from lastSecond, which starts at
        // 0.
        if (currentSecond != lastSecond){
            for (child in stack.getChildren()) {
                (child as? TimeListener)?.onTimeChanged(calendar.timeInMillis)
            }
            lastSecond = currentSecond
        }
    }
}
