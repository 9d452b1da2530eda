/*
 * Combines a result code, an optional subscription, and lists of extend rates and products under
 * the JSON keys code, subscription, extendRates and products. Absent objects and lists stay null.
 */
package me.seed4.app.http.model;

import com.dalnera.common.json.annotation.JsonField;
import com.dalnera.common.json.annotation.JsonType;

import java.util.List;

@JsonType
public class ProductResponse {
    @JsonField(fieldName = "code")
    public int code;
    @JsonField(fieldName = "subscription")
    public Subscription subscription;
    @JsonField(fieldName = "extendRates")
    public List<ExtendRate> extendRates;
    @JsonField(fieldName = "products")
    public List<Product> products;
}
