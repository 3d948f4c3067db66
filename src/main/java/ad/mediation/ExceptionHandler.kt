package ad.mediation

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 自定义协程异常处理器
 *
 * @see AbstractCoroutineContextElement 协程上下文元素基类
 * @see CoroutineExceptionHandler 协程异常处理器接口
 */
internal class ExceptionHandler internal constructor() : AbstractCoroutineContextElement(
    CoroutineExceptionHandler
), CoroutineExceptionHandler {
    /**
     * 处理协程中未捕获的异常
     * @param context 协程上下文，包含父协程、调度器等信息
     * @param exception 捕获的异常对象
     *
     * 当前实现为空，异常被忽略
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
    }

}
