/*
 * Decodes an event JSON string into EventData. Extra keys are ignored, and on any failure it logs
 * and returns null.
 */
package me.seed4.service.notification

import javax.inject.Inject

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

import me.seed4.log.Seed4MeLog

class EventParser @Inject constructor(
    private val log: Seed4MeLog
) {

    fun parse(eventJson: String): EventData? {
        return try {
            Json {
                ignoreUnknownKeys = true
            }.decodeFromString<EventData>(eventJson)
        } catch (e: Exception) {
            // Malformed JSON or a missing event key ends here, and the raw input is logged with
            // the error.
            log.e(e, "Failed to extract event data from JSON: $eventJson")
            null
        }
    }

}
