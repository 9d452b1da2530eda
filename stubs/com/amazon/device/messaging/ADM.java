// Stands in for Amazon Device Messaging (ADM), which no registry here serves. Like the real
// compile-only jar it is not on the run-time class path (pom.xml deletes ADM.class after javac),
// so Class.forName("com.amazon.device.messaging.ADM") fails as on a device without ADM.
package com.amazon.device.messaging;

import android.content.Context;

public class ADM {
    public ADM(Context context) {
    }

    /** No registration exists here. */
    public String getRegistrationId() {
        return null;
    }

    /** Nothing registers; onRegistered is never called. */
    public void startRegister() {
    }
}
