/*
 * Declares a worker thread's start, quit and run calls, and the task type wrapping a Runnable.
 */
package O4

/**
 * A worker thread: start starts it, c runs a task on it, b quits it.
 */
interface h_2 {
    fun start()
    fun b()
    fun c(task: f_2)
}

/**
 * A task; b is what runs.
 */
class f_2(val b: Runnable)
