/*
 * Hands Dagger the ConnectionNotificationManager produced by the NotificationModule singleton. It
 * needs no dependencies, so get(), the static provide method and the one shared factory from
 * create() all resolve to the same module call.
 */
package me.seed4.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import me.seed4.service.notification.ConnectionNotificationManager;

public final class NotificationModule_ProvideConnectionNotificationManagerFactory implements Factory<ConnectionNotificationManager> {
  @Override
  public ConnectionNotificationManager get() {
    return provideConnectionNotificationManager();
  }

  public static NotificationModule_ProvideConnectionNotificationManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ConnectionNotificationManager provideConnectionNotificationManager() {
    // A null from the module method makes checkNotNullFromProvides throw instead of injecting
    // null.
    return Preconditions.checkNotNullFromProvides(NotificationModule.INSTANCE.provideConnectionNotificationManager());
  }

  private static final class InstanceHolder {
    /**
     * Lazy holder: the shared factory is built on the first create() call, with thread safety
     * given by class initialization.
     */
    private static final NotificationModule_ProvideConnectionNotificationManagerFactory INSTANCE = new NotificationModule_ProvideConnectionNotificationManagerFactory();
  }
}
