/*
 * Supplies a title, a subtitle and text looked up by integer position.
 */
package unnamed;

public interface TextSource {
    public String getTitle();
    public String getText(int position);
    public String getSubtitle();
}
