/*
 * Dagger qualifier that marks bindings meant for the API connection.
 */
package me.seed4.app.transport

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ForApi
