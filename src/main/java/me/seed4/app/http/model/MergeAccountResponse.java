/*
 * Carries one integer, code, mapped to the JSON key "code". An absent key leaves it at 0.
 */
package me.seed4.app.http.model;

import com.dalnera.common.json.annotation.JsonField;
import com.dalnera.common.json.annotation.JsonType;

@JsonType
public class MergeAccountResponse {
	@JsonField(fieldName = "code")
	public int code;
}
