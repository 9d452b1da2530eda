/*
 * Injects an AutoStart receiver's fields the first time it receives a broadcast, before the
 * subclass's own onReceive body runs.
 */
package me.seed4.service.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * A generated base class to be extended by the @dagger.hilt.android.AndroidEntryPoint annotated
 * class.
 */
public abstract class Hilt_AutoStart extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  @Override
  @CallSuper
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  protected void inject(Context context) {
    // The volatile flag is checked once without the lock and again inside it, so concurrent
    // broadcasts inject only once. The flag is set only after injectAutoStart returns, so a failed
    // injection is retried on the next broadcast.
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((AutoStart_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectAutoStart(UnsafeCasts.<AutoStart>unsafeCast(this));
          injected = true;
        }
      }
    }
  }
}
