/*
 * Hilt module that supplies the connection and network notification managers through their
 * interfaces, each backed by its Impl class.
 */
package me.seed4.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import me.seed4.service.notification.ConnectionNotificationManager
import me.seed4.service.notification.ConnectionNotificationManagerImpl
import me.seed4.service.notification.NetworkNotificationManager
import me.seed4.service.notification.NetworkNotificationManagerImpl

@Module
@InstallIn(SingletonComponent::class)
object NotificationModule {

    /**
     * No scope annotation, so each injection builds a fresh ConnectionNotificationManagerImpl.
     */
    @Provides
    fun provideConnectionNotificationManager(): ConnectionNotificationManager {
        return ConnectionNotificationManagerImpl()
    }

    /**
     * Also unscoped, giving a new instance at every injection point.
     */
    @Provides
    fun provideNetworkNotificationManager(): NetworkNotificationManager {
        return NetworkNotificationManagerImpl()
    }
}
