/*
 * Qualifier annotation that picks which coroutine dispatcher Hilt injects, chosen by enum value.
 */
package me.seed4.core

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.RUNTIME)
@Qualifier
annotation class Dispatcher(val dispatcher: Seed4MeDispatchers)
