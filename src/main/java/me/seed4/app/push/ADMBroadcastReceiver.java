/*
 * Names ADMIntentService as the service its receiver superclass forwards messages to.
 */
package me.seed4.app.push;

import com.amazon.device.messaging.ADMMessageReceiver;

public class ADMBroadcastReceiver extends ADMMessageReceiver {
	public ADMBroadcastReceiver() {
		super(ADMIntentService.class);
	}
}
