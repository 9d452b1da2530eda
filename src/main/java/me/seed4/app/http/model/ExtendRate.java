/*
 * Describes one rate as a long period, a float credits amount and a name, all mapped to JSON.
 */
package me.seed4.app.http.model;

import com.dalnera.common.json.annotation.JsonField;
import com.dalnera.common.json.annotation.JsonType;

@JsonType
public class ExtendRate {
    @JsonField(fieldName = "period")
    public long period;

    @JsonField(fieldName = "credits")
    public float credits;

    @JsonField(fieldName = "name")
    public String name;
}
