/*
 * Describes a product by name, an integer period, and a float price and revenue, each under a JSON
 * key of the same name.
 */
package me.seed4.app.http.model;

import com.dalnera.common.json.annotation.JsonField;
import com.dalnera.common.json.annotation.JsonType;

@JsonType
public class Product {
    @JsonField(fieldName = "name")
    public String name;
    @JsonField(fieldName = "period")
    public int period;
    @JsonField(fieldName = "price")
    public float price;
    @JsonField(fieldName = "revenue")
    public float revenue;
    /**
     * Gives e.g. "name: Basic,period: 30,price: 9.99,revenue: 1.5", with no space after the
     * commas.
     */
    @Override
    public String toString() {
        return "name: " + name + "," +
                "period: " + period + "," +
                "price: " + price + "," +
                "revenue: " + revenue;
    }
}
