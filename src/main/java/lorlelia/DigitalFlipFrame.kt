package lorlelia

import com.dalbenex.wallpaper.widget.GdxWidget

/**
 * A single flip digit. Each half has a back image under an animated front, and index is the digit
 * shown, wrapping at frameCount.
 */
internal class DigitalFlipFrame(
    index: Int,
    digitalConfig: GdxWidget,
    private val frameCount: Int,
    private val listener: lorlelia.DigitalFlipListener? = null
) : u4.i_2() {
    private val frames = ArrayList<l4.l_2>()
    private var index = index
    private val topFlip: u4.d_2
    private val topBack: u4.d_2
    private val bottomFlip: u4.d_2
    private val bottomBack: u4.d_2
    private val topStack = u4.f_2()
    private val bottomStack = u4.f_2()
    private var needReset = true

    init {
        // Frames 0-10 are top halves (resList 0-9, with 9 repeated at 10) and frames 11-20 are
        // bottom halves (resList 10-19). A digit's bottom half therefore sits at digit + 11; digit
        // 3 uses frames 3 and 14. resList needs at least 20 entries.
        frames.add(l4.l_2(g4.i_2.e.b(digitalConfig.rootPath + digitalConfig.resList[0])))
        frames.add(l4.l_2(g4.i_2.e.b(digitalConfig.rootPath + digitalConfig.resList[1])))
        frames.add(l4.l_2(g4.i_2.e.b(digitalConfig.rootPath + digitalConfig.resList[2])))
        frames.add(l4.l_2(g4.i_2.e.b(digitalConfig.rootPath + digitalConfig.resList[3])))
        frames.add(l4.l_2(g4.i_2.e.b(digitalConfig.rootPath + digitalConfig.resList[4])))
        frames.add(l4.l_2(g4.i_2.e.b(digitalConfig.rootPath + digitalConfig.resList[5])))
        frames.add(l4.l_2(g4.i_2.e.b(digitalConfig.rootPath + digitalConfig.resList[6])))
        frames.add(l4.l_2(g4.i_2.e.b(digitalConfig.rootPath + digitalConfig.resList[7])))
        frames.add(l4.l_2(g4.i_2.e.b(digitalConfig.rootPath + digitalConfig.resList[8])))
        frames.add(l4.l_2(g4.i_2.e.b(digitalConfig.rootPath + digitalConfig.resList[9])))
        frames.add(l4.l_2(g4.i_2.e.b(digitalConfig.rootPath + digitalConfig.resList[9])))
        frames.add(l4.l_2(g4.i_2.e.b(digitalConfig.rootPath + digitalConfig.resList[10])))
        frames.add(l4.l_2(g4.i_2.e.b(digitalConfig.rootPath + digitalConfig.resList[11])))
        frames.add(l4.l_2(g4.i_2.e.b(digitalConfig.rootPath + digitalConfig.resList[12])))
        frames.add(l4.l_2(g4.i_2.e.b(digitalConfig.rootPath + digitalConfig.resList[13])))
        frames.add(l4.l_2(g4.i_2.e.b(digitalConfig.rootPath + digitalConfig.resList[14])))
        frames.add(l4.l_2(g4.i_2.e.b(digitalConfig.rootPath + digitalConfig.resList[15])))
        frames.add(l4.l_2(g4.i_2.e.b(digitalConfig.rootPath + digitalConfig.resList[16])))
        frames.add(l4.l_2(g4.i_2.e.b(digitalConfig.rootPath + digitalConfig.resList[17])))
        frames.add(l4.l_2(g4.i_2.e.b(digitalConfig.rootPath + digitalConfig.resList[18])))
        frames.add(l4.l_2(g4.i_2.e.b(digitalConfig.rootPath + digitalConfig.resList[19])))

        // index % frameCount keeps the starting digit inside the frame range.
        topFlip = u4.d_2(frames[index % frameCount])
        topBack = u4.d_2(frames[index % frameCount])
        bottomFlip = u4.d_2(frames[index % frameCount + 11])
        bottomBack = u4.d_2(frames[index % frameCount + 11])
        topStack.m0(topBack)
        topStack.m0(topFlip)
        bottomStack.m0(bottomBack)
        bottomFlip.a0(2)
        bottomFlip.i0(false)
        bottomStack.m0(bottomFlip)

        I0(1)
        j0(topFlip.L())
        Y(topFlip.B())
        m0(topStack)
        m0(bottomStack)
    }

    fun showDigit(value: Int) {
        if (index == value) {
            return
        }
        // A one-step advance, wrapping (e.g. 5 to 0 when frameCount is 6), takes two calls. Any
        // other change jumps directly.
        if ((index + 1) % frameCount == value) {
            // The first call only starts the flip and leaves index unchanged, so the next call
            // with the same value reaches the else branch.
            if (needReset) {
                topFlip.m(
                    t4.a_2.h(
                        t4.a_2.i(),
                        t4.a_2.b(0.2f),
                        t4.a_2.e(1f, 0f, 0.2f),
                        t4.a_2.b(0.2f),
                        t4.a_2.d(
                            t4.a_2.e(1f, 1f, 0.3f),
                            t4.a_2.c()
                        )
                    )
                )
                bottomFlip.m(
                    t4.a_2.g(
                        t4.a_2.d(
                            t4.a_2.e(1f, 0f, 0f),
                            t4.a_2.c()
                        ),
                        t4.a_2.d(
                            t4.a_2.b(0.4f),
                            t4.a_2.i()
                        ),
                        t4.a_2.e(1f, 1f, 0.5f)
                    )
                )
                needReset = false
            } else {
                // This is the second call. For index 4, topFlip gets frames[4], topBack frames[5],
                // bottomFlip frames[16] and bottomBack frames[15].
                topFlip.o0(v4.f_2(m4.d_2(frames[(index + frameCount) % frameCount])))
                topBack.o0(v4.f_2(m4.d_2(frames[(index + 1) % frameCount])))
                bottomFlip.o0(v4.f_2(m4.d_2(frames[(index + 1) % frameCount + 11])))
                bottomBack.o0(v4.f_2(m4.d_2(frames[((index + 1 + frameCount - 1) % frameCount) + 11])))
                needReset = true
                index = value
                // The listener fires only here, not after a jump.
                listener?.onFlipFinished()
            }
            return
        }
        index = value
        topFlip.o0(v4.f_2(m4.d_2(frames[(index + frameCount) % frameCount])))
        topBack.o0(v4.f_2(m4.d_2(frames[index % frameCount])))
        // same to bottomBack
        bottomFlip.o0(v4.f_2(m4.d_2(frames[index % frameCount + 11])))
        // (index + 1 + frameCount - 1) % frameCount reduces to index, so all four images show the
        // new digit before the animation starts.
        bottomBack.o0(v4.f_2(m4.d_2(frames[(index + 1 + frameCount - 1) % frameCount + 11])))
        needReset = true

        topFlip.m(
            t4.a_2.h(
                t4.a_2.i(),
                t4.a_2.b(0.2f),
                t4.a_2.e(1f, 0f, 0.2f),
                t4.a_2.b(0.2f),
                t4.a_2.d(
                    t4.a_2.e(1f, 1f, 0.3f),
                    t4.a_2.c()
                )
            )
        )
        bottomFlip.m(
            t4.a_2.g(
                t4.a_2.d(
                    t4.a_2.e(1f, 0f, 0f),
                    t4.a_2.c()
                ),
                t4.a_2.d(
                    t4.a_2.b(0.4f),
                    t4.a_2.i()
                ),
                t4.a_2.e(1f, 1f, 0.5f)
            )
        )
    }
}
