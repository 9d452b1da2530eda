package me.seed4.cloak;

import unnamed.Logger;

public class CloakLogger {

    public static native long getLogWriter();

    /**
     * The returned wrapper never frees the address; its boolean argument is ignored.
     */
    public static SWIGTYPE_p_f_p_q_const__char__void getLogWriterPointer() {
        return new SWIGTYPE_p_f_p_q_const__char__void(getLogWriter(), false);
    }
    public static void log(String msg) {
        Logger.write("[Cloak]" + msg);
    }
}
