/*
 * Plain holder for a string value, a timestamp, a URL and a title.
 */
package unnamed;

public class TimedValue {
    public String value;
    public long timestamp;
    public String url;
    public String title;
}
