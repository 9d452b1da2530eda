/*
 * Holds four consecutive integer constants exposed as named, public static fields.
 */
package unnamed;

public final class ResourceIds2 {
  public static final int firstId = 2131492896;
  public static final int secondId = 2131492897;
  public static final int thirdId = 2131492898;
  public static final int fourthId = 2131492899;
}
