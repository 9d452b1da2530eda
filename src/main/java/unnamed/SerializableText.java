/*
 * Declares a text value readable both as a String and as unquoted UTF-8 bytes.
 */
package unnamed;

public abstract interface SerializableText
{
  public abstract byte[] asUnquotedUTF8();
  public abstract String getValue();
}
