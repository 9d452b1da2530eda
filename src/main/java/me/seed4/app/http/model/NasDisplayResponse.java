/*
 * Pairs an integer result code with a list of Nas wrappers read from the JSON array "nas".
 */
package me.seed4.app.http.model;

import com.dalnera.common.json.annotation.JsonField;
import com.dalnera.common.json.annotation.JsonType;

import java.util.List;

@JsonType
public class NasDisplayResponse {
    @JsonField(fieldName = "code")
    public int code;
    @JsonField(fieldName = "nas")
    public List<NasContainer> nas;
}
