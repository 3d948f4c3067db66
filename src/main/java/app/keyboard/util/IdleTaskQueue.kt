/*
 * Runs queued tasks one at a time whenever the looper of the thread that called start goes idle.
 */
package app.keyboard.util

import android.os.Looper
import android.os.MessageQueue
import java.util.LinkedList
import java.util.Queue

class IdleTaskQueue {
    private val pendingTasks: Queue<NamedTask> = LinkedList()
    private val idleHandler: MessageQueue.IdleHandler = MessageQueue.IdleHandler {
        if (pendingTasks.size > 0) {
            val currentTask = pendingTasks.poll()
            if (currentTask != null){
                currentTask.run()
            }
        }
        // True keeps the handler registered; once the queue is empty it is removed, and later
        // tasks need another start.
        !pendingTasks.isEmpty()
    }

    fun addTask(task: NamedTask): IdleTaskQueue {
        pendingTasks.add(task)
        return this
    }

    fun start() {
        Looper.myQueue().addIdleHandler(idleHandler)
    }
}
