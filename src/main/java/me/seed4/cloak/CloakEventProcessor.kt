/*
 * Singleton that hands each event string to the one registered callback; events arriving while no
 * callback is set are dropped.
 */
package me.seed4.cloak

object CloakEventProcessor : EventProcessor {
    @Volatile
    private var callback: ((String) -> Unit)? = null

    @Synchronized
    override fun setCallback(callback: ((String) -> Unit)?) {
        this.callback = callback
    }

    override fun event(event: String) {
        callback?.invoke(event)
    }
}
