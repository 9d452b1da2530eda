/*
 * Saves the chosen payment method as an int under "method" in the private "pms" preferences, and
 * reads it back through the Method enum, so a missing or unknown stored int comes back as
 * NotAValue.
 */
package me.seed4.app.storage;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class Payment
{
    public static Method getMethod(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pms", Context.MODE_PRIVATE);

        // With no saved key the default 0 is passed in, which fromInt maps to NotAValue.
        return Method.fromInt(prefs.getInt("method", Method.NotAValue.getValue()));
    }

    public static void setMethod(Context context, Method value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pms", Context.MODE_PRIVATE).edit();
        editor.putInt("method", value.getValue());
        editor.apply();
    }

    public enum Method {
        NotAValue(0), GooglePlay(1), AmazonStore(2), SMS(3);

        public static Method[] getAll() {
            return new Method[]{
                    NotAValue,
                    GooglePlay,
                    AmazonStore,
                    SMS
            };
        }

        /**
         * Any int other than 1, 2 or 3, such as 0 or 7, falls through to NotAValue.
         */
        public static Method fromInt(int value) {
            if (value == GooglePlay.getValue()) {
                return GooglePlay;
            }

            if (value == AmazonStore.getValue()) {
                return AmazonStore;
            }

            if (value == SMS.getValue()) {
                return SMS;
            }

            return NotAValue;
        }

        /**
         * This number is what gets saved, so changing it for a constant would misread values that
         * are already stored.
         */
        private final int value;

        Method(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
