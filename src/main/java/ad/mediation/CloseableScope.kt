/*
 * Coroutine scope whose SupervisorJob keeps one failing child from cancelling its siblings, with
 * uncaught failures going to ExceptionHandler. close cancels that job and with it every coroutine
 * launched in this scope.
 */
package ad.mediation

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * 协程作用域封装类
 * @param context 父协程上下文，用于指定协程调度器等环境
 */
internal class CloseableScope(context: CoroutineContext) : CoroutineScope, Closeable {
    /**
     * 实现CoroutineScope的coroutineContext属性
     * 1. SupervisorJob()：创建父子结构，子协程失败不影响其他子协程
     * 2. plus(context)：合并父协程上下文（如Dispatcher.Main）
     * 3. plus(ExceptionHandler())：添加自定义异常处理逻辑
     */
    override val coroutineContext =
        SupervisorJob() + context + ExceptionHandler()

    /**
     * Once cancelled, the scope's job no longer starts new children; later launches are cancelled
     * at once.
     */
    override fun close() {
        coroutineContext.cancel()
    }

}
