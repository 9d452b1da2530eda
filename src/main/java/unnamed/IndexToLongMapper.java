/*
 * Declares one method that maps an int position to a long.
 */
package unnamed;

public interface IndexToLongMapper {
    public long mapToLong(int position);
}
