/*
 * Base for the ADM message handler. It injects the handler's dependencies before the parent's
 * onCreate runs. componentManager() builds the component holder lazily and only once,
 * generatedComponent() reaches the component through it, and inject() casts that component to the
 * service's injector and fills the fields.
 */
package me.seed4.app.push;

import androidx.annotation.CallSuper;

import com.amazon.device.messaging.ADMMessageHandlerBase;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ADMIntentService extends ADMMessageHandlerBase implements GeneratedComponentManagerHolder {
  /**
   * Volatile so that a manager published by one thread is seen fully built by threads reading
   * outside the lock.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_ADMIntentService(String className) {
    super(className);
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes first, so the fields are set before the parent's creation code runs.
    inject();
    super.onCreate();
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // This second null check inside the lock stops two threads from each creating a manager.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before the injector call, so a later inject() does nothing even if that
      // call throws.
      injected = true;
      ((ADMIntentService_GeneratedInjector) this.generatedComponent()).injectADMIntentService(UnsafeCasts.<ADMIntentService>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }
}
