/*
 * Wraps a view's existing touch listener so that each ACTION_UP first logs an app event described
 * by an EventBinding and then defers to the wrapped listener. The event parameters are built on
 * the touching thread. Sending goes to AppEventsLogger on the SdkConfig executor. Both views are
 * held through weak references.
 */
package unnamed;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.codeless.internal.EventBinding;

import java.lang.ref.WeakReference;

public class CodelessListenerFactory {
    public CodelessListenerFactory() {
    }

    public static CodelessListenerFactory.CodelessTouchListener create(EventBinding mapping, View rootView, View hostView) {
        return new CodelessListenerFactory.CodelessTouchListener(mapping, rootView, hostView);
    }

    public static class CodelessTouchListener implements View.OnTouchListener {
        @Nullable
        public View.OnTouchListener originalListener = null;
        public WeakReference<View> hostView;
        public WeakReference<View> mappedView;
        public EventBinding binding;
        public boolean attached = false;

        public boolean isValid() {
            return this.attached;
        }

        /**
         * If any argument is null nothing is set, so attached stays false and logEvent later
         * returns at its null-binding check. The host view is stored in mappedView and the root
         * view in hostView.
         */
        public CodelessTouchListener(EventBinding mapping, View rootView, View hostView) {
            if (mapping != null && rootView != null && hostView != null) {
                this.originalListener = ViewHelper.getExistingOnTouchListener(hostView);
                this.binding = mapping;
                this.mappedView = new WeakReference<>(hostView);
                this.hostView = new WeakReference<>(rootView);
                this.attached = true;
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // 1 is MotionEvent.ACTION_UP
            if (motionEvent.getAction() == 1) {
                this.logEvent();
            }

            // With no original listener the touch is reported as not consumed.
            return this.originalListener != null && this.originalListener.onTouch(view, motionEvent);
        }

        public final void logEvent() {
            if (this.binding == null) {
                return;
            }

            String eventName = this.binding.b();
            // Either weak reference can return null here once its view has been collected.
            final Bundle parameters = EventParameters.getParameters(this.binding, this.hostView.get(), this.mappedView.get());
            // A _valueToSum entry arrives as a string and is replaced under the same key by its
            // double value from ValueConverter.
            if (parameters.containsKey("_valueToSum")) {
                parameters.putDouble("_valueToSum", ValueConverter.toDouble(parameters.getString("_valueToSum")));
            }

            // Every logged event carries _is_fb_codeless set to the string "1".
            parameters.putString("_is_fb_codeless", "1");
            SdkConfig.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    AppEventsLogger logger = AppEventsLogger.t(SdkConfig.getApplicationContext());
                    logger.n(eventName, parameters);
                }
            });
        }
    }
}
