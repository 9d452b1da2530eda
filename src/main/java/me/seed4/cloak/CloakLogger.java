/*
 * Turns the raw native addresses of a log writer, an event writer and callback data into typed
 * pointer wrappers that can be passed to CkProxy.startClient. It also forwards messages to the
 * Logger library at debug level.
 */
package me.seed4.cloak;

import com.orhanobut.logger.Logger;

public class CloakLogger {

    public static native long getLogWriter();

    public static SWIGTYPE_p_f_p_q_const__char__void getLogWriterPointer() {
        // The false flag is ignored by this wrapper type, and nothing frees the address.
        return new SWIGTYPE_p_f_p_q_const__char__void(getLogWriter(), false);
    }

    public static native long getEventWriter();

    public static native long getCallbackData();

    public static SWIGTYPE_p_f_p_q_const__char__void getEventWriterPointer() {
        return new SWIGTYPE_p_f_p_q_const__char__void(getEventWriter(), false);
    }

    public static SWIGTYPE_p_void getCallbackDataPointer() {
        return new SWIGTYPE_p_void(getCallbackData(), false);
    }
    public static void log(String msg) {
        // No separator is added, so "x" is logged as "[Cloak]x".
        Logger.d("[Cloak]" + msg);
    }
}
