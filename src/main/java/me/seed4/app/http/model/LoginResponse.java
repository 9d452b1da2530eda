/*
 * Holds the integer result code read from the JSON key "code".
 */
package me.seed4.app.http.model;

import com.dalnera.common.json.annotation.JsonField;
import com.dalnera.common.json.annotation.JsonType;

@JsonType
public class LoginResponse {

    @JsonField(fieldName = "code")
    public int code;

}
