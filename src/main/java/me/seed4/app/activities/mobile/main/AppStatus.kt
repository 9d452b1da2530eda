/*
 * Enumerates the two app states, Expired and Normal, that ViewState carries.
 */
package me.seed4.app.activities.mobile.main

enum class AppStatus {
    Expired, Normal,
}
