/*
 * Holds one campaign's text fields, two long values and a boolean code, each mapped to the JSON
 * key of the same name.
 */
package me.seed4.app.http.model;

import com.dalnera.common.json.annotation.JsonField;
import com.dalnera.common.json.annotation.JsonType;

@JsonType
public class Campaign {

    @JsonField(fieldName = "offer")
    public String offer;

    /**
     * Unlike the int code of the response types, this code is a boolean, and its helper turns a
     * JSON 1 into true.
     */
    @JsonField(fieldName = "code")
    public boolean code;

    @JsonField(fieldName = "name")
    public String name;

    @JsonField(fieldName = "iphoneIcon")
    public String iphoneIcon;

    @JsonField(fieldName = "nextOffer")
    public long nextOffer;

    @JsonField(fieldName = "message")
    public String message;

    @JsonField(fieldName = "title")
    public String title;

    @JsonField(fieldName = "ipadIcon")
    public String ipadIcon;

    @JsonField(fieldName = "usedOffer")
    public long usedOffer;

    @JsonField(fieldName = "url")
    public String url;
}
