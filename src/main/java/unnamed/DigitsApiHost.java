/*
 * Passes the fixed Digits API host to BaseApiClient; nothing else is configured.
 */
package unnamed;

public class DigitsApiHost extends BaseApiClient {
   public DigitsApiHost() {
      super("https://api.digits.com");
   }
}
