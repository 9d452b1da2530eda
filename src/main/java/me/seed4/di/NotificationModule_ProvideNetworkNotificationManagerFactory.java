/*
 * Gives Dagger the NetworkNotificationManager that NotificationModule.INSTANCE provides. The
 * factory has no fields, so create() reuses one holder-held instance and get() simply forwards to
 * the static provide method.
 */
package me.seed4.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import me.seed4.service.notification.NetworkNotificationManager;

public final class NotificationModule_ProvideNetworkNotificationManagerFactory implements Factory<NetworkNotificationManager> {
  @Override
  public NetworkNotificationManager get() {
    return provideNetworkNotificationManager();
  }

  public static NotificationModule_ProvideNetworkNotificationManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NetworkNotificationManager provideNetworkNotificationManager() {
    // Fails fast with an exception if the module returns null, rather than passing null on to the
    // injection site.
    return Preconditions.checkNotNullFromProvides(NotificationModule.INSTANCE.provideNetworkNotificationManager());
  }

  private static final class InstanceHolder {
    /**
     * Not built until create() first loads this holder class.
     */
    private static final NotificationModule_ProvideNetworkNotificationManagerFactory INSTANCE = new NotificationModule_ProvideNetworkNotificationManagerFactory();
  }
}
