/*
 * Base for the Firebase messaging service. It fills FCMListenerService's fields in onCreate,
 * before FirebaseMessagingService's own onCreate. The component manager is created on first demand
 * under a lock and then reused. generatedComponent() delegates to the manager, and the injected
 * flag keeps inject() from running twice on one instance.
 */
package me.seed4.app.push;

import androidx.annotation.CallSuper;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_FCMListenerService extends FirebaseMessagingService implements GeneratedComponentManagerHolder {
  /**
   * Read once without the lock on the fast path, and volatile makes that read see a completely
   * built manager.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_FCMListenerService() {
    super();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so the injected fields are set by the time the
    // parent's creation finishes.
    inject();
    super.onCreate();
  }

  /**
   * An overridable hook that componentManager() calls only while it holds the lock, and at most
   * once per instance.
   */
  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // Setting the flag before the call means a throwing injection is not retried by later calls.
      injected = true;
      ((FCMListenerService_GeneratedInjector) this.generatedComponent()).injectFCMListenerService(UnsafeCasts.<FCMListenerService>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }
}
