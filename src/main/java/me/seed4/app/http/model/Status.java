/*
 * Top-level status payload: nested notification and subscription objects, a list of sessions, and
 * a scalar code, balance, expiry, user IP and confirmation flag, each tied by annotation to a
 * same-named JSON key.
 */
package me.seed4.app.http.model;

import com.dalnera.common.json.annotation.JsonField;
import com.dalnera.common.json.annotation.JsonType;

import java.util.List;

@JsonType
public class Status {
	
	@JsonField(fieldName = "notification")
	public Notification notification;
	
	@JsonField(fieldName = "expires")
	public long expires;

	@JsonField(fieldName = "userip")
	public String userip;

	@JsonField(fieldName = "sessions")
	public List<Session> sessions;

	@JsonField(fieldName = "code")
	public int code;
	
	@JsonField(fieldName = "balance")
	public float balance;

	@JsonField(fieldName = "subscription")
	public Subscription subscription;
	
	@JsonField(fieldName = "confirmed")
	public boolean confirmed;
}
