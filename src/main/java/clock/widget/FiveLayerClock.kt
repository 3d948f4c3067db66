/*
 * Builds a five-layer clock as a Table holding a Stack: face, dial, hour and minute hands, and a
 * second hand only when resList has exactly five entries, all loaded from files under rootPath.
 * Unlike the dial variant, the hands are left at full scale. The Stack is sized and padded from
 * alignPadding. Each act compares the current second with the last one seen and, on a change,
 * passes the time to every TimeListener child, so the hands move once per second.
 */
package clock.widget

import com.dalbenex.wallpaper.widget.GdxWidget
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import java.util.Calendar

/**
 * 指针和表盘的布局，五层
 */
class FiveLayerClock(private val widgetConfig: GdxWidget) : Table() {
    private lateinit var faceTexture: Texture
    private lateinit var dialTexture: Texture
    private lateinit var hourTexture: Texture
    private lateinit var minuteTexture: Texture
    /**
     * Assigned only when resList has exactly five entries; reading it while unassigned throws,
     * hence the isInitialized check before it is used.
     */
    private lateinit var secondTexture: Texture
    private var lastSecond = 0L
    lateinit var stack: Stack
    private val calendar = Calendar.getInstance()

    init {
        initLayers()
        // The hands keep their unrotated pose until the first act whose second differs from
        // lastSecond, which starts at 0.
        calendar.timeInMillis = System.currentTimeMillis()
    }
    private fun initLayers(){
        // rootPath and the entry are concatenated directly; at least four String entries are
        // required.
        faceTexture = Texture(Gdx.files.absolute(widgetConfig.rootPath + widgetConfig.resList[0] as String))
        dialTexture = Texture(Gdx.files.absolute(widgetConfig.rootPath + widgetConfig.resList[1] as String))
        hourTexture = Texture(Gdx.files.absolute(widgetConfig.rootPath + widgetConfig.resList[2] as String))
        minuteTexture = Texture(Gdx.files.absolute(widgetConfig.rootPath + widgetConfig.resList[3] as String))

        if (widgetConfig.resList.size==5){
            secondTexture = Texture(Gdx.files.absolute(widgetConfig.rootPath + widgetConfig.resList[4] as String))
        }
        setFillParent(true)
        align(widgetConfig.alignPadding.align)

        // The add order sets draw order: face at the bottom, then dial, hour, minute, and the
        // second hand on top.
        stack = Stack().apply {
            add(Image(faceTexture))
            add(Image(dialTexture))
            add(HourHand(hourTexture))
            add(MinuteHand(minuteTexture))
            // The qualified reference is required because `this` inside apply is the Stack.
            if (this@FiveLayerClock::secondTexture.isInitialized){
                add(SecondHand(secondTexture))
            }
        }

        add(stack).width(widgetConfig.alignPadding.width).height(widgetConfig.alignPadding.height).pad(widgetConfig.alignPadding.paddingTop,widgetConfig.alignPadding.paddingLeft, widgetConfig.alignPadding.paddingBottom,widgetConfig.alignPadding.paddingRight)
    }

    //广播物品更新信息
    override fun act(delta: Float) {
        super.act(delta)
        calendar.timeInMillis = System.currentTimeMillis()
        val currentSecond = calendar.get(Calendar.SECOND).toLong()
        // Two frames within the same second, e.g. 12:00:30.1 and 12:00:30.8, trigger only one
        // notification.
        if (currentSecond != lastSecond){
            for (child in stack.getChildren()) {
                (child as? TimeListener)?.onTimeChanged(calendar.timeInMillis)
            }
            lastSecond = currentSecond
        }
    }
}
