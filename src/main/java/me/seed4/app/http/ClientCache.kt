/*
 * Contract for fetching the displayed NAS list through a nullable callback handler.
 */
package me.seed4.app.http

interface ClientCache {

    fun nasDisplay(handler: ClientNasDisplayHandler?)

}
