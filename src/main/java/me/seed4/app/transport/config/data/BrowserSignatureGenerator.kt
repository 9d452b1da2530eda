/*
 * Picks one of three browser signature names at random on each call to generate.
 */
package me.seed4.app.transport.config.data

import javax.inject.Inject

class BrowserSignatureGenerator @Inject constructor() {
    private val signatures = listOf("firefox", "chrome", "safari")

    fun generate(): String {
        return signatures.random()
    }
}
