/*
 * Response body carrying a single integer mapped to the "code" key.
 */
package me.seed4.app.http.model;

import com.dalnera.common.json.annotation.JsonField;
import com.dalnera.common.json.annotation.JsonType;

@JsonType
public class UpdateTokenResponse {
	
	@JsonField(fieldName = "code")
	public int code;
	
}
