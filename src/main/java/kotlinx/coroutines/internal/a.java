package kotlinx.coroutines.internal;

/**
 * Node subclass whose isRemoved() always returns false; subclasses keep that answer unless they override
 * isRemoved() again.
 */
public abstract class a extends LockFreeLinkedListNode {
	@Override
	public boolean isRemoved() {
		return false;
	}
}
