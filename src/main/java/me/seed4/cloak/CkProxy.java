package me.seed4.cloak;

public class CkProxy {
  /**
   * A null logFunction is passed to native code as address 0.
   */
  public static short startClient(String bindAddress, SWIGTYPE_p_f_p_q_const__char__void logFunction, String userInfo) {
    return ckproxyJNI.startClient(bindAddress, SWIGTYPE_p_f_p_q_const__char__void.getCPtr(logFunction), userInfo);
  }

  public static void stopClient() {
    ckproxyJNI.stopClient();
  }

  /**
   * Runs one proxy instance per mode (the app uses 1 for the API, 2 for the VPN connection) and
   * blocks until it stops. Events go to eventFunction, with callbackData passed back as given.
   */
  public static short startClient(String config, SWIGTYPE_p_f_p_q_const__char__void logFunction, SWIGTYPE_p_f_p_q_const__char__void eventFunction, String logLevel, SWIGTYPE_p_void callbackData, long mode) {
    return ckproxyJNI.startClient(config, SWIGTYPE_p_f_p_q_const__char__void.getCPtr(logFunction), SWIGTYPE_p_f_p_q_const__char__void.getCPtr(eventFunction), logLevel, SWIGTYPE_p_void.getCPtr(callbackData), mode);
  }

  public static void stopClient(long mode) {
    ckproxyJNI.stopClient(mode);
  }

}
