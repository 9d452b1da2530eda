/*
 * Holds one public static string constant, whose value is null.
 */
package unnamed;

public class ConstantsHolder {
    public static final String placeholderValue = null;
}
