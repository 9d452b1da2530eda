/*
 * Pairs an integer code with a list of campaigns, each mapped to a same-named JSON key.
 */
package me.seed4.app.http.model;

import com.dalnera.common.json.annotation.JsonField;
import com.dalnera.common.json.annotation.JsonType;

import java.util.List;

@JsonType
public class CampaignResponse {

    @JsonField(fieldName = "code")
    public int code;

    @JsonField(fieldName = "campaigns")
    public List<Campaign> campaigns;
}
