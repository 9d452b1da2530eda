/*
 * Read-through cache over a Provider. getOrLoad tries the subclass cache first; on a miss it loads
 * from the fallback provider, or from the converter when there is none, and writes the value back.
 */
package unnamed;

import android.content.Context;

public abstract class FallbackCache<T> implements Provider<T> {

  public final Provider<T> fallback;

  public FallbackCache(Provider<T> fallback) {
    this.fallback = fallback;
  }

  @Override
  public final synchronized T getOrLoad(Context context, ContextConverter<T> converter) {
    T value = readFromCache(context);
    if (value == null) {
      // Nothing cached yet: load through the fallback provider or the converter and store the result
      if (fallback != null) {
        value = fallback.getOrLoad(context, converter);
      } else {
        value = converter.convert(context);
      }
      storeValue(context, value);
    }
    return value;
  }

  public final void storeValue(Context context, T value) {
    // A miss whose load returns null throws here instead of being cached.
    if (value == null) {
      throw new NullPointerException();
    }
    writeToCache(context, value);
  }

  public abstract T readFromCache(Context context);

  public abstract void writeToCache(Context context, T value);
}
