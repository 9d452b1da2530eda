/*
 * Lets callers receive activity lifecycle events for the whole application through a small
 * abstract callback class. The constructor takes the application context and creates a
 * LifecycleRegistrar only on API level 14 or later. register wraps each LifecycleCallbacks in a
 * platform ActivityLifecycleCallbacks that forwards every event one to one, registers the wrapper
 * with the Application and keeps it in a set. When there is no registrar, or it holds no
 * Application, nothing is installed and registration returns false.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class ActivityTracker {
    public final Application application;
    /**
     * Stays null below API level 14, which makes register return false.
     */
    public LifecycleRegistrar registrar;

    /**
     * Subclasses must implement only activityStarted; every other event defaults to a no-op, so a
     * subclass overrides just the events it needs.
     */
    public abstract static class LifecycleCallbacks {
        public abstract void activityStarted(Activity activity);

        public void activityStopped(Activity activity) {
        }

        public void activitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        public void activityResumed(Activity activity) {
        }

        public void activityPaused(Activity activity) {
        }

        public void activityDestroyed(Activity activity) {
        }

        public void activityCreated(Activity activity, Bundle bundle) {
        }
    }

    public static class LifecycleRegistrar {
        public final Application application;
        /**
         * Each wrapper registered with the Application is also added here; a fresh wrapper is
         * built per call, so registering the same callback twice installs two listeners.
         */
        public final Set<Application.ActivityLifecycleCallbacks> callbacks = new HashSet();

        public LifecycleRegistrar(Application application) {
            this.application = application;
        }

        /**
         * Static helper that delegates to registerCallback on the given registrar.
         */
        public static boolean registerWith(LifecycleRegistrar lifecycleRegistrar, LifecycleCallbacks callback) {
            return lifecycleRegistrar.registerCallback(callback);
        }

        @TargetApi(14)
        public final boolean registerCallback(final LifecycleCallbacks callback) {
            // With no Application no wrapper is built, and the caller sees false.
            if (this.application == null) {
                return false;
            }
            Application.ActivityLifecycleCallbacks listener = new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    callback.activityCreated(activity, bundle);
                }

                public void onActivityStarted(Activity activity) {
                    callback.activityStarted(activity);
                }

                public void onActivityResumed(Activity activity) {
                    callback.activityResumed(activity);
                }

                public void onActivityPaused(Activity activity) {
                    callback.activityPaused(activity);
                }

                public void onActivityStopped(Activity activity) {
                    callback.activityStopped(activity);
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    callback.activitySaveInstanceState(activity, bundle);
                }

                public void onActivityDestroyed(Activity activity) {
                    callback.activityDestroyed(activity);
                }
            };
            this.application.registerActivityLifecycleCallbacks(listener);
            this.callbacks.add(listener);
            return true;
        }
    }

    public ActivityTracker(Context context) {
        // The cast assumes the application context is an Application; any other Context type
        // throws ClassCastException here.
        this.application = (Application) context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 14) {
            this.registrar = new LifecycleRegistrar(this.application);
        }
    }

    public boolean register(LifecycleCallbacks callback) {
        LifecycleRegistrar lifecycleRegistrar = this.registrar;
        // The short-circuit keeps a null registrar from being used on older API levels.
        return lifecycleRegistrar != null && LifecycleRegistrar.registerWith(lifecycleRegistrar, callback);
    }
}
