/*
 * Single-method callback that receives one string value.
 */
package unnamed;

public interface StringCallback {
    public void accept(String value);
}
