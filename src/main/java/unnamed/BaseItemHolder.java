package unnamed;

import com.twitter.sdk.android.core.Callback;

/**
 * Declares nothing; every member comes from Callback<T>.
 */
public abstract class BaseItemHolder<T> extends Callback<T> {

}
