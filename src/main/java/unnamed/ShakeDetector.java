/*
 * Converts the three axis readings of each sensor event to a magnitude in multiples of Earth
 * gravity and calls the listener's onShake whenever that magnitude exceeds 2.3. Events are ignored
 * until setListener supplies a non-null listener.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects shake motions.
 */
public class ShakeDetector
        implements SensorEventListener {

    // To use, set an object to listen
    public ShakeListener l;

    public void setListener(ShakeListener listener) {
        l = listener;
    }

    public void onAccuracyChanged(Sensor arg0, int arg1) {
    }

    public void onSensorChanged(SensorEvent se) {

        if (l != null) {
            float x = se.values[0];
            float y = se.values[1];
            float z = se.values[2];
            double gX = x / SensorManager.GRAVITY_EARTH;
            double gY = y / SensorManager.GRAVITY_EARTH;
            double gZ = z / SensorManager.GRAVITY_EARTH;
            // At rest, with readings (0, 0, 9.81), the magnitude is about 1.0, which is below the
            // threshold; onShake needs a combined reading above about 22.6 m/s².
            double acceleration = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
            // shake threshold in multiples of earth gravity
            float threshold = 2.3f;

            if (acceleration > threshold) {
                l.onShake();
            }
        }
    }

    public interface ShakeListener {
        void onShake();
    }
}
