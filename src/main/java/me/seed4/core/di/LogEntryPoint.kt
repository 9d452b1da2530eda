/*
 * Entry point for fetching the Seed4MeLog logger from the application component where constructor
 * injection is unavailable.
 */
package me.seed4.core.di

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import me.seed4.log.Seed4MeLog

@EntryPoint
@InstallIn(SingletonComponent::class)
interface LogEntryPoint {
    fun log(): Seed4MeLog
}
