package unnamed;

import android.content.Context;

/**
 * Converts a Context to a value.
 */
public interface ContextConverter<T> {
    T convert(Context context);
}
