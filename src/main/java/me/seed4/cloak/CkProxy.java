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

}
