/*
 * Runs a native cloak proxy client in the given mode on a background coroutine scope. start claims
 * the atomic running flag, then launches a coroutine that calls CkProxy.startClient and clears the
 * flag when that call ends. stop clears the flag, cancels the start job and launches
 * CkProxy.stopClient. Both methods are synchronized, so their flag checks never interleave.
 */
package me.seed4.app.transport.proxy

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import me.seed4.cloak.CkProxy
import me.seed4.cloak.CloakLogger
import me.seed4.log.Seed4MeLog

class Connector(
    private val log: Seed4MeLog,
    private val mode: Long
) {
    companion object Defaults {
        private const val PROXY_MODE_VPN = 2L
    }

    private var scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Mode 2 is logged as VPN and any other value as API.
     */
    private val modeName: String get() = if (mode == PROXY_MODE_VPN) "VPN" else "API"

    private val running = AtomicBoolean(false)

    private var startJob: Job? = null

    val isRunning: Boolean get() = running.get()

    @Synchronized
    fun start(config: String, callback: (() -> Unit)?) {
        val wasNotRunning = running.compareAndSet(false, true)

        if (!wasNotRunning) {
            log.d("Cloak proxy for $modeName is already started")
            return
        }

        val job = scope.launch {
            log.d("Starting cloak proxy for $modeName connection")
            try {
                // If stop cancels the job before it runs, this throws before startClient, and
                // finally still clears the flag.
                ensureActive()
                CkProxy.startClient(
                    config,
                    CloakLogger.getLogWriterPointer(),
                    CloakLogger.getEventWriterPointer(),
                    "debug",
                    CloakLogger.getCallbackDataPointer(),
                    mode
                )
            } finally {
                // Clearing here lets a later start launch again once the client returns or fails,
                // even without stop.
                running.set(false)
            }
        }

        startJob = job
        // Runs on success, failure or cancellation, so the callback fires once per launched start.
        job.invokeOnCompletion { onStartFinished(callback, it) }
    }

    @Synchronized
    fun stop() {
        val wasRunning = running.getAndSet(false)

        if (!wasRunning) {
            log.d("Cloak proxy for $modeName is already stopped")
            return
        }

        startJob?.cancel()

        val job = scope.launch {
            log.d("Stopping cloak proxy for $modeName connection")

            CkProxy.stopClient(mode)
        }

        job.invokeOnCompletion { onStopFinished(it) }
    }

    private fun onStartFinished(callback: (() -> Unit)?, e: Throwable?) {
        log.d("Cloak coroutine for $modeName completed")

        callback?.invoke()
    }

    private fun onStopFinished(e: Throwable?) {
        log.d("Cloak stop coroutine for $modeName completed")
    }
}
