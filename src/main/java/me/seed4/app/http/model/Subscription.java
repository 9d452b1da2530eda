/*
 * Subscription record mapped by annotation to same-named JSON keys. Period, fee, type and account
 * are text, while exchangeRate, rate, startDate and nextDate are whole numbers held as long.
 */
package me.seed4.app.http.model;

import com.dalnera.common.json.annotation.JsonField;
import com.dalnera.common.json.annotation.JsonType;

@JsonType
public class Subscription {
	
    @JsonField(fieldName = "period")
    public String period;

    @JsonField(fieldName = "exchangeRate")
    public long exchangeRate;
	
    @JsonField(fieldName = "rate")
    public long rate;
	
    @JsonField(fieldName = "fee")
    public String fee;

    @JsonField(fieldName = "type")
    public String type;
	
    @JsonField(fieldName = "startDate")
    public long startDate;
	
    @JsonField(fieldName = "nextDate")
    public long nextDate;
	
    @JsonField(fieldName = "account")
    public String account;
}
