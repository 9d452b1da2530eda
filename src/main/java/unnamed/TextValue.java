/*
 * Immutable holder for one string, set once at construction.
 */
package unnamed;

public class TextValue {
    public final String value;

    public TextValue(String value) {
        this.value = value;
    }
}
