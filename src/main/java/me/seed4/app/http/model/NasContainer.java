/*
 * Wraps a single Nas object found under the capitalized JSON key "Nas".
 */
package me.seed4.app.http.model;

import com.dalnera.common.json.annotation.JsonField;
import com.dalnera.common.json.annotation.JsonType;

@JsonType
public class NasContainer {
    @JsonField(fieldName = "Nas")
    public Nas nas;
}
