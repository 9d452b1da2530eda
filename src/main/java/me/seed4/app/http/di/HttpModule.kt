/*
 * Provides Dagger bindings for the HTTP client and for a cache built on top of it.
 */
package me.seed4.app.http.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import me.seed4.app.http.ClientCache
import me.seed4.app.http.ClientCacheImpl
import me.seed4.app.http.ClientInstance
import me.seed4.app.http.ClientInstanceImpl
import me.seed4.log.Seed4MeLog
import javax.inject.Singleton

@Suppress("UNUSED")
@Module
internal object HttpModule {

    /**
     * Unscoped, so each injection builds a new client, while the singleton cache is built once
     * from whichever client is injected then.
     */
    @Provides
    fun provideClient(
        @ApplicationContext context: Context,
        log: Seed4MeLog
    ): ClientInstance = ClientInstanceImpl(context, log)

    @Provides
    @Singleton
    fun provideClientCache(
        client: ClientInstance,
    ): ClientCache = ClientCacheImpl(client)
}
