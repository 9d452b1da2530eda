/*
 * Mutable record of name, period, price and revenue; toString prints all four as labeled pairs.
 */
package unnamed;

public class RevenueRecord {
    public String name;

    public int period;

    public float price;

    public float revenue;

    @Override
    public String toString() {
        return "name: " + this.name + ",period: " + this.period + ",price: " + this.price + ",revenue: " + this.revenue;
    }
}
