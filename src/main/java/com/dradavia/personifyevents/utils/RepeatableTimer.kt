package com.dradavia.personifyevents.utils

import java.util.Timer
import kotlin.concurrent.timer

/**
 * Runs a task every delay milliseconds, the first run one delay after start, until stop.
 */
class RepeatableTimer {
    private var timer: Timer? = null

    fun start(task: () -> Unit, delay: Long) {
        stop()
        timer = timer(initialDelay = delay, period = delay) { task() }
    }

    fun stop() {
        timer?.cancel()
        timer = null
    }
}
