/*
 * Holds a notification's action, type, message and long created value, all package-private so only
 * this package touches them.
 */
package me.seed4.app.http.model;

import com.dalnera.common.json.annotation.JsonField;
import com.dalnera.common.json.annotation.JsonType;

@JsonType
public class Notification {
	@JsonField(fieldName = "action")
	String action;
	@JsonField(fieldName = "created")
	long created;
	@JsonField(fieldName = "message")
	String message;
	@JsonField(fieldName = "type")
	String type;
}
