/*
 * Runs the native proxy client on its own single thread, so start and stop never run at the same
 * time.
 */
package me.seed4.app.transport

import java.util.concurrent.Executors
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import me.seed4.cloak.CkProxy
import me.seed4.cloak.CloakLogger

class Server {

    private val dispatcher: ExecutorCoroutineDispatcher

    var running: Boolean = false
        private set

    init {
        dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        // native cloak proxy libraries
        System.loadLibrary("ckproxy")
        System.loadLibrary("ckproxy_wrap")
    }

    suspend fun start(config: String) =
        withContext(dispatcher) {
            // running becomes true before startClient returns, and start returns that call's
            // result.
            running = true
            CkProxy.startClient(config, CloakLogger.getLogWriterPointer(), "debug")
        }

    suspend fun stop() {
        withContext(dispatcher) {
            CkProxy.stopClient()
            running = false
        }
    }
}
