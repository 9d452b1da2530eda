/*
 * Entry point that exposes the Logging storage object from the application component to code Hilt
 * does not inject.
 */
package me.seed4.core.di

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import me.seed4.app.storage.Logging

@EntryPoint
@InstallIn(SingletonComponent::class)
interface LoggingPreferencesEntryPoint {
    fun loggingPreferences(): Logging
}
