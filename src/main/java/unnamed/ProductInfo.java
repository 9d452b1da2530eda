/*
 * Holds one product entry in final fields: title, subtitle, url, code, an active flag and its
 * ProductData, all set once by the constructor.
 */
package unnamed;

public class ProductInfo {
    public final boolean active;
    public final ProductData product;
    public final String subtitle;
    public final String title;
    public final String url;
    public final String code;

    public ProductInfo(String title, String subtitle, String url, String code, boolean active, ProductData product) {
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.code = code;
        this.active = active;
        this.product = product;
    }
}
