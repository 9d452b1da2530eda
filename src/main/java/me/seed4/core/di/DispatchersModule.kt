/*
 * Hilt module that binds each Seed4MeDispatchers value to the matching kotlinx dispatcher. Classes
 * then request @Dispatcher(IO), Default or Main instead of naming Dispatchers directly.
 */
package me.seed4.core.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import me.seed4.core.Dispatcher
import me.seed4.core.Seed4MeDispatchers

@Module
@InstallIn(SingletonComponent::class)
object DispatchersModule {

    /**
     * IO is meant for blocking file and network calls.
     */
    @Provides
    @Dispatcher(Seed4MeDispatchers.IO)
    fun providesIODispatcher(): CoroutineDispatcher = Dispatchers.IO

    /**
     * Default is meant for CPU-bound work.
     */
    @Provides
    @Dispatcher(Seed4MeDispatchers.Default)
    fun providesDefaultDispatcher(): CoroutineDispatcher = Dispatchers.Default

    @Provides
    @Dispatcher(Seed4MeDispatchers.Main)
    fun providesMainDispatcher(): CoroutineDispatcher = Dispatchers.Main
}
