package me.seed4.app.push;

/**
 * A push message as the push services deliver it: type, action and message, all three required
 * before Dispatcher is asked to show it.
 */
public class Notification {
	private final String type;
	private final String action;
	private final String message;

	public Notification(String type, String action, String message) {
		this.type = type;
		this.action = action;
		this.message = message;
	}

	public String getType() {
		return type;
	}

	public String getAction() {
		return action;
	}

	public String getMessage() {
		return message;
	}
}
