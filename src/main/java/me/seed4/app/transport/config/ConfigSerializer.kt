/*
 * Turns a Config into a JSON string with the default kotlinx Json instance, so the output keys
 * follow Config's serializable property names.
 */
package me.seed4.app.transport.config

import javax.inject.Inject

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import me.seed4.app.transport.config.model.Config

class ConfigSerializer @Inject constructor() {

    fun serialize(config: Config): String {
        return Json.encodeToString(config)
    }
}
