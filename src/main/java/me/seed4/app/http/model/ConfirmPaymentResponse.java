/*
 * Carries one integer code, read and written as JSON key code.
 */
package me.seed4.app.http.model;

import com.dalnera.common.json.annotation.JsonField;
import com.dalnera.common.json.annotation.JsonType;

@JsonType
public class ConfirmPaymentResponse {
    @JsonField(fieldName = "code")
    public int code;
}
