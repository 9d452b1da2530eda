/*
 * Immutable screen state holding only the current AppStatus; change it with copy.
 */
package me.seed4.app.activities.mobile.main

data class ViewState(val appStatus: AppStatus)
