package unnamed;

/**
 * Declares nothing; every member comes from ObservableBase<T>.
 */
public abstract class BaseItemHolder<T> extends ObservableBase<T> {

}
