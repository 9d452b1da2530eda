/*
 * Names the three coroutine dispatchers that Dispatcher qualifies and DispatchersModule binds.
 */
package me.seed4.core

enum class Seed4MeDispatchers {
    Default,
    Main,
    IO
}
